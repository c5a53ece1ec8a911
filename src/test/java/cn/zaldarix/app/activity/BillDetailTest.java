/*
 * Drives the bill detail screen under Robolectric for one withdrawal bill, reading its views once
 * the amount text shows the data has loaded. The second test edits the shared stub store's bill
 * record in place, so it restores the status and remark in a finally block for later tests that
 * read the same record.
 */
package cn.zaldarix.app.activity;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BillDetailTest {

    @Rule
    public final TestRule setUp = freshAppRule(true);

    /**
     * Every test opens the screen here, passing the trade id as the "tradeId" extra; "w1" names a
     * bill record in the stub server's store.
     */
    private static BillDetailActivity open(String tradeId) {
        return start(BillDetailActivity.class, "tradeId", tradeId);
    }

    @Test
    public void approvedWithdrawalShowsItsTimeline() {
        BillDetailActivity a = open("w1");
        // Waiting for the amount gates every later read, since the other views are only asserted
        // after the load has filled the screen.
        waitForText(a, R.id.tv_amount, "¥200.00");
        assertEquals("支付宝", text(a, R.id.tv_accountType));
        assertEquals("已完成", text(a, R.id.cl1));
        assertEquals("已完成", text(a, R.id.cl2));
        assertEquals("预计2024-05-08 10:00", text(a, R.id.time3));
        assertEquals(View.VISIBLE, a.findViewById(R.id.info3).getVisibility());
        assertEquals("您可以凭借交易号2024050210001致电支付宝客服95188查询到账情况", text(a, R.id.info3));
        assertEquals("审核已通过，支付平台处理后，将于2024-05-08 10:00之前到账", text(a, R.id.tv_remark));
    }

    @Test
    public void aFailedWithdrawalEndsAtTheThirdStepAndResumingReloads() {
        BillDetailActivity a = open("w1");
        waitForText(a, R.id.tv_amount, "¥200.00");
        // find hands back the stored record itself, so the puts below change what the server
        // answers on the next request.
        Map<String, Object> bill = TestEnv.server().store.find("bills", "tradeId", "w1");
        bill.put("status", "5");
        bill.put("remark", "收款账户不存在");
        try {
            // The edit only reaches the screen through a reload on resume, which the waitUntil
            // below proves.
            pauseAndResume(a);
            waitUntil(() -> "提现失败".equals(text(a, R.id.cl3)));
            assertEquals(View.GONE, a.findViewById(R.id.layout4).getVisibility());
            assertEquals("收款账户不存在", text(a, R.id.tv_remark));
        } finally {
            // Puts back the values the first test expects, since the store outlives this test.
            bill.put("status", "2");
            bill.put("remark", "");
        }
    }
}
