/*
 * Passes each of the three PayService calls straight to a PayServiceImpl, without checking or
 * changing params or callback.
 */
package cn.zaldarix.app.api;

import java.util.Map;

import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.service.PayService;
import cn.zaldarix.app.service.impl.PayServiceImpl;

public class PayServiceDelegate implements PayService {

    /**
     * Held as the PayService interface type, so another implementation can be put here without
     * touching the forwarding methods.
     */
    private PayService impl = new PayServiceImpl();

    @Override
    public void queryPayment(Map<String, String> params, EmptyResponseCallback callback) {
        impl.queryPayment(params, callback);
    }

    @Override
    public void submitPayment(Map<String, String> params, EmptyResponseCallback callback) {
        impl.submitPayment(params, callback);
    }

    @Override
    public void recheckPayment(Map<String, String> params, EmptyResponseCallback callback) {
        impl.recheckPayment(params, callback);
    }
}
