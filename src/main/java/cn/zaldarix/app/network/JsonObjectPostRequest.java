/*
 * Sends a form-encoded POST through Volley and parses the reply body into a JSONObject for the
 * success listener. While parsing, it picks the route and JSESSIONID segments out of the
 * Set-Cookie header. It keeps them in the static sessionCookie, which MultipartHttpClient also
 * reads, and saves them in Prefs under "cookie". The extracted cookie is also added to the parsed
 * JSON under "Cookie".
 */
package cn.zaldarix.app.network;

import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;

import cn.zaldarix.app.MyApplication;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectPostRequest extends Request {
    private static final Object TAG = "JsonObjectPostRequest";


    private Map<String, String> params;
    /**
     * Kept across getHeaders calls, so a cookie added by setSendCookie is sent along with the
     * fixed headers.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    private Response.Listener<JSONObject> listener;
    //用于保存Cookie
    public String cookie;
    /**
     * Shared by every request; replaced only when a response yields a different extracted cookie.
     */
    public static String sessionCookie;

    public JsonObjectPostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverJsonResponse((JSONObject) response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            //获取Cookie
            String cookies = response.headers.get("Set-Cookie");
            // Only a header named exactly Set-Cookie is read; without one, cookie keeps its
            // previous value.
            if (!StringUtils.isEmpty(cookies)) {
                cookie = extractCookie(cookies);
            }

            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logInfo(TAG, "get headers in parseNetworkResponse " + response.headers
                    .toString
                            ());
            if (!StringUtils.isEmpty(cookie)) {
                LogUtil.logInfo(TAG, "cookie substring");

                // The first cookie seen fills the shared session and is persisted; a later,
                // different one overwrites both; an equal one changes nothing.
                if(StringUtils.isEmpty(sessionCookie)){
                    sessionCookie = cookie;
                    LogUtil.logInfo(TAG, "第一次获取到coolie信息中的seesionId，保存起来");
                    LogUtil.logInfo(TAG, "保存起来的cookie");
                    Prefs.put(MyApplication.getContext(), "cookie", cookie);

                }else if(!sessionCookie.equals(cookie)){
                    LogUtil.logInfo(TAG, "本地的session和服务器的session不一致,保存服务器的session");
                    sessionCookie = cookie;
                    Prefs.put(MyApplication.getContext(), "cookie", cookie);
                }
            }

            // A body that is not a JSON object, or an unsupported charset, becomes a ParseError
            // for the error listener instead of a success.
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject.put("Cookie", cookie);

            LogUtil.logInfo(TAG, "jsonObject " + jsonObject.toString());
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    protected void deliverJsonResponse(JSONObject response) {
        if (listener != null && response != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The same entries are rewritten on every call, while a Cookie put by setSendCookie stays
        // in the map.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Charset", "UTF-8");
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("versionCode", "55");

        return headers;
    }

    public void setSendCookie(String cookie) {
        LogUtil.logInfo(TAG, "setSendCookie");
        headers.put("Cookie", cookie);
    }

    /**
     * 设置超时时间，不重试
     */
    @Override
    public RetryPolicy getRetryPolicy() {

        // 10000 ms timeout, zero retries, backoff multiplier 1.0, so a timeout fails the request
        // at once.
        return new DefaultRetryPolicy(10000, 0, 1.0F);
    }

    /**
     * Keeps only segments containing route or JSESSIONID, each cut from that word to the segment's
     * end and followed by a semicolon. Example: "JSESSIONID=abc; Path=/; route=r1" gives
     * "JSESSIONID=abc;route=r1;", and the substring drops the space before route. A segment
     * containing both words is cut at route.
     */
    public String extractCookie(String cookies) {

        StringBuilder cookiesB = new StringBuilder();

        String[] columns = cookies.split(";");
        for (int i = 0; i < columns.length; i++) {

            if (columns[i].contains("route")) {
                cookiesB.append(columns[i].substring(columns[i].indexOf("route"), columns[i]
                        .length()));
                cookiesB.append(";");
            } else if (columns[i].contains("JSESSIONID")) {
                cookiesB.append(columns[i].substring(columns[i].indexOf("JSESSIONID"),
                        columns[i].length()));
                cookiesB.append(";");
            }
        }

        return cookiesB.toString();
    }
}
