/*
 * Lists the user's orders that are waiting for a violation check, one page at a time; tapping a
 * row opens that order's detail screen. loadData sends order type 6 with pageNum and rows to one
 * of two order-list URLs, chosen by the static OrdersManageActivity.orderType. It parses the reply
 * as OrderBean rows into the inherited items list and posts a FromVioFragmentEvent on EventBus
 * after each successful reply. The same static orderType decides which set of fields the row
 * binder fills. setManageLoading is switched off when a request starts and back on in each of the
 * three callbacks.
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
import cn.zaldarix.app.bean.FromVioFragmentEvent;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VioFragment extends BaseListFragment {

    /**
     * View-type codes, unboxed when compared with the int viewType: 1 is the footer and 0 is an
     * order row.
     */
    private final Integer footerType = 1;
    private final Integer itemType = 0;

    @Override
    public void loadData() {
        loading = true;
        Map<String, String> requestData = new HashMap<>();
        // A fixed order type is sent on every request, and paging comes from pageNum and rows.
        requestData.put("orderType", "6");
        requestData.put("pageNum", String.valueOf(pageNum));
        requestData.put("rows", String.valueOf(prefetchCount));
        showLoading();
        // Switched off here and back on in all three callbacks, so it stays off for as long as
        // this request is outstanding.
        setManageLoading(false);
        refreshLayout.setRefreshing(true);
        // orderType 1 uses the first list URL, and every other value uses the second.
        NetHelper.sendRequest(context, OrdersManageActivity.orderType == 1 ? ApiUrls.ORDER_LIST_TYPE_ONE_URL : ApiUrls.ORDER_LIST_TYPE_TWO_URL, requestData, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                List<OrderBean> result = new Gson().fromJson(response, new TypeToken<ArrayList<OrderBean>>() {
                }.getType());
                // Page 0 replaces the list, and any later page appends to it.
                if (pageNum == 0) {
                    items.clear();
                }
                if (result == null) {
                    result = new ArrayList<>();
                }
                items.addAll(result);
                setManageLoading(true);
                // Posting queues the spinner stop and the adapter refresh on the refresh layout's
                // message queue, so they run after this callback.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        getAdapter().notifyDataSetChanged();
                    }
                });
                // Posted after every successful reply, empty or not, and before the empty check.
                // The event is built with no arguments.
                EventBus.getDefault().post(new FromVioFragmentEvent());//违章订单界面的数据
                // When there are no rows, loading is cleared, the retry view is hidden and the
                // empty-state text is shown in place of the list.
                if (items.size() == 0) {
                    loading = false;
                    retryView.setVisibility(View.GONE);
                    tipView.setText("您没有违章待查的订单...");
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                    // With prefetchCount of 10, a page of 7 rows sets hasMore to false, so the
                    // footer is later bound with state 0.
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
                // A paired reply passes its array part to showError, while a transport error
                // passes null. Both clear loading and turn the manage loading flag back on.
                showError(jsonArray);
                loading = false;
                setManageLoading(true);
            }

            @Override
            public void onError(VolleyError error) {
                showError(null);
                loading = false;
                setManageLoading(true);
            }
        });
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Created once over the shared items list and reused on later calls.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<OrderBean>(context, items, new OnItemClickListener<OrderBean>() {
                @Override
                public void onItemClick(View v, final OrderBean pos) {
                    Bundle bundle = new Bundle();
                    // The detail screen gets the order id, plus the static orderType as its rent
                    // type.
                    bundle.putString("orderId",pos.orderId);
                    bundle.putInt("rentType",OrdersManageActivity.orderType);
                    startActivityWithExtras(OrderDetailActivity.class,bundle);
                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    // The last adapter position is the footer, and the others map one-to-one onto
                    // items.
                    return position == getItemCount() - 1 ? footerType : itemType;
                }

                @Override
                public int getLayoutId(int viewType) {
                    return viewType == footerType ? R.layout.item_list_footer : R.layout.item_history_order_pager;
                }

                @Override
                protected ItemViewHolder createItemHolder(View view, int viewType) {
                    if (viewType == itemType) {
                        return new ItemViewHolder<OrderBean>(view) {
                            public TextView orderNumView = (TextView) itemView.findViewById(R.id.flag_ddbh);
                            public TextView statusView = (TextView) itemView.findViewById(R.id.tv_status);//订单的状态
                            public TextView carNameView = (TextView) itemView.findViewById(R.id.tv_carname);//车品牌
                            public TextView pickTimeView = (TextView) itemView.findViewById(R.id.flag_sj1);//起租时间
                            public TextView returnTimeView = (TextView) itemView.findViewById(R.id.flag_time2);//还车时间
                            public TextView amountView = (TextView) itemView.findViewById(R.id.orderAmount);//订单金额

                            public TextView portView = (TextView) itemView.findViewById(R.id.tv_port);

                            public TextView paidView = (TextView) itemView.findViewById(R.id.flag_yfje);

                            @Override
                            public void bindData(int position, List<OrderBean> list) {
                                OrderBean bean = list.get(position);
                                String pickCarDate = bean.pickCarDate;
                                String returnCarDate = bean.returnCarDate;
                                String orderNumber = bean.orderNumber;
                                // License goes through nullToEmpty; the other strings reach the
                                // views exactly as the bean holds them.
                                String license = MyApplication.nullToEmpty(bean.license);
                                Date pickDate = DateUtils.parseDate(pickCarDate, "yyyy-MM-dd HH:mm");
                                Date returnDate = DateUtils.parseDate(returnCarDate, "yyyy-MM-dd HH:mm");
                                String itemOrderAmount = bean.orderAmount;
                                // orderType 1 rows run the full status and balance logic. Any
                                // other type shows only a peccancy-based status.
                                if(OrdersManageActivity.orderType == 1){
                                    // Charge type "1" gets the total-cost caption. Any other
                                    // value, including null, gets the cumulative-spend caption.
                                    if ("1".equals((bean.orderChargeType))) {
                                        paidView.setText("费用合计：");
                                    } else {
                                        paidView.setText("累计支出：");
                                    }
                                    int status = StringUtils.parseInteger(bean.status);
                                    String carName = bean.carName;
                                    // Only status codes listed in OrderDetailActivity.statusCodes
                                    // get a label, taken from STATUS_TYPE at that index. Other
                                    // codes leave statusView as it was.
                                    if (Arrays.asList(OrderDetailActivity.statusCodes).contains(status)) {
                                        setTextOrHide(statusView, OrderBean.STATUS_TYPE[status]);
                                        // Status 3 is refined by the return violation status: 0
                                        // shows a settling label and 1 or 4 an arrears label. Any
                                        // other parsed value falls through to the peccancy status,
                                        // and an unparseable value keeps the STATUS_TYPE label.
                                        if (status == 3) {
                                            Integer returnViolationStatus = StringUtils.parseInteger(bean.returnViolationStatus);
                                            if (returnViolationStatus != null) {
                                                if (returnViolationStatus == 0) {
                                                    setTextOrHide(statusView, "结算中");
                                                } else if (returnViolationStatus == 1 || returnViolationStatus == 4) {
                                                    setTextOrHide(statusView, "欠费");
                                                } else {
                                                    Integer peccancyStatus = StringUtils.parseInteger(bean.peccancyStatus);
                                                    // A missing or unparseable peccancy status counts as
                                                    // 1. Only values 0 to 2 index STATUS_ILLEGAL, so a
                                                    // value such as 5 keeps the earlier label.
                                                    if (peccancyStatus == null) peccancyStatus = 1;
                                                    if (peccancyStatus >= 0 && peccancyStatus <= 2) {
                                                        setTextOrHide(statusView, OrderDetailBean.STATUS_ILLEGAL[peccancyStatus]);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // A negative totalRest overrides every label chosen above with
                                    // the arrears label, whatever the status.
                                    Double balance = StringUtils.parseDouble(bean.totalRest);
                                    if (balance != null && balance < 0) {
                                        setTextOrHide(statusView, "欠费");
                                    }
                                    orderNumView.setText(orderNumber);
                                    carNameView.setText(carName);

                                    portView.setText(license);
                                    pickTimeView.setText(DateUtils.formatDate(pickDate, "yy-MM-dd HH:mm"));
                                    returnTimeView.setText(DateUtils.formatDate(returnDate, "yy-MM-dd HH:mm"));
                                    // A negative totalRest adds an owed note after the order
                                    // amount. For example, a totalRest of -25.5 becomes 25.5
                                    // through Math.abs, is formatted by formatMoney and placed
                                    // inside the note.
                                    if (!StringUtils.isEmpty(bean.totalRest)) {
                                        Double rest = StringUtils.parseDouble(bean.totalRest);
                                        if (rest != null && rest < 0) {
                                            amountView.setText("¥" + itemOrderAmount + "(欠费" + StringUtils.formatMoney(Math.abs(balance)) + "，请您及时补缴)");
                                        } else {
                                            amountView.setText("¥" + itemOrderAmount);
                                        }
                                    } else {
                                        amountView.setText("¥" + itemOrderAmount);
                                    }
                                }else{
                                    paidView.setText("订单金额：");
                                    String carTypeName = bean.carTypeName;
                                    carNameView.setText(carTypeName);
                                    // Only an empty peccancy status leaves the label blank. "0"
                                    // uses STATUS_ILLEGAL[0], and any other non-empty value uses
                                    // STATUS_ILLEGAL[3].
                                    statusView.setText(StringUtils.isEmpty(bean.peccancyStatus) ? "" : (
                                            bean.peccancyStatus.equals("0") ? OrderDetailBean.STATUS_ILLEGAL[0] : OrderDetailBean.STATUS_ILLEGAL[3]));
                                    orderNumView.setText(orderNumber);
                                    carNameView.setText(carTypeName);
                                    portView.setText(license);
                                    pickTimeView.setText(DateUtils.formatDate(pickDate, "yy-MM-dd HH:mm"));
                                    returnTimeView.setText(DateUtils.formatDate(returnDate, "yy-MM-dd HH:mm"));
                                    amountView.setText("¥" + itemOrderAmount);
                                }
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
                                // Passes state 1 while more pages are expected, and 0 after a
                                // short page.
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
