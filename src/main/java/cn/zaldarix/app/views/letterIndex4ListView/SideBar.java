/*
 * Draws the letter index as a column of equal rows and maps touches to those rows. A touch that
 * lands on a new row reports that letter to the listener and shows it in the attached TextView.
 * Lifting the finger or cancelling clears the highlight and hides that view.
 */
package cn.zaldarix.app.views.letterIndex4ListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的字母索引栏: 触摸某个字母时回调并在 textView 中显示该字母
 */
public class SideBar extends View {
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    /**
     * The value -1 means no letter is highlighted; any other value is an index into letters.
     */
    private int choose = -1;// 选中的字母
    private Paint paint = new Paint();
    private TextView textView;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each of the 27 letters gets an equal integer share of the height: 540 px gives rows of
        // 20 px and a text size of max(12, 13) = 13.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(Math.max(12, singleHeight * 2 / 3));
            float x = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of row i, at (i + 1) * singleHeight.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // oldChoose lets the bar report a letter only when the finger moves onto a different row.
        // For example, y = 100 on a 540 px bar gives c = (int)(100 / 540 * 27) = 5, the letter F.
        final int oldChoose = choose;
        // 点击y坐标所占总高度的比例 * 字母个数 = 点击的字母
        final int c = (int) (event.getY() / getHeight() * letters.length);
        // Up and cancel end the gesture at any position. Other actions change the letter only for
        // an in-range row that differs from the current one, so dragging past either end keeps the
        // last letter.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (oldChoose != c && c >= 0 && c < letters.length) {
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[c]);
            }
            if (textView != null) {
                textView.setText(letters[c]);
                textView.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Consuming every event keeps the whole gesture, including the moves and the final up,
        // coming to this view.
        return true;
    }
}
