/*
 * Drives the order details screen. Each public method shows the view's loading state, makes one
 * OrderApi request, then hides it in the callback and hands parsed data or a server message to the
 * view. checkCancel first fetches server time and compares it with the order start time, which
 * either toggles the cancel button or fetches cancel reasons. cancelOrder chains two requests:
 * cancel the order, then submit the chosen reason, and only the second tells the view the cancel
 * finished.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.StringUtils;

import android.content.Context;
import android.view.View;

import cn.zaldarix.app.service.impl.OrderApi;
import cn.zaldarix.app.bean.EvaluateBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.network.EmptyResponseCallback;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailsPresenter implements OrderDetailsContract.OrderDetailsPresenter {


    private OrderApi orderApi;
    private OrderDetailsContract.OrderDetailsView view;
    private Context context;

    /**
     * Registers itself with the view through setPresenter, so the view must be able to accept a
     * presenter when this runs.
     */
    public OrderDetailsPresenter(Context context, OrderDetailsContract.OrderDetailsView view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        orderApi = new OrderApi();
    }

    @Override
    public void start() {

    }


    @Override
    public void loadOrderDetail(String orderId) {
        view.showLoading();
        orderApi.requestOrderDetail(context, orderId,new EmptyResponseCallback(){
            @Override
            public void onResponse(String result) {
                view.hideLoading();
                // An empty body leaves the screen unchanged apart from the hidden loading
                // indicator.
                if (!StringUtils.isEmpty(result)) {
                    OrderDetailBean orderDetailBean = JsonUtils.fromJson(result, OrderDetailBean.class);
                    view.showOrderDetails(orderDetailBean);
                }
            }

            @Override
            public void onPairResponse(String left, String right) {
                view.hideLoading();
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        });
    }

    /**
     * Server time rather than the device clock decides cancellation. Type 0 sets the cancel button
     * visibility and type 1 starts the cancel flow; any other type only hides the loading
     * indicator.
     */
    @Override
    public void checkCancel(final int type, final String startTime,final String orderId) {
        view.showLoading();
        orderApi.requestServerTime(context,new EmptyResponseCallback() {
            @Override
            public void onResponse(String result) {
                view.hideLoading();
                if (!StringUtils.isEmpty(result)) {
                    DateUtils dateUtils = null;
                    // Both times are parsed to minute precision with the same pattern, so seconds
                    // never affect the comparison.
                    Date serverTime = dateUtils.parseDate(result, "yyyy-MM-dd HH:mm");
                    Date st = dateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm");
                    if (type==0) {
                        updateTimeStatus(serverTime, st);
                    } else if(1 == type){

                        handleTimeChange(serverTime, st, orderId);
                    }
                }
            }

            @Override
            public void onPairResponse(String left, String right) {
                view.hideLoading();
                view.showMessage(right);
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        });
    }

    /**
     * Only a strictly earlier server time shows the button. For example, server 09:59 against
     * start 10:00 gives VISIBLE, while both at 10:00 gives GONE.
     */
    private void updateTimeStatus(Date d1, Date d2) {
        if (d1.getTime() < d2.getTime()) {
            view.setCancelButtonVisible(View.VISIBLE);
        } else {
            view.setCancelButtonVisible(View.GONE);
        }
    }

    /**
     * Uses the same strict comparison as updateTimeStatus: cancelling is allowed only before the
     * start minute, otherwise the view reports a rent time error.
     */
    private void handleTimeChange(Date d1, Date d2,String orderId) {
        if (d1.getTime() < d2.getTime()) {
            loadEvaluateReasons(orderId);
        } else {
            view.showRentTimeError();
        }
    }

    /**
     * Runs without a loading indicator, and its failure callbacks do nothing, so on failure the
     * view simply never receives a reason list.
     */
    private void loadEvaluateReasons(String orderId) {
        orderApi.requestCancelReasons(context,orderId, new EmptyResponseCallback() {
            @Override
            public void onResponse(String result) {
                if (!StringUtils.isEmpty(result)) {
                    List<EvaluateBean> evaluates = JsonUtils.fromJsonToList(result, EvaluateBean[].class);
                    LogUtil.logInfo("evaluates",evaluates.toString());
                    List<String> reasons = new ArrayList<>();
                    // Each bean's content becomes one entry in server order. The fixed entry
                    // appended afterwards is always last, so an empty server list still yields a
                    // one-item list.
                    for (int i = 0; i < evaluates.size(); i++) {
                        reasons.add(evaluates.get(i).content);
                    }
                    reasons.add("其他原因");
                    view.showEvaluateReasons(reasons);
                }
            }

            @Override
            public void onPairResponse(String left, String right) {

            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }

    /**
     * bean supplies orderId here and orderNumber later; reason is carried through to
     * submitCancelReason only after the cancel succeeds.
     */
    @Override
    public void cancelOrder(final OrderDetailBean bean, final String reason) {
        view.showLoading();

        orderApi.requestCancelOrder(context, bean.orderId, new EmptyResponseCallback() {
            @Override
            public void onResponse(String result) {
                view.hideLoading();
                view.showMessage("取消订单成功");
                // Runs after the loading indicator was hidden, and submitCancelReason shows it
                // again for the second request.
                submitCancelReason(bean, reason);
            }

            @Override
            public void onPairResponse(String left, String right) {
                view.hideLoading();
                view.showMessage(right);
            }
        });

    }

    private void submitCancelReason(OrderDetailBean bean, String reason) {
        view.showLoading();
        // The reason is encoded with StringUtils.encode before sending, while orderId and
        // orderNumber go as they are; type is fixed to "1".
        Map<String, String> params = new HashMap<>();
        params.put("content", StringUtils.encode(reason));
        params.put("type", "1");
        params.put("orderId", bean.orderId);
        params.put("orderNumber", bean.orderNumber);
        orderApi.sendCancelReason(context, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String result) {
                view.hideLoading();
                // Only here and in the branch below does the view learn that cancelling is
                // complete.
                view.onCancelSuccess();

            }

            @Override
            public void onPairResponse(String left, String right) {
                view.hideLoading();
                view.showMessage(right);
                // The order is already cancelled, so the screen reloads even when the reason
                // was not stored (a network error also arrives here, with a negative code).
                view.onCancelSuccess();
            }
        });
    }

    @Override
    public void loadReturnStations(String carId) {
        view.showLoading();
        orderApi.requestStationList(context, carId, new EmptyResponseCallback() {
            @Override
            public void onResponse(String result) {
                view.hideLoading();
                if (!StringUtils.isEmpty(result)) {
                    // The list is parsed only to check that at least one station exists. The view
                    // receives the raw JSON string, and an empty or null list leaves it untouched.
                    List<StationListBean> sl = JsonUtils.fromJsonToList(result, StationListBean[].class);
                    if (sl != null && sl.size() > 0) {
                        view.showStationList(result);
                    }
                }
            }

            @Override
            public void onPairResponse(String left, String right) {
                view.hideLoading();
                view.showMessage(right);

            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        });
    }
}
