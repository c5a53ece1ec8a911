/*
 * Checks the share screen for a campaign, opened with the campaign id under the extra key
 * "campaginId". c3 is a sharing campaign whose code, amount and reward text are shown. c1 is not a
 * sharing campaign, so the screen reports that and closes when the dialog is confirmed.
 */
package cn.zaldarix.app.activity;

import android.app.Dialog;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public final TestRule setUp = freshAppRule(true);

    private static ShareActivity share(String campaignId) {
        return start(ShareActivity.class, "campaginId", campaignId);
    }

    @Test
    public void shareShowsTheCodeAndSaysWhenWeChatIsMissing() {
        ShareActivity a = share("c3");
        // Waiting for the code shows the campaign has loaded before the other views are read.
        waitForText(a, R.id.tv_share_code, "C310001");
        assertEquals("20", text(a, R.id.tv_share_money));
        assertEquals("租车代金券", text(a, R.id.tv_share_type));
        // an amount for the user (元), a discount for the friend (折)
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_money_unit).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_rebate).getVisibility());
        assertEquals("您得20元租车代金券,Ta得8折租车折扣券", text(a, R.id.tv_money));

        // No WeChat client is installed in the test device, so sharing to it ends in a toast.
        click(a, R.id.pll_share2wechat);
        assertEquals("您还未安装微信客户端", waitForToast());
    }

    @Test
    public void aCampaignThatIsNotForSharingClosesTheScreen() {
        ShareActivity a = share("c1");
        Dialog failed = waitForTips("该活动不是分享活动");
        // Sharing still fails with a toast while the tips dialog is open.
        click(a, R.id.pll_share2circle);
        assertEquals("没有获取到信息，分享失败！", waitForToast());
        // Confirming the dialog finishes the screen.
        click(failed, R.id.left_btn);
        assertTrue(a.isFinishing());
    }
}
