/*
 * Same no-op callback as EmptyResponseCallback, plus an onTripleResponse method that neither
 * callback interface declares and that also does nothing.
 */
package cn.zaldarix.app.network;

import com.android.volley.VolleyError;

public class ExtendedEmptyCallback implements ExtendedResponseCallback {
    @Override
    public void onPairResponse(String error, String model) {

    }

    @Override
    public void onResponse(String response) {

    }

    public void onTripleResponse(String error, String result, String modelType) {

    }

    @Override
    public void onMessage(String responseMessage) {

    }

    @Override
    public void onError(VolleyError error) {

    }

}
