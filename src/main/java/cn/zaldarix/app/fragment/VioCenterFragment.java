/*
 * Shows a paged list of traffic-violation records that the server returns as a JSON array of
 * PeccancyBean. setArguments picks the request path from the "type" argument. loadData posts
 * pageNum and prefetchCount to that path and adds the parsed page to the inherited items list.
 * getAdapter builds an adapter, once, that draws each record plus a trailing loading footer, and
 * tapping a record opens ViolationDetailActivity with the record and the fragment's type. The
 * callback, the adapter and the footer all share the inherited pageNum, loading, hasMore and
 * items.
 */
package cn.zaldarix.app.fragment;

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

public class VioCenterFragment extends BaseListFragment {

    /**
     * View-type codes for the adapter. They are compared with the int viewType through unboxing: 1
     * is the footer row and 0 is a violation row.
     */
    private final Integer footerType = 1;
    private final Integer itemType = 0;
    /**
     * Copied from the "type" argument and forwarded to the detail screen when a row is tapped.
     */
    int type;
    /**
     * This default path stays in use when setArguments is never called or gets a type outside 0 to
     * 2.
     */
    private String requestPath = ApiUrls.PECCANCY_LIST_URL;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // A missing "type" key reads as 1. Types 0 and 2 both load the history path, and 1 loads
        // the current list. Any other value leaves requestPath as it was.
        type = args.getInt("type", 1);
        switch (type) {
            case 0:
                requestPath = ApiUrls.PECCANCY_HISTORY_URL;
                break;
            case 1:
                requestPath = ApiUrls.PECCANCY_LIST_URL;
                break;
            case 2:
                requestPath = ApiUrls.PECCANCY_HISTORY_URL;
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData() {
        // Set before the request is sent. The error callbacks clear it, and so does a response
        // that leaves items non-empty.
        loading = true;
        Map<String, String> requestData = new HashMap<>();
        // The server pages by pageNum and rows. pageNum only advances after a response that leaves
        // items non-empty, so a failed load asks for the same page again.
        requestData.put("pageNum", String.valueOf(pageNum));
        requestData.put("rows", String.valueOf(prefetchCount));
        showLoading();
        refreshLayout.setRefreshing(true);
        NetHelper.sendRequest(context, requestPath, requestData, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                // The response must be a JSON array of PeccancyBean. A null result, such as an
                // empty response body, is treated as an empty page.
                List<PeccancyBean> result = new Gson().fromJson(response, new TypeToken<ArrayList<PeccancyBean>>() {
                }.getType());
                // Page 0 means a fresh load or refresh, so the old rows are dropped before the new
                // ones are added. Later pages append to what is already there.
                if (pageNum == 0) {
                    items.clear();
                }
                if (result == null) {
                    result = new ArrayList<>();
                }
                items.addAll(result);
                // Posting queues the spinner stop and the adapter refresh on the refresh layout's
                // message queue, so they run after this callback returns rather than inside it.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        getAdapter().notifyDataSetChanged();
                    }
                });
                // If items is empty after merging, the empty-state panel is shown with the
                // no-record text.
                if (items.size() == 0) {
                    tipView.setText(getResources().getString(R.string.no_Illegal_record));
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                    // A short page marks the end of the list. With prefetchCount of 10 and 7 rows
                    // returned, hasMore turns false and the footer is then bound with state 0.
                    if (result.size() < prefetchCount) {
                        setHasMore(false);
                    }
                    pageNum++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPairResponse(String jsonObject, String jsonArray) {
                // Both failure paths show the generic error view and clear loading so a later load
                // can start. pageNum is left unchanged.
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
        // Built once and cached in the inherited adapter field. It is built over the shared items
        // list, and loadData signals changes with notifyDataSetChanged.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<PeccancyBean>(context, items, new OnItemClickListener<PeccancyBean>() {
                @Override
                public void onItemClick(View v, final PeccancyBean pos) {
                    Bundle b = new Bundle();
                    // The bundle is brand new, so getInt falls back to the fragment's type, and
                    // that is the value stored.
                    b.putInt("type", b.getInt("type", type));
                    b.putSerializable("peccancyBean", pos);
                    Intent intent = new Intent();
                    intent.putExtras(b);
                    intent.setClass(getActivity(), ViolationDetailActivity.class);
                    startActivityForResult(intent, 1);
                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    // Only the last adapter position is the footer. Every earlier position binds
                    // the item at the same index in the list.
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
                                // The score gets a unit suffix from resources, and the cost gets a
                                // yuan-sign prefix.
                                scoreView.setText(peccancyCore + getString(R.string.fen));
                                amountView.setText("¥" + peccancyCost);
                                // Codes 0 and 2 share the untreated label in orange, 1 is in
                                // review in blue, and 3 is treated in green. Any other code leaves
                                // the view's previous text and color.
                                switch (status) {
                                    case "0":
                                        statusView.setText(getString(R.string.untreated));
                                        statusView.setTextColor(getResources().getColor(R.color.orange));
                                        break;
                                    case "1":
                                        statusView.setText(getString(R.string.in_review));
                                        statusView.setTextColor(getResources().getColor(R.color.blue1));
                                        break;
                                    case "2":
                                        statusView.setText(getString(R.string.untreated));
                                        statusView.setTextColor(getResources().getColor(R.color.orange));
                                        break;
                                    case "3":
                                        statusView.setText(getString(R.string.already_treated));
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
                                // Passes state 1 while hasMore is true, and 0 once a short page
                                // has ended the list.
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
