/*
 * RadioButton that draws a small red dot near its top-right corner, over its normal drawing, while
 * the tip flag is on.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * RadioButton with a red dot at its top right corner while setmRedTipOn(true).
 */
public class RedTipButton extends RadioButton {

    private boolean mRedTipOn = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedTipButton(Context context) {
        this(context, null);
    }

    public RedTipButton(Context context, AttributeSet attrs) {
        // Passing the radio button style attribute keeps the standard look when the view is
        // inflated from XML.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public RedTipButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.RED);
    }

    public void setmRedTipOn(boolean on) {
        // Redraws only when the flag actually changes.
        if (mRedTipOn != on) {
            mRedTipOn = on;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRedTipOn) {
            // The radius is 4dp. For example, at density 2 an 8px-radius dot is centred 16px from
            // the right and top edges.
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - radius * 2, radius * 2, radius, paint);
        }
    }
}
