/*
 * Drives the change-password screen as a logged-in user against a stub server whose session state
 * each test alters first, and checks how the app answers. setUp registers a fresh user, logs in
 * and turns on automatic logout. Each test then changes the server side (a newer login, a password
 * reset elsewhere, an expired session or an expired token) before changePassword submits the same
 * change. The server's stored password shows whether the request got through: it stays abc12345
 * when the app logs out, and becomes xyz98765 only when the request was replayed after a token
 * refresh.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.yichuxing.R;
import stub.LoginEndpoints;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server's answers to a logged-in request that end or renew the login (any screen; here: change password). */
@RunWith(RobolectricTestRunner.class)
public class SessionAnswersTest {
    /**
     * Phone of the user created for each test; every server-side lookup through user(phone) and
     * every direct post uses it.
     */
    private String phone;

    @Before
    public void setUp() {
        // Must run before newUser and login, so that the user and the saved login are both created
        // on the stub server.
        useStubServer();
        phone = newUser("abc12345");
        TestEnv.login(phone, "abc12345");
        // as after a later start of the app with the saved login
        NetHelper.autoLogoutEnabled = true;
    }

    /**
     * Submits a change from abc12345 to xyz98765, then waits for whichever outcome comes first:
     * another screen started, this one finishing, or the server already holding the new password.
     * The extra 100 ms idle lets the dialogs and toasts that follow the answer appear before the
     * caller checks them.
     */
    private ResetPwdActivity changePassword() {
        ResetPwdActivity r = start(ResetPwdActivity.class);
        type(r, R.id.et_reset_old_pwd, "abc12345");
        type(r, R.id.et_reset_new_pwd, "xyz98765");
        type(r, R.id.et_reset_repeat_pwd, "xyz98765");
        click(r, R.id.btn_commit);
        TestEnv.waitUntil(() -> shadowOf(r).peekNextStartedActivity() != null || r.isFinishing()
                || "xyz98765".equals(user(phone).get("password")));
        TestEnv.idle(100);
        return r;
    }

    @Test
    public void loginOnAnotherDeviceShowsTheLogoutNotice() throws Exception {
        // Logs the same user in again directly on the server, so the app's saved session is
        // superseded before it sends the change.
        post("/login", "phone", phone, "password", "abc12345", "commonDevice", deviceId());
        ResetPwdActivity r = changePassword();
        BeenLogoutActivity notice = startNext(r, BeenLogoutActivity.class);
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_content_tips).contains("其他设备"));
        // The saved user is already cleared while the notice is showing, before any button is
        // pressed.
        assertEquals("", pref("login_user"));
        click(ShadowDialog.getLatestDialog(), R.id.left_btn);
        Intent login = shadowOf(notice).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(phone, login.getStringExtra("user_phone"));
        // The unchanged password shows that the change request was not carried out after the
        // logout.
        assertEquals("abc12345", user(phone).get("password"));
    }

    @Test
    public void passwordChangedElsewhereLogsOut() throws Exception {
        // Changes the password outside the app, with a refresh event and a reset using the code
        // from lastCode, before the app sends its own change.
        post("/refreshEvent", "phone", phone, "type", "1");
        post("/resetPassword", "phone", phone, "validCode", LoginEndpoints.lastCode(phone), "password", "new12345");
        ResetPwdActivity r = changePassword();
        Intent login = shadowOf(r).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Unlike the expired-session case below, this logout sets back2homePage on the login
        // intent and clears the saved user.
        assertTrue(login.getBooleanExtra("back2homePage", false));
        assertEquals("", pref("login_user"));
    }

    @Test
    public void expiredSessionAsksToLogInAgain() {
        // Here the session itself is gone, so nothing is replayed: the app toasts, opens login,
        // and the old password stays.
        LoginEndpoints.expireSessions(TestEnv.server(), phone);
        ResetPwdActivity r = changePassword();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("登录信息已过期，请重新登录~"));
        Intent login = shadowOf(r).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("abc12345", user(phone).get("password"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestReplayed() {
        // Kept so the test can show that the refresh replaced it.
        String oldToken = pref("user_login_token");
        LoginEndpoints.expireToken(TestEnv.server(), phone);
        ResetPwdActivity r = changePassword();
        assertEquals("xyz98765", user(phone).get("password"));
        assertNotEquals(oldToken, pref("user_login_token"));
        // The newly saved token equals the one the server now holds for the user, so the refresh
        // wrote its result back to the preferences.
        assertEquals(user(phone).get("loginToken"), pref("user_login_token"));
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_content_tips).contains(r.getString(R.string.pwd_modify_success_relogin)));
        // The refresh stays silent, with no expiry toast.
        assertFalse(ShadowToast.showedToast("登录令牌已过期"));
    }

    @Test
    public void failedTokenRefreshReachesTheRequestsCallback() {
        LoginEndpoints.expireToken(TestEnv.server(), phone);
        // the saved token is no longer the user's, so /loginToken answers ic00021
        user(phone).put("loginToken", "token-of-an-older-login");
        // The refresh itself fails, so the original request's failure path runs: login opens, the
        // expiry toast appears and the password is unchanged.
        ResetPwdActivity r = changePassword();
        assertEquals("abc12345", user(phone).get("password"));
        assertEquals(LoginActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        waitForToast("登录信息已过期，请重新登录");
    }
}
