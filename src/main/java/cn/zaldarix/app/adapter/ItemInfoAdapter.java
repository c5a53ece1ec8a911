/*
 * Lists fee items as title and price rows, with no footer and no click handling. Callers fill the
 * list returned by getItems and refresh the adapter, and each bind reads the entry at its
 * position.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.StringUtils;
import cn.zaldarix.app.bean.ItemInfo;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 费用项目 适配器
 */
public class ItemInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Live list returned by getItems. getItemCount reports exactly its size.
     */
    private List<ItemInfo> items;

    private Context context;

    public ItemInfoAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public List<ItemInfo> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.fee_item, parent, false);
        RecyclerView.ViewHolder holder = new ItemInfoViewHolder(view);

        return holder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is only one holder type, so this check only guards the cast.
        if (holder instanceof ItemInfoViewHolder) {
            ((ItemInfoViewHolder) holder).bind(position);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    class ItemInfoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView priceView;

        public ItemInfoViewHolder(View v) {
            super(v);

            titleView = (TextView) v.findViewById(R.id.tv_item_title);
            priceView = (TextView) v.findViewById(R.id.tv_item_price);

        }

        public void bind(int position) {

            ItemInfo itemInfo = items.get(position);
            // A null entry leaves the recycled row's text unchanged.
            if(itemInfo != null){
                titleView.setText(itemInfo.itemName);
                // When StringUtils.isEmpty reports the price empty, the row shows 未知 in place of a
                // currency amount.
                if(!StringUtils.isEmpty(itemInfo.price))
                    priceView.setText("¥"+itemInfo.price);
                else
                    priceView.setText("未知");
            }

        }

    }

}
