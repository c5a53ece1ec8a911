/*
 * Static steps the rent tests share, built on TestEnv's stub server and data store. A test first
 * calls freshAppInBeijing. It then sets up rows with freeCars, newUserLoggedIn or unpaidOrder, and
 * reads them back with row or orders. Each of these helpers touches store() inside a block
 * synchronized on it.
 */
package cn.zaldarix.app.activity.divid;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import app.util.Prefs;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.City;

import static cn.zaldarix.app.TestEnv.*;

/** Steps the rent tests share: a fresh app in Beijing, lists laid out early, and the stub server's tables. */
final class RentTestSupport {

    private RentTestSupport() {
    }

    /** A freshly started app pointed at the stub server, logged out, with Beijing as the chosen city. */
    static void freshAppInBeijing() {
        useStubServer();
        // An empty login_user leaves no one signed in.
        Prefs.put(RuntimeEnvironment.getApplication(), "login_user", "");
        City city = new City();
        city.cityId = "110100";
        city.cityName = "北京市";
        city.latitude = 39.915;
        city.longitude = 116.404;
        // Setting currentCity directly skips choosing a city; PayAfterMapActivityTest resets it to
        // follow the device position instead.
        MyApplication.currentCity = city;
    }

    /**
     * Starts a screen whose list is laid out before the first answer is handled, as on a device where
     * the first frame comes long before the server's answer (the list's footer only exists after it).
     */
    static <T extends Activity> T startWithList(Class<T> cls, Intent intent, int listId) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        controller.create();
        // The list is laid out between create and start, so it already has a size when the first
        // answer is handled.
        layout(controller.get().findViewById(listId));
        return controller.start().resume().visible().get();
    }

    /** Measures and lays out a view as if it were on a 1080x1920 screen (so lists create their rows). */
    static void layout(View view) {
        // EXACTLY specs force the full 1080x1920 size regardless of the view's own layout
        // parameters.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static Map<String, Object> row(String table, String field, Object value) {
        synchronized (store()) {
            // Tests change the returned map with put, so it must be the stored row itself.
            return store().find(table, field, value);
        }
    }

    /** Puts the given cars back on the market (other tests may have booked them). */
    static void freeCars(String... carIds) {
        synchronized (store()) {
            for (String id : carIds) {
                // Status 0 marks a car as free; every id must exist in cars, because find's result
                // is used directly.
                store().find("cars", "carId", id).put("status", "0");
            }
        }
    }

    /** A certified new user (loggedInAsNewUser) with the given account balance; returns the user's id. */
    static String newUserLoggedIn(String balance) {
        String id = loggedInAsNewUser("3");
        // paied starts at 0, so the deposit is not waived unless a test raises it.
        add("balances", "userId", id, "availableFunds", balance, "paied", "0");
        return id;
    }

    /** An unpaid order of the user (what SUBMIT_ORDER leaves behind), as the test's own data. */
    static Map<String, Object> unpaidOrder(String userId, String needPay) {
        String id = store().nextId();
        // orderNumber is T followed by the new id; status and orderPayStatus 0 leave the order
        // open and unpaid.
        return add("orders", "orderId", id, "orderNumber", "T" + id, "userId", userId, "status", "0",
                "orderPayStatus", "0", "orderType", 1, "carName", "大众朗逸", "orderAmount", needPay, "needPay", needPay,
                "paidFare", "0.00");
    }

    static List<Map<String, Object>> orders(String userId) {
        synchronized (store()) {
            // Returns every order row of the user; after one submit, the detail test expects
            // exactly one.
            return store().where("orders", "userId", userId);
        }
    }
}
