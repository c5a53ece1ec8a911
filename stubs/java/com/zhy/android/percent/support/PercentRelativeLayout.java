// Stand-in for percent-support-extends' PercentRelativeLayout (com.zhy, not served by any
// registry): the app's layouts give its children no percent sizes, so it is a plain RelativeLayout.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
