/*
 * Lists the instalments of a trade, one row each, with the amount, due date and paid state. Each
 * row is filled from its Instalments item by code strings: deadLineStatus marks a due date as
 * normal or overdue, and payStatus marks the instalment as unpaid or paid. Missing amounts and
 * dates show a "***" mask instead. Callers fill the list from getInstalments and then notify the
 * adapter themselves.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.StringUtils;
import cn.zaldarix.app.bean.Instalments;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易分期的适配器
 */
public class InstalmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The live list returned by getInstalments; the adapter makes no copy.
     */
    private List<Instalments> instalments;

    public InstalmentAdapter(Context context) {
        this.context = context;
        instalments = new ArrayList<>();
    }

    public List<Instalments> getInstalments() {
        return instalments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.stages_item, parent, false);
        return new InstalmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InstalmentViewHolder) {
            ((InstalmentViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return instalments.size();
    }

    class InstalmentViewHolder extends RecyclerView.ViewHolder {
        TextView priceView;
        TextView dateView;
        TextView statusView;

        public InstalmentViewHolder(View view) {
            super(view);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            statusView = (TextView) view.findViewById(R.id.tv_status);
        }

        public void bind(int position) {
            Instalments inst = instalments.get(position);
            // A null entry leaves the row's views holding whatever a recycled holder last showed.
            if (inst == null) {
                return;
            }
            if (!StringUtils.isEmpty(inst.money)) {
                priceView.setText("¥" + inst.money);
            } else {
                priceView.setText("¥***");
            }
            if (!StringUtils.isEmpty(inst.deadLineTime)) {
                if (!StringUtils.isEmpty(inst.deadLineStatus)) {
                    // Status "0" shows the date in dark grey, and "1" adds an overdue marker in
                    // orange. Any other status, or an empty one, leaves dateView as it was.
                    if (inst.deadLineStatus.equals("0")) {
                        dateView.setText("(" + inst.deadLineTime + ")");
                        dateView.setTextColor(Color.parseColor("#333333"));
                    } else if (inst.deadLineStatus.equals("1")) {
                        dateView.setText("(" + inst.deadLineTime + "，已逾期" + ")");
                        dateView.setTextColor(Color.parseColor("#ff8341"));
                    }
                }
            } else {
                // An empty due date is masked, but its text color is left unchanged.
                dateView.setText("(***)");
            }
            if (!StringUtils.isEmpty(inst.payStatus)) {
                // "0" shows the unpaid string in orange and "1" the paid string in grey; any other
                // value leaves statusView as it was.
                if (inst.payStatus.equals("0")) {
                    statusView.setText(context.getString(R.string.pay_not));
                    statusView.setTextColor(Color.parseColor("#ff8341"));
                } else if (inst.payStatus.equals("1")) {
                    statusView.setText(context.getString(R.string.pay_already));
                    statusView.setTextColor(Color.parseColor("#999999"));
                }
            }
        }
    }
}
