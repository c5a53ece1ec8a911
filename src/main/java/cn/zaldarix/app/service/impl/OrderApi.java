/*
 * Groups order requests that run on the caller's Context: detail, server time, cancel reasons,
 * cancellation, cancel feedback and return stations. Each method builds its map from its
 * arguments, or takes one from the caller, and sends it through NetHelper. Replies arrive only
 * through the callback, and the class keeps no state between calls.
 */
package cn.zaldarix.app.service.impl;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;

import java.util.HashMap;
import java.util.Map;

public class OrderApi {

    /**
     * Sends a one-key map holding only orderId, and the rest of the detail comes back in the
     * reply.
     */
    public void requestOrderDetail(Context context, String orderId, EmptyResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        NetHelper.sendRequest(context, ApiUrls.ORDER_DETAIL, params, callback);
    }

    public void requestServerTime(Context context, EmptyResponseCallback callback) {
        // Sends no parameters; the server answers its current time.
        NetHelper.sendRequest(context, ApiUrls.SERVER_TIME, null, callback);
    }

    public void requestCancelReasons(Context context, String orderId, EmptyResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
             // type is always sent as "1" (order cancel reasons); the orderId from the caller follows.
             params.put("type", "1");
             params.put("orderId", orderId);
        NetHelper.sendRequest(context, ApiUrls.CANCEL_REASONS, params, callback);
    }

    /**
     * Uses the same single-key orderId map as requestOrderDetail, sent to CANCEL_ORDER.
     */
    public void requestCancelOrder(Context context, String orderId, EmptyResponseCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("orderId", orderId);
        NetHelper.sendRequest(context, ApiUrls.CANCEL_ORDER, fields, callback);
    }

    /**
     * The whole map comes from the caller and goes to the FEEDBACK endpoint unchanged. No orderId
     * or type is added here, unlike requestCancelReasons.
     */
    public void sendCancelReason(Context context, Map<String, String> params, EmptyResponseCallback callback) {
        NetHelper.sendRequest(context, ApiUrls.FEEDBACK, params, callback);
    }

    /**
     * Sends the same RETURN_STATIONS request as CarServiceImpl.getNearbyStations, but on the caller's Context.
     */
    public void requestStationList(Context context, String carId, EmptyResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        NetHelper.sendRequest(context, ApiUrls.RETURN_STATIONS, params, callback);
    }
}
