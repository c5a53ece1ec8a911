/*
 * Shows an array of reason strings in a ListView, each row with a check box. Only the first row is
 * shown checked, and the adapter keeps no record of what the user later ticks. The array is used
 * as given, so its order is the row order.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zaldarix.yichuxing.R;

/**
 * 原因列表适配器，默认勾选第一项
 */
public class ReasonAdapter extends BaseAdapter {
    private Context context;
    private String[] items;

    public ReasonAdapter(Context context, String[] items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ReasonViewHolder holder;
        // The array is read directly; a null array fails in getCount before any row is built.
        String reason = items[position];
        LayoutInflater inflater = LayoutInflater.from(context);
        if (view == null) {
            // Inflated with no parent, so the layout's root layout parameters are not applied.
            view = inflater.inflate(R.layout.item_selected, null);
            holder = new ReasonViewHolder();

            holder.reasonView = (TextView) view.findViewById(R.id.tv_reason);

            view.setTag(holder);
        } else {
            holder = (ReasonViewHolder) view.getTag();
        }
        holder.reasonView.setText(reason);
        // The check box is looked up again on every call rather than only once when the view is
        // inflated.
        holder.checkBox = (CheckBox) view.findViewById(R.id.cb_yes_not);
        // Only row 0 is checked here; every other row is unchecked, so a recycled view
        // does not keep its previous checked state.
        holder.checkBox.setChecked(position == 0);
        return view;
    }

    static class ReasonViewHolder {
        TextView reasonView;
        CheckBox checkBox;
    }
}
