/*
 * Callback-based recharge operations: loading recharge info, creating an order, requesting payment
 * data from a url the caller gives, submitting an order and loading the balance. Parameters travel
 * as string maps, and only the first three calls take a Context.
 */
package cn.zaldarix.app.service;

import android.content.Context;

import cn.zaldarix.app.network.EmptyResponseCallback;

import java.util.Map;

/**
 * Recharge (balance) order requests of BalancePresenter.
 */
public interface OrderRequest {

    void loadRechargeInfo(Context context, EmptyResponseCallback callback);

    void requestOrder(Context context, Map<String, String> params, EmptyResponseCallback callback);

    void requestPayOrder(Context context, String url, Map<String, String> params, EmptyResponseCallback callback);

    void submitOrder(Map<String, String> params, EmptyResponseCallback callback);

    void loadBalance(EmptyResponseCallback callback);
}
