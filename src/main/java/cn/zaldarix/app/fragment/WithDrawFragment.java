/*
 * Shows the user's refund records as a paged list on top of BaseListFragment. loadData posts the
 * current pageNum with a fixed page size of 20. It parses the JSON response into UserRefund
 * objects and appends them to the shared items list. It then advances pageNum, or ends paging once
 * a short page arrives. The adapter it builds reads that same list and renders refund rows plus a
 * footer row. The footer holder gives its loading views back to the base class. A tap on a refund
 * row opens WithDrawActivity with that refund's orderId and refundId.
 */
package cn.zaldarix.app.fragment;

import app.util.StringUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.person.WithDrawActivity;
import cn.zaldarix.app.bean.UserRefund;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.BaseRecyclerAdapter;
import cn.zaldarix.app.fragment.Base.ItemViewHolder;
import cn.zaldarix.app.fragment.Base.OnItemClickListener;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithDrawFragment extends BaseListFragment {

    /**
     * View type for the extra last row that BaseRecyclerAdapter adds after the items.
     */
    private final Integer TYPE_FOOTER = Integer.valueOf(1);
    private final Integer TYPE_ITEM = Integer.valueOf(0);
    /**
     * Sent as "rows". A response shorter than this is taken as the last page.
     */
    protected final Integer pageSize = Integer.valueOf(20);

    @Override
    public void loadData() {
        // Raised before the request so that scroll, refresh and retry don't start another load in
        // the meantime.
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("rows", String.valueOf(pageSize));
        refreshLayout.setRefreshing(true);
        NetHelper.sendRequest(context, ApiUrls.REFUND_LIST, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                // An anonymous TypeToken keeps the generic ArrayList<UserRefund> type so Gson can
                // build typed elements.
                Type type = new TypeToken<ArrayList<UserRefund>>() {
                }.getType();
                List<UserRefund> data = new Gson().fromJson(response, type);
                // Page 0 replaces the list, which covers both the first load and reload. Later
                // pages append to it.
                if (pageNum == 0) {
                    items.clear();
                }
                // Treats an empty or null JSON body as an empty page instead of failing in addAll.
                if (data == null) {
                    data = new ArrayList<>();
                }
                items.addAll(data);
                // The adapter refresh is posted through the view, so it runs on the UI thread's
                // queue.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        getAdapter().notifyDataSetChanged();
                    }
                });
                // An empty list after this page shows the no-refund message in the empty-state
                // panel. In this branch pageNum is not advanced.
                if (items.size() == 0) {
                    groundLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            tipView.setText(getResources().getString(R.string.no_refund_record));
                            groundLayout.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // Example: page 0 returns 20 rows, so pageNum becomes 1 and hasMore stays
                    // true. Page 1 then returns 7, so hasMore becomes false and pageNum becomes 2.
                    // Scroll loading stops after that.
                    if (data.size() < pageSize) {
                        setHasMore(false);
                    }
                    pageNum++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPairResponse(String s, String s1) {
                // Both failure callbacks only stop the spinner and clear loading, so a later
                // refresh or scroll can try again. The list and pageNum are left as they were.
                refreshLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                loading = false;
            }
        });
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Built once and reused. It receives the fragment's items list itself, so the addAll calls
        // in loadData show up after notifyDataSetChanged.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<UserRefund>(context, items, new OnItemClickListener<UserRefund>() {
                @Override
                public void onItemClick(View view, UserRefund refund) {
                    Bundle extras = new Bundle();
                    extras.putString("orderId", refund.orderId);
                    extras.putString("refundId", refund.refundId);
                    startActivityWithExtras(WithDrawActivity.class, extras);
                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    // getItemCount includes the footer, so the last position is always the footer
                    // row.
                    return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
                }

                @Override
                public int getLayoutId(int viewType) {
                    if (viewType == TYPE_FOOTER) {
                        return R.layout.item_list_footer;
                    }
                    return R.layout.item_mybill;
                }

                @Override
                protected ItemViewHolder createItemHolder(View itemView, int viewType) {
                    if (viewType == TYPE_ITEM) {
                        return new ItemViewHolder<UserRefund>(itemView) {

                            public TextView nameView = (TextView) itemView.findViewById(R.id.tradeName);
                            public TextView amountView = (TextView) itemView.findViewById(R.id.amount);
                            public TextView dateView = (TextView) itemView.findViewById(R.id.tradeDate);
                            public TextView numberView = (TextView) itemView.findViewById(R.id.tradeNumber);
                            public TextView labelView = (TextView) itemView.findViewById(R.id.ddbh);
                            public PercentRelativeLayout rowView = (PercentRelativeLayout) itemView.findViewById(R.id.ddh);
                            public View dividerView = itemView.findViewById(R.id.line);

                            @Override
                            public void bindData(int position, List<UserRefund> list) {
                                UserRefund data = list.get(position);
                                nameView.setText(data.title);
                                dateView.setText(data.refundDate);
                                // The amount is shown with a minus sign and currency symbol in
                                // front of refundPrice as received.
                                amountView.setText("-¥" + data.refundPrice);
                                // Both branches set visibility explicitly because holders are
                                // recycled. A row without an order number would otherwise keep the
                                // row shown by an earlier binding.
                                if (StringUtils.isEmpty(data.orderNumber)) {
                                    rowView.setVisibility(View.GONE);
                                    dividerView.setVisibility(View.GONE);
                                } else {
                                    numberView.setText(data.orderNumber);
                                    labelView.setText(getResources().getString(R.string.order_number) + "：");
                                    rowView.setVisibility(View.VISIBLE);
                                    dividerView.setVisibility(View.VISIBLE);
                                }
                            }
                        };
                    } else {
                        return new ItemViewHolder(itemView) {
                            @Override
                            public void bindData(int position, List list) {
                                // Every footer binding gives the base class the current footer
                                // views, so updateLoadingState and showError act on the footer
                                // actually on screen.
                                loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                                loadingTipView = (TextView) itemView.findViewById(R.id.tv_info);
                                // While more pages remain, the footer shows its spinner. Otherwise
                                // it shows the text tip.
                                updateLoadingState(hasMore ? 1 : 0);
                            }
                        };
                    }
                }
            };
        }
        return adapter;
    }
}
