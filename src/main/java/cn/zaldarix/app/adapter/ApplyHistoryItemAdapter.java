/*
 * Shows a paged list of GovernmentApplyHistory entries followed by one footer row. The count is
 * the entry count plus one, or one when empty, and the last position gets view type 1, the footer.
 * The footer's loading, info and error views are kept in fields so showFooterLoading and
 * showNoMoreFooter can switch them later. Other positions are type 0 rows filled from the entry at
 * that index. Pages are appended with addHistoryItems, and a click on a row's main area reports
 * its bound position to OnItemClickListener.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.bean.GovernmentApplyHistory;
import cn.zaldarix.yichuxing.R;

import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ApplyHistoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Assigned only in the constructor, so it is never null and the null checks below always pass.
     */
    private List<GovernmentApplyHistory> historyList;
    private Context context;
    private OnItemClickListener itemListener;

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.apply_car_time_title)
        TextView apply_car_time_title;
        @Bind(R.id.apply_status)
        TextView apply_status;
        @Bind(R.id.apply_car_name)
        TextView apply_car_name;
        @Bind(R.id.apply_license_num)
        TextView apply_license_num;
        @Bind(R.id.apply_car_time_from)
        TextView apply_car_time_from;
        @Bind(R.id.apply_car_time_to)
        TextView apply_car_time_to;

        @Bind(R.id.apply_main)
        PercentLinearLayout apply_main;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public class ApplyHistoryFooterViewHolder extends RecyclerView.ViewHolder {
        public ApplyHistoryFooterViewHolder(View view) {
            super(view);
        }
    }

    public ApplyHistoryItemAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.historyList = new ArrayList<>();
        this.itemListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 0 is a data row and type 1 the footer; getItemViewType returns only these two, and
        // any other type would leave viewHolder null.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_apply_history, parent, false);
            viewHolder = new ItemViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            // The footer views live in adapter fields, so if a footer is created again these
            // fields point at the newest one.
            footerInfoText = (TextView) view.findViewById(R.id.tv_info);
            footerLoadingView = (LinearLayout) view.findViewById(R.id.loading);
            footerErrorText = (TextView) view.findViewById(R.id.tv_err);
            // A freshly created footer starts in the loading state.
            showFooterLoading();
            viewHolder = new ApplyHistoryFooterViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ItemViewHolder) {
            // Only data rows are bound; the footer keeps whatever the show methods set. Here
            // position is below historyList.size() because the footer takes the last index.
            GovernmentApplyHistory history = historyList.get(position);
            ((ItemViewHolder) viewHolder).apply_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    itemListener.onItemClick(v, position);
                }
            });
            ((ItemViewHolder) viewHolder).apply_main.setTag(viewHolder);
            ((ItemViewHolder) viewHolder).apply_car_time_title.setText(history.applyDate);
            // Status values other than "1", "2" and "3" clear the status text, so a recycled row
            // does not keep the previous row's status.
            if ("1".equals(history.status)) {
                ((ItemViewHolder) viewHolder).apply_status.setText("通过");
                ((ItemViewHolder) viewHolder).apply_status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else if ("2".equals(history.status)) {
                ((ItemViewHolder) viewHolder).apply_status.setText("未通过");
                ((ItemViewHolder) viewHolder).apply_status.setTextColor(context.getResources().getColor(R.color.orange));
            } else if ("3".equals(history.status)) {
                ((ItemViewHolder) viewHolder).apply_status.setText("已取消");
                ((ItemViewHolder) viewHolder).apply_status.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                ((ItemViewHolder) viewHolder).apply_status.setText("");
            }
            ((ItemViewHolder) viewHolder).apply_car_name.setText(history.carName);
            ((ItemViewHolder) viewHolder).apply_license_num.setText(history.license);
            ((ItemViewHolder) viewHolder).apply_car_time_from.setText(history.pickCarDate);
            ((ItemViewHolder) viewHolder).apply_car_time_to.setText(history.returnCarDate);
        }
    }

    @Override
    public int getItemCount() {
        // Example: three entries give 4 positions (0 to 2 are rows, 3 is the footer); an empty
        // list gives 1, the footer alone.
        return (historyList != null && historyList.size() > 0) ? historyList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 4 items, position 3 returns 1 and positions 0 to 2
        // return 0.
        return (position + 1 == getItemCount()) ? 1 : 0;
    }

    /**
     * Appends a page of entries and notifies the list through notifyDataSetChanged(); a null list throws from addAll.
     */
    public void addHistoryItems(List<GovernmentApplyHistory> list) {
        historyList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Only empties the list; the RecyclerView sees the change on the next notify call, such as
        // the one in addHistoryItems.
        if (historyList != null) {
            historyList.clear();
        }
    }

    /**
     * Null until the footer is first created, which is why both show methods check each one.
     */
    private LinearLayout footerLoadingView;
    private TextView footerInfoText;
    private TextView footerErrorText;

    /**
     * Listview脚部 显示加载中
     */
    public void showFooterLoading() {
        if (footerLoadingView != null) {
            footerLoadingView.setVisibility(View.VISIBLE);
        }
        if (footerInfoText != null) {
            footerInfoText.setVisibility(View.GONE);
        }
        if (footerErrorText != null) {
            footerErrorText.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the footer to its end-of-list text; before the footer exists this does nothing.
     */
    public void showNoMoreFooter() {
        if (footerLoadingView != null) {
            footerLoadingView.setVisibility(View.GONE);
        }
        if (footerInfoText != null) {
            footerInfoText.setText("没有更多申请历史...");
            footerInfoText.setVisibility(View.VISIBLE);
        }
        if (footerErrorText != null) {
            footerErrorText.setVisibility(View.GONE);
        }
    }

}
