// Stand-in for percent-support-extends' PercentRelativeLayout (com.zhy, not served by any
// registry): a RelativeLayout whose children may give app:layout_widthPercent /
// app:layout_heightPercent ("50%" or "50%w" of the parent's width, "30%h" of its height); such a
// child gets that size, the others are laid out as in a RelativeLayout.
package com.zhy.android.percent.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zaldarix.yichuxing.R;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int[] saved = new int[getChildCount() * 2];
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
            saved[2 * i] = lp.width;
            saved[2 * i + 1] = lp.height;
            if (lp instanceof LayoutParams) {
                LayoutParams plp = (LayoutParams) lp;
                if (plp.widthPercent != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                    lp.width = plp.widthPercent.of(width, height);
                }
                if (plp.heightPercent != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                    lp.height = plp.heightPercent.of(width, height);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getLayoutParams().width = saved[2 * i];
            child.getLayoutParams().height = saved[2 * i + 1];
        }
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        Percent widthPercent;
        Percent heightPercent;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
            widthPercent = Percent.parse(a.getString(R.styleable.PercentLayout_Layout_layout_widthPercent), true);
            heightPercent = Percent.parse(a.getString(R.styleable.PercentLayout_Layout_layout_heightPercent), false);
            a.recycle();
        }
    }

    /** A share of the parent's width or height. */
    static class Percent {
        final float fraction;
        final boolean ofWidth;

        Percent(float fraction, boolean ofWidth) {
            this.fraction = fraction;
            this.ofWidth = ofWidth;
        }

        /** "50%", "50%w" or "50%h"; plain "%" means of width for a width, of height for a height. */
        static Percent parse(String text, boolean forWidth) {
            if (text == null || !text.trim().matches("[0-9.]+%[wh]?")) {
                return null;
            }
            String t = text.trim();
            int p = t.indexOf('%');
            boolean ofWidth = t.endsWith("w") || (!t.endsWith("h") && forWidth);
            return new Percent(Float.parseFloat(t.substring(0, p)) / 100f, ofWidth);
        }

        int of(int width, int height) {
            return Math.round(fraction * (ofWidth ? width : height));
        }
    }
}
