/*
 * Adds to ResponseCallback one callback taking an error string and JSON.
 */
package cn.zaldarix.app.network;

public interface ExtendedResponseCallback extends ResponseCallback {

    void onPairResponse(final String error, final String json);


}
