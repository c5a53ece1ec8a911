/*
 * Vertical row view that inflates its own layout, finds the label, value and divider views, and
 * sets the label from the itemName XML attribute. Callers then fill in the value and show or hide
 * the divider.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.yichuxing.R;

/**
 * 申请详情的一行: a label (attribute itemName) and its value, with a line under the row that can be
 * shown or hidden.
 */
public class ItemOfApplyFailView extends LinearLayout {
    private TextView nameView;
    private TextView valueView;
    private View bottomLine;

    public ItemOfApplyFailView(Context context, AttributeSet attrs) {
        // Only this two-argument constructor exists, the one that layout inflation calls.
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_item_of_apply_fail, this, true);
        nameView = (TextView) findViewById(R.id.tv_item_name);
        valueView = (TextView) findViewById(R.id.tv_item_value);
        bottomLine = findViewById(R.id.v_item_bottom);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ItemOfApplyFailView);
        nameView.setText(array.getString(R.styleable.ItemOfApplyFailView_itemName));
        // A TypedArray must be recycled once read.
        array.recycle();
    }

    /** 显示该行的值; null 显示为空 */
    public void setItemValue(String value) {
        // Null is turned into an empty string before it reaches setText.
        valueView.setText(value == null ? "" : value);
    }

    /** 是否显示该行底部的分隔线 */
    public void setShowDeadlineBottom(boolean show) {
        // GONE also frees the line's space, unlike INVISIBLE.
        bottomLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
