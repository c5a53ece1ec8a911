/*
 * Lists the entries of a sub-account ledger, each row showing its time, a signed amount and a type
 * label. The amount's leading sign picks its color, and dealType codes "1" to "5" pick the label.
 * A click on a row is passed to the listener with the row's position. Callers fill the list
 * returned by getAccounts and then notify the adapter themselves.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.bean.SubsidiaryAccountListBean;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 子账户
 */
public class SubsidiaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case row clicks are ignored.
     */
    private OnItemClickListener listener;
    private Context context;
    /**
     * The live backing list; the adapter makes no copy.
     */
    private List<SubsidiaryAccountListBean> accounts;

    public SubsidiaryAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        accounts = new ArrayList<>();
    }

    public List<SubsidiaryAccountListBean> getAccounts() {
        return accounts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_subsidiary_account, parent, false);
        return new SubsidiaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubsidiaryViewHolder) {
            ((SubsidiaryViewHolder) holder).bind(position);
        }
    }


    @Override
    public int getItemCount() {
        return accounts.size();
    }


    class SubsidiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView typeView;
        TextView timeView;
        TextView priceView;

        public SubsidiaryViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            typeView = (TextView) view.findViewById(R.id.tv_type);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            priceView = (TextView) view.findViewById(R.id.tv_price);
        }

        public void bind(int position) {
            SubsidiaryAccountListBean account = accounts.get(position);
            // A null entry leaves every view as a recycled holder last showed it.
            if (account != null) {
                timeView.setText(account.dealTime);

                // "-" amounts show in orange and "+" amounts in green. An amount with neither sign
                // keeps the previous color, and a null dealFee throws here.
                if (account.dealFee.startsWith("-")) {
                    priceView.setTextColor(Color.parseColor("#FF814A"));
                } else if (account.dealFee.startsWith("+")) {
                    priceView.setTextColor(Color.parseColor("#8FBE3D"));
                }
                priceView.setText(account.dealFee);
                // Switching on a string throws NullPointerException if dealType is null. Codes
                // outside 1 to 5 leave typeView's previous text in place.
                switch (account.dealType) {
                    case "1":
                        typeView.setText("充值送");
                        break;
                    case "2":
                        typeView.setText("用车消费");
                        break;
                    case "3":
                        typeView.setText("手动减少");
                        break;
                    case "4":
                        typeView.setText("手动增加");
                        break;
                    case "5":
                        typeView.setText("系统清零");
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the holder's current position via getAdapterPosition() at click time.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
