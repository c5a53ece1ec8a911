/*
 * Checks the coupon list, how an expired coupon is marked, and redeeming a code that exists and
 * one that does not. withTwoCoupons seeds one valid cash coupon and one expired discount coupon,
 * and waits for both rows before any test acts.
 */
package cn.zaldarix.app.activity.person;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    /**
     * Set by withTwoCoupons and used to rebuild the seeded coupon ids "T" + id and "E" + id.
     */
    private String id;

    private CouponActivity withTwoCoupons() {
        id = loggedInAsNewUser("3");
        // Type "0" is listed as 现金券, which is why it comes first in the expected rows.
        add("coupons", "userCouponId", "T" + id, "userId", id, "status", "0", "type", "0", "faceAmount", "15",
                "maxDeduction", "15", "restrictionOrderMoney", "60", "endDate", "2099-12-31", "appName", "易出行");
        // The 2021-01-01 end date is in the past, so loading the list stores status "2" for this
        // coupon.
        add("coupons", "userCouponId", "E" + id, "userId", id, "status", "0", "type", "1", "faceAmount", "8",
                "maxDeduction", "20", "restrictionOrderMoney", "0", "endDate", "2021-01-01", "appName", "易出行");
        CouponActivity a = start(CouponActivity.class);
        assertEquals(Arrays.asList("现金券", "折扣券"), waitForRows(a, R.id.tv_coupon, 2));
        return a;
    }

    /** A coupon past its end date is listed as expired. */
    @Test
    public void listsTheCouponsWithTheirState() {
        CouponActivity a = withTwoCoupons();
        assertEquals(Arrays.asList("15", "8"), texts(a, R.id.tv_price));
        assertEquals("2", store().find("coupons", "userCouponId", "E" + id).get("status"));
    }

    @Test
    public void redeemingACodeAddsACoupon() {
        CouponActivity a = withTwoCoupons();
        ((EditText) a.findViewById(R.id.et_coupon)).setText("  RIDE5 ");
        a.findViewById(R.id.ll_exchange_commit).performClick();
        Dialog d = waitForDialog(null);
        assertEquals("兑换成功，您获得了一张5元优惠券", dialogMessage(d));
        // A successful redemption empties the input, and the reloaded list then holds three rows.
        assertEquals("", text(a, R.id.et_coupon));
        List<String> rows = waitForRows(a, R.id.tv_coupon, 3);
        assertTrue(rows.contains("通乘券"));
    }

    @Test
    public void unknownCodeIsRefused() {
        CouponActivity a = withTwoCoupons();
        ((EditText) a.findViewById(R.id.et_coupon)).setText("NOSUCH");
        a.findViewById(R.id.ll_exchange_commit).performClick();
        assertEquals("兑换码不存在，请核对后重新输入", dialogMessage(waitForDialog(null)));
        // A refused code stays in the field so it can be corrected.
        assertEquals("NOSUCH", text(a, R.id.et_coupon));
        // Gives any reload time to run, then checks the list still has only the two seeded rows.
        TestEnv.idle(100);
        assertEquals(2, texts(a, R.id.tv_coupon).size());
    }
}
