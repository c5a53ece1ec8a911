/*
 * Sends the app's server calls: JSON POST requests through a shared Volley queue, plus multipart
 * uploads and a download run on AsyncTask. Before a request is sent, comCode and lang are added to
 * its parameters and validateToken is computed over them with EncryptToken. A request needs a
 * session cookie in JsonObjectPostRequest.sessionCookie. When that is empty the cookie is first
 * read from Prefs, and if it is still empty a call to ApiUrls.sessionUrl runs first and the
 * original call is repeated once it has produced a cookie. Replies carry a "status" object
 * (success, msg, code) and a "data" field. handleResponse passes data to the callback or turns
 * failure codes into a token refresh, a login screen or notifyFailure. The static queue, timeout
 * and auto-logout flag are shared by every call.
 */
package cn.zaldarix.app.network;

import app.net.NetUtil;
import app.util.BitmapUtils;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.login.BeenLogoutActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.EncryptToken;
import cn.zaldarix.yichuxing.R;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so the queue, timeout and logout flag are shared by every caller in
 * the process.
 */
public class NetHelper {

    private static final Object TAG = "NetHelper";

    /**
     * Created lazily by the first executeRequest from whatever context it receives. After
     * cancelRequests() with no tags stops it, a caller must set queueNeedsStart, because that flag
     * is the only path that calls start() again.
     */
    private static RequestQueue requestQueue = null;

    /**
     * 为 true 时, 下次请求前重新启动请求队列
     **/
    public static boolean queueNeedsStart = false;

    /**
     * A value of zero or less selects the default 15000 ms timeout. Once setTimeout sets a
     * positive value, every request built afterwards uses it until a success with a callback or a
     * call to notifyFailure puts it back to -1.
     */
    private static int timeoutMillis = -1;

    /**
     * When false, an ec00044 reply skips the forced logout and is reported as an ordinary failure.
     * handleResponse sets it back to true when a failure reply reaches its end, or after the
     * ec00044 logout runs, so a cleared flag lasts only until such a reply is handled.
     */
    public static boolean autoLogoutEnabled = true;

    /**
     * Public entry point for JSON requests. sendChecked also calls it again after a session cookie
     * has been fetched, so a replayed request goes through every check once more.
     */
    public static void sendRequest(Context context, String url, Map<String, String> params,
            ResponseCallback callback) {
        NetHelper.sendChecked(context, url, params, callback);
    }

    /**
     * 检查通过参数后才正式进行连接. 检查参数通过后, 首先获取cookie信息, 成功获取cookie才开始连接服务器
     * 
     * @param context
     * @param url
     * @param params
     * @param callback
     */
    private static void sendChecked(final Context context, final String url,
            Map<String, String> params, final ResponseCallback callback) {
        // Null context and empty url are only logged: the callback is never called in these cases.
        if (context == null) {
            LogUtil.logWarn(TAG, "参数错误：cxt == null,");
            return;
        }
        if (StringUtils.isEmpty(url)) {
            LogUtil.logWarn(TAG, "参数错误：url ==" + url);
            return;
        }
        // With no network, the callback receives the check_net text with code "-1" through
        // notifyFailure, and nothing is sent.
        if (!NetUtil.isNetworkAvailable(context)) {
            // 提示网络不可用
            NetHelper.notifyFailure(context, callback, context.getString(R.string.check_net), "-1");
            return;
        }
        // The cookie is taken from Prefs only when the static one is empty, so an in-memory cookie
        // always wins over the stored copy.
        if (StringUtils.isEmpty(JsonObjectPostRequest.sessionCookie)) {
            loadCookie(context);
        }
        // A non-empty caller map is changed in place (comCode, lang and validateToken are put into
        // it). A null or empty map is replaced by a new HashMap.
        if (params == null || params.size() == 0) {
            params = new HashMap<String, String>();
        }
        // comCode is added only when missing, so a caller-supplied value is kept. lang is always
        // overwritten with the current locale's language.
        if (!params.containsKey("comCode")) {
            params.put("comCode", AppHelper.getComCode(context));
        }
        params.put("lang", getLanguage(context));
        // Signing has to come after comCode and lang are put, because the token is computed from
        // the map's entries at this moment. Any entry changed later would no longer match the
        // token.
        NetHelper.signParams(params);
        // 没有cookie信息, 需要执行ApiUrls.sessionUrl请求获取cookie信息
        final Map<String, String> snapshot = params;
        // The session call itself carries the signed parameters. Its callback then checks whether
        // sessionCookie became non-empty as a result of that call.
        if (StringUtils.isEmpty(JsonObjectPostRequest.sessionCookie)) {
            LogUtil.logInfo(TAG, "没有cookie信息, 获取jessionId");
            executeRequest(context, ApiUrls.sessionUrl, params, new ResponseCallback() {
                @Override
                public void onResponse(String content) {
                    // 已经保存好了cookie信息
                    if (!StringUtils.isEmpty(JsonObjectPostRequest.sessionCookie)) {
                        // Replaying through sendRequest reruns the network check and signing. If
                        // the cookie is still empty, the else branch reports unable_connect_net
                        // instead of fetching again, which keeps this from looping.
                        sendRequest(context, url, snapshot, callback);
                    } else {
                        if (callback != null)
                            callback.onMessage(context.getString(R.string.unable_connect_net));
                    }
                }

                // Failures of the session call reach the original callback unchanged, as a message
                // or as a VolleyError.
                @Override
                public void onMessage(String message) {
                    if (callback != null)
                        callback.onMessage(message);
                }

                @Override
                public void onError(VolleyError error) {
                    if (callback != null)
                        callback.onError(error);
                }
            });
        } else {
            // With a cookie already present, the signed request goes straight to the queue.
            executeRequest(context, url, params, callback);
        }
    }

    /**
     * Produces validateToken by joining the map's entries with "&" via StringUtils.joinMap and
     * encrypting the result. A null or empty map, or an empty encryption result, leaves the map
     * without a token, and callers still send the request.
     */
    private static void signParams(Map<String, String> params) {
        // 传入的参数不能为null且长度不能为0，否则不能生成token
        if (params == null || params.size() == 0) {
            LogUtil.logError(TAG, "encryptReqParams but params is null or empty....");
            return;
        }

        // 删掉原本传入的token
        if (params.containsKey("validateToken")) {
            // The old token must be removed before joining, or it would become part of its own
            // signed string. On a replay that would give a different token.
            params.remove("validateToken");
        }
        String str = StringUtils.joinMap(params, "&");
        LogUtil.printDebug(TAG, "the str to encrpyt is : " + str);
        if (!StringUtils.isEmpty(str)) {
            String encryptres = EncryptToken.getInstance().encrypt(str);
            if (!StringUtils.isEmpty(encryptres)) {
                LogUtil.printDebug(TAG, "EncryptToken and result is :" + encryptres);
                params.put("validateToken", encryptres);
            } else {
                LogUtil.logError(TAG, "EncryptToken but result is null or empty....");
            }
        }

    }

    /**
     * Upload variant of signParams. The token is stored back into the same map, so it travels as
     * one of the upload's entries.
     */
    private static void signParamsForUrl(String url, Map<String, Object> params) {
        { // 传入的参数不能为null且长度不能为0，否则不能生成token
            if (params == null || params.size() == 0) {
                LogUtil.logError(TAG, "encryptReqParams but params is null or empty....");
                return;
            }
            // 删掉原本传入的token
            if (params.containsKey("validateToken")) {
                params.remove("validateToken");
            }
            // Only String values take part in the signature, so File and File[] entries are left
            // out of the signed string.
            Map<String, String> strParams = new HashMap<String, String>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() instanceof String)
                    strParams.put(entry.getKey(), (String) entry.getValue());
            }
            String str = StringUtils.joinMap(strParams, "&");
            // Query parameters in the url are signed too. For url ".../up?a=1&b=x%20y", the signed
            // string starts with "a=1&b=x y&" followed by the joined string params. A '?' at index
            // 0 is not treated as a query start.
            int indexOfMark = url.indexOf('?');
            if (indexOfMark > 0) {
                str = URLDecoder.decode(url.substring(indexOfMark + 1)) + "&" + str;
            }
            LogUtil.printDebug(TAG, "the str to encrpyt is : " + str);
            if (!StringUtils.isEmpty(str)) {
                String encryptres = EncryptToken.getInstance().encrypt(str);
                if (!StringUtils.isEmpty(encryptres)) {
                    LogUtil.printDebug(TAG, "EncryptToken and result is :" + encryptres);
                    params.put("validateToken", encryptres);
                } else {
                    LogUtil.logError(TAG, "EncryptToken but result is null or empty....");
                }
            }

        }

    }

    /**
     * Returns the language code of the resources' current configuration locale, for example "zh"
     * or "en", which is sent as the lang parameter.
     */
    public static String getLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;
        return locale.getLanguage();
    }

    /**
     * 读取本地保存的cookie信息
     * 
     * @param context
     */
    private static void loadCookie(Context context) {
        // The stored cookie replaces the static one only when it is non-empty, so an empty cache
        // leaves sessionCookie as it was.
        String cookieCache = Prefs.getString(context, "cookie", "");
        if (!StringUtils.isEmpty(cookieCache))
            JsonObjectPostRequest.sessionCookie = cookieCache;
    }

    /**
     * 取消相关的请求. 如果 tags 长度为0, 停止请求队列
     */
    public static void cancelRequests(String... tags) {
        // With no queue yet created nothing happens. Null or zero tags stop the whole queue;
        // otherwise each non-empty tag cancels the requests carrying it. Since executeRequest tags
        // every request with its url, the tags here are urls.
        if (requestQueue != null) {
            if (tags == null || tags.length <= 0) {
                requestQueue.stop();
            } else {
                for (String tag : tags) {
                    if (StringUtils.isEmpty(tag))
                        continue;
                    requestQueue.cancelAll(tag);
                    LogUtil.logInfo(TAG, "requestQueue.cancelAll(t) ===tag =  " + tag);
                }
            }
        }
    }

    // 执行网络请求
    private static void executeRequest(final Context context, final String url,
            final Map params, final ResponseCallback callback) {
        // Lowest layer for JSON calls: it builds a JsonObjectPostRequest and queues it. Session
        // and token calls also come here directly, without sendChecked's checks.
        LogUtil.logInfo(TAG, "启动网络连接");
        LogUtil.logInfo(TAG, url);
        LogUtil.logMap(TAG, params);
        // get a request queue
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        else if (queueNeedsStart) {
            queueNeedsStart = false;
            requestQueue.start();
            LogUtil.logInfo(TAG, "请求队列.start方法");
        }
        // On success the current time in milliseconds is saved in Prefs under the literal key
        // shown. Then handleResponse parses the status and routes the data.
        JsonObjectPostRequest jsonRequest = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logInfo(TAG, "正确的获取到网络连接数据");
                Prefs.put(context, "保存一个新的cookie保存的时间值 : cookie_time",
                        "" + System.currentTimeMillis());
                handleResponse(context, url, params, response, callback, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A server-sent error body is logged as UTF-8 text before the failure is
                // classified.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    NetworkResponse networkResponse = error.networkResponse;
                    byte[] errorData = networkResponse.data;
                    try {
                        LogUtil.logError("LOGIN - ERROR",
                                new String(errorData, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Classes are compared exactly, so a subclass of these types falls to the "-5"
                // branch. For example, a TimeoutError gives tag "-3" with time_out_error, and a
                // plain NetworkError gives tag "-6" with a null message.
                if (callback != null) {
                    String message = null;
                    String tag=null;
                    LogUtil.logInfo(TAG, "message == " + error.getMessage());
                    if (error.getClass() == ServerError.class) {
                        message = context.getString(R.string.server_connect_unable);
                        tag="-2";
                    }else if (error.getClass() == TimeoutError.class) {
                        message = context.getString(R.string.time_out_error);
                        tag="-3";
                    }else if (error.getClass() == NoConnectionError.class) {
                        message = context.getString(R.string.no_connect_error);
                        tag="-4";
                    }else if (error.getClass() == NetworkError.class) {
                        message = null;
                        tag="-6";
                    }else {
                        message = context.getString(R.string.connect_exception);
                        tag="-5";
                    }

                    // The callback gets both calls, in this order: notifyFailure first, then
                    // onError. notifyFailure may return early for an activity whose state is 3 or
                    // more, but onError is still called.
                    notifyFailure(context, callback, message,tag);
                    callback.onError(error);
                }
            }
        }, params);

        // 可以对单独的请求取消, 因此 setTag
        jsonRequest.setTag(url);
        // 发送 session id
        if (!StringUtils.isEmpty(JsonObjectPostRequest.sessionCookie))
            jsonRequest.setSendCookie(JsonObjectPostRequest.sessionCookie);

        // Zero retries with multiplier 1.0 means each request is tried once. Timeouts are not
        // retried but are reported as TimeoutError.
        if (timeoutMillis <= 0) {
            LogUtil.logInfo(TAG, "设置超时时间 15秒,不运行连接重试");
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
        } else {
            // The seconds in this log use integer division: a 1500 ms timeout is shown as 1.
            LogUtil.logInfo(TAG, "设置超时时间 " + (timeoutMillis / 1000) + "秒");
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMillis, 0, 1.0F));
        }
        // Headers are read only to log them. An AuthFailureError here is printed and the request
        // is still queued.
        try {
            Map<String, String> sentHeaders = jsonRequest.getHeaders();
            LogUtil.logInfo(TAG, "send headers :--------------------------------");
            for (Map.Entry<String, String> entry : sentHeaders.entrySet()) {
                LogUtil.logInfo(TAG, entry.getKey() + ", " + entry.getValue());
            }
            LogUtil.logInfo(TAG, "send headers :--------------------------------");
        } catch (AuthFailureError e1) {
            e1.printStackTrace();
        }
        requestQueue.add(jsonRequest);
    }

    /**
     * Takes effect for requests built after the call. A value of zero or less gives the 15-second
     * default.
     */
    public static void setTimeout(int millis) {
        timeoutMillis = millis;
    }

    /**
     * 处理服务器返回的json信息
     * 
     * @param context
     * @param url
     * @param response
     * @param callback
     */
    private static void handleResponse(final Context context, final String url,
            final Map<String, Object> params, JSONObject response, ResponseCallback callback, boolean needStop) {
        // A reply without a "status" object is dropped: the callback is called neither with data
        // nor with a failure.
        LogUtil.logInfo(TAG, "onResponse_listener ======" + response.toString());
        JSONObject statusObj = response.optJSONObject("status");
        if (statusObj != null) {
            boolean success = statusObj.optBoolean("success");

            // 错误提示信息
            String message = statusObj.optString("msg");
            String code=statusObj.optString("code");
            // When the context is a BaseActivity whose state is 3 or more, the reply is dropped
            // before any callback or navigation.
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                if (activity == null || activity.state >= 3)
                    return;
            }

            // 服务器正常返回数据
            if (success) {
                // optString gives "" when "data" is missing, and the JSON text when data is an
                // object or array. Callbacks therefore always receive a string to parse
                // themselves.
                String data = response.optString("data");
                LogUtil.logInfo(TAG, "正确的获取到了data部分的数据.");
                // The timeout goes back to the default only when a callback exists to receive the
                // result.
                if (callback != null) {
                    // 请求正常响应, 恢复默认超时
                    timeoutMillis = -1;
                }
                if (callback != null) {
                    // ExtendedEmptyCallback instances get the status code and msg along with data.
                    // Every other callback receives data alone.
                    if (callback instanceof ExtendedEmptyCallback) {
                        ((ExtendedEmptyCallback) callback).onTripleResponse(code,message, data);
                    } else {
                        callback.onResponse(data);
                    }
                }
            } else {// 获取token失败重取逻辑
                // ic0002: fetch a new login token, then replay the original request with the same
                // params and callback. A failure reaches the caller only if the token call fails.
                if ("ic0002".equals(code)) {
                    refreshToken(context, url, callback, params);
                    return;
                } else if ("ic00021".equals(code)) {
                    ToastUtils.show(context, "登录信息已过期，请重新登录~");
                    if (AppManager.getInstance().getTopActivityName(context).contains("OrderDetailActivity")){
                        Bundle bundle=new Bundle();
                        bundle.putBoolean("back2homePage",true);
                        navigateTo(context,LoginActivity.class,bundle);
                        AppManager.getInstance().finishActivityByClass(OrderDetailActivity.class);
                    }else {
                        if (!AppManager.getInstance().getTopActivityName(context).contains("HomeActivity")){
                            AppManager.getInstance().finishCurrentActivity();
                        }
                        Bundle bundle=new Bundle();
                        bundle.putBoolean("back2homePage",true);
                        navigateTo(context,LoginActivity.class,bundle);
                    }
                } else if ("ic0003".equals(code)) {
                    LogUtil.logError(TAG, "响应的code：" + code + ", sessioinId超时，需要重新获取sessionId~");
                } else if ("ec0000".equals(code)) {
                    LogUtil.logError(TAG, "响应的code：" + code + ", 参数错误，请重试");
                } else if ("ec0001".equals(code)) {
                    LogUtil.logError(TAG, "响应的code：" + code + ", 缺少参数，或参数为空");
                } else if ("ec0002".equals(code)) {
                    LogUtil.logError(TAG, "响应的code：" + code + ", 用户不存在,需要删除掉保存的用户信息,提示用户");
                    MyApplication.unlogin(context);
                } else if ("ec0003".equals(code)) {
                    LogUtil.logError(TAG, "响应的code：" + code + ", 系统错误，请稍后重试！");
                }else if("ec00045".equals(code)){
                    NetHelper.notifyFailure(context, callback, "", code);
                    LogUtil.logInfo(TAG, "ec00045:msg:" + message +"启动一个透明的activity,在这个透明的activity中显示一个对话框,");
                    Bundle bundle=new Bundle();
                    bundle.putString("msg",message);
                    navigateTo(context,BeenLogoutActivity.class,bundle);
                    return;
                }else if ("ec00044".equals(code)) {//强制下线
                    if(autoLogoutEnabled) {
                        NetHelper.notifyFailure(context, callback, "", code);
                        LogUtil.logInfo(TAG, "ec00044:msg:" + message);
                        MyApplication.unlogin(context);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("back2homePage", true);
                        navigateTo(context, LoginActivity.class, bundle);
                        autoLogoutEnabled = true;
                        return;
                    }
                }

                // Reached by every failure code except ic0002, ec00045 and an enabled ec00044.
                // Those codes have returned above.
                autoLogoutEnabled = true;
                NetHelper.notifyFailure(context, callback, message,code);
            }

        }
    }

    /**
     * 刷新token后重新发送原来的请求
     */
    private static void refreshToken(final Context context, final String url, final ResponseCallback callback, final Map<String, Object> params) {
        // Builds the token call from the stored login token, device id and phone, signed like any
        // request. Missing prefs are sent as empty strings.
        Map<String, String> tokenMap = new HashMap<>();
        tokenMap.put("loginToken", Prefs.getString(MyApplication.getContext(), "user_login_token", ""));
        tokenMap.put("commonDevice", MyApplication.getDeviceId(context));
        tokenMap.put("phone", Prefs.getString(MyApplication.getContext(), "user_phone", ""));
        NetHelper.signParams(tokenMap);//获取validateToken串给上送的map
        // The token call's reply passes through handleResponse like any other. Its success data is
        // the new login token.
        executeRequest(context, ApiUrls.loginTokenUrl, tokenMap, new EmptyResponseCallback() {
            @Override
            public void onResponse(String s) {
                LogUtil.logVerbose("loginresult", "login token refreshed");
                //拿token重试
                Prefs.put(context, "user_login_token", s);
                // The original request is replayed with its original params, including the earlier
                // validateToken, and goes straight to executeRequest without sendChecked's checks.
                executeRequest(context, url, params, callback);
            }

            @Override
            public void onPairResponse(String code, String s) {
                // The token call's failure goes to the caller the way its own failure would:
                // onPairResponse for extended callbacks, onMessage for plain ones.
                notifyFailure(context, callback, s, code);
            }

            // On a transport error, executeRequest first calls notifyFailure on this callback,
            // which reaches onPairResponse and the caller's failure. Then this method shows the
            // toast and forwards the VolleyError, so the caller gets both.
            @Override
            public void onError(VolleyError error) {
                ToastUtils.show(context, "token is null.");
                if (callback != null)
                    callback.onError(error);
            }
        });
    }

    /**
     * Central failure delivery. It is skipped for a BaseActivity context whose state is 3 or more.
     * A plain callback gets onMessage(message); ExtendedResponseCallback and EmptyResponseCallback
     * instances take the else branch with onPairResponse(code, message). Both branches restore the
     * default timeout.
     */
    private static void notifyFailure(Context context, ResponseCallback callback, String message,String code) {
        if (callback != null) {
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                if (activity == null || activity.state >= 3)
                    return;
            }
            if (!(callback instanceof ExtendedResponseCallback) && !(callback instanceof EmptyResponseCallback)) {
                callback.onMessage(message);
                timeoutMillis = -1;
            } else {
                ((ExtendedResponseCallback) callback).onPairResponse(code,message);
                timeoutMillis = -1;
            }
        }
    }

    /**
     * 通过 POST请求 上传文件到服务器 (AsyncTask 实现)
     * 
     * @param context
     * @param url
     * @param params
     * @param resultCallback
     */
    public static void uploadFiles(final Context context, final String url,
            final Map<String, Object> params, final ResponseCallback resultCallback) {
        // params must be non-null and writable, since comCode, lang and then validateToken are put
        // into it. signParamsForUrl covers only its String values and the url query.
        params.put("comCode", AppHelper.getComCode(context));
        params.put("lang", getLanguage(context));
        NetHelper.signParamsForUrl(url, params);
        
        // Without a cookie in memory or in Prefs, the else branch fetches a session and then calls
        // uploadFiles again, which adds and signs the parameters a second time.
        if (StringUtils.isEmpty(JsonObjectPostRequest.sessionCookie)) {
            NetHelper.loadCookie(context);
        }

        if (!StringUtils.isEmpty(JsonObjectPostRequest.sessionCookie)) {
            new AsyncTask<Void, Void, JSONObject>() {
                // These fields are set on the background thread when a request fails and read in
                // onPostExecute. AsyncTask makes values written in doInBackground visible there.
                String errorMessage = null;
                VolleyError error = null;

                @Override
                protected JSONObject doInBackground(Void... paramArr) {
                    return requestInBackground(paramArr);
                }

                @Override
                protected void onPostExecute(JSONObject response) {
                    deliverResult(response);
                }

                // Each File entry becomes a file part and each String entry a text part (including
                // comCode, lang and validateToken). A File[] entry becomes a multi-file part, and
                // values of any other type are not sent.
                protected JSONObject requestInBackground(Void... paramArr) {
                    try {
                        MultipartHttpClient httpClient = new MultipartHttpClient(url);
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            String key = entry.getKey();
                            Object value = entry.getValue();
                            if (value instanceof File) {
                                File file = (File) value;
                                LogUtil.logInfo(TAG, "添加文件" + file.getAbsolutePath());
                                httpClient.addFileParam(key, file);
                            } else if (value instanceof String) {
                                String txt = (String) value;
                                LogUtil.logInfo(TAG, "添加字符串：" + txt);
                                httpClient.addTextParam(key, txt);
                            } else if (value instanceof File[]) {
                                httpClient.addFilesParam(key, (File[]) value);
                            }
                        }
                        LogUtil.logInfo(TAG, "发送上传文件的网络请求");
                        // A null body is thrown as a plain Exception and, like a body that is not
                        // valid JSON, lands in the last catch as net_visit_exception with
                        // NoConnectionError.
                        byte[] data = httpClient.execute();
                        if (data == null) {
                            throw new Exception("返回数据为空");
                        }
                        String content = new String(data, "utf-8");
                        LogUtil.logInfo(TAG, "上传文件的返回数据：" + content);
                        return new JSONObject(content);

                    } catch (final ResponseException e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.unable_connect_net);// 连接服务器异常
                        error = new ServerError();
                    } catch (final SocketTimeoutException e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.time_out_error);
                        error = new TimeoutError();// 连接网络超时
                    } catch (final Exception e) {// NoConnectionError
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.net_visit_exception);// 网络访问异常
                        error = new NoConnectionError();
                    }
                    return null;
                }

                // A parsed reply goes through the same handleResponse as JSON requests. With no
                // reply, the callback gets onError and then onMessage, in that order.
                protected void deliverResult(JSONObject result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        handleResponse(context, url, params, result, resultCallback, true);
                    } else {
                        // no response from server, network exception
                        if (resultCallback != null) {
                            resultCallback.onError(error);
                            resultCallback.onMessage(errorMessage);
                        }
                    }
                }
            }.execute();
        } else {
            // 没有cookie信息, 需要执行ApiUrls.sessionUrl请求获取cookie信息
            LogUtil.logInfo(TAG, "没有cookie信息,重新拿去cookie信息");
            // The session call gets its own map with only comCode, lang and a token, so the upload
            // map and its File values are not sent to sessionUrl.
            final Map<String, String> snapshot = new HashMap<String, String>();
            snapshot.put("comCode", AppHelper.getComCode(context));
            snapshot.put("lang", getLanguage(context));
            NetHelper.signParams(snapshot);
            executeRequest(context, ApiUrls.sessionUrl, snapshot, new ResponseCallback() {
                @Override
                public void onResponse(String content) {
                    // 已经保存好了cookie信息
                    if (!StringUtils.isEmpty(JsonObjectPostRequest.sessionCookie)) {
                        uploadFiles(context, url, params, resultCallback);
                    } else {
                        if (resultCallback != null)
                            resultCallback.onMessage(context.getString(R.string.unable_connect_net));
                    }
                }

                @Override
                public void onMessage(String message) {
                    if (resultCallback != null)
                        resultCallback.onMessage(message);
                }

                @Override
                public void onError(VolleyError error) {
                    if (resultCallback != null)
                        resultCallback.onError(error);
                }
            });
        }
    }

    /**
     * 通过 POST请求 上传文件到服务器, 字符串参数不加入上传内容 (AsyncTask 实现)
     * 
     * @param context
     * @param url
     * @param params
     * @param resultCallback
     */
    public static void uploadFilesOnly(final Context context, final String url,
            final Map<String, Object> params, final ResponseCallback resultCallback) {
        // Same flow as uploadFiles, but String entries, including comCode, lang and validateToken,
        // are only logged and never added to the body. On the server side only files and the url's
        // query are seen.
        params.put("comCode", AppHelper.getComCode(context));
        params.put("lang", getLanguage(context));
        NetHelper.signParamsForUrl(url, params);
        if (StringUtils.isEmpty(JsonObjectPostRequest.sessionCookie)) {
            NetHelper.loadCookie(context);
        }

        if (!StringUtils.isEmpty(JsonObjectPostRequest.sessionCookie)) {
            new AsyncTask<Void, Void, JSONObject>() {
                String errorMessage = null;
                VolleyError error = null;

                @Override
                protected JSONObject doInBackground(Void... paramArr) {
                    return requestInBackground(paramArr);
                }

                @Override
                protected void onPostExecute(JSONObject response) {
                    deliverResult(response);
                }

                protected JSONObject requestInBackground(Void... paramArr) {
                    try {
                        MultipartHttpClient httpClient = new MultipartHttpClient(url);
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            String key = entry.getKey();
                            Object value = entry.getValue();
                            if (value instanceof File) {
                                File file = (File) value;
                                LogUtil.logInfo(TAG, "添加文件" + file.getAbsolutePath());
                                httpClient.addFileParam(key, file);
                            } else if (value instanceof String) {
                                String txt = (String) value;
                                LogUtil.logInfo(TAG, "添加字符串：" + txt);
                            } else if (value instanceof File[]) {
                                httpClient.addFilesParam(key, (File[]) value);
                            }
                        }
                        LogUtil.logInfo(TAG, "发送上传文件的网络请求");
                        byte[] data = httpClient.execute();
                        // Unlike uploadFiles, an empty byte array is also treated as no reply.
                        if (data == null || data.length == 0) {
                            throw new Exception("返回数据为空.");
                        }
                        String content = new String(data, "utf-8");
                        LogUtil.logInfo(TAG, "上传文件的返回数据：" + content);
                        return new JSONObject(content);
                    } catch (final ResponseException e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.unable_connect_net);// 连接服务器异常
                        error = new ServerError();
                    } catch (final SocketTimeoutException e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.time_out_error);
                        error = new TimeoutError();// 连接网络超时
                    } catch (final Exception e) {// NoConnectionError
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.net_visit_exception);// 网络访问异常
                        error = new NoConnectionError();
                    }
                    return null;
                }

                protected void deliverResult(JSONObject result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        handleResponse(context, url, params, result, resultCallback, true);
                    } else {
                        // no response from server, network exception
                        if (resultCallback != null) {
                            resultCallback.onError(error);
                            resultCallback.onMessage(errorMessage);
                        }
                    }
                }
            }.execute();
        } else {
            // 没有cookie信息, 需要执行ApiUrls.sessionUrl请求获取cookie信息
            LogUtil.logInfo(TAG, "没有cookie信息,重新拿去cookie信息");
            final Map<String, String> snapshot = new HashMap<String, String>();
            snapshot.put("comCode", AppHelper.getComCode(context));
            snapshot.put("lang", getLanguage(context));
            NetHelper.signParams(snapshot);
            executeRequest(context, ApiUrls.sessionUrl, snapshot, new ResponseCallback() {
                @Override
                public void onResponse(String content) {
                    // 已经保存好了cookie信息
                    if (!StringUtils.isEmpty(JsonObjectPostRequest.sessionCookie)) {
                        uploadFilesOnly(context, url, params, resultCallback);
                    } else {
                        if (resultCallback != null)
                            resultCallback.onMessage(context.getString(R.string.unable_connect_net));
                    }
                }

                @Override
                public void onMessage(String message) {
                    if (resultCallback != null)
                        resultCallback.onMessage(message);
                }

                @Override
                public void onError(VolleyError error) {
                    if (resultCallback != null)
                        resultCallback.onError(error);
                }
            });
        }
    }

    /**
     * 下载文件
     * 
     * @param context
     * @param url
     * @param params
     * @param savePath
     * @param resultCallback
     */
    public static void downloadFile(final Context context, final String url,
            final Map<String, String> params, final String savePath,
            final ResponseCallback resultCallback) {
        // Only the static cookie is checked here; Prefs is not read first. The caller's params are
        // sent as given, without comCode, lang or a token.
        if (!StringUtils.isEmpty(JsonObjectPostRequest.sessionCookie)) {
            new AsyncTask<Void, Void, String>() {
                String errorMessage = null;
                VolleyError error = null;

                @Override
                protected String doInBackground(Void... paramArr) {
                    return downloadInBackground(paramArr);
                }

                @Override
                protected void onPostExecute(String response) {
                    deliverDownload(response);
                }

                protected String downloadInBackground(Void... paramArr) {
                    try {
                        MultipartHttpClient httpClient = new MultipartHttpClient(url);
                        // Every param becomes a text part. A null or empty map sends a body with
                        // no text parts.
                        if (params != null && params.size() > 0) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                httpClient.addTextParam(key, value);
                            }
                        }
                        byte[] data = httpClient.execute();
                        if (data == null || data.length == 0) {
                            throw new Exception("返回的数据为空");
                        }
                        String result = null;
                        // Bodies over 100 bytes are tried as an image first. A 2 KB JPEG is
                        // decoded, saved to savePath and its returned path is the result. A
                        // 60-byte JSON error skips decoding and is returned as text.
                        if (data.length > 100) {
                            Bitmap bitmap = BitmapUtils.decodeBytes(data);
                            if (bitmap != null) {
                                result = BitmapUtils.saveBitmap(bitmap, savePath);
                                if (!StringUtils.isEmpty(result)) {
                                    return result;
                                }
                            }
                        }

                        // Non-image bodies, or images that failed to decode or save, are returned
                        // as UTF-8 text for deliverDownload to parse as JSON.
                        result = new String(data, "utf-8");
                        if (!StringUtils.isEmpty(result)) {
                            return result;
                        }

                    } catch (final ResponseException e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.unable_connect_net);// 连接服务器异常
                        error = new ServerError();
                    } catch (final SocketTimeoutException e) {
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.time_out_error);
                        error = new TimeoutError();// 连接网络超时
                    } catch (final Exception e) {// NoConnectionError
                        e.printStackTrace();
                        errorMessage = context.getString(R.string.net_visit_exception);// 网络访问异常
                        error = new NoConnectionError();
                    }
                    return null;
                }

                // An empty result means failure: onError is called, then onMessage, with the
                // values set in the catch blocks.
                protected void deliverDownload(String result) {
                    super.onPostExecute(result);
                    if (StringUtils.isEmpty(result)) {
                        // no response from server, network exception
                        if (resultCallback != null) {
                            resultCallback.onError(error);
                            resultCallback.onMessage(errorMessage);
                        }
                        return;
                    }
                    // A result that begins with the path separator and names an existing file is
                    // taken as the saved image path and passed to onResponse.
                    if (result.startsWith(File.separator)) {
                        if (new File(result).exists()) {
                            resultCallback.onResponse(result);
                            return;
                        }
                    }
                    // Any other text is parsed as a status reply. Text that is not JSON is only
                    // printed, and the callback is never called.
                    JSONObject response;
                    try {
                        response = new JSONObject(result);
                        handleDownloadResponse(context, url, params, savePath, response,
                                resultCallback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } else {
            // 没有cookie信息, 需要执行ApiUrls.sessionUrl请求获取cookie信息
            LogUtil.logInfo(TAG, "没有cookie信息,重新拿取cookie信息");
            final Map<String, String> snapshot = new HashMap<String, String>();
            snapshot.put("comCode", AppHelper.getComCode(context));
            snapshot.put("lang", getLanguage(context));
            NetHelper.signParams(snapshot);
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onResponse(String content) {
                    // 已经保存好了cookie信息
                    if (!StringUtils.isEmpty(JsonObjectPostRequest.sessionCookie)) {
                        downloadFile(context, url, params, savePath, resultCallback);
                    } else {
                        if (resultCallback != null)
                            resultCallback.onMessage(context.getString(R.string.unable_connect_net));
                    }
                }

                @Override
                public void onMessage(String message) {
                    if (resultCallback != null)
                        resultCallback.onMessage(message);
                }

                @Override
                public void onError(VolleyError error) {
                    if (resultCallback != null)
                        resultCallback.onError(error);
                }
            };
            executeRequest(context, ApiUrls.sessionUrl, snapshot, callback);
        }
    }

    /**
     * Handles JSON replies to a download. A success reply never reaches the callback, even for
     * ic0001, which is only logged. No activity-state check is made before notifying.
     */
    private static void handleDownloadResponse(Context context, String url,
            Map<String, String> params, String savePath, JSONObject response,
            ResponseCallback callback) {
        LogUtil.logInfo(TAG, "onResponse_listener ======" + response.toString());
        JSONObject statusObj = response.optJSONObject("status");
        if (statusObj != null) {
            boolean success = statusObj.optBoolean("success");

            // 错误提示信息
            String message = statusObj.optString("msg");
            String code = statusObj.optString("code");

            // 服务器正常返回数据
            if (success) {
                if ("ic0001".equals(code)) {
                    LogUtil.logInfo(TAG, "下载文件居然返回json数据，而且code==ic00001");
                    LogUtil.logInfo(TAG, "正确的获取到了data部分的数据.");
                }
            } else {
                // ic0002 logs the user out, reports the failure by callback type, and opens login
                // with back2homePage. The call to onMessage below then runs as well, so a plain
                // callback gets the message twice.
                if ("ic0002".equals(code)) {
                    LogUtil.logError(TAG, "请先登录再操作!");
                    MyApplication.unlogin(MyApplication.getContext());
                    if (callback != null) {
                        if (!(callback instanceof ExtendedResponseCallback) && !(callback instanceof EmptyResponseCallback)) {
                            callback.onMessage(message);
                            timeoutMillis = -1;
                        } else {
                            ((ExtendedResponseCallback) callback).onPairResponse(code, message);
                            timeoutMillis = -1;
                        }
                    }
                    LogUtil.logInfo(TAG, "跳转到登录界面");
                    Bundle bundle=new Bundle();
                    bundle.putBoolean("back2homePage",true);
                    navigateTo(context,LoginActivity.class,bundle);
                } else if ("ic0003".equals(code)) {
                    LogUtil.logError(TAG, "响应的code：" + code + ", sessioinId超时，需要重新获取sessionId~");
                } else if ("ec0000".equals(code)) {
                    LogUtil.logError(TAG, "响应的code：" + code + ", 参数错误，请重试");
                } else if ("ec0001".equals(code)) {
                    LogUtil.logError(TAG, "响应的code：" + code + ", 缺少参数，或参数为空");
                } else if ("ec0002".equals(code)) {
                    LogUtil.logError(TAG, "响应的code：" + code + ", 用户不存在,需要删除掉保存的用户信息,提示用户");
                } else if ("ec0003".equals(code)) {
                    LogUtil.logError(TAG, "响应的code：" + code + ", 系统错误，请稍后重试！");
                }
                // Every failure code, known or not, ends with the server msg passed to onMessage.
                if (callback != null)
                    callback.onMessage(message);
            }

        }
    }
    
    /**
     * A BaseActivity context opens the target itself. Otherwise the current activity from
     * AppManager is used, but only when its state is 0; in any other case the navigation is only
     * logged as failed.
     */
    private static void navigateTo(Context context,Class cls,Bundle bundle){
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).openActivity(cls,bundle);
            LogUtil.logInfo(TAG, "在NetHelper中启动跳转到" + cls.getName() + "成功");
        } else {
            BaseActivity currentActivity = AppManager.getInstance().currentActivity();
            if (currentActivity != null && currentActivity.state == 0) {
                LogUtil.logInfo(TAG, "在NetHelper中启动跳转到" + cls.getName() + "成功");
                currentActivity.openActivity(cls,bundle);
            } else {
                LogUtil.logInfo(TAG, "在NetHelper中启动跳转到" + cls.getName() + "失败");
            }
        }
    }
}
