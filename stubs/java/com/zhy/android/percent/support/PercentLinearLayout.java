// Stand-in for percent-support-extends' PercentLinearLayout (com.zhy, not served by any registry):
// the app's layouts give its children no percent sizes, so it is a plain LinearLayout.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
