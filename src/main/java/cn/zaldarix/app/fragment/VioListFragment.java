/*
 * Shows the violation records attached to one order. loadData reads the order id and rent type
 * from the fragment's arguments, sends the order id to one of two rent-type URLs, and fills the
 * inherited items list with PeccancyBean rows. Any non-empty reply ends paging, so the list is
 * treated as a single page. Each row shows a record's code, score, cost, status, time and place,
 * and the last position is a loading footer. Tapping a row opens ViolationDetailActivity with the
 * record, the rent type as an int and whether the list was opened from an order.
 */
package cn.zaldarix.app.fragment;

import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DateUtils;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.order.ViolationDetailActivity;
import cn.zaldarix.app.bean.PeccancyBean;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VioListFragment extends BaseListFragment {
    /**
     * View-type codes, unboxed when compared with the int viewType: 1 is the footer and 0 is a
     * violation row.
     */
    private final Integer footerType = 1;
    private final Integer itemType = 0;
    private String requestPath;
    /**
     * A cached copy of the bundle given to setArguments. loadData falls back to getArguments when
     * this is null.
     */
    private Bundle arguments;
    private String rentTypeOneUrl = ApiUrls.RENT_TYPE_ONE_PECCANCY_URL;
    private String rentTypeTwoUrl = ApiUrls.RENT_TYPE_TWO_PECCANCY_URL;
    /**
     * The rent type as the string from the arguments. It is set only when an order id is present
     * and is forwarded to the detail screen.
     */
    String rentType;
    /**
     * Becomes true once loadData has found an order id, and is passed to the detail screen as the
     * fromOrder extra.
     */
    private boolean fromOrder = false;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        arguments = args;
    }

    @Override
    public void loadData() {
        loading = true;
        Map<String, String> requestData = new HashMap<>();
        if (arguments == null) {
            arguments = getArguments();
        }
        //从订单界面获取orderId和rentType
        if (arguments != null && !StringUtils.isEmpty(arguments.getString("orderId"))) {
            requestData.put("orderId", arguments.getString("orderId"));
            rentType = arguments.getString("rentType");
            // "1" selects the first rent-type URL. Any other value, including null, selects the
            // second.
            if ("1".equals(rentType)) {
                requestPath = rentTypeOneUrl;
            } else {
                requestPath = rentTypeTwoUrl;
            }
            fromOrder = true;
        }
        refreshLayout.setRefreshing(true);
        showLoading();
        NetHelper.sendRequest(context, requestPath, requestData, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                List<PeccancyBean> result = new Gson().fromJson(response, new TypeToken<ArrayList<PeccancyBean>>() {
                }.getType());
                // Page 0 replaces the list, and any later page appends to it.
                if (pageNum == 0) {
                    items.clear();
                }
                if (result == null) {
                    result = new ArrayList<>();
                }
                items.addAll(result);
                // Posting queues the spinner stop and the adapter refresh on the refresh layout's
                // message queue, so they run after this callback.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        getAdapter().notifyDataSetChanged();
                    }
                });
                // An empty list after merging shows the empty-state panel with its message instead
                // of the list.
                if (items.size() == 0) {
                    tipView.setText("没有违章待查记录...");
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                    // hasMore is cleared after any non-empty reply, whatever its size, so the
                    // footer is bound with state 0 and no further page is expected.
                    setHasMore(false);
                    pageNum++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPairResponse(String jsonObject, String jsonArray) {
                // Both failure paths show the generic error view and clear loading. pageNum and
                // items are left untouched.
                showError(null);
                loading = false;
            }

            @Override
            public void onError(VolleyError error) {
                showError(null);
                loading = false;
            }
        });
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<PeccancyBean>(context, items, new OnItemClickListener<PeccancyBean>() {
                @Override
                public void onItemClick(View v, final PeccancyBean pos) {
                    Bundle b = new Bundle();
                    b.putSerializable("peccancyBean", pos);
                    // rentType is parsed here, so it must hold an integer string by the time a row
                    // is tapped.
                    b.putInt("type", Integer.parseInt(rentType));
                    Intent intent = new Intent();
                    intent.putExtras(b);
                    // Added to the intent directly, alongside the extras copied from the bundle.
                    intent.putExtra("fromOrder", fromOrder);
                    intent.setClass(getActivity(), ViolationDetailActivity.class);
                    startActivityForResult(intent, 1);
                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    // The last adapter position is the footer, and each earlier position binds the
                    // item at that index.
                    return position == getItemCount() - 1 ? footerType : itemType;
                }

                @Override
                public int getLayoutId(int viewType) {
                    return viewType == footerType ? R.layout.item_list_footer : R.layout.item_violation;
                }

                @Override
                protected ItemViewHolder createItemHolder(View view, int viewType) {
                    if (viewType == itemType) {
                        return new ItemViewHolder<PeccancyBean>(view) {
                            public TextView idView = (TextView) itemView.findViewById(R.id.tv_id);
                            public TextView statusView = (TextView) itemView.findViewById(R.id.tv_status);
                            public TextView timeView = (TextView) itemView.findViewById(R.id.tv_time);
                            public TextView addressView = (TextView) itemView.findViewById(R.id.tv_address);
                            public TextView amountView = (TextView) itemView.findViewById(R.id.tv_orderAmount);
                            public TextView scoreView = (TextView) itemView.findViewById(R.id.tv_fen);

                            @Override
                            public void bindData(int position, List<PeccancyBean> list) {
                                PeccancyBean peccancyBean = list.get(position);
                                String peccancyCode = peccancyBean.peccancyCode;
                                String peccancyCore = peccancyBean.peccancyCore;
                                String peccancyCost = peccancyBean.peccancyCost;
                                String peccancyTime = peccancyBean.peccancyTime;
                                String peccancyPlace = peccancyBean.peccancyPlace;
                                String status = peccancyBean.status;
                                idView.setText(peccancyCode);
                                // The score gets a unit suffix and the cost a yuan-sign prefix,
                                // both written as literals here.
                                scoreView.setText(peccancyCore + "分");
                                amountView.setText("¥" + peccancyCost);
                                // Codes 0 and 2 share the untreated label in orange, 1 is in
                                // review in blue, and 3 is treated in green. Any other code leaves
                                // the view's previous text and color.
                                switch (status) {
                                    case "0":
                                        statusView.setText("未处理");
                                        statusView.setTextColor(getResources().getColor(R.color.orange));
                                        break;
                                    case "1":
                                        statusView.setText("复查中");
                                        statusView.setTextColor(getResources().getColor(R.color.blue1));
                                        break;
                                    case "2":
                                        statusView.setText("未处理");
                                        statusView.setTextColor(getResources().getColor(R.color.orange));
                                        break;
                                    case "3":
                                        statusView.setText("已处理");
                                        statusView.setTextColor(getResources().getColor(R.color.more_green));
                                        break;
                                }
                                // The server time is parsed as year-month-day hour:minute and
                                // shown again in a long form that includes the full weekday name.
                                Date date = DateUtils.parseDate(peccancyTime, "yyyy-MM-dd HH:mm");
                                timeView.setText(DateUtils.formatDate(date, "yyyy年MM月dd日 EEEE HH:mm"));
                                addressView.setText(peccancyPlace);
                            }
                        };
                    } else {
                        return new ItemViewHolder(view) {
                            @Override
                            public void bindData(int position, List value) {
                                // The footer views are looked up again on every bind and assigned
                                // to the loading fields before updateLoadingState runs.
                                loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                                loadingTipView = (TextView) itemView.findViewById(R.id.tv_info);
                                loadMoreView = (TextView) itemView.findViewById(R.id.tv_err);
                                loadMoreView.setVisibility(View.GONE);
                                // Passes state 1 while hasMore is true. After any non-empty reply
                                // hasMore is false, so the state becomes 0.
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
