package cn.zaldarix.app.service;

import cn.zaldarix.app.network.EmptyResponseCallback;

import java.util.Map;

/**
 * 支付相关的服务器请求 (微信支付参数、支付结果确认)
 */
public interface PayService {

    /** 取支付参数 */
    void queryPayment(Map<String, String> params, EmptyResponseCallback callback);

    /** 确认支付结果 */
    void submitPayment(Map<String, String> params, EmptyResponseCallback callback);

    /** 再次确认支付结果 */
    void recheckPayment(Map<String, String> params, EmptyResponseCallback callback);
}
