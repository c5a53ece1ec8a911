/*
 * Shows a list of rentable cars followed by one extra footer row that always sits last and reports
 * paging state. The footer's three child views are captured when its holder is created; the public
 * show and clear methods then switch which of them is visible. Car rows fade and slide in once as
 * they first appear, and a click on a row is passed to the listener with its position. Callers
 * fill the list returned by getDataList and then notify the adapter themselves.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.bean.ReserveCarBean;
import cn.zaldarix.yichuxing.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆选择的适配器
 */
public class CarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives row clicks; may be null, in which case clicks are ignored.
     */
    private OnItemClickListener listener;
    private Context context;
    /**
     * The live backing list; the adapter keeps no copy, so changes made through getDataList show
     * up on the next notify.
     */
    private List<ReserveCarBean> cars;
    private static final int VIEW_ITEM = 0;
    private static final int VIEW_FOOTER = 1;
    /**
     * Set only in onCreateViewHolder for the footer type; the show and clear methods dereference
     * these three fields, so they rely on the footer holder having been created first.
     */
    private LinearLayout loadingView;
    private TextView errorView;
    private TextView footerInfoView;
    //动画开关
    private boolean animationDone = false;
    /**
     * Highest position already animated; only larger positions animate, so scrolling back up does
     * not replay the effect.
     */
    private int lastAnimatedPosition = -1;
    /**
     * When true, each row's start delay is cars.size() * position milliseconds; when false, rows
     * start at once.
     */
    private boolean delayEnabled = true;

    public CarAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        cars = new ArrayList<>();
    }

    public List<ReserveCarBean> getDataList() {
        return cars;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if viewType is neither constant, but getItemViewType only ever returns these
        // two.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.reserve_item, parent, false);
            holder = new CarViewHolder(view);
        } else if (viewType == VIEW_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent,
                    false);
            footerInfoView = (TextView) view.findViewById(R.id.tv_info);
            loadingView = (LinearLayout) view.findViewById(R.id.loading);
            errorView = (TextView) view.findViewById(R.id.tv_err);
            // A newly created footer starts in the loading state.
            showLoading();
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    //脚布局之加载中
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        footerInfoView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    //脚布局之加载更多
    public void showLoadingMore() {
        loadingView.setVisibility(View.GONE);
        footerInfoView.setVisibility(View.VISIBLE);
        footerInfoView.setText("上拉加载更多车辆");
        errorView.setVisibility(View.GONE);
    }

    //脚布局之没有更多
    public void showNoMoreData() {
        loadingView.setVisibility(View.GONE);
        footerInfoView.setVisibility(View.VISIBLE);
        footerInfoView.setText("没有更多车型信息");
        errorView.setVisibility(View.GONE);
    }

    /**
     * Hides every footer child, leaving an empty footer row in place.
     */
    public void clearFooter() {
        loadingView.setVisibility(View.GONE);
        footerInfoView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    //判断当前是否是脚布局
    @Override
    public int getItemViewType(int position) {
        // The footer is the last position: with 3 cars getItemCount is 4, so position 3 is the
        // footer and positions 0 to 2 are cars.
        return position + 1 == getItemCount() ? VIEW_FOOTER :
                VIEW_ITEM;
    }

    private void animateItem(View view, int position) {
        // Once any animation has finished, animationDone stays true and no later row animates.
        if (!animationDone && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(140);
            view.setAlpha(0.f);
            // Rows start 140 px below their place and fully transparent. With 10 cars loaded,
            // position 4 waits 10 * 4 = 40 ms before easing up over 300 ms.
            view.animate().translationY(0).alpha(1.f).setStartDelay(delayEnabled ? (long) cars.size() * position
                    : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f)).setDuration(300).setListener
                    (new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationDone = true;
                        }
                    }).start();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarViewHolder) {
            // Only car rows animate; the footer row is bound with no data.
            animateItem(holder.itemView,position);
            ((CarViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the car count, for the footer; with no cars, the count is 1 and position 0
        // is the footer.
        return cars.size() + 1;
    }

    class CarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView carImage;
        TextView carName;
        TextView companyName;
        TextView stationName;
        TextView price;
        TextView priceUnit;
        TextView carType;
        TextView distance;

        public CarViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            carImage = (ImageView) view.findViewById(R.id.iv_car_pic);
            carName = (TextView) view.findViewById(R.id.tv_car_name);
            companyName = (TextView) view.findViewById(R.id.tv_company_name);
            stationName = (TextView) view.findViewById(R.id.tv_station_name);
            price = (TextView) view.findViewById(R.id.tv_price);
            priceUnit = (TextView) view.findViewById(R.id.tv_hour_day);
            carType = (TextView) view.findViewById(R.id.tv_car_type);
            distance = (TextView) view.findViewById(R.id.tv_instance);
        }

        public void bind(int position) {

            // Glide shows car_default while the picture loads and crops the image to fill
            // carImage.
            Glide.with(context).load(cars.get(position).carTypePic
            ).centerCrop().placeholder(R.drawable.car_default).into(carImage);

            carName.setText(cars.get(position).carTypeName);
            companyName.setText(cars.get(position).companyName);
            stationName.setText(cars.get(position).storeName);
            price.setText("￥" + cars.get(position).price);

            // priceType values other than 2 to 6 clear the unit text.
            if (cars.get(position).priceType.equals("2")) {
                priceUnit.setText("/日");
            } else if (cars.get(position).priceType.equals("3")) {
                priceUnit.setText("/月");
            } else if (cars.get(position).priceType.equals("4")) {
                priceUnit.setText("/季");
            } else if (cars.get(position).priceType.equals("5")) {
                priceUnit.setText("/半年");
            } else if (cars.get(position).priceType.equals("6")) {
                priceUnit.setText("/年");
            } else {
                priceUnit.setText("");
            }
            // Power "0" with transmission "1" or "0" gives automatic or manual fuel, and power "1"
            // gives automatic electric. Any other pair leaves carType with the text it already
            // had, which on a recycled row is the previous car's text.
            String transmission = cars.get(position).transmission;
            String power = cars.get(position).power;
            if (power.equals("0")) {
                if (transmission.equals("1")) {
                    carType.setText("自/油");
                } else if (transmission.equals("0")) {
                    carType.setText("手/油");
                }
            } else if (power.equals("1")) {
                carType.setText("自/电");
            }
            distance.setText(cars.get(position).distance);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getLayoutPosition reports the position as currently laid out, which can briefly
                // differ from the adapter position while updates are pending.
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Has no fields of its own; the adapter keeps the footer's views in its own fields.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
