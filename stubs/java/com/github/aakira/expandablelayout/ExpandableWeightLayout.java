// Stand-in for the expandable-layout library's ExpandableWeightLayout (com.github.aakira, not
// served by any registry): a RelativeLayout inside a LinearLayout that opens (its layout_weight
// back to the weight it was given, VISIBLE, at once) and closes (weight 0 and GONE) without
// animating, telling its listener onPreOpen/onPreClose and onAnimationStart at once, and
// onAnimationEnd and onOpened/onClosed on the next turn of the main looper (to the listener set by
// then), which is also when a closing layout disappears. A newer expand/collapse cancels the end of
// an older one. isExpanded() gives the state asked for last. Inflated expanded unless
// app:ael_expanded="false". (The opening and closing are ExpandableLayoutBase's, shared with
// ExpandableRelativeLayout; the weight is this class's.)
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ExpandableWeightLayout extends ExpandableLayoutBase {
    private float fullWeight = -1;

    public ExpandableWeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private LinearLayout.LayoutParams weightParams() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) lp : null;
    }

    @Override
    void resize(boolean open) {
        LinearLayout.LayoutParams lp = weightParams();
        // When the parent gives no LinearLayout params, only the visibility changes and no weight
        // is touched.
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
}
