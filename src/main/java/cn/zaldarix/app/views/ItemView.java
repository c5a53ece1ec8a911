/*
 * Clickable menu row that inflates its layout and takes its title from the itemTitle attribute. It
 * shows a divider until setupItem hides it.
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
 * 个人中心的菜单行: a title (attribute itemTitle), an arrow and a line under the row.
 */
public class ItemView extends LinearLayout {
    private TextView titleView;
    private View bottomLine;

    public ItemView(Context context) {
        // With null attrs the styled attributes hold no title, so rows built in code start blank.
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Made clickable so the row itself takes taps and shows pressed states.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.view_item, this, true);
        titleView = (TextView) findViewById(R.id.tv_item_title);
        bottomLine = findViewById(R.id.v_item_line);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        titleView.setText(array.getString(R.styleable.ItemView_itemTitle));
        // Recycled at once, before the constructor ends.
        array.recycle();
    }

    /** 设为一组菜单的最后一行: 不再显示底部的分隔线 */
    public void setupItem() {
        bottomLine.setVisibility(View.GONE);
    }
}
