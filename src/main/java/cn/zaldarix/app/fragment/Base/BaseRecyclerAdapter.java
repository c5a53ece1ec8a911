/*
 * Adapter base class that inflates each row from a subclass-chosen layout id and binds it through
 * an ItemViewHolder. Once the list has any items, it reports one extra position for a footer row.
 * The layout id and the holder come from getLayoutId and createItemHolder, both chosen by view
 * type. Binding attaches the item click listener to the row's main view, if it has one, and then
 * hands the whole list to the holder.
 */
package cn.zaldarix.app.fragment.Base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zaldarix.yichuxing.R;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    private OnItemClickListener itemClickListener;
    protected List<T> items;
    protected Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast needs every holder returned by createItemHolder to be an ItemViewHolder.
        bindViewHolder((ItemViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createHolder(parent, position);
    }

    public BaseRecyclerAdapter(Context context, List<T> list, OnItemClickListener listener) {
        this.context = context;
        this.items = list;
        this.itemClickListener = listener;
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        return createItemHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        // An empty list reports zero rows, so no footer is shown. Otherwise the count is items
        // plus one: 3 items give 4 rows, and position 3 is the footer.
        return items.size() == 0 ? 0 : items.size() + 1;
    }

    /**
     * Rows whose layout has no view with id main, such as a footer, get no click handling.
     */
    public void bindViewHolder(final ItemViewHolder holder, final int position) {
        View main = holder.itemView.findViewById(R.id.main);
        if (main != null) {
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time to pick the item handed to the
                    // listener.
                    itemClickListener.onItemClick(holder.itemView, items.get(position));
                }
            });
        }
        // The footer is bound too, with position equal to items.size(), so a footer holder must
        // not index the list.
        holder.bindData(position, items);
    }

    /**
     * viewType is whatever the subclass's getItemViewType returns.
     */
    public abstract int getLayoutId(int viewType);

    protected abstract ItemViewHolder createItemHolder(View itemView, int viewType);
}
