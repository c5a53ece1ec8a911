/*
 * ImageView that clips its drawing to a centred circle, rebuilt on every draw from the current
 * size.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: an ImageView whose picture is clipped to the largest circle that fits the view.
 */
public class CircleImageViewPower extends ImageView {
    private final Path clip = new Path();

    public CircleImageViewPower(Context context) {
        super(context);
    }

    public CircleImageViewPower(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageViewPower(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The reusable Path is reset so circles from earlier draws don't accumulate.
        clip.reset();
        // For example, a 100x60 view gets a circle of radius 30 at (50, 30), leaving the sides
        // empty.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from reaching later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
