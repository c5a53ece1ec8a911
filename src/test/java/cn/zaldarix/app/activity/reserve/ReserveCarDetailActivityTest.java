/*
 * Checks reserving a car type for two days: the car and store details load, the day count rises to
 * two, the confirmed reservation opens the success screen with the new order, and the order detail
 * shows the booked price. The test logs in against the stub server and reads the saved order back
 * from its store.
 */
package cn.zaldarix.app.activity.reserve;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import app.util.JsonUtils;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.yichuxing.R;

/** Reserving a car type at its store for two days, as a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ReserveCarDetailActivityTest {

    @Test
    public void reservingTwoDaysOpensTheSummaryOfTheNewOrder() {
        TestEnv.useStubServer();
        // Logs in as the first seeded user, whose id "1" the saved order must carry.
        TestEnv.login("13800000001", "abc12345");
        ReserveCarDetailActivity a = start(ReserveCarDetailActivity.class, "carId", "T1", "type", "2");
        TestEnv.waitUntil(() -> "大众朗逸".equals(text(a, R.id.tv_car_type_name)));
        assertEquals("国贸网点", text(a, R.id.tv_store_name));
        assertEquals("¥150.00/日", text(a, R.id.tv_price));
        RecyclerView days = (RecyclerView) a.findViewById(R.id.recyclerview_days);
        assertEquals(View.VISIBLE, days.getVisibility());
        // The day picker offers at least 14 days.
        assertTrue(days.getAdapter().getItemCount() >= 14);

        // One click on plus raises the count from 1 to 2 days, so the amount is 150.00 x 2 =
        // 300.00.
        a.findViewById(R.id.btn_plus).performClick();
        assertEquals("2日", text(a, R.id.tv_count));
        a.findViewById(R.id.btn_reserve).performClick();
        // The reservation asks for confirmation in a dialog, found as the latest dialog shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_ok).performClick();

        // Peeks first so the wait does not consume the intent, then takes it.
        TestEnv.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ReserveOrderSuccessActivity.class.getName(), next.getComponent().getClassName());
        OrderDetailBean order = JsonUtils.fromJson(next.getStringExtra("data"), OrderDetailBean.class);
        assertEquals("300.00", order.orderAmount);
        // The order's pick and return times must equal those shown on the reserve screen.
        assertEquals(text(a, R.id.tv_pick_time), order.pickCarDate);
        assertEquals(text(a, R.id.tv_return_time), order.returnCarDate);
        // The new order is looked up in the server's store by its id.
        List<Map<String, Object>> saved = TestEnv.server().store.where("orders", "orderId", order.orderId);
        assertEquals("1", saved.get(0).get("userId"));

        // the order's detail shows what it was booked for
        cn.zaldarix.app.activity.order.OrderDetailActivity detail = start(
                cn.zaldarix.app.activity.order.OrderDetailActivity.class, "orderId", order.orderId, "rentType", 2);
        // Waits until the price view exists and shows the booked ¥300.00.
        waitUntil(() -> detail.findViewById(R.id.tv_order_price) != null
                && "¥300.00".equals(text(detail, R.id.tv_order_price)));
    }
}
