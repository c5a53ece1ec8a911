/*
 * Callback for a tapped row, receiving the clicked view and its item.
 */
package cn.zaldarix.app.fragment.Base;

import android.view.View;

/**
 * Row click of BaseRecyclerAdapter, with the row's item.
 */
public interface OnItemClickListener<T> {

    void onItemClick(View view, T item);
}
