/*
 * Asks the DEPOSIT endpoint with no parameters, through a private helper that forwards to
 * NetHelper.
 */
package cn.zaldarix.app.service.impl;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;

import java.util.Map;

public class DepositRequester {

    /**
     * Adds nothing to NetHelper.sendRequest, and this class's only request goes through it.
     */
    private void sendRequest(Context context, String url, Map<String, String> params, EmptyResponseCallback callback) {
        NetHelper.sendRequest(context, url, params, callback);

    }

    public void requestDeposit(Context context, EmptyResponseCallback callback) {
        sendRequest(context, ApiUrls.DEPOSIT, null, callback);
    }
}
