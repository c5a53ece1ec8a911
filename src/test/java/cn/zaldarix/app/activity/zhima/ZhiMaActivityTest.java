/*
 * Opens ZhiMaActivity with a score, a score line, a message and a success flag, and checks the
 * title and description texts in three cases: a score above the line, one below it, and a refused
 * authorisation. In the success case it also checks where the commit button leads.
 */
package cn.zaldarix.app.activity.zhima;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZhiMaActivityTest {

    /**
     * Builds the screen from the extras the tests vary. The score line stays 650, and the expected
     * descriptions repeat that number in their text.
     */
    private static ZhiMaActivity result(String score, String msg, boolean success) {
        useStubServer();
        ZhiMaActivity a = org.robolectric.Robolectric.buildActivity(ZhiMaActivity.class,
                new android.content.Intent().putExtra("score", score).putExtra("scoreLine", "650")
                        .putExtra("msg", msg).putExtra("isSuccess", success)).setup().get();
        TestEnv.idle(100);
        return a;
    }

    @Test
    public void scoreAboveTheLineFreesTheDeposit() {
        ZhiMaActivity a = result("720", "授权成功", true);
        assertEquals("认证成功", text(a, R.id.authorize_tv));
        assertEquals("恭喜您获得了免保证金的特权", text(a, R.id.authorize_desc_tv));
        a.findViewById(R.id.use_car_commit).performClick();
        next(a, PayAfterMapActivity.class);
    }

    @Test
    public void scoreBelowTheLineNamesTheLine() {
        ZhiMaActivity a = result("600", "授权成功", true);
        assertEquals("650分以上才能享受免保证金的特权哟", text(a, R.id.authorize_desc_tv));
    }

    @Test
    public void refusedAuthorisationGivesTheReason() {
        ZhiMaActivity a = result("0", "未授权;", false);
        assertEquals("认证失败", text(a, R.id.authorize_tv));
        // On failure the message is put in front of the score-line text, joined by a full-width
        // comma.
        assertEquals("未授权;，650分以上才能享受免保证金的特权哟", text(a, R.id.authorize_desc_tv));
    }
}
