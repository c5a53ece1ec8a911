/*
 * Builds a fixed view tree inside the scroll view: a single vertical LinearLayout child that holds
 * a header FrameLayout first and any content views after it. The setters only add views to this
 * tree, so content appears in the order setScrollContentView is called.
 */
package cn.zaldarix.app.views.pullzoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scroll view with a picture header: the zoom view fills the header, the header view lies over it,
 * and the content follows below.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        // The header goes in first so it always stays above content added later.
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A ScrollView takes a single child, so every view goes into rootContainer.
        addView(rootContainer, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View view) {
        // Index 0 puts the zoom view under every header view in the frame's drawing order, whether
        // it is set before or after them.
        headerContainer.addView(view, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View view) {
        headerContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View view) {
        rootContainer.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        headerContainer.setLayoutParams(params);
    }
}
