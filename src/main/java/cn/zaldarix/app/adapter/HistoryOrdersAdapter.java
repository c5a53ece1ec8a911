/*
 * Shows a plain list of past orders, one row per entry in the list returned by getItems, with no
 * footer. Each row holder is its own click handler and passes the clicked view and current adapter
 * position to the listener. bind copies the order number, status, plate, usage period and pick-up
 * and return stations from the bean into labelled text.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.bean.HistoryOrdersListBean;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单列表 适配器
 *
 */
public class HistoryOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Live backing list exposed by getItems. Callers fill it directly, and getItemCount reports
     * its exact size.
     */
    private List<HistoryOrdersListBean> orders;

    private Context context;
    private OnItemClickListener listener;

    public HistoryOrdersAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        orders = new ArrayList<>();
    }

    public List<HistoryOrdersListBean> getItems() {
        return orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_history_orders, parent, false);
        RecyclerView.ViewHolder holder = new HistoryOrderViewHolder(view);

        return holder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row uses the same holder type, so this check only guards the cast.
        if (holder instanceof HistoryOrderViewHolder) {
            ((HistoryOrderViewHolder) holder).bind(position);
        }
    }


    @Override
    public int getItemCount() {
        return orders.size();
    }


    class HistoryOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView codeView;
        TextView statusView;
        TextView licenseView;
        TextView timeView;
        TextView takeStationView;
        TextView returnStationView;

        public HistoryOrderViewHolder(View v) {
            super(v);
            // The holder registers itself as the row's click listener once, at creation.
            v.setOnClickListener(this);

            codeView = (TextView) v.findViewById(R.id.tv_code);
            statusView = (TextView) v.findViewById(R.id.tv_status);
            licenseView = (TextView) v.findViewById(R.id.tv_license);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            takeStationView = (TextView) v.findViewById(R.id.tv_take_station);
            returnStationView = (TextView) v.findViewById(R.id.tv_return_station);

        }

        public void bind(int position) {

            HistoryOrdersListBean order = orders.get(position);
            // A null entry leaves the row's views showing whatever they held before.
            if(order != null){
                codeView.setText(order.orderNumber);
                statusView.setText(order.status);
                licenseView.setText("车辆牌照："+order.license);
                // The period is pick-up time, then 至, then return time. By Java string
                // concatenation, a null field appears as the text null.
                timeView.setText("用车时间："+order.pickCarTime+"至"+order.returnCarTime);
                takeStationView.setText("取车网点："+order.pickCarAddress);
                returnStationView.setText("还车网点："+order.returnCarAddress);
            }

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() gives the holder's current position, so it stays correct after items are
            // inserted or removed.
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }


    }


}
