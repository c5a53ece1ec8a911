package cn.zaldarix.app.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.util.JsonUtils;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.network.JsonObjectPostRequest;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.yichuxing.R;

import static org.robolectric.Shadows.shadowOf;

/** Steps the order tests share: a logged-in app, orders of their own on the stub server, screens. */
public final class OrderTestSupport {

    private OrderTestSupport() {
    }

    /** A fresh app pointed at the stub server, logged in as the given seeded user. */
    public static void loggedIn(String phone, String password) {
        TestEnv.useStubServer();
        JsonObjectPostRequest.sessionCookie = null;
        NetHelper.autoLogoutEnabled = true;
        TestEnv.login(phone, password);
    }

    /** A new registered user on this device (so no SMS check), logged in; returns the user's id. */
    public static String loggedInAsNewUser() {
        String phone = "1391" + String.format("%07d", Long.parseLong(TestEnv.server().store.nextId()) % 10000000);
        Map<String, Object> u = new LinkedHashMap<>();
        String id = TestEnv.server().store.nextId();
        u.put("id", id);
        u.put("phone", phone);
        u.put("password", "abc12345");
        u.put("status", "3");
        u.put("otherPicType", "0");
        u.put("devices", new ArrayList<>(java.util.Collections.singletonList(
                cn.zaldarix.app.MyApplication.getDeviceId(RuntimeEnvironment.getApplication()))));
        synchronized (TestEnv.server().store) {
            TestEnv.server().store.table("users").add(u);
        }
        loggedIn(phone, "abc12345");
        return id;
    }

    public static void loggedInAsFirstUser() {
        loggedIn("13800000001", "abc12345");
    }

    /**
     * Runs the main looper, moving its clock along with real time (so delayed posts such as the
     * detail screen's 300 ms reload run too), until the condition holds (10 s at most).
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            pass(20);
        }
    }

    /** Lets the main looper and its clock run for about the given time. */
    public static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** "yyyy-MM-dd HH:mm" the given minutes from now. */
    public static String minutesFromNow(long minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + minutes * 60000));
    }

    /**
     * Adds a short-rent order of user 1 (25 yuan an hour, 1 yuan a km, 30 yuan 不计免赔) to the
     * stub server, with the given fields changed; returns its row.
     */
    public static Map<String, Object> newOrder(String status, Object... fields) {
        Map<String, Object> o = new LinkedHashMap<>();
        String id = TestEnv.server().store.nextId();
        o.put("orderId", id);
        o.put("orderNumber", "T" + id);
        o.put("userId", "1");
        o.put("rentType", "1");
        o.put("orderChargeType", "0");
        o.put("status", status);
        o.put("carId", "C1");
        o.put("carName", "大众朗逸");
        o.put("license", "京A·R1001");
        o.put("pickCarDate", minutesFromNow(120));
        o.put("returnCarDate", minutesFromNow(240));
        o.put("pickCarAddress", "国贸网点");
        o.put("returnCarAddress", "国贸网点");
        o.put("pickCarLatitude", "39.9087");
        o.put("pickCarLongitude", "116.4605");
        o.put("pickCarStationAddress", "朝阳区建国门外大街1号");
        o.put("companyName", "易出行北京分公司");
        o.put("companyContact", "010-88880001");
        o.put("storeContract", "010-88880001");
        o.put("allowCancle", "1");
        o.put("isComboOrder", "0");
        o.put("comboType", "");
        o.put("isSecondBalance", "0");
        o.put("useBond", "0");
        o.put("regionalId", "");
        o.put("returnViolationStatus", "");
        o.put("peccancyStatus", "");
        o.put("orderPayStatus", "0");
        o.put("hourPrice", "25");
        o.put("mileagePrice", "1.00");
        o.put("mileage", "0");
        o.put("sofmp", "30");
        o.put("deposit", "2000");
        o.put("wzDeposit", "0");
        o.put("paidFare", "0");
        o.put("extrafees", new ArrayList<>());
        o.put("extraRefunds", new ArrayList<>());
        for (int i = 0; i < fields.length; i += 2) {
            o.put((String) fields[i], fields[i + 1]);
        }
        synchronized (TestEnv.server().store) {
            TestEnv.server().store.table("orders").add(o);
        }
        return o;
    }

    /** A short-rent order of user 1 in use since an hour ago, to be returned in three hours. */
    public static Map<String, Object> orderInUse() {
        return newOrder("2", "pickCarDate", minutesFromNow(-60), "returnCarDate", minutesFromNow(180));
    }

    /** Adds a renewal (rent 50, insurance 30; paid "1", unpaid "0") to the order's row; returns it. */
    public static Map<String, Object> renewal(Map<String, Object> o, String paid) {
        Map<String, Object> rn = new LinkedHashMap<>();
        rn.put("orderSonId", "R" + TestEnv.server().store.nextId());
        rn.put("startDate", o.get("returnCarDate"));
        rn.put("endDate", minutesFromNow(600));
        rn.put("rent", "50.00");
        rn.put("mileage", "0.00");
        rn.put("insurance", "30.00");
        rn.put("paid", paid);
        @SuppressWarnings("unchecked")
        java.util.List<Map<String, Object>> list =
                (java.util.List<Map<String, Object>>) o.computeIfAbsent("renewals", k -> new ArrayList<>());
        list.add(rn);
        return rn;
    }

    /** The order's row as the stub server holds it now. */
    public static Map<String, Object> serverOrder(Object orderId) {
        return TestEnv.server().store.find("orders", "orderId", orderId);
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> STARTED = new ArrayList<>();

    /**
     * Starts a screen, first closing the ones started before (also by earlier tests): the order
     * screens listen on the app-wide EventBus, so a screen left open would answer the new one's
     * events.
     */
    public static <T extends Activity> T start(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtras(bundle(extras));
        return start(cls, intent);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (!STARTED.isEmpty()) {
            // delayed posts of the old screens (e.g. the fee rows' 300 ms expand) run first
            pass(400);
        }
        for (org.robolectric.android.controller.ActivityController<?> c : STARTED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        STARTED.clear();
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        STARTED.add(c);
        return c.setup().get();
    }

    /** Starts a violation detail screen for the record (rent type 1 or 2). */
    public static <T extends Activity> T startWith(Class<T> cls, java.io.Serializable peccancy, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("peccancyBean", peccancy);
        intent.putExtra("type", type);
        return start(cls, intent);
    }

    /** A bundle of key/value pairs (String, Boolean, Integer values). */
    public static Bundle bundle(Object... extras) {
        Bundle b = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Boolean) {
                b.putBoolean((String) extras[i], (Boolean) v);
            } else if (v instanceof Integer) {
                b.putInt((String) extras[i], (Integer) v);
            } else {
                b.putString((String) extras[i], (String) v);
            }
        }
        return b;
    }

    /** Waits until the screen asked for another screen; returns that intent. */
    public static Intent waitForStarted(Activity from, Class<?> cls) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + intent);
        }
        return intent;
    }

    /** The "order" extra of a payment screen intent. */
    public static DividOrderBean paidOrder(Intent payIntent) {
        return JsonUtils.fromJson2(payIntent.getStringExtra("order"), DividOrderBean.class);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows the text. */
    public static void waitForText(Activity a, int id, String expected) {
        waitFor(() -> expected.equals(text(a, id)));
    }

    /** The texts of every TextView with the id under root (e.g. one per list row). */
    public static java.util.List<String> texts(View root, int id) {
        java.util.List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, java.util.List<String> out) {
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), id, out);
            }
        }
    }

    /** The list row (the view with id main) that shows the text in a TextView with the id. */
    public static View row(View root, int id, String text) {
        for (View v = find(root, id, text); v != null; v = (View) v.getParent()) {
            if (v.getId() == R.id.main) {
                return v;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static View find(View v, int id, String text) {
        if (v.getId() == id && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), id, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for a showing dialog, other than the given one, that holds a view with the id; returns it. */
    public static Dialog waitForDialog(Dialog other, int id) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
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

    public static String dialogMessage(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_content_tips)).getText().toString().trim();
    }

    /** Clicks the tips dialog's left or right button. */
    public static void clickDialog(Dialog d, boolean right) {
        d.findViewById(right ? R.id.right_btn : R.id.left_btn).performClick();
    }

    public static String waitForToast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }
}
