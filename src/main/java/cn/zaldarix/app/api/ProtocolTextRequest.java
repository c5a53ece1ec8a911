/*
 * Fetches the user agreement text with a single request.
 */
package cn.zaldarix.app.api;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;

/**
 * 请求用户协议文本: the answer's data is the agreement as HTML, handed to
 * callback.onResponse; a failure goes to onPairResponse(code, msg).
 */
public class ProtocolTextRequest {

    /**
     * Sends no parameters and builds the address from the current base URL on each call.
     */
    public void request(Context context, EmptyResponseCallback callback) {
        // 协议文本的地址
        NetHelper.sendRequest(context, ApiUrls.getBaseUrl() + "/protocolText", null, callback);
    }
}
