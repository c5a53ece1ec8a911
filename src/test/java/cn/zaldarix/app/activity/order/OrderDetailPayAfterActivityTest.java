/*
 * Drives the pay-after order screen against the stub server for two order states. A returned order
 * (status "3") must show its computed fees and hand the whole sum to the payment screen. An order
 * still in use (status "2") is sent to the ordinary detail screen with a toast. Each test logs in,
 * adds its own row with newOrder, starts the activity with that row's orderId and polls the views,
 * the toast or the next started intent.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;

/** Settling a pay-after order once the car is back. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailPayAfterActivityTest {

    /**
     * Picked up 300 minutes ago and returned 120 minutes ago gives 180 minutes, so 3 × 25 = 75,
     * plus 25 × 1.00 = 25, for a total of 100; "sofmp" "0" drops newOrder's 30 yuan default from
     * that sum.
     */
    private static Map<String, Object> returnedOrder() {
        // 3 hours at 25 yuan and 25 km at 1 yuan
        return newOrder("3", "orderChargeType", "1", "sofmp", "0", "mileage", "25", "returnViolationStatus", "0",
                "pickCarDate", minutesFromNow(-300), "returnCarDate", minutesFromNow(-120));
    }

    @Test
    public void showsTheFeesAndPaysTheRest() {
        loggedInAsFirstUser();
        Map<String, Object> o = returnedOrder();
        OrderDetailPayAfterActivity a = start(OrderDetailPayAfterActivity.class, "orderId", o.get("orderId"));
        waitForText(a, R.id.tv_money_total, "¥100.00");
        // With paidFare "0" and empty extra fees and refunds in the row, the amount due equals the
        // total.
        assertEquals("实付金额：¥100.00", text(a, R.id.tv_money_should_pay));
        click(a, R.id.pll_should_pay);
        DividOrderBean pay = paidOrder(next(a, DividTimePayActivity.class));
        assertEquals("100.00", pay.needPay);
        // The payment bean carries the same 100.00 as text, and 9 as its order type.
        assertEquals(9, pay.orderType);
    }

    @Test
    public void anOrderStillInUseGoesBackToItsDetail() {
        loggedInAsFirstUser();
        // Status "2", picked up 30 minutes ago, with newOrder's default return four hours ahead.
        Map<String, Object> o = newOrder("2", "orderChargeType", "1", "pickCarDate", minutesFromNow(-30));
        OrderDetailPayAfterActivity a = start(OrderDetailPayAfterActivity.class, "orderId", o.get("orderId"));
        waitForToast("订单尚未结算，跳转到订单详情");
        Intent detail = next(a, OrderDetailActivity.class);
        // The redirect passes the same orderId on, so the detail screen opens the same row.
        assertEquals(o.get("orderId"), detail.getStringExtra("orderId"));
    }
}
