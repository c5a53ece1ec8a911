/*
 * TextView forced to a single line in its constructor, so each setText replaces the shown text.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚动播报的单行文字: 每次 setText 换一条.
 */
public class AutoTextView extends TextView {

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }
}
