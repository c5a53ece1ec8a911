/*
 * Builds one arrears row inside a parent LinearLayout and fills it from an order's extra-fee data.
 * create inflates the row, attaches it and looks up its three text views, so bindFees only works
 * on a holder from create or after bindViews.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import app.util.StringUtils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.yichuxing.R;

public class ArrearsItemHolder {
    public TextView otherPayLabel;
    public TextView otherPayValue;
    public TextView otherPayDescription;

    /**
     * Inflates with no root, so the row gets the parent's default layout params when it is added.
     */
    public static ArrearsItemHolder create(Context c, LinearLayout parent) {
        View item = View.inflate(c, R.layout.layout_item_arrears, null);
        ArrearsItemHolder holder = new ArrearsItemHolder();
        parent.addView(item);
        holder.bindViews(item);
        return holder;
    }

    public void bindViews(View item) {
        otherPayLabel = OrderDetailViews.findView(item, R.id.tv_other_pay);
        otherPayValue = OrderDetailViews.findView(item, R.id.tv_other_pay_value);
        otherPayDescription = OrderDetailViews.findView(item, R.id.tv_other_pay_description);
    }

    /**
     * Status "0" and "1" each pick a fixed label text; any other status leaves whatever text the
     * label already had.
     */
    public void bindFees(OrderDetailBean.ExtraFees fees) {
        if ("0".equals(fees.status)) {
            otherPayLabel.setText("需补缴");
        } else if ("1".equals(fees.status)) {
            otherPayLabel.setText("已补缴");
        }
        if (!StringUtils.isEmpty(fees.amount)) {
            otherPayValue.setText("¥" + fees.amount);
        } else {
            otherPayValue.setText("¥0.00");
        }
        // Remarks longer than 30 characters are cut to their first 30 plus "...", so 45 characters
        // show as 33; empty remarks show a fixed placeholder.
        if (!StringUtils.isEmpty(fees.remarks) && fees.remarks.length() > 30) {
            OrderDetailViews.setTextOrEmpty(otherPayDescription, fees.remarks.substring(0, 30) + "...");
        } else if (!StringUtils.isEmpty(fees.remarks)) {
            OrderDetailViews.setTextOrEmpty(otherPayDescription, fees.remarks);
        } else {
            OrderDetailViews.setTextOrEmpty(otherPayDescription, "未知");
        }
    }
}
