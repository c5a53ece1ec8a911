package cn.zaldarix.app;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.util.FileCache;
import app.util.JsonUtils;
import app.util.Prefs;
import cn.zaldarix.app.bean.EnvSetData;
import stub.StubServer;

/** Shared test set-up: the stub server, the app pointed at it, and waiting for answers. */
public final class TestEnv {
    private static StubServer server;

    private TestEnv() {
    }

    /** The stub server of this test run, started once. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0, StubServer.defaultDataDir());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * Points the app at the stub server the way EnvSetActivity saves it, as a freshly started
     * process: no session cookie, a new request queue (an answer an earlier test left undelivered
     * would keep Volley waiting for that address) and ButterKnife's click debouncer open again.
     * Call it first in @Before.
     */
    public static void useStubServer() {
        EnvSetData data = new EnvSetData();
        data.service = server().baseUrl();
        data.comCode = "";
        new FileCache(RuntimeEnvironment.getApplication()).put("ENV_SERVICE_ADDRESS-ENV_COMCODE",
                app.util.JsonUtils.toJson(data));
        cn.zaldarix.app.network.JsonObjectPostRequest.sessionCookie = null;
        cn.zaldarix.app.network.NetHelper.autoLogoutEnabled = true;
        try {
            java.lang.reflect.Field queue = cn.zaldarix.app.network.NetHelper.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            Object old = queue.get(null);
            if (old != null) {
                ((com.android.volley.RequestQueue) old).stop();
            }
            queue.set(null, null);
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                    .getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in through the app's own login request (the params LoginActivity sends to loginUrl) and
     * stores the user as LoginActivity does; fails the test with the server's message otherwise.
     */
    public static void login(String phone, String password) {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        cn.zaldarix.app.manager.BaseActivity device =
                org.robolectric.Robolectric.buildActivity(cn.zaldarix.app.activity.login.LoginActivity.class).get();
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("commonDevice", cn.zaldarix.app.MyApplication.getDeviceId(app));
        params.put("deviceType", cn.zaldarix.app.MyApplication.getDeviceType(device));
        final String[] result = new String[2]; // data, failure message
        cn.zaldarix.app.network.NetHelper.autoLogoutEnabled = false;
        cn.zaldarix.app.network.NetHelper.sendRequest(app, cn.zaldarix.app.ApiUrls.loginUrl, params,
                new cn.zaldarix.app.network.EmptyResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        result[0] = response;
                    }

                    @Override
                    public void onPairResponse(String code, String message) {
                        result[1] = code + " " + message;
                    }
                });
        waitUntil(() -> result[0] != null || result[1] != null);
        if (result[0] == null) {
            throw new AssertionError("login of " + phone + " failed: " + result[1]);
        }
        cn.zaldarix.app.bean.UserBean user = JsonUtils.fromJson2(result[0], cn.zaldarix.app.bean.UserBean.class);
        cn.zaldarix.app.tools.JpushHelper.setUserAlias(app, user);
        Prefs.put(app, "login_user", result[0]);
        Prefs.put(app, "user_phone", phone);
        Prefs.put(app, "user_pwd", password);
        Prefs.put(app, "user_login_token", user.loginToken);
        Prefs.put(app, "bluetoothInfo", "");
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(20);
        }
    }

    /** Lets the main looper run for about the given time. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        do {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // the looper's clock moves with the real time, so delayed posts run when they are due
            long now = System.currentTimeMillis();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
        } while (last < end);
    }
}
