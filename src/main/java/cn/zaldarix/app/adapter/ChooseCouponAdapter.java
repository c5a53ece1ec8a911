/*
 * Lists the user's coupons so one can be picked, and gives the coupon whose userCouponId matches
 * the id passed to the constructor a selected background. Each bind first sets text colours and
 * the status stamp from the coupon's status. It then sets the type label and chooses which of the
 * unit, total, notice and pay-only views show, based on the coupon's type. Last it fills the
 * validity date, face amount and minimum-spend notice. A tap on a row reports its adapter position
 * to the listener.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.StringUtils;
import cn.zaldarix.app.bean.CouponListBean;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CouponListBean> items;
    private OnItemClickListener listener;
    /**
     * The constructor overwrites this default; bind compares it with each coupon's userCouponId.
     */
    private String selectedCouponId = "";


    public ChooseCouponAdapter(Context context, String selectedCouponId, OnItemClickListener listener) {
        this.context = context;
        this.selectedCouponId = selectedCouponId;
        this.listener = listener;
        items = new ArrayList<>();
    }

    /**
     * Returns the backing list itself; callers fill it and then notify the adapter for the rows to
     * update.
     */
    public List<CouponListBean> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.choose_coupon_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new ChooseCouponViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChooseCouponViewHolder) {
            ((ChooseCouponViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class ChooseCouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView priceView;//金额
        TextView unitView;//单位
        TextView totalView;//总额
        TextView noticeView;//须知
        TextView notice2View;
        TextView dateView;
        TextView couponTypeView;
        ImageView statusIcon;
        TextView onlyToPayView;
        LinearLayout backgroundLayout;

        public ChooseCouponViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            backgroundLayout = (LinearLayout) view.findViewById(R.id.ll_bg);
            unitView = (TextView) view.findViewById(R.id.tv_unit);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            totalView = (TextView) view.findViewById(R.id.tv_ze);
            noticeView = (TextView) view.findViewById(R.id.tv_notice);
            couponTypeView = (TextView) view.findViewById(R.id.tv_coupon);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            statusIcon = (ImageView) view.findViewById(R.id.iv_used_or_overdue);
            onlyToPayView = (TextView) view.findViewById(R.id.tv_only2pay);
            notice2View = (TextView) view.findViewById(R.id.tv_notice2);
        }


        public void bind(int position) {
            CouponListBean couponListBean = items.get(position);
            // Only the coupon with the matching id gets the selected background. Every other row
            // is reset to the unselected one, which matters because holders are reused for
            // different coupons.
            if (selectedCouponId.equals(couponListBean.userCouponId)) {
                backgroundLayout.setBackgroundResource(R.drawable.item_coupon_bg_selected);
            } else {
                backgroundLayout.setBackgroundResource(R.drawable.item_coupon_bg_noselected);
            }
            // A switch on a String throws NullPointerException when status is null. Status "0"
            // uses orange for the amount texts, dark text for the type and grey for the date; "1"
            // and "2" grey everything and show a stamp. Any other status keeps the colours and
            // stamp from the holder's previous item.
            switch (couponListBean.status) {
                case "0":
                    applyCouponStyle("#FF8341", "#333333", "#666666", "0",
                            unitView, priceView, totalView, noticeView, couponTypeView, dateView, statusIcon, onlyToPayView, notice2View);

                    break;
                case "1":
                    applyCouponStyle("#999999", "#999999", "#999999", "1",
                            unitView, priceView, totalView, noticeView, couponTypeView, dateView, statusIcon, onlyToPayView, notice2View);

                    break;
                case "2":
                    applyCouponStyle("#999999", "#999999", "#999999", "2",
                            unitView, priceView, totalView, noticeView, couponTypeView, dateView, statusIcon, onlyToPayView, notice2View);

                    break;
            }
            // Each listed type sets the visibility of all five optional views, so a reused holder
            // never keeps another type's layout. A type outside these cases keeps both the
            // previous layout and the previous label.
            switch (couponListBean.type) {
                case "0":
                    couponTypeView.setText("现金券");
                    noticeView.setVisibility(View.VISIBLE);
                    unitView.setVisibility(View.VISIBLE);
                    totalView.setVisibility(View.GONE);
                    onlyToPayView.setVisibility(View.GONE);
                    notice2View.setVisibility(View.GONE);
                    break;
                case "1":
                    couponTypeView.setText("折扣券");
                    unitView.setVisibility(View.GONE);
                    totalView.setVisibility(View.VISIBLE);
                    onlyToPayView.setVisibility(View.GONE);
                    noticeView.setVisibility(View.VISIBLE);
                    // For a discount coupon, a maxDeduction that is empty or "0" hides the cap
                    // line; a value of "20" shows "最高抵扣20元".
                    if (StringUtils.isEmpty(couponListBean.maxDeduction) || couponListBean.maxDeduction.equals("0")) {
                        notice2View.setVisibility(View.GONE);
                    } else {
                        notice2View.setVisibility(View.VISIBLE);
                        notice2View.setText("最高抵扣" + couponListBean.maxDeduction + "元");
                    }
                    break;
                case "2":
                    couponTypeView.setText("租金券");
                    noticeView.setVisibility(View.VISIBLE);
                    unitView.setVisibility(View.VISIBLE);
                    totalView.setVisibility(View.GONE);
                    onlyToPayView.setVisibility(View.GONE);
                    notice2View.setVisibility(View.GONE);
                    break;
                case "3":
                    couponTypeView.setText("通乘券");
                    unitView.setVisibility(View.VISIBLE);
                    totalView.setVisibility(View.GONE);
                    onlyToPayView.setVisibility(View.VISIBLE);
                    noticeView.setVisibility(View.GONE);
                    notice2View.setVisibility(View.VISIBLE);
                    // For this type restrictionOrderMoney is shown as a number of hours, so "2"
                    // gives "抵2小时用车费". When it is empty the line stays visible but keeps whatever
                    // text it had before.
                    if (!StringUtils.isEmpty(couponListBean.restrictionOrderMoney)) {
                        notice2View.setText("抵" + couponListBean.restrictionOrderMoney + "小时用车费");
                    }
                    break;
            }

            // The date line is rewritten only when endDate is present. If there is an appName, it
            // goes on its own line above the expiry text.
            if (!StringUtils.isEmpty(items.get(position).endDate)) {
                if (!StringUtils.isEmpty(items.get(position).appName)) {
                    dateView.setText(items.get(position).appName + "\n有效期至" + items.get(position).endDate);
                } else {
                    dateView.setText("有效期至" + items.get(position).endDate);
                }
            }
            // An empty faceAmount leaves the price text from the previous item this holder showed.
            if (!StringUtils.isEmpty(couponListBean.faceAmount)) {
                priceView.setText(couponListBean.faceAmount);
            }
            // This runs for every type, including "3", whose notice view is hidden, so there the
            // text is set but not seen. A value of "100" gives "满100使用".
            if (!StringUtils.isEmpty(couponListBean.restrictionOrderMoney)) {
                noticeView.setText("满" + couponListBean.restrictionOrderMoney + "使用");
            }
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                // getAdapterPosition can return RecyclerView.NO_POSITION while a layout update is
                // pending, and that value is passed to the listener as is.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Colours are "#RRGGBB" strings parsed by Color.parseColor. mainColor goes to the unit, price,
     * total, notice, pay-only and second-notice texts; typeColor goes to the type label and
     * dateColor to the date. The views passed in are the calling holder's own, because this method
     * sits on the adapter rather than on the holder.
     */
    private void applyCouponStyle(String mainColor, String typeColor, String dateColor, String status,
                                  TextView unitView, TextView priceView, TextView totalView, TextView noticeView,
                                  TextView couponTypeView, TextView dateView, ImageView statusIcon,
                                  TextView onlyToPayView, TextView notice2View) {
        unitView.setTextColor(Color.parseColor(mainColor));
        priceView.setTextColor(Color.parseColor(mainColor));
        totalView.setTextColor(Color.parseColor(mainColor));
        noticeView.setTextColor(Color.parseColor(mainColor));
        couponTypeView.setTextColor(Color.parseColor(typeColor));
        dateView.setTextColor(Color.parseColor(dateColor));
        onlyToPayView.setTextColor(Color.parseColor(mainColor));
        notice2View.setTextColor(Color.parseColor(mainColor));

        // Only status "0" hides the stamp. Each other listed status shows its own drawable, and an
        // unlisted status leaves the stamp as it was.
        switch (status) {
            case "0"://可使用
                statusIcon.setVisibility(View.GONE);
                break;
            case "1"://已使用
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_used);
                break;
            case "2"://已过期
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_overdue);
                break;
            case "3"://已作废
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_blankout);
                break;
        }
    }
}
