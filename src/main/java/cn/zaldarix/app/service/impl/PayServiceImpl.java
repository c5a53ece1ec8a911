/*
 * Sends the three payment calls through NetHelper using the application Context, so callers supply
 * only the parameter map and the callback. Each map goes to its endpoint unchanged.
 */
package cn.zaldarix.app.service.impl;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.service.PayService;

import java.util.Map;

public class PayServiceImpl implements PayService {

    /**
     * Nothing is checked or added here, so the caller must put in any keys that PAYMENT_QUERY
     * needs.
     */
    @Override
    public void queryPayment(Map<String, String> params, EmptyResponseCallback callback) {
        NetHelper.sendRequest(MyApplication.getContext(), ApiUrls.PAYMENT_QUERY, params, callback);
    }

    /**
     * The caller's map is posted to PAYMENT_SUBMIT as given.
     */
    @Override
    public void submitPayment(Map<String, String> params, EmptyResponseCallback callback) {
        NetHelper.sendRequest(MyApplication.getContext(), ApiUrls.PAYMENT_SUBMIT, params, callback);
    }

    @Override
    public void recheckPayment(Map<String, String> params, EmptyResponseCallback callback) {
        // Posts to ORDER_PAYMENT, the endpoint OrderRequestImpl.submitOrder uses.
        NetHelper.sendRequest(MyApplication.getContext(), ApiUrls.ORDER_PAYMENT, params, callback);
    }
}
