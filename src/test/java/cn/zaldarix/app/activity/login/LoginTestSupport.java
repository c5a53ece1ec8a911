package cn.zaldarix.app.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.Prefs;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.network.JsonObjectPostRequest;
import cn.zaldarix.app.network.NetHelper;

import static org.robolectric.Shadows.shadowOf;

/** Small steps the login tests share: starting screens, typing, clicking, reading the stub server. */
final class LoginTestSupport {
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private LoginTestSupport() {
    }

    /**
     * Points the app at the stub server as a freshly started app: no session cookie and a new
     * request queue (an answer an earlier test left undelivered keeps Volley's queue waiting for
     * that address).
     */
    static void freshApp() {
        TestEnv.useStubServer();
        JsonObjectPostRequest.sessionCookie = null;
        NetHelper.autoLogoutEnabled = true;
        try {
            java.lang.reflect.Field queue = NetHelper.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the screen the given one asked for last (as the system would). */
    static <T extends Activity> T startNext(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to be started, got " + intent);
        }
        return start(cls, intent);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks a view of the dialog shown last. */
    static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.findViewById(id);
        view.performClick();
    }

    /** Clicks the view showing the given text in the dialog shown last. */
    static void clickTextInDialog(String text) {
        View view = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the app showed a toast (the answer of a request arrived). */
    static String waitForToast() {
        TestEnv.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the app showed this toast; fails naming the last toast otherwise. */
    static void awaitToast(String text) {
        try {
            TestEnv.waitUntil(() -> ShadowToast.showedToast(text));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\", last: " + toast());
        }
    }

    static String pref(String key) {
        return Prefs.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    static String deviceId() {
        return MyApplication.getDeviceId(RuntimeEnvironment.getApplication());
    }

    static Map<String, Object> user(String phone) {
        return TestEnv.server().store.find("users", "phone", phone);
    }

    /** Adds a registered user with an unused phone number to the stub server; returns the phone. */
    static String newUser(String password, String... devices) {
        String phone = String.format("139%08d", NEXT_PHONE.incrementAndGet() % 100000000);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", TestEnv.server().store.nextId());
        u.put("phone", phone);
        u.put("password", password);
        u.put("status", "1");
        u.put("otherPicType", "0");
        u.put("devices", new ArrayList<>(java.util.Arrays.asList((Object[]) devices)));
        synchronized (TestEnv.server().store) {
            TestEnv.server().store.table("users").add(u);
        }
        return phone;
    }

    /** An unused phone number (no user has it). */
    static String unusedPhone() {
        return String.format("137%08d", NEXT_PHONE.incrementAndGet() % 100000000);
    }

    /** A form POST to the stub server from outside the app (another device); returns the answer. */
    static String post(String path, String... keyValues) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestEnv.server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
