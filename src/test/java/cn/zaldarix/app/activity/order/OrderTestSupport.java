/*
 * Builds the order rows that the order tests put on the stub server, and finds views in rendered
 * screens. newOrder starts from a full short-rent row of user 1 and applies name/value overrides.
 * It then appends the row to the server's "orders" table and returns that same map, so later reads
 * and edits go through one object; orderInUse and renewal build on it. row and find search a view
 * tree for a TextView showing given text, then climb to its enclosing list row so a test can click
 * it.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.util.JsonUtils;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.yichuxing.R;

/** Data the order tests share: orders of their own on the stub server, and the rows that show them. */
public final class OrderTestSupport {

    private OrderTestSupport() {
    }

    /** "yyyy-MM-dd HH:mm" the given minutes from now. */
    public static String minutesFromNow(long minutes) {
        // Minute precision and a fixed locale match the date form of the rows; negative minutes
        // give past times, e.g. -60 is an hour ago.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + minutes * 60000));
    }

    /**
     * Adds a short-rent order of user 1 (25 yuan an hour, 1 yuan a km, 30 yuan 不计免赔) to the
     * stub server, with the given fields changed; returns its row.
     */
    public static Map<String, Object> newOrder(String status, Object... fields) {
        Map<String, Object> o = new LinkedHashMap<>();
        // The id comes from the store's nextId, which renewal and the tests also draw on;
        // orderNumber is that id with a "T" in front.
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
        // Each row gets its own empty lists, so one order's fees never show up on another.
        o.put("extrafees", new ArrayList<>());
        o.put("extraRefunds", new ArrayList<>());
        // fields alternate name and value: ("status", "3", "mileage", "25") sets two keys. A name
        // replaces a default or adds a new key. A non-String name throws ClassCastException, and
        // an odd count throws ArrayIndexOutOfBoundsException on the unpaired last name.
        for (int i = 0; i < fields.length; i += 2) {
            o.put((String) fields[i], fields[i + 1]);
        }
        // The append runs under the store's monitor, so it cannot interleave with other code that
        // locks the same store.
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
        // The renewal starts at the order's returnCarDate as it is at call time, so that date must
        // be set first; it always ends 600 minutes from now.
        rn.put("startDate", o.get("returnCarDate"));
        rn.put("endDate", minutesFromNow(600));
        rn.put("rent", "50.00");
        rn.put("mileage", "0.00");
        rn.put("insurance", "30.00");
        rn.put("paid", paid);
        // The first call creates the row's "renewals" list and later calls append to it, so
        // renewals keep call order.
        @SuppressWarnings("unchecked")
        java.util.List<Map<String, Object>> list =
                (java.util.List<Map<String, Object>>) o.computeIfAbsent("renewals", k -> new ArrayList<>());
        list.add(rn);
        return rn;
    }

    /** The order's row as the stub server holds it now. */
    public static Map<String, Object> serverOrder(Object orderId) {
        // Looks the row up by its orderId column, so a test can read values the server changed,
        // such as a cancelled status.
        return TestEnv.server().store.find("orders", "orderId", orderId);
    }

    /** The "order" extra of a payment screen intent. */
    public static DividOrderBean paidOrder(Intent payIntent) {
        // Parses the intent's "order" string extra as JSON into the fields that the payment screen
        // was handed.
        return JsonUtils.fromJson(payIntent.getStringExtra("order"), DividOrderBean.class);
    }

    /** The list row (the view with id main) that shows the text in a TextView with the id. */
    public static View row(View root, int id, String text) {
        // Climbs from the first matching TextView, parent by parent, to a view with id main; if
        // nothing matches, the loop never runs and the assertion error follows.
        for (View v = find(root, id, text); v != null; v = (View) v.getParent()) {
            if (v.getId() == R.id.main) {
                return v;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static View find(View v, int id, String text) {
        // Depth-first, parent before children, first match wins; the whole text must be equal, so
        // "¥200" does not match "¥200.00".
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
}
