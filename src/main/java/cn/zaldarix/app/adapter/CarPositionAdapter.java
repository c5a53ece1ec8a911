/*
 * Shows a list of stations, each with its count of available cars, and slides and fades each row
 * in the first time it is bound. The adapter owns an internal list that callers fill through
 * getItems and then notify. onBindViewHolder runs the entry animation before the holder writes the
 * row's text. A tap on a row goes from its view holder to the listener, along with the row's
 * adapter position.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import cn.zaldarix.app.bean.CarPositionBean;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

public class CarPositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CarPositionBean> items;
    private OnItemClickListener listener;
    /**
     * Set once any entry animation ends. From then on no row animates again, not even rows that
     * have never been shown.
     */
    private boolean animationFinished = false;
    /**
     * 最近动画效果的item下标
     */
    private int lastAnimatedPosition = -1;
    /**
     * 记录是否需要延迟加载
     */
    private boolean staggerEnabled = true;

    public CarPositionAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        items = new ArrayList<>();
    }

    /**
     * Returns the backing list itself, so changes made through it appear only after the caller
     * notifies the adapter.
     */
    public List<CarPositionBean> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.car_position_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new CarPositionViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarPositionViewHolder) {
            animateItemIn(holder.itemView, position);
            ((CarPositionViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 条目滑入淡入动画，已有动画结束后或该位置已播放过时不再执行
     */
    private void animateItemIn(View item, int position) {
        if (animationFinished)
            return;

        // Only a position past the highest one animated so far runs, so scrolling back up does not
        // replay the effect; starting at -1 lets position 0 animate.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            item.setTranslationY(140);
            item.setAlpha(0.f);
            // The start delay is list size times position, in milliseconds: with 10 items,
            // position 3 waits 30 ms, so rows appear one after another. Each row rises 140 pixels
            // while fading in from transparent over 300 ms.
            item.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(staggerEnabled ? (long) items.size() * position : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationFinished = true;
                        }
                    })
                    .start();
        }

    }

    class CarPositionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView stationNameView;
        TextView carNumView;

        public CarPositionViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            stationNameView = (TextView) view.findViewById(R.id.tv_position_name);
            carNumView = (TextView) view.findViewById(R.id.tv_car_num);
        }

        public void bind(int position) {
            stationNameView.setText(items.get(position).stationName);
            carNumView.setText("(可租车辆 " + items.get(position).availableCarNum + "辆)");
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                // getAdapterPosition can return RecyclerView.NO_POSITION while a layout update is
                // pending, and that value is passed to the listener unchanged.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
