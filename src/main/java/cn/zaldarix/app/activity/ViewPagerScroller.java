/*
 * Forces one scroll duration on every page change. Both startScroll overloads pass scrollDuration,
 * in milliseconds, to Scroller, so any duration the ViewPager asks for is ignored.
 */
package cn.zaldarix.app.activity;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定翻页时长的 Scroller, 由 HomeActivity 通过反射放入轮播 ViewPager 的 mScroller
 */
public class ViewPagerScroller extends Scroller {
    /**
     * Stays at 250 ms until setScrollDuration changes it. A new value applies only to scrolls
     * started after the change.
     */
    private int scrollDuration = 250;

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
