/*
 * Lists past invoice requests and adds a loading or end-of-list footer after the last entry.
 * getItemViewType makes the final position the footer. onCreateViewHolder stores the footer's
 * views in adapter fields for showLoading, showNoMore and hideFooter, so those methods need the
 * footer to exist first. Invoice rows show the time, amount and a status label. A right-side arrow
 * is shown only for status "1", using one drawable loaded in the constructor and shared by all
 * rows.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.StringUtils;
import cn.zaldarix.app.bean.InvoiceHistoryBean;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票历史适配器
 *
 */
public class InvoiceHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<InvoiceHistoryBean> invoices;

    private Context context;
    private OnItemClickListener listener;

    private LinearLayout loadingView;
    private TextView infoView;
    /**
     * One arrow drawable shared by every row that shows it.
     */
    private Drawable arrowDrawable;

    public InvoiceHistoryAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        invoices = new ArrayList<>();
        arrowDrawable = context.getResources().getDrawable(R.drawable.gonext_of_car_detail);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set once here to
        // the drawable's minimum size.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
    }

    public List<InvoiceHistoryBean> getItems() {
        return invoices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.invoice_history_item, parent, false);
            holder = new InvoiceHistoryViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            // The footer views are kept in fields, so the footer methods affect the latest footer
            // created. A new footer starts in the loading state.
            infoView = (TextView) view.findViewById(R.id.tv_info);
            loadingView = (LinearLayout) view.findViewById(R.id.loading);

            showLoading();
            holder = new InvoiceHistoryAdapter.FooterViewHolder(view);
        }
        return holder;
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        infoView.setVisibility(View.GONE);
    }

    /**
     * Switches the footer from the spinner to the end-of-list message.
     */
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
        // The final position is the footer. For example, with 4 invoices the count is 5 and
        // position 4 is type 1.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are skipped, because their state comes from the footer methods.
        if (holder instanceof InvoiceHistoryViewHolder) {
            ((InvoiceHistoryViewHolder) holder).bind(position);
        }
    }


    @Override
    public int getItemCount() {
        // One slot is added for the footer, so an empty list still shows it.
        return invoices.size() + 1;
    }


    class InvoiceHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView timeView;
        TextView moneyView;
        TextView statusView;

        public InvoiceHistoryViewHolder(View v) {
            super(v);
            // The holder is its own click listener and reports the clicked view with its current
            // adapter position.
            v.setOnClickListener(this);

            timeView = (TextView) v.findViewById(R.id.tv_time);
            moneyView = (TextView) v.findViewById(R.id.tv_money);
            statusView = (TextView) v.findViewById(R.id.tv_status);

        }

        public void bind(int position) {

            // A null entry leaves every view of the recycled row unchanged.
            InvoiceHistoryBean invoice = invoices.get(position);
            if(invoice != null){
                // Empty fields clear the recycled row's previous text.
                if (!StringUtils.isEmpty(invoice.createTime)) {
                    timeView.setText(invoice.createTime);
                } else {
                    timeView.setText("");
                }
                if (!StringUtils.isEmpty(invoice.amount)) {
                    moneyView.setText("¥" + invoice.amount);
                } else {
                    moneyView.setText("");
                }
                // Status "0" clears the arrow and "1" shows it. Other values, including null,
                // clear both the text and the arrow.
                if ("0".equals(invoice.status)) {
                    statusView.setText(R.string.commit_already);
                    statusView.setCompoundDrawables(null, null, null, null);
                } else if ("1".equals(invoice.status)) {
                    statusView.setText(R.string.dispose);
                    statusView.setCompoundDrawables(null, null, arrowDrawable, null);
                } else {
                    statusView.setText("");
                    statusView.setCompoundDrawables(null, null, null, null);
                }
            }

        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }


    }

    /**
     * Wraps the footer view. Its loading and info views are reached through the adapter's fields.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
