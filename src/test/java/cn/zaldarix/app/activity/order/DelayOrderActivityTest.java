/*
 * Covers renewing an order: pricing and submitting a one-day renewal, the limit of two renewals,
 * an order with no return time, and cancelling or paying a renewal left unpaid. Orders come from
 * orderInUse, and renewal(order, paid) adds a renewal with paid "0" or "1". openUnpaid builds the
 * JSON the unpaid-renewal screen reads from those maps. Each payment is checked through the order
 * bean handed to DividTimePayActivity, and the renewal stays unpaid on the server.
 */
package cn.zaldarix.app.activity.order;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DelayOrderActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void pricesAndSubmitsADayMore() {
        loggedInAsFirstUser();
        Map<String, Object> o = orderInUse();
        o.remove("hourPrice"); // as SUBMIT_ORDER stores a booking: priced by its items
        DelayOrderActivity a = start(DelayOrderActivity.class, "orderId", o.get("orderId"), "renewalExist", "true",
                "type", "2", "rentHour", "24");
        // booked as car C1 for 24 hours: a day at 180 yuan (from 6 hours on), insurance 10 once plus 20 a day
        waitForText(a, R.id.realPay, "¥210.00");
        click(a, R.id.tv_confirm);
        // The pay screen gets the new renewal's id and amount; the stored renewal with that id is
        // still marked unpaid.
        DividOrderBean pay = paidOrder(next(a, DividTimePayActivity.class));
        assertEquals("210.00", pay.needPay);
        Object renewals = serverOrder(o.get("orderId")).get("renewals");
        assertEquals(pay.sonRenewalId, ((List<Map<String, Object>>) renewals).get(0).get("orderSonId"));
        assertEquals("0", ((List<Map<String, Object>>) renewals).get(0).get("paid"));
    }

    @Test
    public void renewingAThirdTimeIsRefused() {
        loggedInAsFirstUser();
        Map<String, Object> o = orderInUse();
        // Two renewals already exist, so asking for a third is refused with an offer to get in
        // touch.
        renewal(o, "1");
        renewal(o, "1");
        OrderDetailActivity a = start(OrderDetailActivity.class, "orderId", o.get("orderId"), "rentType", 1);
        waitUntil(() -> "续租".equals(text(a, R.id.tv_menu)));
        click(a, R.id.tv_menu);
        Dialog refused = waitForDialog(null);
        assertTrue(dialogMessage(refused).startsWith("每个订单仅可续租两次"));
        assertEquals("现在联系", text(refused.findViewById(R.id.right_btn), R.id.right_btn));
    }

    @Test
    public void anOrderWithoutAReturnTimeOpensNoTimePicker() {
        loggedInAsFirstUser();
        Map<String, Object> o = orderInUse();
        o.remove("returnCarDate");
        // No type or rentHour extras. With returnCarDate removed, the screen toasts the null
        // return time instead of offering times.
        DelayOrderActivity a = start(DelayOrderActivity.class, "orderId", o.get("orderId"), "renewalExist", "false");
        waitForToast("原还车时间为null");
        // Tapping the return-time row must neither close the screen nor leave any dialog showing.
        click(a, R.id.in_return_car_time);
        idle(300);
        assertFalse(a.isFinishing());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    /** Opens the screen of the order's unpaid renewal as the order detail does. */
    private static DelayOrderUnPaidActivity openUnpaid(Map<String, Object> o, Map<String, Object> rn) {
        // Items of 50 and 30 plus a zero item add up to the 80.00 used as priceSum and
        // expectAmount; orderSonId ties the screen to the stored renewal.
        String data = "{\"orderId\":\"" + o.get("orderId") + "\",\"startDate\":\"" + rn.get("startDate") + "\",\"endDate\":\""
                + rn.get("endDate") + "\",\"priceSum\":\"80.00\",\"renewal\":{\"orderSonPriceEntities\":[{\"amount\":\"50.00\"},"
                + "{\"amount\":\"30.00\"},{\"amount\":\"0.00\"}],\"expectAmount\":\"80.00\",\"orderSonId\":\"" + rn.get("orderSonId") + "\"}}";
        return start(DelayOrderUnPaidActivity.class, "data", data, "orderNum", o.get("orderNumber"));
    }

    @Test
    public void cancelsAnUnpaidRenewal() {
        loggedInAsFirstUser();
        Map<String, Object> o = orderInUse();
        Map<String, Object> rn = renewal(o, "0");
        DelayOrderUnPaidActivity a = openUnpaid(o, rn);
        // The shown total is the priceSum from the JSON.
        assertEquals("¥80.00", text(a, R.id.realPay));
        click(a, R.id.cancle);
        waitForToast("续租订单已取消");
        assertTrue(a.isFinishing());
        assertTrue(((List<?>) serverOrder(o.get("orderId")).get("renewals")).isEmpty());
    }

    @Test
    public void aFailedCancelOfARenewalDoesNotReadAsCancelled() {
        loggedInAsFirstUser();
        Map<String, Object> o = orderInUse();
        // A renewal marked paid, so the cancel request fails on the server.
        Map<String, Object> rn = renewal(o, "1");
        DelayOrderUnPaidActivity a = openUnpaid(o, rn);
        click(a, R.id.cancle);
        // A fixed wait, because the check is that nothing happens: no toast and no finish.
        idle(1500);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void paysAnUnpaidRenewal() {
        loggedInAsFirstUser();
        Map<String, Object> o = orderInUse();
        Map<String, Object> rn = renewal(o, "0");
        DelayOrderUnPaidActivity a = openUnpaid(o, rn);
        click(a, R.id.tv_confirm);
        // The pay screen receives the renewal's own id and its 80.00, not the whole order.
        DividOrderBean pay = paidOrder(next(a, DividTimePayActivity.class));
        assertEquals("80.00", pay.needPay);
        assertEquals(rn.get("orderSonId"), pay.sonRenewalId);
    }
}
