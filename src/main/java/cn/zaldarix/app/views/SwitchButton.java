/*
 * Platform Switch with only an XML constructor, plus an isBusy query that reports false.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮: 点击切换选中状态. 选中状态随 setChecked 立即生效, 所以 isBusy() 总是 false.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isBusy() {
        return false;
    }
}
