/*
 * Tests the violation screens for violations on order 81003 of user 1. Two tests read rows the
 * stub server already holds (WZ1100001, WZ1100003). The others add a fresh violation with
 * newPeccancy, pass it to the detail screen as a PeccancyBean and check what each button does.
 * Confirming sets the server row's status, a fine with no points opens payment, and one with
 * points leads to customer service.
 */
package cn.zaldarix.app.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.PeccancyBean;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The violations of one order, the violation centre and a violation's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ViolationTest {

    /**
     * Adds an unhandled (status "0") violation of order 81003 with the given peccancyCore and
     * cost. Its id is "P" plus the store's next id, and its code is "WZ" plus that id, e.g. "P7"
     * gives "WZP7".
     */
    private static Map<String, Object> newPeccancy(String core, String cost) {
        String id = "P" + store().nextId();
        return add("peccancies", "peccancyId", id, "orderId", "81003", "userId", "1", "rentType", "1",
                "peccancyCode", "WZ" + id, "peccancyCost", cost, "peccancyCore", core,
                "peccancyDescribe", "机动车违反禁止停车标志指示", "peccancyTime", "2024-05-06 14:30",
                "peccancyPlace", "朝阳区建国路", "plates", "京A·R1001", "status", "0");
    }

    /**
     * Round-trips the row through JSON so the detail screen gets a PeccancyBean with the row's
     * values.
     */
    private static PeccancyBean bean(Map<String, Object> p) {
        return app.util.JsonUtils.fromJson(app.util.JsonUtils.toJson(p), PeccancyBean.class);
    }

    @Test
    public void listsTheViolationsOfAnOrder() {
        loggedInAsFirstUser();
        ViolationActivity a = start(ViolationActivity.class, "orderId", "81003", "rentType", "1");
        View root = a.getWindow().getDecorView();
        waitUntil(() -> texts(root, R.id.tv_id).contains("WZ1100001"));
        assertTrue(texts(root, R.id.tv_orderAmount).contains("¥200"));
        row(root, R.id.tv_id, "WZ1100001").performClick();
        Intent detail = next(a, ViolationDetailActivity.class);
        // P1 is the row behind WZ1100001; it arrives as a serializable extra, flagged as opened
        // from an order.
        assertEquals("P1", ((PeccancyBean) detail.getSerializableExtra("peccancyBean")).peccancyId);
        assertTrue(detail.getBooleanExtra("fromOrder", false));
    }

    @Test
    public void theCentreListsShortRentViolations() {
        loggedInAsFirstUser();
        ViolationCenterActivity a = start(ViolationCenterActivity.class);
        View root = a.getWindow().getDecorView();
        waitUntil(() -> texts(root, R.id.tv_id).contains("WZ1100003"));
        // The centre's short-rent list shows WZ1100003 with the handled status.
        assertTrue(texts(root, R.id.tv_status).contains("已处理"));
    }

    @Test
    public void confirmingAViolationHandsItToTheUser() {
        loggedInAsFirstUser();
        Map<String, Object> p = newPeccancy("0", "200");
        ViolationDetailActivity a = start(ViolationDetailActivity.class, "peccancyBean", bean(p), "type", 1);
        assertEquals("违章编号：" + p.get("peccancyCode"), text(a, R.id.tv_wzbh));
        // The confirm button is shown for this unhandled type-1 violation.
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_yijiao).getVisibility());
        click(a, R.id.bt_yijiao);
        // After the dialog's right button confirms, the screen finishes.
        click(waitForDialog(null), R.id.right_btn);
        waitUntil(a::isFinishing);
        // p is the map add returned; its status turning "1" shows that the server changed that
        // row.
        assertEquals("1", p.get("status"));
    }

    @Test
    public void aFineWithoutPointsIsPaid() {
        loggedInAsFirstUser();
        Map<String, Object> p = newPeccancy("0", "150");
        ViolationDetailActivity a = start(ViolationDetailActivity.class, "peccancyBean", bean(p), "type", 1);
        click(a, R.id.bt_qujiao);
        // No points ("0") and a cost of 150: the bean carries the violation id, the cost as given
        // and the row's order 81003.
        DividOrderBean pay = paidOrder(next(a, DividTimePayActivity.class));
        assertEquals(p.get("peccancyId"), pay.illegalRecordId);
        assertEquals("150", pay.needPay);
        assertEquals("81003", pay.orderId);
    }

    @Test
    public void aViolationWithPointsGoesToCustomerService() {
        loggedInAsFirstUser();
        // Same button as the fine above, but peccancyCore is "3": a dialog replaces the payment
        // screen, and its left button opens customer service.
        ViolationDetailActivity a = start(ViolationDetailActivity.class, "peccancyBean", bean(newPeccancy("3", "100")), "type", 1);
        click(a, R.id.bt_qujiao);
        Dialog contact = waitForDialog(null);
        click(contact, R.id.left_btn);
        next(a, WaitressActivity.class);
    }
}
