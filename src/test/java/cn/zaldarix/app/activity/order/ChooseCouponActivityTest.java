/*
 * Checks the coupon picker opened for an order. It lists the coupons that fit, returns the chosen
 * one, refuses one whose minimum the order no longer meets, and can return an empty choice.
 * Results come back through the activity result: code 120 with the couponId when a row is picked,
 * and 119 with an empty couponId when going without a coupon.
 */
package cn.zaldarix.app.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseCouponActivityTest {

    /**
     * Rows arrive after the server answers, so this waits until the list has more than index
     * children and then returns that row's view.
     */
    private static View couponRow(Activity a, int index) {
        android.support.v7.widget.RecyclerView list = a.findViewById(R.id.my_recycler);
        waitUntil(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    @Test
    public void picksACouponForTheOrder() {
        loggedInAsFirstUser();
        Map<String, Object> o = newOrder("0");
        ChooseCouponActivity a = start(ChooseCouponActivity.class, "orderId", o.get("orderId"), "couponId", "");
        // OC1 (10 yuan from 50 yuan) comes first of the coupons that fit an 80 yuan order; PC2 has expired
        couponRow(a, 1);
        assertEquals(2, ((android.support.v7.widget.RecyclerView) a.findViewById(R.id.my_recycler)).getAdapter().getItemCount());
        couponRow(a, 0).performClick();
        waitUntil(a::isFinishing);
        assertEquals(120, shadowOf(a).getResultCode());
        assertEquals("OC1", shadowOf(a).getResultIntent().getStringExtra("couponId"));
    }

    @Test
    public void aCouponOverTheOrderAmountIsRefused() {
        loggedInAsFirstUser();
        Map<String, Object> o = newOrder("0", "hourPrice", "300");
        ChooseCouponActivity a = start(ChooseCouponActivity.class, "orderId", o.get("orderId"), "couponId", "");
        // Row 2 is OC3; waiting for it means the list has loaded while the order was still at the
        // higher price.
        couponRow(a, 2);
        // the order (630 yuan) is over OC3's 500 yuan threshold now; lower it before choosing
        o.put("hourPrice", "25");
        // With the stored order lowered to 80 yuan after loading, OC3's 500 yuan minimum is
        // checked again at the click, so a dialog refuses it and the screen stays open.
        couponRow(a, 2).performClick();
        Dialog refused = waitForDialog(null);
        assertTrue(dialogMessage(refused).startsWith("订单金额未满500.00元"));
        assertTrue(!a.isFinishing());
    }

    @Test
    public void goingWithoutACouponReturnsAnEmptyOne() {
        loggedInAsFirstUser();
        // Started with OC1 already chosen, which shows that going without a coupon replaces it
        // with an empty id.
        ChooseCouponActivity a = start(ChooseCouponActivity.class, "orderId", newOrder("0").get("orderId"), "couponId", "OC1");
        click(a, R.id.rl_shoose_or_not);
        assertEquals(119, shadowOf(a).getResultCode());
        assertEquals("", shadowOf(a).getResultIntent().getStringExtra("couponId"));
    }
}
