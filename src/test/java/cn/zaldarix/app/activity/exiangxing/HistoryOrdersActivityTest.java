/*
 * Tests the history order list for a fresh user. It checks that only finished and cancelled orders
 * appear, newest first, with their status and station text, and that an empty history shows a
 * notice instead.
 */
package cn.zaldarix.app.activity.exiangxing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrdersActivityTest {

    /** Finished and cancelled orders are listed, newest first; orders still running are not. */
    @Test
    public void listsThePastOrders() {
        String id = loggedInAsNewUser("3");
        // Per the status assertions below, status "6" shows as finished and "7" as cancelled.
        // Status "2" on H-3 must not appear in the list.
        add("orders", "orderId", store().nextId(), "userId", id, "status", "6", "orderNumber", "H-1", "license", "京A1",
                "pickCarDate", "2024-07-01 09:00", "returnCarDate", "2024-07-01 12:00", "pickCarAddress", "国贸网点", "returnCarAddress", "国贸网点");
        add("orders", "orderId", store().nextId(), "userId", id, "status", "7", "orderNumber", "H-2", "license", "京A2",
                "pickCarDate", "2024-08-01 09:00", "returnCarDate", "2024-08-01 12:00", "pickCarAddress", "西单网点", "returnCarAddress", "西单网点");
        add("orders", "orderId", store().nextId(), "userId", id, "status", "2", "orderNumber", "H-3");
        HistoryOrdersActivity a = start(HistoryOrdersActivity.class);
        // H-2 has the later pick-up date, so it comes first.
        assertEquals(Arrays.asList("H-2", "H-1"), waitForRows(a, R.id.tv_code, 2));
        assertEquals(Arrays.asList("已取消", "已完成"), texts(a, R.id.tv_status));
        // Index 1 is H-1, whose pick-up station is the 国贸 one.
        assertEquals("取车网点：国贸网点", texts(a, R.id.tv_take_station).get(1));
    }

    @Test
    public void noPastOrdersSaysSo() {
        loggedInAsNewUser("3");
        HistoryOrdersActivity a = start(HistoryOrdersActivity.class);
        // The notice appears only after the empty answer arrives, so the test waits for it to be
        // shown.
        cn.zaldarix.app.TestEnv.waitUntil(() -> a.findViewById(R.id.tv_notice).isShown());
        assertEquals("暂无历史订单", text(a, R.id.tv_notice));
    }
}
