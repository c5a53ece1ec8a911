/*
 * Sends requests through NetHelper.sendRequest to the stub server with two recording callbacks and
 * checks where each outcome lands. The first request obtains a JSESSIONID cookie, kept both in
 * JsonObjectPostRequest.sessionCookie and in Prefs. A success reaches onResponse, and an error
 * reaches onPairResponse or onMessage. With every network disconnected, the callback gets code -1
 * and the check_net string.
 */
package cn.zaldarix.app.network;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.util.Prefs;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.yichuxing.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every request goes through NetHelper: session cookie first, then the signed form POST and its envelope. */
@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {
    private Application app;
    private final String[] got = new String[3]; // onResponse data, onPairResponse "code msg", onMessage msg

    @Before
    public void setUp() {
        TestEnv.useStubServer();
        app = RuntimeEnvironment.getApplication();
        // These are static fields and survive between tests in one JVM, so each test clears the
        // cookie and turns auto logout back on before sending.
        JsonObjectPostRequest.sessionCookie = null;
        NetHelper.autoLogoutEnabled = true;
    }

    /**
     * Only onResponse and onPairResponse are overridden here, so a failure shows up as "code msg"
     * in got[1].
     */
    private final EmptyResponseCallback empty = new EmptyResponseCallback() {
        @Override
        public void onResponse(String response) {
            got[0] = response;
        }

        @Override
        public void onPairResponse(String code, String msg) {
            got[1] = code + " " + msg;
        }
    };

    private final ResponseCallback plain = new ResponseCallback() {
        @Override
        public void onResponse(String jsonString) {
            got[0] = jsonString;
        }

        @Override
        public void onError(VolleyError error) {
        }

        @Override
        public void onMessage(String responseMessage) {
            got[2] = responseMessage;
        }
    };

    /**
     * kv must come as key, value pairs of even length. After sending it blocks until any slot of
     * got is filled, so a test must null the slot it checks before sending again.
     */
    private void send(String url, ResponseCallback cb, String... kv) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        NetHelper.sendRequest(app, url, params, cb);
        TestEnv.waitUntil(() -> got[0] != null || got[1] != null || got[2] != null);
    }

    @Test
    public void sessionCookieIsFetchedFirstThenTheRequestIsReplayedWithIt() {
        send(ApiUrls.loginUrl, empty, "phone", "13800000001", "password", "wrong-pwd1", "commonDevice", "d");
        // A wrong password still gets a code that does not start with "-". That shows the request
        // reached the server instead of failing on the network with -1.
        assertTrue(got[1], got[1] != null && !got[1].startsWith("-"));
        String cookie = JsonObjectPostRequest.sessionCookie;
        assertTrue(cookie, cookie.startsWith("JSESSIONID=") && cookie.endsWith(";"));
        assertEquals(cookie, Prefs.getString(app, "cookie", ""));

        // Cleared so that the wait in send needs a fresh answer, not the login's.
        got[1] = null;
        send(ApiUrls.sessionUrl, empty);
        assertEquals(cookie, JsonObjectPostRequest.sessionCookie);
    }

    @Test
    public void successDeliversTheDataToOnResponse() {
        send(ApiUrls.sessionUrl, plain);
        // The session call succeeds with empty data, which arrives as an empty string, not null.
        assertEquals("", got[0]);
    }

    @Test
    public void failureGoesToOnPairResponseOrToOnMessage() {
        send(ApiUrls.loginUrl, empty, "password", "abc12345");
        assertEquals("ec0001 缺少参数phone", got[1]);
        got[1] = null;
        send(ApiUrls.loginUrl, plain, "password", "abc12345");
        assertEquals("缺少参数phone", got[2]);
    }

    @Test
    public void withoutNetworkTheCallerGetsMinusOne() {
        for (NetworkInfo ni : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(ni).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        send(ApiUrls.sessionUrl, empty);
        assertEquals("-1 " + app.getString(R.string.check_net), got[1]);
    }
}
