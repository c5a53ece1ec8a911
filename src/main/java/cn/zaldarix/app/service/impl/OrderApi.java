package cn.zaldarix.app.service.impl;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Order and car requests that take an explicit Context; not tied to any service interface.
 */
public class OrderApi {

    public void fetchOrderDetail(Context context, String orderId, EmptyResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        NetHelper.sendRequest(context, ApiUrls.ORDER_DETAIL, params, callback);
    }

    public void fetchOrderList(Context context, EmptyResponseCallback callback) {
        // Sends no parameters; the overview endpoint returns the list without filtering.
        NetHelper.sendRequest(context, ApiUrls.ORDER_OVERVIEW, null, callback);
    }

    public void payOrder(Context context, String orderId, EmptyResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
             // type is always sent as "1" for payment; the orderId from the caller follows.
             params.put("type", "1");
             params.put("orderId", orderId);
        NetHelper.sendRequest(context, ApiUrls.PAY_ORDER, params, callback);
    }

    public void cancelOrder(Context context, String orderId, EmptyResponseCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("orderId", orderId);
        NetHelper.sendRequest(context, ApiUrls.CANCEL_ORDER, fields, callback);
    }

    public void fetchOrderByParams(Context context, Map<String, String> params, EmptyResponseCallback callback) {
        NetHelper.sendRequest(context, ApiUrls.ORDER_QUERY, params, callback);
    }

    /**
     * Sends the same CAR_DETAIL request as CarServiceImpl.queryCar, but on the caller's Context.
     */
    public void fetchCarDetail(Context context, String carId, EmptyResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        NetHelper.sendRequest(context, ApiUrls.CAR_DETAIL, params, callback);
    }
}
