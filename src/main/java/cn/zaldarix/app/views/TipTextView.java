/*
 * Draws a circular count badge in the right padding of a TextView whenever num parses to a
 * positive integer. num comes from the number attribute or the four-argument constructor. onDraw
 * reparses it on every draw, and derives the badge size and position from getPaddingRight().
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.zaldarix.yichuxing.R;

/**
 * 带角标的TextView,角标数量为0时就不显示了
 */
public class TipTextView extends TextView {
    public static final int TIP_VISIBLE = 0x00000001;
    public static final int TIP_GONE = 0x00000002;
    /**
     * Writing this field directly does not trigger a redraw; the new value appears on the next
     * draw.
     */
    public String num = "0";

    public TipTextView(Context context) {
        super(context);
        init(null);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TipTextView(Context context, AttributeSet attrs, String tips,int defStyle) {
        super(context, attrs, defStyle);
        // When attrs is non-null, init then replaces this value with the number attribute, which
        // may be null.
        if(null!=tips)num=tips;
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TipTextView);
            num =typedArray.getString(R.styleable.TipTextView_number);
            int a = R.styleable.TipTextView_tipsVisibility;
            if (a < typedArray.length() && a >= 0) {
                try {
                    Integer.parseInt(num);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A missing "number" attribute or non-numeric text counts as zero, so no badge is drawn.
        if (parseCount()>0) {
            int width = getWidth();
            int tipH = getPaddingRight();


            //角标的背景颜色
            Paint paint = new Paint();
            paint.setColor(0xffff814a);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // With paddingRight 30: circle centre at width-30 and y 21.4, radius 15 (integer
            // division), text size 20, text baseline 15 + 12.5 = 27.5.
            canvas.drawCircle(width-getPaddingRight(), (float) (tipH /1.4), tipH/2, paint);
            paint.setColor(0xffffffff);
            paint.setTextSize((float) (getPaddingRight() / 1.5));
            paint.setTypeface(Typeface.DEFAULT_BOLD);

            // Text of two or more characters starts further left, at width-41.7 instead of
            // width-36.6 for paddingRight 30.
            if (num.length()>1) {
                canvas.drawText(String.valueOf(num), (float) ((width - tipH/ 0.72)), (float) (tipH/2+(getPaddingRight() / 2.4)), paint);
            } else {
                canvas.drawText(String.valueOf(num), (float) ((width - tipH/ 0.82)), (float) (tipH/2+(getPaddingRight() / 2.4)), paint);
            }

        }

    }

    @Override
    public void setVisibility(int visibility) {
        // The visibility value is passed to super, then the view is redrawn.
        super.setVisibility(visibility);
        invalidate();
    }

    private int parseCount() {
        try {
            return Integer.parseInt(num);
        } catch (NumberFormatException e) {
            return 0;
        }
    }



}
