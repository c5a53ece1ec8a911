/*
 * Feeds a RecyclerView of cars and appends one footer row after the last car. getItemViewType
 * marks the final position as type 1. For that type, onCreateViewHolder builds the footer and
 * keeps its three views in adapter fields. showLoading, showNoMoreData, showLoadingMore and
 * clearFooter switch those views, so they work only once a footer has been created. Car rows are
 * bound from the list returned by getDataList, which callers fill, and slide and fade in the first
 * time they appear. A non-empty keyword hides the price unit and right-aligns the price.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.StringUtils;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.yichuxing.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表适配器
 */
public class DivideCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<DivideCarBean> items;
    private OnItemClickListener listener;

    private LinearLayout loadingView;
    private TextView infoText;
    private TextView errorText;

    /**
     * Set when any entry animation ends. From then on, animateItem does nothing for every later
     * row.
     */
    private boolean animationDone = false;
    /**
     * Highest position already animated, so scrolling back does not replay the animation. -1 means
     * no row has animated yet.
     */
    private int lastAnimatedPosition = -1;
    /**
     * When true, each row's start delay is the list size times its index. When false, rows start
     * at once.
     */
    private boolean animateItems = true;

    // 非空时隐藏计价单位，价格靠右显示
    private String keyword = "";
    /**
     * Price layout params fetched and reused by bind. They are only touched when keyword is
     * non-empty.
     */
    private RelativeLayout.LayoutParams priceLayoutParams = null;


    /**
     * keyword must not be null, because bind calls equals on it. Pass an empty string to keep the
     * price unit visible.
     */
    public DivideCarAdapter(Context context, OnItemClickListener listener, String keyword) {
        this.context = context;
        this.listener = listener;
        items = new ArrayList<>();
        this.keyword = keyword;
    }

    /**
     * Returns the live backing list. Callers add cars to it directly, and the footer slot is
     * counted on top of its size.
     */
    public List<DivideCarBean> getDataList() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.divide_item2, parent, false);
            holder = new DivideCarViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            // The footer views are stored in adapter fields, so the footer methods act on the most
            // recently created footer. showLoading runs right away, so a new footer starts with
            // the spinner visible.
            infoText = (TextView) view.findViewById(R.id.tv_info);
            loadingView = (LinearLayout) view.findViewById(R.id.loading);
            errorText = (TextView) view.findViewById(R.id.tv_err);
            showLoading();
            holder = new FooterViewHolder(view);
        }

        return holder;
    }

    /**
     * All four footer methods set the loading view, info text and error text together, so each
     * leaves exactly one known state.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    public void showNoMoreData() {
        loadingView.setVisibility(View.GONE);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText("没有更多车辆信息");
        errorText.setVisibility(View.GONE);
    }

    public void showLoadingMore() {
        loadingView.setVisibility(View.GONE);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText("上拉加载更多车辆");
        errorText.setVisibility(View.GONE);
    }

    public void clearFooter() {
        loadingView.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }


    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. For example, with 5 cars getItemCount is 6 and
        // position 5 is type 1.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    private void animateItem(View view, int index) {
        if (!animationDone) {
            // Only positions beyond lastAnimatedPosition animate. Each starts 140 px lower and
            // fully transparent, then moves up to full opacity over 300 ms.
            if (index > lastAnimatedPosition) {
                lastAnimatedPosition = index;
                view.setTranslationY(140);
                view.setAlpha(0.f);

                // The start delay is in milliseconds. For example, with 10 cars the row at index 3
                // waits 10 × 3 = 30 ms.
                view.animate()
                        .translationY(0).alpha(1.f)
                        .setStartDelay(animateItems ? (long) items.size() * index : 0)
                        .setInterpolator(new DecelerateInterpolator(2.f))
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The first finished animation switches off animation for all rows
                                // bound later.
                                animationDone = true;
                            }
                        })
                        .start();
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer holders are not bound here. Their look is driven by the footer methods.
        if (holder instanceof DivideCarViewHolder) {
            animateItem(holder.itemView, position);
            ((DivideCarViewHolder) holder).bind(position);
        }
    }


    @Override
    public int getItemCount() {
        // One slot beyond the cars is reserved for the footer, so an empty list still shows it.
        return items.size() + 1;
    }


    class DivideCarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView carPicView;
        TextView carNameView;
        TextView companyView;
        TextView stationView;
        TextView priceView;
        TextView hourDayView;
        TextView carTypeView;
        TextView instanceView;
        TextView batteryView;
        TextView licenceView;

        public DivideCarViewHolder(View v) {
            super(v);

            // Each holder is its own click listener, registered once when the holder is created.
            v.setOnClickListener(this);
            carPicView = (ImageView) v.findViewById(R.id.iv_car_pic);
            carNameView = (TextView) v.findViewById(R.id.tv_car_name);
            companyView = (TextView) v.findViewById(R.id.tv_company_name);
            stationView = (TextView) v.findViewById(R.id.tv_station_name);
            priceView = (TextView) v.findViewById(R.id.tv_price);
            hourDayView = (TextView) v.findViewById(R.id.tv_hour_day);
            carTypeView = (TextView) v.findViewById(R.id.tv_car_type);
            instanceView = (TextView) v.findViewById(R.id.tv_instance);
            batteryView = (TextView) v.findViewById(R.id.tv_battery_distance);
            licenceView = (TextView) v.findViewById(R.id.tv_licence);

        }

        public void bind(int position) {

            DivideCarBean itemInfo = items.get(position);

            //使用Glide加载图片
            Glide.with(context).load(items.get(position).carPic).centerCrop().placeholder(R.drawable.car_default).into(carPicView);
            carNameView.setText(items.get(position).carName);
            companyView.setText(items.get(position).companyName);
            stationView.setText(items.get(position).stationName);
            // The plain price is set first. Under a discount code it is replaced below by a
            // version with a smaller currency sign.
            priceView.setText("¥" + items.get(position).price);

            String day = "";
            // priceType "0" gives an hourly unit and "1" a daily unit. Any other value leaves the
            // unit empty. priceType must be non-null.
            if (items.get(position).priceType.equals("0")) {
                day = "/时";
            } else if (items.get(position).priceType.equals("1")) {
                day = "/日";
            }

            if (AppHelper.isDiscountComCode(context) || AppHelper.isSecondDiscountComCode(context)) {

                // Without a regional id, the unit label shows a fixed price followed by the unit.
                // The strikethrough span covers characters 0 to 3, which are the currency sign and
                // the two digits.
                if (StringUtils.isEmpty(itemInfo.regionalId)) {
                    String priceText = "¥20" + day;
                    SpannableString spannableString = new SpannableString(priceText);
                    spannableString.setSpan(new StrikethroughSpan(), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    hourDayView.setText(spannableString);
                } else {
                    hourDayView.setText(day);
                }

                // The HTML small tag renders the currency sign smaller than the amount.
                priceView.setText(Html.fromHtml("<small>" + "¥" + "</small>" + items.get(position).price));
            } else {
                hourDayView.setText(day);
            }
            // A non-empty keyword hides the unit label and adds a right-align rule to the price's
            // own layout params.
            if (!keyword.equals("")) {
                hourDayView.setVisibility(View.GONE);
                priceLayoutParams = (RelativeLayout.LayoutParams) priceView.getLayoutParams();
                priceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                priceView.setLayoutParams(priceLayoutParams);
            }

            String transmission = items.get(position).transmission;
            String power = items.get(position).power;

            // power "0" marks a fuel car and "1" an electric car. Any other value leaves
            // carTypeView and batteryView as they were.
            if (power.equals("0")) {//汽车

                batteryView.setVisibility(View.VISIBLE);

                if (transmission.equals("1")) {
                    carTypeView.setText("自/油");
                } else if (transmission.equals("0")) {
                    carTypeView.setText("手/油");
                }
                //剩余续航里程数
                if (!("").equals(items.get(position).mileLeft) && items.get(position).mileLeft != null) {
                    batteryView.setText("续航" + items.get(position).mileLeft);
                } else if (!("").equals(items.get(position).fuelPercentage) && items.get(position).fuelPercentage != null) {
                    // A percent sign is appended only when missing, so "60" and "60%" both display
                    // as 60%.
                    if (items.get(position).fuelPercentage.contains("%")) {
                        batteryView.setText("油量" + items.get(position).fuelPercentage);
                    } else {
                        batteryView.setText("油量" + items.get(position).fuelPercentage + "%");
                    }

                } else {
                    batteryView.setVisibility(View.GONE);
                }

            } else if (power.equals("1")) {//电动车
                carTypeView.setText("自/电");

                batteryView.setVisibility(View.VISIBLE);

                // Electric cars use the same order as fuel cars: range first, then charge
                // percentage with a percent sign added if missing, otherwise the view is hidden.
                if (!("").equals(items.get(position).electricVolume) && items.get(position).electricVolume != null) {
                    batteryView.setText("续航" + items.get(position).electricVolume);
                } else if (!("").equals(items.get(position).electricPercent) && items.get(position).electricPercent != null) {
                    if (items.get(position).electricPercent.contains("%")) {
                        batteryView.setText("电量" + items.get(position).electricPercent);
                    } else {
                        batteryView.setText("电量" + items.get(position).electricPercent + "%");
                    }

                } else {
                    batteryView.setVisibility(View.GONE);
                }
            }
            instanceView.setText(items.get(position).distance);

            String number = MyApplication.nullToEmpty(items.get(position).license);
            licenceView.setText(number);

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The click reports the holder's position through getLayoutPosition(), not the position captured
                // when the row was bound.
                listener.onItemClick(v, getLayoutPosition());
            }

        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
