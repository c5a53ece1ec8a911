/*
 * Exercises the balance recharge screen for a newly logged-in user whose status code is passed to
 * open, with a balance row of 10.00 seeded in the store. open waits for the three amount options,
 * which load asynchronously, before any test clicks. The first option, 100, is selected by
 * default. Each test then picks a payment channel or amount and checks the resulting dialog, next
 * screen, toast or the recharge record stored on the server.
 */
package cn.zaldarix.app.activity.balance;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.divid.SnPayActivity;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

    private BalanceActivity open(String status) {
        // Status 3 lets the user recharge; status 1 is refused as not yet certified.
        String id = loggedInAsNewUser(status);
        add("balances", "userId", id, "availableFunds", "10.00");
        BalanceActivity a = start(BalanceActivity.class);
        assertEquals(Arrays.asList("100元", "200元", "500元"), waitForRows(a, R.id.money, 3));
        return a;
    }

    /** UnionPay answers unpaid here: the plugin dialog shows and the recharge stays unpaid. */
    @Test
    public void unionPayRechargeStaysUnpaid() {
        BalanceActivity a = open("3");
        assertEquals("立即充值¥100", text(a, R.id.balance_btn_commit));
        a.findViewById(R.id.balance_unionpay).performClick();
        a.findViewById(R.id.balance_btn_commit).performClick();
        // Checks both conditions, because getLatestAlertDialog can return a dialog that is not
        // showing.
        TestEnv.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(d).getMessage().toString());
        // The recharge is recorded before payment: pay type 2, the default amount 100 and status
        // 0, which stays unpaid.
        Map<String, Object> rc = lastRecharge();
        assertEquals("2", rc.get("payType"));
        assertEquals("100", rc.get("money"));
        assertEquals("0", rc.get("status"));
    }

    @Test
    public void anotherAmountChangesTheButtonAndTheBonus() {
        BalanceActivity a = open("3");
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.balance_recyclerView);
        // Child 1 is the 200 option; both the button text and the bonus line follow the selection.
        grid.getChildAt(1).performClick();
        waitForText(a, R.id.balance_btn_commit, "立即充值¥200");
        assertEquals("充值200元赠送30元", text(a, R.id.charge_item));
    }

    @Test
    public void snPayOpensItsScreenWithTheAmount() {
        BalanceActivity a = open("3");
        a.findViewById(R.id.balance_snpay).performClick();
        a.findViewById(R.id.balance_btn_commit).performClick();
        Intent i = next(a, SnPayActivity.class);
        assertEquals("100", i.getStringExtra("money"));
        assertEquals("balance_charge_from", i.getStringExtra("payFrom"));
        // Only the order id's length, 12, is checked, not its content.
        assertEquals(12, i.getStringExtra("orderId").length());
    }

    @Test
    public void uncertifiedUserIsToldBeforePaying() {
        BalanceActivity a = open("1");
        a.findViewById(R.id.balance_btn_commit).performClick();
        TestEnv.waitUntil(() -> "您的身份尚未认证，暂不能充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_wechatpay).getVisibility());
    }

    private static Map<String, Object> lastRecharge() {
        // Takes the last row as the newest recharge, so it relies on the store appending rows in
        // order; an empty table throws IndexOutOfBoundsException instead of failing an assertion.
        java.util.List<Map<String, Object>> all = store().table("recharges");
        assertNotNull(all);
        return all.get(all.size() - 1);
    }
}
