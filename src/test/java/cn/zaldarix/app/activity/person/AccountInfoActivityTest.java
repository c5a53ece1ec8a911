/*
 * Tests the account screens against the stub server's balances. The account summary shows
 * available and frozen funds, and its balance row opens recharge only for a certified user. The
 * pay-after summary shows the main and subsidiary balances and passes its instructions on. The
 * subsidiary account lists its deals, or shows an empty notice.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

    @Test
    public void showsTheFundsAndOpensTheRecharge() {
        loggedInAsFirstUser();
        AccountInfoActivity a = start(AccountInfoActivity.class);
        // This screen uses the full-width "￥", while the pay-after summary uses "¥", so each
        // assertion keeps its own screen's sign.
        waitForText(a, R.id.tv_money_can_get_value, "￥268.50");
        assertEquals("￥20.00", text(a, R.id.tv_money_cannot_get_value));
        a.findViewById(R.id.balance_ll).performClick();
        next(a, BalanceActivity.class);
    }

    /** The recharge gate answers no for a user who is not certified: nothing opens. */
    @Test
    public void uncertifiedUserCannotRecharge() {
        String id = loggedInAsNewUser("1");
        // A balance row is added for the new user so that the screen has funds to show.
        add("balances", "userId", id, "availableFunds", "12.00", "freezingFunds", "0.00");
        AccountInfoActivity a = start(AccountInfoActivity.class);
        waitForText(a, R.id.tv_money_can_get_value, "￥12.00");
        a.findViewById(R.id.balance_ll).performClick();
        // The half-second wait gives the gate's answer time to arrive before the check that
        // nothing opened.
        TestEnv.idle(500);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void payAfterSummaryShowsTheSubsidiaryAccountAndItsInstructions() {
        loggedInAsFirstUser();
        AccountInfoPayAfterActivity a = start(AccountInfoPayAfterActivity.class);
        waitForText(a, R.id.tv_fu, "¥50.00");
        assertEquals("¥268.50", text(a, R.id.tv_zhu));
        a.findViewById(R.id.iv_notice).performClick();
        Intent i = next(a, Direction4SubsidiaryAccountActivity.class);
        // next() yields only the intent, so the instructions screen is started by hand with the
        // same "instructions" extra.
        Direction4SubsidiaryAccountActivity d = start(Direction4SubsidiaryAccountActivity.class,
                "instructions", i.getStringExtra("instructions"));
        // Trimmed, so only the sentence itself is compared.
        assertEquals("副账户余额由企业发放，仅可用于支付用车费用，不可提现。", text(d, R.id.tv_distraction).trim());
    }

    @Test
    public void subsidiaryAccountListsTheDeals() {
        loggedInAsFirstUser();
        SubsidiaryAccountActivity a = start(SubsidiaryAccountActivity.class);
        // The three deal amounts in list order, signs included.
        assertEquals(java.util.Arrays.asList("-20.00", "-30.00", "+100.00"), waitForRows(a, R.id.tv_price, 3));
    }

    @Test
    public void emptySubsidiaryAccountSaysSo() {
        loggedInAsNewUser("3");
        SubsidiaryAccountActivity a = start(SubsidiaryAccountActivity.class);
        // A fresh user with no subsidiary account gets the empty-state title.
        waitForText(a, R.id.tv_warning_title, "尚未有副账户信息");
    }
}
