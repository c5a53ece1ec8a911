package cn.zaldarix.app.activity.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.network.JsonObjectPostRequest;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.yichuxing.R;
import stub.Store;

import static org.robolectric.Shadows.shadowOf;

/** Steps the person tests share: users of their own on the stub server, screens, texts, dialogs. */
public final class PersonTestSupport {

    private PersonTestSupport() {
    }

    public static Store store() {
        return TestEnv.server().store;
    }

    /** The app pointed at the stub server with nobody logged in. */
    public static void loggedOut() {
        clicksEnabled();
        TestEnv.useStubServer();
        JsonObjectPostRequest.sessionCookie = null;
        NetHelper.autoLogoutEnabled = true;
    }

    /**
     * ButterKnife's click listeners ignore clicks until a runnable they post has run; a test that
     * ended before it ran (the looper is reset between tests) would leave every later click ignored.
     */
    private static void clicksEnabled() {
        try {
            java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            f.setAccessible(true);
            f.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in as the seeded user 13800000001. */
    public static void loggedInAsFirstUser() {
        loggedOut();
        TestEnv.login("13800000001", "abc12345");
    }

    /**
     * A new user of this device with the given certification status ("3" certified), logged in;
     * returns the user's id. Rows of other tables are added with add(...).
     */
    public static String loggedInAsNewUser(String status) {
        String id = store().nextId();
        String phone = "1392" + String.format("%07d", Long.parseLong(id) % 10000000);
        add("users", "id", id, "phone", phone, "password", "abc12345", "name", "王五", "gender", "1", "status", status,
                "zmCreditView", "1", "headPic", "", "otherPicType", "0",
                "devices", new ArrayList<>(Collections.singletonList(MyApplication.getDeviceId(RuntimeEnvironment.getApplication()))));
        loggedOut();
        TestEnv.login(phone, "abc12345");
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

    /** Starts the screen with the extras (key/value pairs: String, Float or Serializable values). */
    public static <T extends Activity> T start(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        Bundle b = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Float) {
                b.putFloat((String) extras[i], (Float) extras[i + 1]);
            } else if (extras[i + 1] instanceof java.io.Serializable && !(extras[i + 1] instanceof String)) {
                b.putSerializable((String) extras[i], (java.io.Serializable) extras[i + 1]);
            } else {
                b.putString((String) extras[i], (String) extras[i + 1]);
            }
        }
        intent.putExtras(b);
        // The server answers only after the screen is shown, as a real network does.
        synchronized (store()) {
            return Robolectric.buildActivity(cls, intent).setup().get();
        }
    }

    /** Waits until the screen asked for another screen; returns that intent. */
    public static Intent waitForStarted(Activity from, Class<?> cls) {
        TestEnv.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + intent);
        }
        return intent;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void waitForText(Activity a, int id, String expected) {
        TestEnv.waitUntil(() -> expected.equals(text(a, id)));
    }

    /** The texts of every TextView with the id under the screen (e.g. one per list row). */
    public static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Waits for rows: until the screen shows n TextViews with the id; returns their texts. */
    public static List<String> waitForRows(Activity a, int id, int n) {
        TestEnv.waitUntil(() -> texts(a, id).size() == n);
        return texts(a, id);
    }

    /** Waits for a tips dialog (CommonDialog.showTipsDialog) other than the given one; returns it. */
    public static Dialog waitForTips(Dialog other) {
        Dialog[] found = new Dialog[1];
        TestEnv.waitUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (d != other && d.isShowing() && d.findViewById(R.id.left_btn) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The message of a tips dialog. */
    public static String content(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_content_tips)).getText().toString().trim();
    }

    public static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }
}
