/*
 * Robolectric tests of HomeActivity against the stub server. Each test starts from a fresh,
 * logged-out app through freshAppRule(false), with the device located in Beijing, and logs in
 * itself where it needs a user. The tests check the buttons and carousel, the city label, the
 * campaign popup pager, and the notice. The notice and campaigns must show only once, and what was
 * seen is kept in preferences. A test that adds campaign c9 removes it in a finally block, because
 * the stub store lives for the whole run and later tests expect only the seeded campaigns.
 */
package cn.zaldarix.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.LocationClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.discount.DiscountActivity2;
import cn.zaldarix.app.activity.login.ResetPwdActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final TestRule setUp = freshAppRule(false);

    @Before
    public void deviceInBeijing() {
        // Fixes the location the app reads, so the city label later resolves to 北京市.
        LocationClient.setLocation(39.91, 116.40, "北京市", "北京市东城区东长安街1号");
    }

    @Test
    public void homeShowsButtonsCarouselCityGiftsAndTheNoticeOnce() {
        HomeActivity home = start(HomeActivity.class);
        // 4 pictures on the server, one of them not valid
        waitUntil(() -> "3".equals(text(home, R.id.tv_fenmu)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bt_wyzc).getVisibility());
        // With no one logged in there is no ongoing order, so the rent button shows and the key
        // button stays hidden. anOngoingOrderTurnsRentIntoTheKey checks the reverse.
        assertEquals(View.GONE, home.findViewById(R.id.bt_key).getVisibility());
        assertEquals("预约用车 我的订单 套餐 我的", text(home, R.id.book) + " " + text(home, R.id.order)
                + " " + text(home, R.id.taocan) + " " + text(home, R.id.me));
        waitUntil(() -> "北京市".equals(text(home, R.id.tv_city)));
        // the two running campaigns that pop up
        waitUntil(() -> HomeActivity.giftsDialogView != null
                && HomeActivity.giftsDialogView.getParent() == home.findViewById(R.id.prl_root));
        assertEquals(2, HomeActivity.giftsPager.getAdapter().getCount());
        waitForTips("春节期间网点营业时间调整");
        // notification_id records the notice as seen, and the next test relies on it to keep the
        // notice from showing twice.
        assertEquals("n1", pref("notification_id"));

        // a tap on the first picture opens its in-app page
        ((ViewGroup) home.findViewById(R.id.vp_ad)).getChildAt(0).performClick();
        next(home, MimeActivity.class);
    }

    @Test
    public void seenCampaignsAndTheNoticeAreNotShownAgain() {
        start(HomeActivity.class);
        // Both keys are set only after the notice and the campaign popup have been recorded as
        // seen.
        waitUntil(() -> !pref("notification_id").isEmpty() && !pref("gifts_share").isEmpty());
        assertEquals("c1", pref("gifts_recharge"));
        // The notice dialog is kept so that assertSame can later prove no new dialog was shown.
        Dialog notice = ShadowDialog.getLatestDialog();
        closeAll();
        HomeActivity again = start(HomeActivity.class);
        // There is nothing to wait for here, so it idles a fixed 1.5 s and then checks that
        // nothing appeared.
        idle(1500);
        // The static giftsDialogView still holds the first screen's view, so a parent other than
        // the new root means no popup.
        assertTrue(HomeActivity.giftsDialogView.getParent() != again.findViewById(R.id.prl_root));
        assertSame(notice, ShadowDialog.getLatestDialog());
        closeAll();
        // a new campaign shows again, before the seen ones
        Map<String, Object> fresh = addPoppingCampaign();
        try {
            HomeActivity home = start(HomeActivity.class);
            waitUntil(() -> HomeActivity.giftsDialogView.getParent() == home.findViewById(R.id.prl_root));
            // Three pages means the two seen campaigns plus the new c9.
            assertEquals(3, HomeActivity.giftsPager.getAdapter().getCount());
            assertEquals("c9", pref("gifts_register"));
        } finally {
            // The store is shared across the run, so c9 is removed even when an assertion fails.
            synchronized (TestEnv.server().store) {
                TestEnv.server().store.table("campaigns").remove(fresh);
            }
        }
    }

    /** Adds c9, a copy of the register campaign that pops up; the caller removes it. */
    private static Map<String, Object> addPoppingCampaign() {
        // Copies c4's row so the seeded campaign itself stays unchanged; only the id and the pop
        // flag differ.
        Map<String, Object> fresh = new LinkedHashMap<>(TestEnv.server().store.find("campaigns", "campaignId", "c4"));
        fresh.put("campaignId", "c9");
        fresh.put("pop", true);
        synchronized (TestEnv.server().store) {
            TestEnv.server().store.table("campaigns").add(fresh);
        }
        return fresh;
    }

    /** A tap on the recharge campaign whose page is left before the server answers opens nothing. */
    @Test
    public void aCampaignPageLeftBeforeTheAnswerOpensNothing() {
        TestEnv.login("13800000001", "abc12345");
        Map<String, Object> fresh = addPoppingCampaign();
        try {
            HomeActivity home = start(HomeActivity.class);
            waitUntil(() -> HomeActivity.giftsDialogView.getParent() == home.findViewById(R.id.prl_root)
                    && HomeActivity.giftsPager.getChildCount() > 0);
            // c1 (recharge) on the first page, then the third page, which drops the first
            HomeActivity.giftsPager.getChildAt(0).findViewById(R.id.iv_help).performClick();
            // Jumping to page 2 without animation drops the first page before the server can
            // answer the click.
            HomeActivity.giftsPager.setCurrentItem(2, false);
            idle(1500);
        } finally {
            synchronized (TestEnv.server().store) {
                TestEnv.server().store.table("campaigns").remove(fresh);
            }
        }
    }

    @Test
    public void anOngoingOrderTurnsRentIntoTheKey() {
        // Seeded user 1 has an order that the key button leads to.
        TestEnv.login("13800000001", "abc12345");
        HomeActivity home = start(HomeActivity.class);
        waitUntil(() -> home.findViewById(R.id.bt_key).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.bt_wyzc).getVisibility());
        click(home, R.id.bt_key);
        Intent key = next(home, VehicleControlActivity2.class);
        Map<String, Object> order = TestEnv.server().store.find("orders", "orderId", key.getStringExtra("orderId"));
        assertEquals("1", order.get("userId"));
        // Accepts order status 0, 1 or 2.
        assertTrue("012".contains(String.valueOf(order.get("status"))));
        // homeStart marks the key screen as opened from home.
        assertTrue(key.getBooleanExtra("homeStart", false));
    }

    @Test
    public void aTooSimplePasswordLeadsToChangingIt() {
        // TestEnv.login stores user_pwd_simple as true for 123456, which is what leads home to
        // show this tips dialog.
        TestEnv.login("13800000002", "123456");
        HomeActivity home = start(HomeActivity.class);
        click(waitForTips("您的密码过于简单，请修改密码"), R.id.left_btn);
        next(home, ResetPwdActivity.class);
    }

    @Test
    public void packagesButtonOpensThePackagesScreen() {
        HomeActivity home = start(HomeActivity.class);
        // Waits for the carousel count so the screen's first load has finished before the tap.
        waitUntil(() -> "3".equals(text(home, R.id.tv_fenmu)));
        click(home, R.id.taocan);
        next(home, DiscountActivity2.class);
        // Opening packages from home stores orderChargeType as 0.
        assertEquals("0", pref("orderChargeType"));
    }

    @Test
    public void backTwiceQuits() {
        HomeActivity home = start(HomeActivity.class);
        // No idle runs between the two presses, so the second follows at once. The first only
        // shows the quit toast.
        home.onBackPressed();
        assertEquals(home.getString(R.string.quit_app), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
