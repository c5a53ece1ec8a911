/*
 * Implements OrderRequest over NetHelper. Methods that take a Context use the caller's, and the
 * other two use the application Context from MyApplication. Every method sends through the one
 * private sendRequest helper and reports only through its callback.
 */
package cn.zaldarix.app.service.impl;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.service.OrderRequest;

import java.util.Map;

public class OrderRequestImpl implements OrderRequest {

    private void sendRequest(Context context, String url, Map<String, String> params, EmptyResponseCallback callback) {
        NetHelper.sendRequest(context, url, params, callback);

    }

    @Override
    public void loadRechargeInfo(Context context, EmptyResponseCallback callback) {
        // Passes null params; the list endpoint takes no filter, and requestOrder covers
        // filtered lists.
        sendRequest(context, ApiUrls.ORDER_LIST, null, callback);
    }

    @Override
    public void requestOrder(Context context, Map<String, String> params, EmptyResponseCallback callback) {
        sendRequest(context, ApiUrls.ORDER_LIST_FILTER, params, callback);
    }

    /**
     * orderType is used directly as the request URL, so the caller must pass an endpoint address
     * and not a type code.
     */
    @Override
    public void requestPayOrder(Context context, String orderType, Map<String, String> params, EmptyResponseCallback callback) {
        sendRequest(context, orderType, params, callback);
    }

    /**
     * Posts to the same ORDER_PAYMENT endpoint that PayServiceImpl.recheckPayment uses.
     */
    @Override
    public void submitOrder(Map<String, String> params, EmptyResponseCallback callback) {
        sendRequest(MyApplication.getContext(), ApiUrls.ORDER_PAYMENT, params, callback);
    }

    /**
     * Sends no parameters to ALL_ORDERS.
     */
    @Override
    public void loadBalance(EmptyResponseCallback callback) {
        sendRequest(MyApplication.getContext(), ApiUrls.ALL_ORDERS, null, callback);
    }
}
