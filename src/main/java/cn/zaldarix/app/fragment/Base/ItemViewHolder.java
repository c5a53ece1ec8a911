/*
 * Base holder for recycler rows. Subclasses bind one row from the whole list and a position rather
 * than from a single item.
 */
package cn.zaldarix.app.fragment.Base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Row holder of BaseRecyclerAdapter: bindData fills the row at position from the shared list.
 */
public abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Read items.get(position) for this row; the list is the adapter's own.
     */
    public abstract void bindData(int position, List<T> items);
}
