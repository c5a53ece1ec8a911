// Shared by the stand-ins ExpandableRelativeLayout and ExpandableWeightLayout (expandable-layout
// library, com.github.aakira, not served by any registry): a RelativeLayout that opens (VISIBLE at
// once) and closes (GONE) without animating, telling its listener onPreOpen/onPreClose and
// onAnimationStart at once, and onAnimationEnd and onOpened/onClosed on the next turn of the main
// looper (to the listener set by then), which is also when a closing layout disappears. A newer
// expand/collapse cancels the end of an older one. isExpanded() gives the state asked for last.
// Inflated expanded unless app:ael_expanded="false". resize(open) is called just before it shows
// or hides.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.zaldarix.yichuxing.R;

abstract class ExpandableLayoutBase extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean expanded = true;
    private int moves;
    private ExpandableLayoutListener listener;

    ExpandableLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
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

    public void expand() {
        move(true);
    }

    public void collapse() {
        move(false);
    }

    void resize(boolean open) {
    }

    private void move(final boolean open) {
        // Nothing checks whether the layout is already in the state asked for, so expand() on an
        // open layout tells the listener again.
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
            resize(true);
            setVisibility(VISIBLE);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: expand() sets moves to 1 and collapse() sets it to 2 before the looper
                // turns; the first runnable sees 1 ≠ 2 and returns, and only the collapse hides
                // the layout.
                if (move != moves) {
                    return;
                }
                if (!open) {
                    resize(false);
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
