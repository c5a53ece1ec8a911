/*
 * Wheel picker drawn by hand. onDraw paints the selected entry and up to two neighbours on each
 * side, sizing each by its distance from the centre and offsetting all of them by the drag still
 * in progress. onTouchEvent adds finger movement to moveLen, trades each half row of it for a step
 * of currentSelected, and on release snaps back and reports the choice.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: shows the selected item in the middle with its neighbours above and below; dragging
 * up or down moves the selection one item per row height. When the finger is lifted the listener
 * gets the selected item (the same String instance that was given to setData).
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(String text);
    }

    /** 中间项上下各显示的项数 */
    private static final int SIDE_ITEMS = 2;

    private final List<String> dataList = new ArrayList<String>();
    private int currentSelected = 0;
    private OnSelectListener selectListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastDownY;
    /** 手指移动的距离, 未换算成项数的部分 */
    private float moveLen = 0;

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setData(List<String> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        // New data always resets the selection to the first entry.
        currentSelected = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        if (selected >= 0 && selected < dataList.size()) {
            currentSelected = selected;
            invalidate();
        }
    }

    public void setSelected(String text) {
        // indexOf uses equals, so a duplicate text selects its first occurrence and unknown text
        // changes nothing.
        int index = dataList.indexOf(text);
        if (index >= 0) {
            setSelected(index);
        }
    }

    private float rowHeight() {
        // The height is split into five rows; for example, a 250px view gives 50px rows. The floor
        // of 1 keeps the row size nonzero before layout.
        return Math.max(1, getHeight() / (2f * SIDE_ITEMS + 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f + moveLen;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = -SIDE_ITEMS; i <= SIDE_ITEMS; i++) {
            int index = currentSelected + i;
            if (index < 0 || index >= dataList.size()) {
                continue;
            }
            // scale falls from 1 at the centre to 0 three rows away. With no drag, i = ±1 gives
            // 2/3 and i = ±2 gives 1/3, so text sizes are 0.7, 0.6 and 0.5 of a row.
            float scale = 1f - Math.min(1f, Math.abs(i * row + moveLen) / (row * (SIDE_ITEMS + 1)));
            paint.setTextSize(row * (0.4f + 0.3f * scale));
            paint.setColor(i == 0 ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            // Subtracting half of descent plus ascent centres the glyphs vertically on the row's
            // line.
            float y = centerY + i * row - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(dataList.get(index), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveLen += event.getY() - lastDownY;
                lastDownY = event.getY();
                float row = rowHeight();
                // 向下拖动选中上一项, 向上拖动选中下一项
                while (moveLen > row / 2 && currentSelected > 0) {
                    currentSelected--;
                    moveLen -= row;
                }
                while (moveLen < -row / 2 && currentSelected < dataList.size() - 1) {
                    currentSelected++;
                    moveLen += row;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing moveLen snaps the wheel to the current entry, without animation.
                moveLen = 0;
                invalidate();
                // Reported on every release or cancel, even when the selection did not change.
                if (selectListener != null && !dataList.isEmpty()) {
                    selectListener.onSelect(dataList.get(currentSelected));
                }
                break;
            default:
                break;
        }
        // Always true so the view keeps receiving the gesture after ACTION_DOWN.
        return true;
    }
}
