// Stand-in for the expandable-layout library's ExpandableWeightLayout (com.github.aakira, not
// served by any registry): a RelativeLayout inside a LinearLayout that opens (its layout_weight
// back to the weight it was given, VISIBLE, at once) and closes (weight 0 and GONE) without
// animating, telling its listener onPreOpen/onPreClose and onAnimationStart at once, and
// onAnimationEnd and onOpened/onClosed on the next turn of the main looper (to the listener set by
// then), which is also when a closing layout disappears. A newer expand/collapse cancels the end of
// an older one. isExpanded() gives the state asked for last. Inflated expanded unless
// app:ael_expanded="false".
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zaldarix.yichuxing.R;

public class ExpandableWeightLayout extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean expanded = true;
    private float fullWeight = -1;
    private int moves;
    private ExpandableLayoutListener listener;

    public ExpandableWeightLayout(Context context) {
        super(context);
    }

    public ExpandableWeightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableWeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout, defStyleAttr, 0);
        expanded = a.getBoolean(R.styleable.ExpandableLayout_ael_expanded, true);
        a.recycle();
        if (!expanded) {
            setVisibility(GONE);
        }
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        move(true);
    }

    public void collapse() {
        move(false);
    }

    private LinearLayout.LayoutParams weightParams() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) lp : null;
    }

    private void setWeight(boolean open) {
        LinearLayout.LayoutParams lp = weightParams();
        if (lp == null) {
            return;
        }
        if (fullWeight < 0) {
            // the weight given in the layout, taken the first time it changes
            fullWeight = lp.weight;
        }
        lp.weight = open ? fullWeight : 0;
        setLayoutParams(lp);
    }

    private void move(final boolean open) {
        expanded = open;
        final int move = ++moves;
        if (listener != null) {
            if (open) {
                listener.onPreOpen();
            } else {
                listener.onPreClose();
            }
            listener.onAnimationStart();
        }
        if (open) {
            setWeight(true);
            setVisibility(VISIBLE);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (move != moves) {
                    return;
                }
                if (!open) {
                    setWeight(false);
                    setVisibility(GONE);
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                    if (open) {
                        listener.onOpened();
                    } else {
                        listener.onClosed();
                    }
                }
            }
        });
    }
}
