// Shared by the stand-ins PercentLinearLayout and PercentRelativeLayout (percent-support-extends,
// com.zhy, not served by any registry): reads a child's app:layout_widthPercent /
// app:layout_heightPercent ("50%" or "50%w" of the parent's width, "30%h" of its height) and, for
// one measure pass of the parent, gives such a child that size.
package com.zhy.android.percent.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;

import cn.zaldarix.yichuxing.R;

final class PercentLayoutHelper {
    private PercentLayoutHelper() {
    }

    /** The layout params of both layouts: what share of the parent a child asks for. */
    interface PercentParams {
        PercentInfo getPercentInfo();
    }

    /** A child's width and height percents, null where not given. */
    static final class PercentInfo {
        final Percent widthPercent;
        final Percent heightPercent;

        PercentInfo(Context c, AttributeSet attrs) {
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
            widthPercent = Percent.parse(a.getString(R.styleable.PercentLayout_Layout_layout_widthPercent), true);
            heightPercent = Percent.parse(a.getString(R.styleable.PercentLayout_Layout_layout_heightPercent), false);
            a.recycle();
        }
    }

    /** Sizes the children that give percents; returns every child's width and height as they were. */
    static int[] applyPercents(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - parent.getPaddingLeft() - parent.getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - parent.getPaddingTop() - parent.getPaddingBottom();
        int[] saved = new int[parent.getChildCount() * 2];
        for (int i = 0; i < parent.getChildCount(); i++) {
            ViewGroup.LayoutParams lp = parent.getChildAt(i).getLayoutParams();
            saved[2 * i] = lp.width;
            saved[2 * i + 1] = lp.height;
            if (lp instanceof PercentParams) {
                PercentInfo plp = ((PercentParams) lp).getPercentInfo();
                if (plp.widthPercent != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                    lp.width = plp.widthPercent.of(width, height);
                }
                if (plp.heightPercent != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                    lp.height = plp.heightPercent.of(width, height);
                }
            }
        }
        return saved;
    }

    /** Gives the children back the widths and heights applyPercents returned. */
    static void restore(ViewGroup parent, int[] saved) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            child.getLayoutParams().width = saved[2 * i];
            child.getLayoutParams().height = saved[2 * i + 1];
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
