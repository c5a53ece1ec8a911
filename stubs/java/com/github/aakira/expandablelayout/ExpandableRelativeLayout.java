// Stand-in for the expandable-layout library's ExpandableRelativeLayout (com.github.aakira, not
// served by any registry): a RelativeLayout that opens (VISIBLE at once) and closes (GONE) without
// animating, telling its listener onPreOpen/onPreClose and onAnimationStart at once, and
// onAnimationEnd and onOpened/onClosed on the next turn of the main looper (to the listener set by
// then), which is also when a closing layout disappears. A newer expand/collapse cancels the end of
// an older one. isExpanded() gives the state asked for last. Inflated expanded unless
// app:ael_expanded="false". (All of it in ExpandableLayoutBase, shared with ExpandableWeightLayout.)
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;

public class ExpandableRelativeLayout extends ExpandableLayoutBase {

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
