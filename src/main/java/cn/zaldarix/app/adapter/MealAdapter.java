/*
 * Lists meal packages, each row showing a name and a "活动时间：" line built from the package's time
 * limit. A click on a row is passed to the listener with the row's position. Callers fill the list
 * returned by getMeals and then notify the adapter themselves.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.bean.MealBean;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐 适配器
 */
public class MealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, in which case row clicks are ignored.
     */
    private OnItemClickListener listener;
    private Context context;
    /**
     * The live backing list; it is created empty and filled through getMeals.
     */
    private List<MealBean> meals;

    public MealAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        meals = new ArrayList<>();
    }

    public List<MealBean> getMeals() {
        return meals;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.meal_item, parent, false);
        return new MealViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MealViewHolder) {
            ((MealViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    class MealViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView dateView;

        public MealViewHolder(View view) {
            super(view);
            // The holder listens on the whole row, so a tap anywhere on the row reports it.
            view.setOnClickListener(this);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            dateView = (TextView) view.findViewById(R.id.tv_date);
        }

        public void bind(int position) {
            MealBean meal = meals.get(position);
            titleView.setText(meal.campaginName);
            dateView.setText("活动时间：" + meal.timeLimit);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition() is called on click rather than caching the bound position, so the index
                // passed reflects the holder's current place.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
