/*
 * Lists invoiceable trips, each with a selection checkbox, and adds a footer row after the last
 * trip. Selection lives in each bean's isSelect flag. bind only mirrors that flag onto the
 * checkbox, and row clicks pass the position to the listener. The footer is created for the final
 * position, and its views are kept in adapter fields for showLoading, showNoMore and hideFooter,
 * which need that footer to exist first.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.StringUtils;
import cn.zaldarix.app.bean.InvoiceListBean;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票列表适配器
 *
 */
public class InvoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Live list returned by getItems. Callers fill it and change isSelect on its beans.
     */
    private List<InvoiceListBean> invoices;

    private Context context;
    private OnItemClickListener listener;
    private LinearLayout loadingView;
    private TextView infoView;

    public InvoiceListAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        invoices = new ArrayList<>();
    }

    public List<InvoiceListBean> getItems() {
        return invoices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.invoice_item, parent, false);
            holder = new InvoiceViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            infoView = (TextView) view.findViewById(R.id.tv_info);
            // The footer views are stored in fields for the footer methods. showLoading runs at
            // once, so a new footer shows the spinner.
            loadingView = (LinearLayout) view.findViewById(R.id.loading);

            showLoading();
            holder = new InvoiceListAdapter.FooterViewHolder(view);
        }
        return holder;
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        infoView.setVisibility(View.GONE);
    }

    public void showNoMore() {
        loadingView.setVisibility(View.GONE);
        infoView.setVisibility(View.VISIBLE);
        infoView.setText("没有更多数据");
    }

    public void hideFooter() {
        loadingView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. For example, with 3 invoices the count is 4 and
        // position 3 is type 1.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only invoice rows are bound. The footer's state is set through the footer methods.
        if (holder instanceof InvoiceViewHolder) {
            ((InvoiceViewHolder) holder).bind(position);
        }
    }


    @Override
    public int getItemCount() {
        // One extra slot for the footer, so the count is never zero.
        return invoices.size() + 1;
    }


    class InvoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Display only here. No listener is attached to the checkbox itself.
         */
        CheckBox checkBox;
        TextView startView;
        TextView stopView;
        TextView amountView;

        public InvoiceViewHolder(View v) {
            super(v);

            checkBox = (CheckBox) v.findViewById(R.id.cb_checked);
            startView = (TextView) v.findViewById(R.id.tv_start);
            stopView = (TextView) v.findViewById(R.id.tv_stop);
            amountView = (TextView) v.findViewById(R.id.tv_amount);

            // Clicks on the whole row go to onClick, which forwards them to the listener.
            v.setOnClickListener(this);

        }

        public void bind(int position) {

            InvoiceListBean invoice = invoices.get(position);
            if(invoice != null){
                // Both branches set the checkbox, so a recycled row never keeps the previous
                // entry's tick.
                if(invoice.isSelect){
                    checkBox.setChecked(true);
                }else{
                    checkBox.setChecked(false);
                }

                // Empty times and amounts are shown as blank text.
                if(!StringUtils.isEmpty(invoice.pickTime))
                    startView.setText(invoice.pickTime);
                else
                    startView.setText("");
                if(!StringUtils.isEmpty(invoice.returnTime))
                    stopView.setText(invoice.returnTime);
                else
                    stopView.setText("");
                if(!StringUtils.isEmpty(invoice.amount))
                    amountView.setText("¥"+invoice.amount);
                else
                    amountView.setText("");
            }

        }


        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Clicks report the current position through getAdapterPosition(). Toggling the selection is left
                // to the listener, since bind only reads isSelect.
                listener.onItemClick(v, getAdapterPosition());
            }

        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
