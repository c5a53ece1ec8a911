/*
 * Deprecated callback contract delivering a JSON string, a message or a Volley error.
 */
package cn.zaldarix.app.network;

import com.android.volley.VolleyError;

@Deprecated
public interface ResponseCallback {

    void onResponse(String jsonString);

    void onError(VolleyError error);

    void onMessage(String responseMessage);
}
