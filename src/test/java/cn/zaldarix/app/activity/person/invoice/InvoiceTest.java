/*
 * Checks the invoice flow: choosing finished orders, refusing an empty choice, submitting a normal
 * and a special invoice, and opening a handled invoice from the history. userWithTwoFinishedOrders
 * fills the fields and seeds two finished orders and one open order. The submit tests start
 * InvoiceSubmitActivity directly with the extras the list would pass, then read the stored invoice
 * back.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import app.util.Prefs;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.bean.InvoiceHistoryBean;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    /**
     * The new user and the ids of the two finished orders, set by userWithTwoFinishedOrders.
     */
    private String user;
    private String o1;
    private String o2;

    /**
     * Only orders with status "6" are offered, so the status "2" order INV-OPEN never shows as a
     * row.
     */
    private void userWithTwoFinishedOrders() {
        user = loggedInAsNewUser("3");
        o1 = store().nextId();
        o2 = store().nextId();
        add("orders", "orderId", o1, "userId", user, "status", "6", "orderNumber", "INV-A", "orderAmount", "120.50",
                "pickCarDate", "2024-07-01 09:00", "returnCarDate", "2024-07-01 12:00");
        add("orders", "orderId", o2, "userId", user, "status", "6", "orderNumber", "INV-B", "orderAmount", "80.00",
                "pickCarDate", "2024-07-03 09:00", "returnCarDate", "2024-07-03 11:00");
        add("orders", "orderId", store().nextId(), "userId", user, "status", "2", "orderNumber", "INV-OPEN", "orderAmount", "9.00");
    }

    @Test
    public void selectsFinishedOrdersForAnInvoice() {
        userWithTwoFinishedOrders();
        InvoiceListActivity a = start(InvoiceListActivity.class);
        // Rows come in the order 80.00 then 120.50, so row 0 is o2 and row 1 is o1.
        assertEquals(Arrays.asList("¥80.00", "¥120.50"), waitForRows(a, R.id.tv_amount, 2));
        ViewGroup list = (ViewGroup) a.findViewById(R.id.my_recycler);
        list.getChildAt(0).performClick();
        // Lets the first selection settle before the second click.
        TestEnv.idle(100);
        list.getChildAt(1).performClick();
        assertEquals("2", text(a, R.id.tv_number));
        // The total is 80.00 + 120.50 = 200.50, shown with two decimals.
        assertEquals("200.50", text(a, R.id.tv_price));
        a.findViewById(R.id.btn_gotonext).performClick();
        Intent i = next(a, InvoiceSubmitActivity.class);
        // Ids are joined with commas in the order they were picked: o2 first, then o1.
        assertEquals(o2 + "," + o1, i.getStringExtra("orderIds"));
        // The total travels as a float, so it is compared within 0.001.
        assertEquals(200.5f, i.getFloatExtra("totalMoney", 0), 0.001f);
    }

    @Test
    public void nothingSelectedIsNotSubmitted() {
        userWithTwoFinishedOrders();
        InvoiceListActivity a = start(InvoiceListActivity.class);
        waitForRows(a, R.id.tv_amount, 2);
        a.findViewById(R.id.btn_gotonext).performClick();
        assertEquals("请选择要开发票的订单", ShadowToast.getTextOfLatestToast());
    }

    /** Orders invoiced elsewhere meanwhile: a refresh that finds none leaves nothing to select and submit. */
    @Test
    public void ordersInvoicedElsewhereAreNotSubmittedAfterARefresh() {
        userWithTwoFinishedOrders();
        InvoiceListActivity a = start(InvoiceListActivity.class);
        waitForRows(a, R.id.tv_amount, 2);
        // Both orders are marked invoiced in the store after the list has loaded, so only a
        // refresh can notice it.
        store().find("orders", "orderId", o1).put("invoiced", "1");
        store().find("orders", "orderId", o2).put("invoiced", "1");
        // Calls the refresh handler directly, as a pull-down would.
        a.onRefresh(); // pulled down
        // The notice becomes visible when the refreshed list is empty.
        TestEnv.waitUntil(() -> a.findViewById(R.id.tv_notice).getVisibility() == View.VISIBLE);
        // The check box and next button are tried on the empty list; nothing may be submitted.
        a.findViewById(R.id.cb_amount).performClick();
        a.findViewById(R.id.btn_gotonext).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("请选择要开发票的订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitsTheInvoiceRequest() {
        userWithTwoFinishedOrders();
        InvoiceSubmitActivity a = start(InvoiceSubmitActivity.class, "orderIds", o1 + "," + o2,
                "orderNumbers", "INV-A,INV-B", "totalMoney", 200.5f);
        // The rb2 choice is stored as taxpayerType "2".
        a.findViewById(R.id.rb2).performClick();
        set(a, R.id.et_linkman, "王五");
        set(a, R.id.et_phone_number, "13900001111");
        set(a, R.id.et_email_add, "北京市海淀区1号");
        // Every other field is filled, so the refusal can only come from the missing invoice
        // header.
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        set(a, R.id.et_invoiceheader, " 王五 ");
        a.findViewById(R.id.btn_commit).performClick();
        TestEnv.waitUntil(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> inv = store().find("invoices", "userId", user);
        assertEquals("200.50", inv.get("amount"));
        assertEquals("王五", inv.get("invoiceTitle"));
        assertEquals("2", inv.get("taxpayerType"));
        // Submitting marks the covered order as invoiced.
        assertEquals("1", store().find("orders", "orderId", o1).get("invoiced"));
        assertEquals("王五", Prefs.getString(RuntimeEnvironment.getApplication(), "INVOICE_HEADER", ""));
    }

    /** A special (VAT) invoice for a company also needs the address/phone and the bank. */
    @Test
    public void specialInvoiceNeedsTheBank() {
        userWithTwoFinishedOrders();
        InvoiceSubmitActivity a = start(InvoiceSubmitActivity.class, "orderIds", o1, "orderNumbers", "INV-A", "totalMoney", 120.5f);
        set(a, R.id.et_invoiceheader, "某公司");
        set(a, R.id.et_taxpayer_number, "91110000");
        // Ticking cb_value asks for a special invoice, stored as invoiceType "2", which makes the
        // bank field required.
        a.findViewById(R.id.cb_value).performClick();
        set(a, R.id.et_add_num, "北京 010-1");
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入开户行及账号", ShadowToast.getTextOfLatestToast());
        set(a, R.id.et_bank, "某银行 6222");
        set(a, R.id.et_linkman, "王五");
        set(a, R.id.et_phone_number, "13900001111");
        set(a, R.id.et_email_add, "北京");
        a.findViewById(R.id.btn_commit).performClick();
        TestEnv.waitUntil(a::isFinishing);
        Map<String, Object> inv = store().find("invoices", "userId", user);
        assertEquals("2", inv.get("invoiceType"));
        assertEquals("某银行 6222", inv.get("bankNameNumber"));
    }

    @Test
    public void historyOpensTheDetailOfAHandledInvoice() {
        String id = loggedInAsNewUser("3");
        // A newer invoice with status "0" is shown as 已提交 and sorts first; the older status "1"
        // one is shown as 已处理.
        add("invoices", "userId", id, "createTime", "2024-07-05 10:00", "status", "0", "amount", "50.00", "invoiceTitle", "个人");
        add("invoices", "userId", id, "createTime", "2024-06-01 10:00", "status", "1", "amount", "88.00",
                "invoiceTitle", "某公司", "invoiceTaxpayerNo", "", "mailAddress", "某地", "logisticsCompany", "顺丰速运", "logisticsNo", "SF1");
        InvoiceHistoryActivity a = start(InvoiceHistoryActivity.class);
        assertEquals(Arrays.asList("已提交", "已处理"), waitForRows(a, R.id.tv_status, 2));
        ((ViewGroup) a.findViewById(R.id.my_recycler)).getChildAt(0).performClick();
        TestEnv.idle(100);
        assertNull(shadowOf(a).getNextStartedActivity());
        ((ViewGroup) a.findViewById(R.id.my_recycler)).getChildAt(1).performClick();
        Intent i = next(a, InvoiceDetailActivity.class);
        // The detail screen is started separately with the bean carried by the captured intent.
        InvoiceDetailActivity d = start(InvoiceDetailActivity.class, "bean", i.getSerializableExtra("bean"));
        assertEquals("某公司", text(d, R.id.tv_invoice_header));
        assertEquals("SF1", text(d, R.id.tv_logistic_num));
        // The seeded invoiceTaxpayerNo is empty, and the payer block is not visible.
        assertTrue(d.findViewById(R.id.ll_payer).getVisibility() != android.view.View.VISIBLE);
        assertTrue(i.getSerializableExtra("bean") instanceof InvoiceHistoryBean);
    }

    /**
     * Types text into one field of the submit screen.
     */
    private static void set(InvoiceSubmitActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
