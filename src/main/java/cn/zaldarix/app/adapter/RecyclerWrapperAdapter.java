/*
 * Puts a pass-through adapter between a RecyclerView and an inner adapter. View creation, binding,
 * view types and counts all go straight to the inner adapter, so positions map one to one. An
 * observer registered in the constructor re-announces every change the inner adapter reports as a
 * change of this adapter.
 */
package cn.zaldarix.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 包装另一个 RecyclerView.Adapter: 条目、类型和绑定都交给被包装的 adapter, 它的数据变化通知也转发给
 * RecyclerView.
 */
public class RecyclerWrapperAdapter<A extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final A inner;
    private final RecyclerView recyclerView;

    public RecyclerWrapperAdapter(A inner, RecyclerView recyclerView) {
        this.inner = inner;
        this.recyclerView = recyclerView;
        // Registration happens in the constructor, so changes are forwarded from the moment the
        // wrapper exists. Ranges pass through unchanged because positions match one to one.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            // A move is announced as a full data change rather than as a move.
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount();
    }
}
