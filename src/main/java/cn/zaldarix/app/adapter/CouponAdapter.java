/*
 * Shows a read-only list of the user's coupons, styled by status and laid out by type. Each bind
 * first sets colours and the status stamp, then the type label and which optional views show, then
 * fills in the date, face amount and minimum-spend text. Unlike the coupon-picking adapter, rows
 * have no click handling or selection highlight, and status "3" is also styled here.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;
import cn.zaldarix.app.bean.CouponListBean;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CouponListBean> items;


    public CouponAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Returns the backing list itself; callers fill it and then notify the adapter before the rows
     * change.
     */
    public List<CouponListBean> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.coupon_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new CouponViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponViewHolder) {
            ((CouponViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView unitView;//单位
        TextView priceView;//金额
        TextView totalView;//总额
        TextView noticeView;//须知
        TextView notice2View;
        TextView dateView;
        TextView couponTypeView;
        ImageView statusIcon;
        TextView onlyToPayView;

        public CouponViewHolder(View view) {
            super(view);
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
            // Throws NullPointerException when status is null, since this is a switch on a String.
            // Status "0" uses orange amounts, a dark type label and a grey date. "1", "2" and "3"
            // grey everything and pass their status on so the matching stamp is shown. Any other
            // status keeps the colours and stamp from the item this holder showed before.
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
                case "3":
                    applyCouponStyle("#999999", "#999999", "#999999", "3",
                            unitView, priceView, totalView, noticeView, couponTypeView, dateView, statusIcon, onlyToPayView, notice2View);

                    break;
            }
            // Each listed type sets the visibility of all five optional views, so a reused holder
            // never keeps another type's layout. An unlisted type keeps the previous label and
            // layout.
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
                    // An empty or "0" maxDeduction hides the cap line; "20" shows "最高抵扣20元".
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
                    // Here restrictionOrderMoney is shown as hours, so "2" gives "抵2小时用车费". If it
                    // is empty the line stays visible with its earlier text.
                    if (!StringUtils.isEmpty(couponListBean.restrictionOrderMoney)) {
                        notice2View.setText("抵" + couponListBean.restrictionOrderMoney + "小时用车费");
                    }
                    break;
            }

            // The date is rewritten only when endDate is present, and a non-empty appName is put
            // on its own line above it.
            if (!StringUtils.isEmpty(items.get(position).endDate)) {
                if (!StringUtils.isEmpty(items.get(position).appName)) {
                    dateView.setText(items.get(position).appName + "\n有效期至" + items.get(position).endDate);
                } else {
                    dateView.setText("有效期至" + items.get(position).endDate);
                }
            }
            if (!StringUtils.isEmpty(couponListBean.faceAmount)) {
                priceView.setText(couponListBean.faceAmount);
            }
            // This runs for every type, even type "3", whose notice view is hidden. A value of
            // "100" gives "满100使用".
            if (!StringUtils.isEmpty(couponListBean.restrictionOrderMoney)) {
                noticeView.setText("满" + couponListBean.restrictionOrderMoney + "使用");
            }
        }
    }

    /**
     * Each colour is a "#RRGGBB" string parsed by Color.parseColor. mainColor goes to every
     * amount-related text, typeColor to the type label and dateColor to the date. The holder
     * passes in its own views.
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

        // Status "0" hides the stamp; "1", "2" and "3" each show their own drawable. Any other
        // status leaves the stamp unchanged.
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
