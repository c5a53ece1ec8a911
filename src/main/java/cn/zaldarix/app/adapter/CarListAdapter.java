/*
 * Displays CarListsBean cars one car_item row per entry, with no footer. Each CarViewHolder looks
 * up its views once. bindCar fills them from the car at its position: image, model text, range or
 * fuel level, prices, licence and price-unit labels. Clicks on the whole row go to
 * OnItemClickListener with the holder's current layout position. getCars returns the backing list
 * itself, so changes made through it change what the adapter shows.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.CarListsBean;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.yichuxing.R;

import app.util.StringUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CarListsBean> cars;
    private OnItemClickListener itemListener;

    public CarListAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.itemListener = listener;
        // The only assignment of cars, so it is never null.
        this.cars = new ArrayList<>();
    }

    public List<CarListsBean> getCars() {
        return cars;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.car_item, parent, false);
        return new CarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is a CarViewHolder because onCreateViewHolder ignores viewType.
        if (holder instanceof CarViewHolder) {
            ((CarViewHolder) holder).bindCar(position);
        }
    }

    @Override
    public int getItemCount() {
        return cars.size();
    }

    class CarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CarViewHolder(View v) {
            super(v);
            // The whole row is the click target, with this holder as its listener.
            v.setOnClickListener(this);
            carImage = (ImageView) v.findViewById(R.id.iv_car_pic);
            carNameText = (TextView) v.findViewById(R.id.tv_car_name);
            mileText = (TextView) v.findViewById(R.id.tv_mile);
            priceText = (TextView) v.findViewById(R.id.tv_money);
            priceText2 = (TextView) v.findViewById(R.id.tv_money2);
            hourText = (TextView) v.findViewById(R.id.tv_hour);
            gongliText = (TextView) v.findViewById(R.id.tv_gongli);
            licenseText = (TextView) v.findViewById(R.id.tv_license);
        }

        ImageView carImage;
        TextView carNameText;
        TextView mileText;
        TextView priceText;//时价
        TextView priceText2;//公里价
        TextView hourText;
        TextView gongliText;
        TextView licenseText;

        public void bindCar(int position) {
            CarListsBean car = cars.get(position);
            // Glide shows the default car drawable as a placeholder while the picture loads.
            Glide.with(context).load(car.carBigPic).centerCrop().placeholder(R.drawable.car_default_payafter)
                    .into(carImage);
            mileText.setText(car.brandName + car.seriesName+car.comCartypeStyle);
            // When electrombile is "1" the row shows remaining range (mileLeft), otherwise the
            // charge level; for any other value it shows fuel remaining.
            if (car.electrombile.equals("1")) {
                if (!StringUtils.isEmpty(car.mileLeft)) {
                    carNameText.setText("续航" + car.mileLeft);
                } else {
                    // Reached only with mileLeft empty, so it falls back to fuelPercentage, and to
                    // a dash placeholder when that is empty too.
                    if (StringUtils.isEmpty(car.mileLeft) && !StringUtils.isEmpty(car.fuelPercentage)) {
                        carNameText.setText("电量" + car.fuelPercentage);
                    } else {
                        carNameText.setText("续航--公里");
                    }
                }
            } else {
                if (!StringUtils.isEmpty(car.fuelPercentage)) {
                    carNameText.setText("油量剩余" + car.fuelPercentage);
                } else {
                    carNameText.setText("油量剩余--");
                }
            }
            // Html.fromHtml draws the ¥ sign smaller than the price; the price value is appended
            // as it comes.
            priceText.setText(Html.fromHtml("<small>¥</small>" + car.hourPrice));
            priceText2.setText(Html.fromHtml("<small>¥</small>" + car.lcf));
            licenseText.setText(MyApplication.nullToEmpty(car.license));

            // For discount company codes the unit labels also carry a struck-through price, and
            // one StrikethroughSpan object is set on both strings. Example: "¥20/时" has length 5,
            // so the span runs from 0 to 3 and strikes "¥20". "¥2/公里" has length 5, so 5 minus 3
            // gives 0 to 2 and strikes "¥2".
            if (AppHelper.isDiscountComCode(context) || AppHelper.isSecondDiscountComCode(context)) {
                SpannableString ss = new SpannableString("¥20/时");
                SpannableString ss2 = new SpannableString("¥2/公里");
                StrikethroughSpan span = new StrikethroughSpan();
                ss.setSpan(span, 0, ss.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss2.setSpan(span, 0, ss2.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                hourText.setText(ss);
                gongliText.setText(ss2);
            } else {
                hourText.setText("/时");
                gongliText.setText("/公里");
            }


            // A non-empty regionalId overrides the labels above: the hour label goes back to plain
            // "/时" and the per-kilometre price and label are hidden. Both branches set visibility
            // because holders are reused across cars.
            if (!StringUtils.isEmpty(car.regionalId)) {
                hourText.setText("/时");
                priceText2.setVisibility(View.GONE);
                gongliText.setVisibility(View.GONE);
            } else {
                priceText2.setVisibility(View.VISIBLE);
                gongliText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemListener != null) {
                // getLayoutPosition() gives the holder's current position, read at click time.
                itemListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

}
