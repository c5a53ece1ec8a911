package cn.zaldarix.app.activity.divid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.Prefs;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.network.JsonObjectPostRequest;
import stub.Store;

import static org.robolectric.Shadows.shadowOf;

/** Steps the rent tests share: a fresh app in Beijing, screens, clicks, and the stub server's tables. */
final class RentTestSupport {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

    private RentTestSupport() {
    }

    /** A freshly started app pointed at the stub server, logged out, with Beijing as the chosen city. */
    static void freshAppInBeijing() {
        TestEnv.useStubServer();
        JsonObjectPostRequest.sessionCookie = null;
        Prefs.put(RuntimeEnvironment.getApplication(), "login_user", "");
        City city = new City();
        city.cityId = "110100";
        city.cityName = "北京市";
        city.latitude = 39.915;
        city.longitude = 116.404;
        MyApplication.currentCity = city;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        later(50);
        return activity;
    }

    /**
     * Starts a screen whose list is laid out before the first answer is handled, as on a device where
     * the first frame comes long before the server's answer (the list's footer only exists after it).
     */
    static <T extends Activity> T startWithList(Class<T> cls, Intent intent, int listId) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        controller.create();
        layout(controller.get().findViewById(listId));
        return controller.start().resume().visible().get();
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Starts the screen the given one asked for last (as the system would). */
    static <T extends Activity> T startNext(Activity from, Class<T> cls) {
        return start(cls, next(from, cls));
    }

    /** The intent of the screen the given one asked for last, which must be of the given class. */
    static Intent next(Activity from, Class<?> cls) {
        TestEnv.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to be started, got " + intent);
        }
        return intent;
    }

    /** Runs what the main looper has due within the given time (delayed messages, animations, layout). */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Waits until the app showed the given toast. */
    static void waitForToast(String text) {
        TestEnv.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The view of the dialog shown last. */
    static View inDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(id);
    }

    /** Measures and lays out a view as if it were on a 1080x1920 screen (so lists create their rows). */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static Store store() {
        return TestEnv.server().store;
    }

    static Map<String, Object> row(String table, String field, Object value) {
        synchronized (store()) {
            return store().find(table, field, value);
        }
    }

    /** Puts the given cars back on the market (other tests may have booked them). */
    static void freeCars(String... carIds) {
        synchronized (store()) {
            for (String id : carIds) {
                store().find("cars", "carId", id).put("status", "0");
            }
        }
    }

    /**
     * Registers a user whose documents passed review (status "3") with the given account balance, logs
     * them in through the app and returns the user's id.
     */
    static String newUserLoggedIn(String balance) {
        String phone = String.format("136%08d", NEXT.incrementAndGet() % 100000000);
        String id;
        synchronized (store()) {
            id = store().nextId();
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("id", id);
            u.put("phone", phone);
            u.put("password", "abc12345");
            u.put("status", "3");
            u.put("otherPicType", "0");
            u.put("devices", new ArrayList<>());
            store().table("users").add(u);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("userId", id);
            b.put("availableFunds", balance);
            b.put("paied", "0");
            store().table("balances").add(b);
        }
        TestEnv.login(phone, "abc12345");
        return id;
    }

    /** An unpaid order of the user (what SUBMIT_ORDER leaves behind), as the test's own data. */
    static Map<String, Object> unpaidOrder(String userId, String needPay) {
        synchronized (store()) {
            String id = store().nextId();
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("orderId", id);
            o.put("orderNumber", "T" + id);
            o.put("userId", userId);
            o.put("status", "0");
            o.put("orderPayStatus", "0");
            o.put("orderType", 1);
            o.put("carName", "大众朗逸");
            o.put("orderAmount", needPay);
            o.put("needPay", needPay);
            o.put("paidFare", "0.00");
            store().table("orders").add(o);
            return o;
        }
    }

    static List<Map<String, Object>> orders(String userId) {
        synchronized (store()) {
            return store().where("orders", "userId", userId);
        }
    }
}
