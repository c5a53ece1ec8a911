/*
 * Checks the deposit screen in four states: paid online and refundable, blocked by an open order,
 * unpaid, and paid at a store. Each test seeds a user and a balances row, starts BailActivity and
 * waits for the loaded values before it acts. The refund tests go through confirmRefund, which
 * clicks the action, confirms, and returns the dialog that answers. Results are checked both on
 * screen and in the store rows the server wrote.
 */
package cn.zaldarix.app.activity.person;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.util.JsonUtils;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BailActivityTest {

    /**
     * Seeds a new user and a deposit paid online: bondPaymentType "1", bailStatus "0", bailPayType
     * "1", no available funds. Paid and due amounts are the caller's. Returns the user id for
     * store lookups.
     */
    private static String userWithBail(String paid, String needPay) {
        String id = loggedInAsNewUser("3");
        add("balances", "userId", id, "availableFunds", "0.00", "paied", paid, "needPay", needPay,
                "bondPaymentType", "1", "bailStatus", "0", "bailPayType", "1");
        return id;
    }

    /** Asks for the refund and confirms it; returns the dialog that answers. */
    private static Dialog confirmRefund(BailActivity a) {
        a.findViewById(R.id.tv_value).performClick();
        // The answer dialog is awaited only after the confirmation's right button is clicked, and
        // the confirmation is passed to that second wait.
        Dialog confirm = waitForDialog(null);
        click(confirm, R.id.right_btn);
        return waitForDialog(confirm);
    }

    @Test
    public void refundsThePaidDeposit() {
        String id = userWithBail("300.00", "300.00");
        BailActivity a = start(BailActivity.class);
        // The balance arrives asynchronously, so the test waits for it; "￥300.00" is the seeded
        // paied value with the currency sign added.
        waitForText(a, R.id.tv_bail, "￥300.00");
        assertEquals("申请退款", text(a, R.id.tv_value));
        Dialog done = confirmRefund(a);
        assertTrue(dialogMessage(done).startsWith("退款申请已提交"));
        // refunding: nothing paid, nothing to pay, no recharge offered
        waitForText(a, R.id.tv_bail, "￥0.00");
        // After the refund the screen reloads, and the action text is empty rather than offering a
        // recharge.
        assertEquals("", text(a, R.id.tv_value));
        Map<String, Object> refund = store().find("refunds", "userId", id);
        assertEquals("300.00", refund.get("refundPrice"));
        // The refund moves the seeded bailStatus "0" to "2".
        assertEquals("2", store().find("balances", "userId", id).get("bailStatus"));
    }

    /** An unfinished order blocks the refund; the dialog leads to the orders. */
    @Test
    public void unfinishedOrderBlocksTheRefund() {
        String id = userWithBail("300.00", "300.00");
        // An order with status "1" counts as unfinished; its number DZ-OPEN must appear in the
        // blocking message.
        add("orders", "orderId", store().nextId(), "userId", id, "status", "1", "orderNumber", "DZ-OPEN");
        BailActivity a = start(BailActivity.class);
        waitForText(a, R.id.tv_value, "申请退款");
        Dialog blocked = confirmRefund(a);
        assertTrue(dialogMessage(blocked).contains("DZ-OPEN"));
        click(blocked, R.id.left_btn);
        Intent i = next(a, OrdersManageActivity.class);
        // The orders screen is told it was opened from the deposit through the boolean extra
        // "bail".
        assertTrue(i.getBooleanExtra("bail", false));
    }

    @Test
    public void unpaidDepositOpensThePayment() {
        // Nothing paid against 1000.00 due, so the action becomes the recharge.
        userWithBail("0.00", "1000.00");
        BailActivity a = start(BailActivity.class);
        waitForText(a, R.id.tv_value, "去充值");
        assertEquals("请在线充值保证金后用车", text(a, R.id.tv_info));
        a.findViewById(R.id.tv_value).performClick();
        Intent i = next(a, DividTimePayActivity.class);
        DividOrderBean order = JsonUtils.fromJson(i.getStringExtra("order"), DividOrderBean.class);
        // The payment screen gets a deposit order of type 8, whose needPay is the balance's due
        // amount.
        assertEquals(8, order.orderType);
        assertEquals("1000.00", order.needPay);
    }

    /** A deposit paid at the store offers no action here, only where to refund it. */
    @Test
    public void storeDepositOnlyExplains() {
        String id = loggedInAsNewUser("3");
        // bondPaymentType "0" marks a store payment, so the row is seeded without the helper and
        // without bailStatus.
        add("balances", "userId", id, "paied", "200.00", "needPay", "200.00", "bondPaymentType", "0");
        BailActivity a = start(BailActivity.class);
        waitForText(a, R.id.tv_info, "请到门店办理保证金退还");
        assertEquals("", text(a, R.id.tv_value));
    }
}
