/*
 * Fills a grid of day cells from a list of daily rent items, showing each day's date and price.
 * Only the window starting at startIndex and spanning count cells shows data; cells outside it are
 * blanked. The list, window start and window length are all fixed when the adapter is built.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.DateUtils;
import app.util.StringUtils;
import cn.zaldarix.app.bean.ReserveDayRentItem;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

public class DayPriceAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Replaced by the constructor argument, so the empty default list is never used.
     */
    private List<ReserveDayRentItem> days = new ArrayList<>();
    /**
     * First position that shows data; the positions before it stay blank.
     */
    private int startIndex = 0;
    /**
     * Number of positions, from startIndex on, that show data.
     */
    private int count = 0;

    public DayPriceAdapter(Context context, List<ReserveDayRentItem> days, int startIndex,
                           int count) {
        super();
        this.context = context;
        this.days = days;
        this.startIndex = startIndex;
        this.count = count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDayViewHolder(parent, viewType);
    }

    public DayViewHolder createDayViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.reserve_day_recycle_item,
                parent, false);
        DayViewHolder holder = new DayViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createDayViewHolder, so the cast always holds.
        bindDayViewHolder((DayViewHolder) holder, position);
    }

    // Only positions inside [startIndex, startIndex + count) show a date and price
    public void bindDayViewHolder(DayViewHolder holder, int position) {
        if (position >= startIndex && position < count + startIndex) {
            ReserveDayRentItem dbean = days.get(position);
            // Reformats the yyyy-MM-dd date to show only its two-digit day of the month.
            String day = DateUtils.convertFormat(dbean.date, "yyyy-MM-dd", "dd");
            holder.dateView.setText(day);
            if (!StringUtils.isEmpty(dbean.price)) {
                // The price is parsed as a double and cut to an int, so "128.9" shows as ¥128.
                // Text that is not a number throws NumberFormatException.
                int price = (int) (Double.parseDouble(dbean.price));
                holder.priceView.setText("¥" + "" + price);
            } else {
                holder.priceView.setText("");
            }

        } else {
            // Cells outside the window are blanked explicitly so a recycled cell shows nothing
            // left over.
            holder.dateView.setText("");
            holder.priceView.setText("");

        }

    }

    @Override
    public int getItemCount() {
        // Counts every item, including those outside the window, so the blank cells still take
        // their place in the grid.
        return days.size();

    }

    public class DayViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView priceView;

        public DayViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.riqi);
            priceView = (TextView) view.findViewById(R.id.price);
        }
    }
}
