package cn.zaldarix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.util.FileCache;
import app.util.JsonUtils;
import app.util.Prefs;
import app.util.StringUtils;
import cn.zaldarix.app.bean.EnvSetData;
import cn.zaldarix.yichuxing.R;
import stub.StubServer;
import stub.Store;

/**
 * Shared test set-up and steps: the stub server, the app pointed at it, users of its own, screens,
 * clicks, texts, dialogs, toasts and waiting for answers.
 */
public final class TestEnv {
    private static StubServer server;
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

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

    public static Store store() {
        return server().store;
    }

    /**
     * Points the app at the stub server the way EnvSetActivity saves it, as a freshly started
     * process: the screens earlier tests left open closed (they listen on the app-wide EventBus), no
     * session cookie, a new request queue (an answer an earlier test left undelivered would keep
     * Volley waiting for that address), ButterKnife's click debouncer open again, no location helper
     * yet (it keeps its last fix for 2.5 s) and no connection kept alive by the update check's client
     * (a reused one answers within a few ms). Call it first in @Before.
     */
    public static void useStubServer() {
        closeAll();
        EnvSetData data = new EnvSetData();
        data.service = server().baseUrl();
        data.comCode = "";
        new FileCache(RuntimeEnvironment.getApplication()).put("ENV_SERVICE_ADDRESS-ENV_COMCODE",
                app.util.JsonUtils.toJson(data));
        cn.zaldarix.app.network.JsonObjectPostRequest.sessionCookie = null;
        cn.zaldarix.app.network.NetHelper.autoLogoutEnabled = true;
        org.robolectric.util.ReflectionHelpers.setStaticField(cn.zaldarix.app.tools.LocationHelper.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.<okhttp3.OkHttpClient>getField(cn.zaldarix.app.network.NetHelper2.getInstance(), "client")
                .connectionPool().evictAll();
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
     * The set-up of a test (as a @Rule, so before the class's own @Before and after its @After):
     * useStubServer, and when loggedIn the first seeded user logged in, before the test; closeAll after it.
     */
    public static TestRule freshAppRule(boolean loggedIn) {
        return new ExternalResource() {
            @Override
            protected void before() {
                useStubServer();
                if (loggedIn) {
                    login("13800000001", "abc12345");
                }
            }

            @Override
            protected void after() {
                closeAll();
            }
        };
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
        params.put("commonDevice", deviceId());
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
        cn.zaldarix.app.bean.UserBean user = JsonUtils.fromJson(result[0], cn.zaldarix.app.bean.UserBean.class);
        cn.zaldarix.app.tools.JpushHelper.setUserAlias(app, user);
        Prefs.put(app, "login_user", result[0]);
        Prefs.put(app, "user_phone", phone);
        Prefs.putBoolean(app, "user_pwd_simple", !StringUtils.isStrongPassword(password));
        Prefs.put(app, "user_login_token", user.loginToken);
        Prefs.put(app, "bluetoothInfo", "");
    }

    /** A fresh app (useStubServer) with the seeded user 13800000001 logged in. */
    public static void loggedInAsFirstUser() {
        useStubServer();
        login("13800000001", "abc12345");
    }

    /**
     * A fresh app (useStubServer) with a new user of this device (so no SMS check) logged in, of the
     * given certification status ("3" certified); returns the user's id.
     */
    public static String loggedInAsNewUser(String status) {
        String id = store().nextId();
        String phone = "1392" + String.format("%07d", Long.parseLong(id) % 10000000);
        add("users", "id", id, "phone", phone, "password", "abc12345", "name", "王五", "gender", "1", "status", status,
                "zmCreditView", "1", "headPic", "", "otherPicType", "0",
                "devices", new ArrayList<>(Collections.singletonList(deviceId())));
        useStubServer();
        login(phone, "abc12345");
        return id;
    }

    /** Adds a row of key/value pairs to a table of the stub server; returns it. */
    public static Map<String, Object> add(String table, Object... fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        synchronized (store()) {
            store().table(table).add(row);
        }
        return row;
    }

    public static String deviceId() {
        return MyApplication.getDeviceId(RuntimeEnvironment.getApplication());
    }

    public static String pref(String key) {
        return Prefs.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    /** An intent for the screen with the extras (key/value pairs: String or other Serializable values). */
    public static Intent intent(Class<?> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof String || extras[i + 1] == null) {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
            }
        }
        return intent;
    }

    /** Starts the screen with the extras (as intent(...)). */
    public static <T extends Activity> T start(Class<T> cls, Object... extras) {
        return start(cls, intent(cls, extras));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        STARTED.add(c);
        // The server answers only after the screen is shown, as a real network does.
        synchronized (store()) {
            return c.setup().get();
        }
    }

    /** Destroys the screens started so far, so they leave the EventBus and the activity stack. */
    public static void closeAll() {
        for (ActivityController<?> c : STARTED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        STARTED.clear();
    }

    /** Pauses and resumes a screen this test started (as when the user comes back to it). */
    public static void pauseAndResume(Activity a) {
        for (ActivityController<?> c : STARTED) {
            if (c.get() == a) {
                c.pause().resume();
            }
        }
    }

    /** Waits until the screen asked for another screen, which must be of the given class; returns that intent. */
    public static Intent next(Activity from, Class<?> cls) {
        waitUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to be started, got " + intent);
        }
        return intent;
    }

    /** Starts the screen the given one asked for last (as the system would). */
    public static <T extends Activity> T startNext(Activity from, Class<T> cls) {
        return start(cls, next(from, cls));
    }

    /**
     * Runs the main looper, its clock moving with the real time (so delayed posts run when they are
     * due), until the condition holds (10 s at most); requests and timers on other threads go on meanwhile.
     */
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

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** Waits until the view shows the text. */
    public static void waitForText(Activity a, int id, String expected) {
        waitUntil(() -> expected.equals(text(a, id)));
    }

    /** The texts of every shown TextView with the id under root (e.g. one per list row). */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    public static List<String> texts(Activity a, int id) {
        return texts(a.getWindow().getDecorView(), id);
    }

    /** Waits for rows: until the screen shows n TextViews with the id; returns their texts. */
    public static List<String> waitForRows(Activity a, int id, int n) {
        waitUntil(() -> texts(a, id).size() == n);
        return texts(a, id);
    }

    /** Waits for a showing dialog, other than the given one, that holds a view with the id; returns it. */
    public static Dialog waitForDialog(Dialog other, int id) {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (d != other && d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for a tips dialog (CommonDialog.showTipsDialog) other than the given one. */
    public static Dialog waitForDialog(Dialog other) {
        return waitForDialog(other, R.id.left_btn);
    }

    /** Waits for a showing tips dialog whose message has the given words; returns it. */
    public static Dialog waitForTips(String words) {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.tv_content_tips) != null && dialogMessage(d).contains(words)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The message of a tips dialog. */
    public static String dialogMessage(Dialog d) {
        return text(d, R.id.tv_content_tips).trim();
    }

    /** Waits until the app showed a toast; returns it. */
    public static String waitForToast() {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the last toast the app showed is this one; fails naming the last toast otherwise. */
    public static void waitForToast(String expected) {
        try {
            waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + expected + "\", last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Swipes the pager from right to left across 210 px, as a finger does. */
    public static void swipeLeft(android.support.v4.view.ViewPager pager) {
        long t = android.os.SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        for (int x = 240; x >= 40; x -= 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 250 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 40, y, 0));
    }

    /** The system's download manager, present on a phone. */
    public static void installDownloadManager() {
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Shadows.shadowOf(pm).installPackage(downloads);
        pm.setApplicationEnabledSetting(downloads.packageName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
    }
}
