/*
 * Shows a paged list of past orders in a RecyclerView, where tapping a row opens that order's
 * detail screen and a final footer row shows the load-more state. loadData posts a page request
 * built from the shared pageNum and prefetchCount, choosing the endpoint by
 * OrdersManageActivity.orderType. It appends the parsed orders to the inherited items list that
 * the adapter from getAdapter renders. Row binding also branches on orderType: type 1 derives the
 * status, label, visibility and arrears text from several order fields, while other types show the
 * car type name and a plain amount. The loading flag marks a request in flight and is cleared in
 * the success, message and error callbacks.
 */
package cn.zaldarix.app.fragment;

import app.util.DateUtils;
import app.util.StringUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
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

public  class HistoryOrderFragment extends BaseListFragment{
    /**
     * View type ids returned by getItemViewType, footer 1 and order row 0; getLayoutId and
     * createItemHolder compare against them, so the two values must stay distinct.
     */
    private final Integer footerViewType = 1;
    private final Integer itemViewType = 0;

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // The adapter is built once and cached in the inherited adapter field, so later calls,
        // including the one in loadData's refresh runnable, reuse the same instance bound to the
        // same items list.
        if(adapter == null){
            adapter = new BaseRecyclerAdapter<OrderBean>(context,items,new OnItemClickListener<OrderBean>() {
                @Override
                public void onItemClick(View view, OrderBean orderBean) {
                    // Passes the order id and the current list's orderType as extras, so the
                    // detail screen receives both which order to load and which kind of list it
                    // came from.
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderBean.orderId);
                    bundle.putInt("rentType",OrdersManageActivity.orderType);
                    startActivityWithExtras(OrderDetailActivity.class,bundle);
                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    // Only the last position is the footer; e.g. with getItemCount() returning 6,
                    // position 5 gets footerViewType and positions 0 to 4 are order rows.
                    return (position == getItemCount() - 1) ? footerViewType : itemViewType;
                }

                @Override
                public int getLayoutId(int type) {
                    return (type == footerViewType) ? R.layout.item_list_footer :
                            R.layout.item_history_order_pager;
                }

                @Override
                protected ItemViewHolder createItemHolder(View view, int type) {
                    // Any type other than itemViewType gets the footer holder, which binds no
                    // order data.
                    return (type == itemViewType) ?
                            new ItemViewHolder<OrderBean>(view) {

                                public TextView orderNumberView = (TextView)itemView.findViewById(R.id.flag_ddbh);

                                public TextView statusView = (TextView) itemView.findViewById(R.id.tv_status);
                                public TextView carNameView = (TextView)itemView.findViewById(R.id.tv_carname);
                                public TextView portView = (TextView)itemView.findViewById(R.id.tv_port);
                                public TextView pickTimeView = (TextView)itemView.findViewById(R.id.flag_sj1);
                                public TextView returnTimeView = (TextView)itemView.findViewById(R.id.flag_time2);
                                public TextView zhiView = (TextView)itemView.findViewById(R.id.flag_zhi);
                                public TextView amountView = (TextView)itemView.findViewById(R.id.orderAmount);
                                public TextView prepaidView = (TextView)itemView.findViewById(R.id.flag_yfje);

                                @Override
                                public void bindData(int position, List<OrderBean> items) {
                                    // position indexes items directly, which holds because this
                                    // holder is only created for non-footer positions.
                                    OrderBean orderBean = items.get(position);

                                    String orderNumber = orderBean.orderNumber;
                                    String orderAmount = orderBean.orderAmount;

                                    String pickCarDate = orderBean.pickCarDate;
                                    String returnCarDate = orderBean.returnCarDate;
                                    // Both dates are parsed with the four-digit-year pattern here
                                    // and later shown with a two-digit year, e.g. "2023-05-01
                                    // 09:30" becomes "23-05-01 09:30".
                                    Date pickDate = DateUtils.parseDate(pickCarDate,"yyyy-MM-dd HH:mm");
                                    Date returnDate = DateUtils.parseDate(returnCarDate,"yyyy-MM-dd HH:mm");

                                    String port = MyApplication.nullToEmpty(orderBean.license);

                                    // orderType 1 takes the detailed path; any other value uses
                                    // the simpler else branch.
                                    if(OrdersManageActivity.orderType==1){
                                        // For charge type "1", a status of "7" hides zhiView and
                                        // the return time, and every other path makes both visible
                                        // again; this matters because a recycled holder keeps the
                                        // visibility set for its previous row.
                                        if("1".equals(orderBean.orderChargeType)){
                                            prepaidView.setText("费用合计：");
                                            if("7".equals(orderBean.status)){
                                                zhiView.setVisibility(View.GONE);
                                                returnTimeView.setVisibility(View.GONE);
                                            }else{
                                                zhiView.setVisibility(View.VISIBLE);
                                                returnTimeView.setVisibility(View.VISIBLE);
                                            }
                                        }else{
                                            prepaidView.setText("累计支出：");
                                            zhiView.setVisibility(View.VISIBLE);
                                            returnTimeView.setVisibility(View.VISIBLE);
                                        }
                                        String orderId = orderBean.orderId;
                                        String orderStatus = orderBean.status;
                                        String carName = orderBean.carName;
                                        String peccancyStatus = orderBean.peccancyStatus;
                                        // returnViolationStatus picks the status text: 0 gives the
                                        // settling text, 1 or 4 the arrears text, and any other
                                        // number falls through to the peccancy lookup; a null
                                        // result from parseInteger leaves status null.
                                        Integer returnViolationStatus = StringUtils.parseInteger(orderBean.returnViolationStatus);
                                        String status = null;
                                        if(returnViolationStatus!=null){
                                            if(returnViolationStatus==0) {//待算费
                                                status = "结算中";
                                            }else if(returnViolationStatus==1||returnViolationStatus==4){
                                                status="欠费";
                                            }else{
                                                // A null peccancy status defaults to 1, and only 0
                                                // to 2 index STATUS_ILLEGAL2; e.g.
                                                // returnViolationStatus "2" with no peccancyStatus
                                                // reads STATUS_ILLEGAL2[1], while a peccancyStatus
                                                // of 5 leaves status null.
                                                Integer PeccancyStatus = StringUtils.parseInteger(orderBean.peccancyStatus);
                                                if(PeccancyStatus==null){
                                                    PeccancyStatus=1;
                                                }
                                                if(PeccancyStatus>=0 && PeccancyStatus<=2) {
                                                    status = OrderDetailBean.STATUS_ILLEGAL2[PeccancyStatus];
                                                }
                                            }
                                        }
                                        // Any path that set no text falls back to the pending
                                        // label.
                                        if(StringUtils.isEmpty(status)){
                                            status = "待处理";
                                        }
                                        statusView.setText(status);
                                        orderNumberView.setText(orderNumber);
                                        carNameView.setText(carName);
                                        portView.setText(port);
                                        pickTimeView.setText(DateUtils.formatDate(pickDate,"yy-MM-dd HH:mm"));
                                        returnTimeView.setText(DateUtils.formatDate(returnDate,"yy-MM-dd HH:mm"));
                                        // The arrears note is appended only when totalRest parses
                                        // to a negative number and returnViolationStatus is "1" or
                                        // "4"; e.g. orderAmount "200", totalRest "-12.5" and
                                        // status "1" give "¥200(欠费12.5，请您及时补缴)", while the same
                                        // totalRest with status "2" shows just "¥200".
                                        if(!StringUtils.isEmpty(orderBean.totalRest)) {
                                            Double totalRest = StringUtils.parseDouble(orderBean.totalRest);
                                            if(totalRest!=null&&totalRest<0&&("1".equals(orderBean.returnViolationStatus)||
                                                    "4".equals(orderBean.returnViolationStatus))){
                                                amountView.setText("¥" + orderAmount + "(欠费" + Math.abs(totalRest) + "，请您及时补缴)");
                                            }else{
                                                amountView.setText("¥" + orderAmount);
                                            }
                                        }else {
                                            amountView.setText("¥" + orderAmount);
                                        }
                                        String orderStatusText = getOrderStatusText(orderStatus);
                                        orderNumberView.setText(orderNumber);
                                        statusView.setText(orderStatusText);
                                        carNameView.setText(carName);
                                        portView.setText(port);
                                        pickTimeView.setText(DateUtils.formatDate(pickDate,"yy-MM-dd HH:mm"));
                                        returnTimeView.setText(DateUtils.formatDate(returnDate,"yy-MM-dd HH:mm"));
                                    }else{
                                        // Non-type-1 rows always show the cumulative label and
                                        // both time views, undoing anything a recycled type-1 row
                                        // may have hidden.
                                        prepaidView.setText("累计支出：");
                                        zhiView.setVisibility(View.VISIBLE);
                                        returnTimeView.setVisibility(View.VISIBLE);
                                        String carTypeName = orderBean.carTypeName;
                                        carNameView.setText(carTypeName);
                                        statusView.setText(getOrderStatusText(orderBean.status));
                                        orderNumberView.setText(orderNumber);
                                        carNameView.setText(carTypeName);
                                        portView.setText(port);
                                        pickTimeView.setText(DateUtils.formatDate(pickDate,"yy-MM-dd HH:mm"));
                                        returnTimeView.setText(DateUtils.formatDate(returnDate,"yy-MM-dd HH:mm"));
                                        amountView.setText("¥"+orderAmount);
                                    }
                                }
                            } :
                            new ItemViewHolder(view) {
                                @Override
                                public void bindData(int position, List items) {
                                    // The footer views are looked up on every bind and stored in
                                    // the base fragment's fields for updateLoadingState to change;
                                    // the error text view is hidden each time.
                                    loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                                    loadingTipView = (TextView) itemView.findViewById(R.id.tv_info);
                                    loadMoreView = (TextView) itemView.findViewById(R.id.tv_err);
                                    loadMoreView.setVisibility(View.GONE);
                                    // hasMore maps to loading state 1 and no more data to 0.
                                    updateLoadingState(hasMore ? 1 : 0);
                                }
                            };
                }
            };
        }
        return adapter;
    }

    @Override
    public void loadData() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        // Each request asks for page pageNum with prefetchCount rows and a fixed orderType of "7";
        // the endpoint, not this parameter, varies with OrdersManageActivity.orderType.
        params.put("orderType","7");
        params.put("pageNum", String.valueOf(pageNum));
        params.put("rows", String.valueOf(prefetchCount));// 要拉取的数量
        showLoading();
        setManageLoading(false);
        NetHelper.sendRequest(context, OrdersManageActivity.orderType==1?ApiUrls.ORDER_LIST_PRIMARY:ApiUrls.ORDER_LIST_SECONDARY,params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                List<OrderBean> datas = gson.fromJson(response, new TypeToken<ArrayList<OrderBean>>() {
                }.getType());
                // Page 0 means a fresh load, so earlier rows are dropped before appending; later
                // pages only append.
                if (pageNum == 0) {
                    items.clear();
                }
                // A null result from Gson, such as an empty response body, is treated as an
                // empty page.
                if (datas == null) {
                    datas = new ArrayList<>();
                }
                items.addAll(datas);
                setManageLoading(true);
                // Stopping the refresh spinner and notifying the adapter are posted through the
                // refresh layout, so both run on the UI thread after the items list is updated.
                refreshLayout.post(new Runnable() {
                    @Override public void run() {
                        refreshLayout.setRefreshing(false);
                        getAdapter().notifyDataSetChanged();
                    }
                });

                // Checks the accumulated list, not just this page, so the empty-state message
                // appears only when no orders were loaded at all.
                if (items.size() == 0) {
                    loading = false;
                    retryView.setVisibility(View.GONE);
                    tipView.setText("您没有历史订单...");
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                    // A short page ends paging; e.g. with prefetchCount 10, a page of 7 sets
                    // hasMore false and pageNum still advances from 0 to 1, while a full page of
                    // 10 leaves hasMore as it was.
                    if (datas.size() < prefetchCount) {
                        setHasMore(false);
                    }
                    pageNum++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            // A response carrying a message is shown as an error and leaves pageNum and items
            // unchanged, so the next load requests the same page again.
            @Override
            public void onPairResponse(String response, String message) {
                showError(message);
                loading = false;
                setManageLoading(true);
            }

            @Override
            public void onError(VolleyError error) {
                // A transport failure shows the error without a message text and, like the message
                // path, does not advance pageNum.
                showError(null);
                loading = false;
                setManageLoading(true);
            }
        });
    }

}
