/*
 * Checks the refund list and the refund detail screen, for a user who has refunds and one who has
 * none. The first seeded user has two refunds: one tied to an order and one deposit refund without
 * an order.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyBillTest {

    @Test
    public void listsTheRefundsAndOpensOne() {
        loggedInAsFirstUser();
        MyBillAvtivity a = start(MyBillAvtivity.class);
        // Amounts are shown negated; the two rows are the order refund of 35.00 and the deposit
        // refund of 1000.00.
        assertEquals(Arrays.asList("-¥35.00", "-¥1000.00"), waitForRows(a, R.id.amount, 2));
        // Only the refund tied to an order shows a trade number, so one row gives one text.
        assertEquals(Arrays.asList("DZ20240001004"), texts(a, R.id.tradeNumber));
        // Clicking the first row opens its detail, with the refund id R101 passed on.
        a.findViewById(R.id.main).performClick();
        Intent i = next(a, WithDrawActivity.class);
        assertEquals("R101", i.getStringExtra("refundId"));
    }

    @Test
    public void refundDetailShowsEachAccount() {
        loggedInAsFirstUser();
        WithDrawActivity a = start(WithDrawActivity.class, "orderId", "81004", "refundId", "R101");
        // The detail lists one row per account the money returns to, each with its own state
        // below.
        assertEquals(Arrays.asList("余额支付", "支付宝支付"), waitForRows(a, R.id.yinhang, 2));
        assertEquals("￥35.00", text(a, R.id.tv_amount));
        assertEquals("DZ20240001004", text(a, R.id.ddbh));
        assertEquals(Arrays.asList("退款成功", "已申请"), texts(a, R.id.state));
    }

    /** A refund without an order (the deposit) shows only its total. */
    @Test
    public void depositRefundHasNoOrderBlock() {
        loggedInAsFirstUser();
        // An empty orderId makes the detail hide the order block.
        WithDrawActivity a = start(WithDrawActivity.class, "orderId", "", "refundId", "R102");
        assertEquals(Arrays.asList("银联支付"), waitForRows(a, R.id.yinhang, 1));
        assertEquals("￥1000.00", text(a, R.id.tv_amount));
        assertEquals(android.view.View.GONE, a.findViewById(R.id.layout).getVisibility());
    }

    @Test
    public void noRefundsSaysSo() {
        loggedInAsNewUser("3");
        MyBillAvtivity a = start(MyBillAvtivity.class);
        waitForText(a, R.id.tip, "暂无退款记录");
    }
}
