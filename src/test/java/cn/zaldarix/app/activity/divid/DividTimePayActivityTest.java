/*
 * Robolectric tests of the payment page for a new time-rental order, covering each payment method,
 * a cancelled order and leaving without paying. Each test signs in a fresh user holding 500.00 and
 * adds an unpaid order row to the stub server through RentTestSupport. It then opens the page with
 * that order's JSON, picks a method and commits. Finally it checks the toast, the next screen and
 * the stored rows. Only the balance path is expected to end paid; every other method must leave
 * orderPayStatus at 0.
 */
package cn.zaldarix.app.activity.divid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.divid.RentTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DividTimePayActivityTest {

    /**
     * Id of the user signed in by setUp; each test's order and balance row belong to it.
     */
    private String userId;

    @Before
    public void setUp() {
        // Each test starts logged out in Beijing against the stub server, so an earlier test's
        // sign-in or city is not carried over.
        freshAppInBeijing();
        userId = newUserLoggedIn("500.00");
    }

    /** Opens the payment page for a new order of 100 as the car detail page does. */
    private DividTimePayActivity payFor(Map<String, Object> order) {
        // Builds the fields the detail page passes on: orderId and needPay are copied from the
        // stored row, and orderType is fixed at 1.
        String json = "{\"orderId\":\"" + order.get("orderId") + "\",\"needPay\":\"" + order.get("needPay")
                + "\",\"orderType\":1}";
        // newOrder true marks a freshly created order; the leave test expects the order detail to
        // open after giving it up.
        DividTimePayActivity pay = start(DividTimePayActivity.class, "newOrder", true, "order", json);
        // Waiting until the rl_snpay row is visible keeps clicks from landing before the page has
        // finished setting up.
        TestEnv.waitUntil(() -> pay.findViewById(R.id.rl_snpay).getVisibility() == View.VISIBLE);
        return pay;
    }

    private void payWith(DividTimePayActivity pay, int method) {
        click(pay, method);
        click(pay, R.id.btn_commit);
    }

    @Test
    public void paysFromTheAccountBalance() {
        // The balance goes from 500.00 to 400.00 after paying 100.00, and the order is marked
        // paid.
        Map<String, Object> order = unpaidOrder(userId, "100.00");
        DividTimePayActivity pay = payFor(order);
        assertEquals("￥100.00", text(pay, R.id.tv_amount));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_balance_pay).getVisibility());

        payWith(pay, R.id.rl_balance_pay);

        Intent detail = next(pay, OrderDetailActivity.class);
        assertEquals(order.get("orderId"), detail.getStringExtra("orderId"));
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("400.00", row("balances", "userId", userId).get("availableFunds"));
        // order is read after paying and must show 1, so it is the stored row that the payment
        // updates.
        assertEquals("1", order.get("orderPayStatus"));
    }

    @Test
    public void aBalanceTooSmallLeavesTheOrderUnpaid() {
        // 800.00 exceeds the 500.00 balance, so the payment must be refused, leaving both the
        // balance and the order untouched.
        Map<String, Object> order = unpaidOrder(userId, "800.00");
        DividTimePayActivity pay = payFor(order);
        payWith(pay, R.id.rl_balance_pay);

        waitForToast("账户余额不足，请选择其他支付方式");
        assertEquals("500.00", row("balances", "userId", userId).get("availableFunds"));
        assertEquals("0", order.get("orderPayStatus"));
        // No screen opens on refusal, so the user stays on the page to pick another method.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void alipayEndsUnpaid() {
        Map<String, Object> order = unpaidOrder(userId, "100.00");
        DividTimePayActivity pay = payFor(order);
        payWith(pay, R.id.rl_alipay);

        // The Alipay path is expected to end in a user-cancel toast, with no screen started.
        waitForToast("用户已取消支付！");
        assertEquals("0", order.get("orderPayStatus"));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void unionPayEndsUnpaidAndOffersItsPlugin() {
        Map<String, Object> order = unpaidOrder(userId, "100.00");
        DividTimePayActivity pay = payFor(order);
        payWith(pay, R.id.rl_unionpay);

        // The UnionPay plugin prompt is an AlertDialog raised asynchronously, so the test waits
        // for one before reading its message.
        TestEnv.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(dialog).getMessage().toString());
        assertEquals("0", order.get("orderPayStatus"));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void weChatEndsUnpaid() {
        Map<String, Object> order = unpaidOrder(userId, "100.00");
        DividTimePayActivity pay = payFor(order);
        payWith(pay, R.id.rl_wechatpay);

        waitForToast("您还未安装微信客户端！");
        assertEquals("0", order.get("orderPayStatus"));
    }

    @Test
    public void snPayOpensItsScreenWhichEndsUnpaid() {
        Map<String, Object> order = unpaidOrder(userId, "100.00");
        DividTimePayActivity pay = payFor(order);
        payWith(pay, R.id.rl_snpay);

        // rl_snpay does not pay in place; it opens SnPayActivity, whose own pay button is expected
        // to report failure.
        SnPayActivity sn = startNext(pay, SnPayActivity.class);
        assertEquals("订单号：" + order.get("orderId"), text(sn, R.id.tv_order_id));
        assertEquals("5", sn.getIntent().getStringExtra("consumType"));
        click(sn, R.id.btn_sn_pay);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("0", order.get("orderPayStatus"));
    }

    @Test
    public void aCancelledOrderCannotBePaid() {
        Map<String, Object> order = unpaidOrder(userId, "100.00");
        DividTimePayActivity pay = payFor(order);
        // Status 7 is set only after the page opened, so the cancellation is seen at commit: the
        // order detail opens and the balance stays at 500.00.
        order.put("status", "7");
        payWith(pay, R.id.rl_balance_pay);

        Intent detail = next(pay, OrderDetailActivity.class);
        assertEquals(order.get("orderId"), detail.getStringExtra("orderId"));
        assertEquals("您的订单已经取消", ShadowToast.getTextOfLatestToast());
        assertEquals("500.00", row("balances", "userId", userId).get("availableFunds"));
    }

    @Test
    public void leavingWithoutPayingShowsTheNewOrder() {
        Map<String, Object> order = unpaidOrder(userId, "100.00");
        DividTimePayActivity pay = payFor(order);
        // Back on a new unpaid order asks for confirmation instead of closing at once.
        pay.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(dialogMessage(leave).contains("是否放弃本次支付"));
        // right_btn confirms giving up; the page must then open the order detail with rentType 1
        // and finish.
        click(leave, R.id.right_btn);

        Intent detail = next(pay, OrderDetailActivity.class);
        assertEquals(order.get("orderId"), detail.getStringExtra("orderId"));
        assertEquals(1, detail.getIntExtra("rentType", 0));
        assertTrue(pay.isFinishing());
    }
}
