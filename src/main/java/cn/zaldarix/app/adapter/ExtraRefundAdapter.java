/*
 * Shows a list of refund entries, each row giving a label for its refund type and its amount.
 * Callers fill the backing list returned by getItems and then notify the adapter.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.bean.ExtraRefundsBean;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

public class ExtraRefundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ExtraRefundsBean> items;

    public ExtraRefundAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public List<ExtraRefundsBean> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.derate_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new ExtraRefundViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ExtraRefundViewHolder) {
            ((ExtraRefundViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ExtraRefundViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView valueView;

        public ExtraRefundViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_item_name);
            valueView = (TextView) view.findViewById(R.id.tv_item_value);
        }

        public void bind(int position) {
            ExtraRefundsBean refundsBean = items.get(position);
            // A null entry leaves the row exactly as the reused holder last showed it.
            if (null != refundsBean) {
                // Type "1" is labelled "退款" and "2" is labelled "减免". Any other type, or a null
                // one, keeps the label from before.
                if (refundsBean.refundType != null) {
                    if (refundsBean.refundType.equals("1")) {
                        nameView.setText("退款");
                    } else if (refundsBean.refundType.equals("2")) {
                        nameView.setText("减免");
                    }
                }
                // The amount is shown as given with a "¥" prefix, so "15.00" becomes "¥15.00". A
                // null amount keeps the old value.
                if (refundsBean.refundMoney != null) {
                    valueView.setText("¥" + refundsBean.refundMoney);
                }
            }
        }
    }
}
