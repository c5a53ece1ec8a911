/*
 * Shows the recharge amounts as selectable tiles in a RecyclerView. setData copies the given list
 * into the adapter's own items list and redraws it. onBindViewHolder writes each tile's amount,
 * its optional bonus text and its selected or unselected look. Each tile's container carries its
 * holder as a tag and uses the adapter as click listener. On a tap, onClick finds the position,
 * stores it in selectedPosition, reports it to the OnItemClickListener and redraws so that only
 * that tile is highlighted. selectedPosition starts at 0, so the first tile looks selected before
 * any tap.
 */
package cn.zaldarix.app.activity.balance;

import app.util.StringUtils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.RechargeTypeBean;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.BalanceViewHolder> implements View.OnClickListener {

    private OnItemClickListener listener;
    private List<RechargeTypeBean> items;
    private Context context;

    public BalanceAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        items = new ArrayList<>();
    }

    @Override
    public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_balance, parent, false);
        BalanceViewHolder balanceViewHolder = new BalanceViewHolder(view);
        return balanceViewHolder;
    }

    @Override
    public void onBindViewHolder(BalanceViewHolder holder, int position) {
        if (items!=null&&items.size()>0){
            RechargeTypeBean rechargeTypeBean = items.get(position);
            holder.money.setText(rechargeTypeBean.money);

            // The else branch has to reset the visibility, because a recycled holder keeps
            // whatever state the previous row left on it.
            if (!StringUtils.isEmpty(rechargeTypeBean.msg)){
                holder.presentMoney.setVisibility(View.VISIBLE);
                holder.presentMoney.setText(rechargeTypeBean.msg);
            }else {
                holder.presentMoney.setVisibility(View.GONE);
            }

            // Both branches set the colours and the background for the same recycling reason. For
            // example, with selectedPosition 2, tile 2 gets colorPrimary text and the bordered
            // background, and every other tile gets black and gray text on the gray shape.
            if (position == selectedPosition) {
                holder.money.setTextColor(
                        context.getResources().getColor(R.color.colorPrimary));
                holder.presentMoney.setTextColor(
                        context.getResources().getColor(R.color.colorPrimary));
                holder.balance_item_rl.setBackgroundResource(R.drawable.balance_item_border);
            } else {
                holder.money.setTextColor(
                        context.getResources().getColor(R.color.color_black));
                holder.presentMoney.setTextColor(
                        context.getResources().getColor(R.color.color_grays));
                holder.balance_item_rl.setBackgroundResource(R.drawable.shape_bg_gray);
            }

            holder.balance_item_rl.setOnClickListener(this);
            // The holder tag lets onClick recover the adapter position from the clicked view
            // alone.
            holder.balance_item_rl.setTag(holder);
        }

    }

    @Override
    public int getItemCount() {
        if (items!=null&&items.size()>0){
            return items.size();
        }
        return 0;
    }

    public class BalanceViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.money)
        TextView money;
        @Bind(R.id.presentMoney)
        TextView presentMoney;
        @Bind(R.id.balance_item_rl)
        RelativeLayout balance_item_rl;

        public BalanceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public void setData(List<RechargeTypeBean> list){
        // A null or empty list is ignored, so the earlier tiles stay on screen. The items list
        // object is never replaced; it is only cleared and refilled.
        if (list!=null&&list.size()>0){
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Index of the highlighted tile; the fragment reads it to pick the money and description for
     * the current choice.
     */
    private int selectedPosition = 0;
    public int getSelectedPosition(){
        return selectedPosition;
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.balance_item_rl:
                // Without a listener, a tap changes nothing, not even the highlight.
                if (listener!=null){
                    BalanceViewHolder viewHolder = (BalanceViewHolder) v.getTag();
                    // NO_POSITION means the holder has no valid place in the current data, so the
                    // tap is dropped.
                    if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
                        break;
                    selectedPosition = viewHolder.getAdapterPosition();
                    listener.onItemClick(v,viewHolder.getAdapterPosition());
                    // A full redraw is needed so that the old tile loses its highlight while the
                    // new one gains it.
                    notifyDataSetChanged();
                }
                break;
        }

    }
}
