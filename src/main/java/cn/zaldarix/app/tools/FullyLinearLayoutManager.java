/*
 * Layout manager that sizes the RecyclerView to the total of all its items rather than to the
 * space offered, so it can sit inside a scrolling parent. onMeasure measures every adapter
 * position through measureChild, sums the sizes along the orientation and keeps the largest size
 * across it. childSize is a reused two-slot buffer holding width then height, margins included.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按全部子项测量自身宽高的LinearLayoutManager (可放在ScrollView中)
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    private int[] childSize = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Every item is bound and measured on each pass, so cost grows with the item count.
        for (int i = 0; i < getItemCount(); i++) {
            // Positions that throw while measuring are left out of the totals.
            if (!measureChild(recycler, i, childSize)) {
                continue;
            }
            if (getOrientation() == HORIZONTAL) {
                width += childSize[0];
                height = Math.max(height, childSize[1]);
            } else {
                height += childSize[1];
                width = Math.max(width, childSize[0]);
            }
        }
        // Only EXACTLY overrides the sum; AT_MOST and UNSPECIFIED both keep the summed size.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    private boolean measureChild(RecyclerView.Recycler recycler, int position, int[] measuredDimension) {
        try {
            View view = recycler.getViewForPosition(position);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Measured against an unbounded parent, so wrap_content children take their natural
            // size and fixed dimensions keep their value.
            int widthChild = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    getPaddingLeft() + getPaddingRight(), p.width);
            int heightChild = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(widthChild, heightChild);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
            // The view goes back to the recycler so the later layout pass can reuse it.
            recycler.recycleView(view);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
