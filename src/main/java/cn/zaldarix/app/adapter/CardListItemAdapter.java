/*
 * Lists card numbers as single-choice rows followed by a footer row that shows the no-more-cards
 * text. selectedPosition, set at construction and by setSelectedPosition, decides which row gets a
 * checked box and a primary-coloured number; other rows are unchecked and black. Row clicks come
 * to this adapter's onClick. It reads the holder stored in the row's tag and reports that holder's
 * current adapter position to the listener. Positions use an entries-plus-one-footer count, with
 * the footer last.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.bean.CardInfo;
import cn.zaldarix.yichuxing.R;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CardListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<CardInfo> cardList;
    private Context context;
    private OnItemClickListener itemListener;
    /**
     * -1 matches no row, so nothing is checked; the constructor always overwrites this default.
     */
    private int selectedPosition = -1;


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.itemRl)
        RelativeLayout itemRl;
        @Bind(R.id.card_number)
        TextView card_number;
        @Bind(R.id.card_choose)
        CheckBox checkbox;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public class CardListFooterViewHolder extends RecyclerView.ViewHolder {
        public CardListFooterViewHolder(View view) {
            super(view);
        }
    }

    public CardListItemAdapter(Context context, OnItemClickListener listener, int selectedPosition) {
        this.context = context;
        this.cardList = new ArrayList<>();
        this.itemListener = listener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than 0 becomes the footer, which shows the no-more text as soon as it is
        // created.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_card_number, parent, false);
            viewHolder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            footerInfoText = (TextView) view.findViewById(R.id.tv_info);
            footerLoadingView = (LinearLayout) view.findViewById(R.id.loading);
            footerErrorText = (TextView) view.findViewById(R.id.tv_err);
            showNoMoreFooter();
            viewHolder = new CardListFooterViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ItemViewHolder) {
            // Both states are set on every bind because holders are reused; without the else
            // branch a recycled row could stay checked.
            if (selectedPosition == position) {
                ((ItemViewHolder) viewHolder).checkbox.setChecked(true);
                ((ItemViewHolder) viewHolder).card_number.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                ((ItemViewHolder) viewHolder).checkbox.setChecked(false);
                ((ItemViewHolder) viewHolder).card_number.setTextColor(context.getResources().getColor(R.color.color_black));
            }
            ((ItemViewHolder) viewHolder).itemRl.setOnClickListener(this);
            ((ItemViewHolder) viewHolder).itemRl.setTag(viewHolder);
            // A null entry or an empty cardNum shows "未知" in place of the number.
            CardInfo cardInfo = cardList.get(position);
            if(cardInfo!=null&&!StringUtils.isEmpty(cardInfo.cardNum)){
                ((ItemViewHolder) viewHolder).card_number.setText("卡号：" + cardList.get(position).cardNum);
            }else{
                ((ItemViewHolder) viewHolder).card_number.setText("卡号：" + "未知");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: two cards give 3 positions with the footer at 2; no cards give 1 position, the
        // footer alone.
        return (cardList != null && cardList.size() > 0) ? cardList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position + 1 == getItemCount()) ? 1 : 0;
    }

    public void setSelectedPosition(int position) {
        // An unchanged selection skips the refresh. Otherwise every row rebinds, so the old row
        // unchecks and the new one checks.
        if (selectedPosition != position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the row layouts use this adapter as their listener, so itemRl is the only case
        // handled.
        switch (v.getId()) {
            case R.id.itemRl:
                if (itemListener != null) {
                    // The holder was stored as the tag when bound; getAdapterPosition() gives its current position
                    // as shown.
                    ItemViewHolder vh = (ItemViewHolder) v.getTag();
                    itemListener.onItemClick(v, vh.getAdapterPosition());
                }
                break;
            default:
        }
    }


    /**
     * Set when the footer is created and null before that, so showNoMoreFooter checks each one.
     */
    private LinearLayout footerLoadingView;
    private TextView footerInfoText;
    private TextView footerErrorText;

    public void showNoMoreFooter() {
        if (footerLoadingView != null) {
            footerLoadingView.setVisibility(View.GONE);
        }
        if (footerInfoText != null) {
            footerInfoText.setText("没有更多卡号...");
            footerInfoText.setVisibility(View.VISIBLE);
        }
        if (footerErrorText != null) {
            footerErrorText.setVisibility(View.GONE);
        }
    }

    /**
     * A null list throws from addAll; after adding, the whole list is refreshed.
     */
    public void addCards(List<CardInfo> list) {
        cardList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearCards() {
        // Only empties the list; the view catches up on the next notify call.
        if (cardList != null) {
            cardList.clear();
        }
    }

}
