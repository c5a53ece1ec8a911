/*
 * Checks the personal centre screen logged out and logged in: entries, logout, the head picture,
 * and the two Zhima score paths. Logged-out tests only start the stub server; the others log in as
 * the first or a new user and wait for the phone number before clicking.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.Prefs;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.CouponActivity;
import cn.zaldarix.app.activity.zhima.ZhiMaActivity;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MimeActivityTest {

    @Test
    public void loggedOutShowsTheLoginEntry() {
        // The stub server runs but nobody logs in, so the screen shows the login entry and the 注册
        // menu.
        useStubServer();
        MimeActivity a = start(MimeActivity.class);
        // Gives the start-up requests time to finish before the checks.
        TestEnv.idle(200);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_head).getVisibility());
        assertEquals("注册", text(a, R.id.tv_menu));
        a.findViewById(R.id.btn_login).performClick();
        next(a, LoginActivity.class);
    }

    @Test
    public void loggedInShowsTheUserAndOpensTheMenu() {
        loggedInAsFirstUser();
        MimeActivity a = start(MimeActivity.class);
        waitForText(a, R.id.tv_phone, "13800000001");
        assertEquals("已认证", text(a, R.id.tv_auth));
        assertEquals("退出登录", text(a, R.id.tv_menu));
        a.findViewById(R.id.itemview_coupon).performClick();
        next(a, CouponActivity.class);
    }

    @Test
    public void logoutEndsTheServerSessionAndGoesHome() {
        loggedInAsNewUser("1");
        MimeActivity a = start(MimeActivity.class);
        // Waits for the user info, recognised by the new user's phone prefix, before the auth text
        // is read.
        TestEnv.waitUntil(() -> text(a, R.id.tv_phone).startsWith("1392"));
        assertEquals("未认证", text(a, R.id.tv_auth));
        a.findViewById(R.id.tv_menu).performClick();
        Dialog d = waitForDialog(null);
        assertEquals("确定要退出登录吗？", dialogMessage(d));
        click(d, R.id.right_btn);
        next(a, HomeActivity.class);
        // Logging out empties the stored login_user, and the screen finishes after going home.
        assertEquals("", Prefs.getString(RuntimeEnvironment.getApplication(), "login_user", ""));
        assertTrue(a.isFinishing());
    }

    /** The head picture on record is fetched and shown, and shown again after a new one is uploaded. */
    @Test
    public void showsTheHeadPicture() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String id = loggedInAsNewUser("3");
        // A 60x60 PNG is stored as the user's head picture, and the user record is pointed at the
        // server's head picture path.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        add("headPics", "userId", id, "bytes", png.toByteArray());
        store().find("users", "id", id).put("headPic", "/headPic?userId=" + id);
        // Logs in again with the user's phone after the record was changed.
        TestEnv.login(store().find("users", "id", id).get("phone").toString(), "abc12345");
        MimeActivity a = start(MimeActivity.class);
        android.widget.ImageView head = (android.widget.ImageView) a.findViewById(R.id.iv_head);
        TestEnv.waitUntil(() -> head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // Clears the image and posts a ShowNewHeadEvent, so the second wait passes only if the
        // picture is fetched again.
        head.setImageDrawable(null);
        de.greenrobot.event.EventBus.getDefault().post(new cn.zaldarix.app.bean.ShowNewHeadEvent(true));
        TestEnv.waitUntil(() -> head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** A user the server already holds a Zhima score for sees the result without the SDK. */
    @Test
    public void zhimaScoreOnRecordIsShown() {
        loggedInAsFirstUser();
        // the line is the company's (the app's comCode), set here to another than the seeded 650
        java.util.Map<String, Object> company = store().find("companies", "comCode", "ZLDX0001");
        company.put("zmScoreLine", "680");
        Intent i;
        try {
            MimeActivity a = start(MimeActivity.class);
            waitForText(a, R.id.tv_phone, "13800000001");
            a.findViewById(R.id.zhi_ma_rl).performClick();
            i = next(a, ZhiMaActivity.class);
        } finally {
            // The line is set back to the seeded 650 in finally, whether or not the steps above
            // throw.
            company.put("zmScoreLine", "650");
        }
        assertEquals("720", i.getStringExtra("score"));
        assertEquals("680", i.getStringExtra("scoreLine"));
        assertTrue(i.getBooleanExtra("isSuccess", false));
    }

    /** Without a score the SDK is asked, and it answers "not authorised". */
    @Test
    public void zhimaAuthorisationRefusedShowsFailure() {
        loggedInAsNewUser("3");
        MimeActivity a = start(MimeActivity.class);
        TestEnv.waitUntil(() -> text(a, R.id.tv_phone).startsWith("1392"));
        a.findViewById(R.id.zhi_ma_rl).performClick();
        Intent i = next(a, ZhiMaActivity.class);
        // A user without a score goes to the SDK, which refuses; the screen gets score "0", a
        // failure flag and the message "未授权;".
        assertEquals("0", i.getStringExtra("score"));
        assertFalse(i.getBooleanExtra("isSuccess", true));
        assertEquals("未授权;", i.getStringExtra("msg"));
    }

    /** Entries that need a user open login while the user info has not arrived. */
    @Test
    public void entriesNeedLoadedUserInfo() {
        // Nobody is logged in, so no user info ever loads.
        useStubServer();
        MimeActivity a = start(MimeActivity.class);
        a.findViewById(R.id.itemview_feedback).performClick();
        next(a, LoginActivity.class);
        // The feedback entry opens only the login screen and nothing after it.
        assertNull(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
    }
}
