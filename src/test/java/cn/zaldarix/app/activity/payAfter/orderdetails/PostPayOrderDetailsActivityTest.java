/*
 * Tests the pay-after order detail screen with three orders. A fresh user's booked order, an hour
 * before pick-up, is cancelled through two dialogs. The first user's order 81006 from the stub
 * server shows as settling and opens its pick-up point on the map. A returned order whose row
 * lacks returnViolationStatus still loads.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;

/** A pay-after order's details: cancel before pick-up, and the pick-up point. */
@RunWith(RobolectricTestRunner.class)
public class PostPayOrderDetailsActivityTest {

    /**
     * Status "0", pay-after charge type, no 不计免赔, with pick-up pickInMinutes ahead and return two
     * hours later; 60 gives 60 and 180 minutes.
     */
    private static Map<String, Object> bookedPayAfterOrder(String user, long pickInMinutes) {
        return newOrder("0", "userId", user, "orderChargeType", "1", "sofmp", "0",
                "pickCarDate", minutesFromNow(pickInMinutes), "returnCarDate", minutesFromNow(pickInMinutes + 120));
    }

    @Test
    public void cancelsBeforePickUp() {
        String user = loggedInAsNewUser("3");
        Map<String, Object> o = bookedPayAfterOrder(user, 60);
        PostPayOrderDetailsActivity a = start(PostPayOrderDetailsActivity.class, "orderId", o.get("orderId"));
        waitForText(a, R.id.order_status_textView, "已预订");
        // Polled rather than read once, as the button may show later than the status text.
        waitUntil(() -> a.findViewById(R.id.orderDetails_cancel_order).getVisibility() == View.VISIBLE);
        click(a, R.id.orderDetails_cancel_order);
        // The first dialog's left button leads on to the reasons dialog, found by its lv_reasons
        // list.
        click(waitForDialog(null), R.id.left_btn);
        Dialog reasons = waitForDialog(null, R.id.lv_reasons);
        reasons.findViewById(R.id.rl_sure).performClick();
        waitForToast("取消订单成功");
        // Cancelling leaves the server row at status "7".
        assertEquals("7", serverOrder(o.get("orderId")).get("status"));
    }

    @Test
    public void showsThePickUpPoint() {
        loggedInAsFirstUser();
        PostPayOrderDetailsActivity a = start(PostPayOrderDetailsActivity.class, "orderId", "81006");
        waitForText(a, R.id.order_number_textView, "HF20240001006");
        assertEquals("结算中", text(a, R.id.order_status_textView));
        click(a, R.id.take_car_station_relativeLayout);
        Intent map = next(a, CarOrStationLocActivity2.class);
        // The map gets the pick-up longitude as a string; 116.4605 is also newOrder's default.
        assertEquals("116.4605", map.getStringExtra("longitude"));
    }

    @Test
    public void showsAReturnedOrderWithoutAReturnViolationStatus() {
        String user = loggedInAsNewUser("3");
        // Picked up 1440 minutes ago and returned 1260 minutes ago, a three-hour rental, with a
        // violation flagged.
        Map<String, Object> o = newOrder("3", "userId", user, "orderChargeType", "1", "sofmp", "0",
                "pickCarDate", minutesFromNow(-1440), "returnCarDate", minutesFromNow(-1260), "peccancyStatus", "1");
        // Removing the key, rather than keeping newOrder's empty string, leaves the field out of
        // the row entirely.
        o.remove("returnViolationStatus"); // the server left it out
        PostPayOrderDetailsActivity a = start(PostPayOrderDetailsActivity.class, "orderId", o.get("orderId"));
        waitForText(a, R.id.order_number_textView, "T" + o.get("orderId"));
        // Such an order shows as pending.
        assertEquals("待处理", text(a, R.id.order_status_textView));
    }
}
