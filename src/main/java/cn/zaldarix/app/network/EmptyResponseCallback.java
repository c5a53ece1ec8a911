/*
 * Implements every ExtendedResponseCallback method as a no-op, so passing one discards all
 * results, messages and errors.
 */
package cn.zaldarix.app.network;

import com.android.volley.VolleyError;

public class EmptyResponseCallback implements ExtendedResponseCallback {
    @Override
    public void onPairResponse(String error, String content) {

    }

    @Override
    public void onResponse(String response) {

    }

    @Override
    public void onMessage(String responseMessage) {

    }

    @Override
    public void onError(VolleyError error) {

    }
}
