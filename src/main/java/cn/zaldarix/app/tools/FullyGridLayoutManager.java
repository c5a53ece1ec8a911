/*
 * Makes a GridLayoutManager report a size that fits all of its items, measuring every adapter
 * position in onMeasure rather than only the visible ones. Each item is fetched from the recycler,
 * measured with its margins into the shared childSize array, then recycled. onMeasure adds up one
 * size per row or column, lets EXACTLY specs override the result, and sets it as the view's
 * measured size.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按全部子项测量自身宽高的GridLayoutManager
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Hold the last width and height chosen by onMeasure.
     */
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    /**
     * Reused output buffer filled by measureChild: index 0 is width and index 1 is height, both
     * including margins.
     */
    private int[] childSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    public void setMeasuredHeight(int measuredHeight) {
        this.measuredHeight = measuredHeight;
    }

    /**
     * 预测并设置好该RecyclerView应该的宽高
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int hightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        //1.先把所有的子View进行测量
        int count = getItemCount();
        /**
         * 记录所有Item的宽度或者高度
         */
        int allItemHeight = 0;
        int allItemWidth = 0;
        int spanCount = getSpanCount();
        // Example: in a vertical grid with spanCount 3 and 7 items, only indexes 0, 3 and 6 start
        // a row, so three item heights are summed and the width is taken from item 0. This assumes
        // every item in a row has the same size. Orientation 0 (horizontal) swaps the roles of
        // width and height.
        for (int i = 0; i < count; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == 0) {//如果是横向
                allItemWidth = i % spanCount == 0 ? allItemWidth + childSize[0] : allItemWidth;
                allItemHeight = i == 0 ? childSize[1] : allItemHeight;
            } else {
                allItemHeight = i % spanCount == 0 ? allItemHeight + childSize[1] : allItemHeight;
                allItemWidth = i == 0 ? childSize[0] : allItemWidth;
            }
        }
        //2.确定测量宽高
        switch (widthMode) {
            // Only an EXACTLY spec replaces the content size. AT_MOST and UNSPECIFIED keep the
            // summed size as it is.
            case View.MeasureSpec.EXACTLY:
                allItemWidth = widthSize;
                break;
            case View.MeasureSpec.AT_MOST:
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        switch (hightMode) {
            case View.MeasureSpec.EXACTLY:
                allItemHeight = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        setMeasuredHeight(allItemHeight);
        setMeasuredWidth(allItemWidth);
        // The RecyclerView takes this as its own size, so it is laid out tall or wide enough for
        // every item.
        setMeasuredDimension(allItemWidth, allItemHeight);
    }

    /**
     * 测量子View的宽高（含外边距），结果写入measuredDimension
     *
     * @param recycler    回收
     * @param i           要测量的View的角标
     * @param widthSpec   宽度期望值
     * @param heightSpec  高度期望值
     * @param measuredDimension 接收View宽度和高度测量值
     */
    private void measureChild(RecyclerView.Recycler recycler, int i, int widthSpec, int heightSpec, int[] measuredDimension) {
        // Indexes at or past getItemCount() are skipped, and childSize then keeps the values from the
        // previous call.
        if (i < getItemCount())
            try {
                //1.获得View
                View view = recycler.getViewForPosition(i);
                // getViewForPosition creates or binds the item view, and recycleView hands it back
                // afterwards, so measuring every position does not leave extra views detached.
                if (view != null) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // Child specs subtract this manager's padding and follow the item's own layout
                    // width and height.
                    int widthChild = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width);
                    int heightChild = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height);
                    view.measure(widthChild, heightChild);
                    // Margins are included so that the sums in onMeasure() cover the full space each item
                    // takes.
                    measuredDimension[0] = view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin;
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                // After an exception childSize still holds the previous item's values, and
                // onMeasure counts those again.
                e.printStackTrace();
            }
    }
}
