/*
 * Wraps another RecyclerView adapter and adds an entry animation to each bound row. View holders
 * are created and bound by the wrapped adapter. Item counts, types, ids, observers and recycling
 * and attach callbacks are forwarded to it. After each bind, the row's animation is cancelled
 * through RecyclerItemAnimator and a new animator set is handed to it. That set is the subclass's
 * createAnimators result followed by a fade from alpha 0 to 1, so subclasses only supply
 * createAnimators.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 对RecyclerView进行包装类，增加动画
 *
 * @param <T> 继承于RecyclerView.ViewHolder的ViewHolder
 */
public abstract class AnimationAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    /**
     * Adapter that owns the data; every data, type, id and lifecycle call in this class is
     * delegated to it.
     */
    private RecyclerView.Adapter<T> wrappedAdapter;
    /**
     * Built from the same RecyclerView in the constructor; it cancels and starts the per-row
     * animations.
     */
    private RecyclerItemAnimator animationHelper;
    protected RecyclerView recyclerView;

    public AnimationAdapter(RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        this.wrappedAdapter = adapter;
        this.animationHelper = new RecyclerItemAnimator(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Joins the subclass's animators with an alpha fade from 0 to 1, then passes them with the row
     * position to animateItem.
     */
    private void playEntryAnimation(View itemView, int position) {
        // Assertions run only when enabled, so they are not a runtime check; the constructor sets
        // both fields.
        assert this.animationHelper != null;
        assert this.recyclerView != null;

        // 子条目动画后追加透明度渐显动画
        Animator[] viewAnimation = AnimatorUtils.concat(createAnimators(itemView),
                ObjectAnimator.ofFloat(itemView, "alpha", 0.0F, 1.0F));

        this.animationHelper.animateItem(position, itemView, viewAnimation);
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
        // Cancelling first keeps a recycled view from carrying on an animation started for its
        // previous position, which could leave it half faded.
        animationHelper.cancelAnimation(holder.itemView);
        playEntryAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Registering on both adapters lets notifications raised by the wrapped adapter itself
        // reach the RecyclerView, not only those raised on this wrapper.
        super.registerAdapterDataObserver(observer);
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Mirrors registration so the observer is removed from both adapters.
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public void onViewRecycled(T holder) {
        wrappedAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(T holder) {
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(T holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(T holder) {
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * 创建子条目的初始属性，用于动画
     *
     * @param view 子条目的布局
     * @return 子条目属性动画初始值
     */
    public abstract Animator[] createAnimators(View view);
}
