/*
 * Static helpers shared by the order detail holders: view lookup, text setting, keyboard hiding
 * and divider rows.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import app.util.ScreenUtil;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.yichuxing.R;

public class OrderDetailViews {

    /**
     * The unchecked cast lets the assignment target choose T. Because of erasure, a wrong type
     * only shows up as a ClassCastException where the result is assigned.
     */
    public static <T> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }

    /**
     * Whenever StringUtils.isEmpty reports the text empty, the view is cleared to "" instead.
     */
    public static void setTextOrEmpty(TextView view, String text) {
        if (!StringUtils.isEmpty(text)) view.setText(text);
        else view.setText("");
    }

    public static void hideKeyboard(Activity activity, EditText input) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * Adding the divider before reading its layout params makes the container generate them. The
     * cast therefore needs a LinearLayout container, whose defaults are LinearLayout.LayoutParams.
     * The divider spans the full width at 0.5dp high, indented 12dp on the left when withMargin is
     * set.
     */
    public static void addDivider(Activity activity, boolean withMargin, ViewGroup container) {
        View divider = new View(activity);
        divider.setBackgroundColor(activity.getResources().getColor(R.color.deadline_color));
        container.addView(divider);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = ScreenUtil.getInstance(activity).dp2px(0.5f);
        if (withMargin) {
            params.leftMargin = ScreenUtil.getInstance(activity).dp2px(12f);
        }
        divider.setLayoutParams(params);
    }
}
