/*
 * Robolectric tests that fill in LoginActivity's form and tap login against the stub server. Each
 * test starts logged out through useStubServer. The tests check a right login, which stores the
 * user, token and push alias but never the password. They also cover the server's message for a
 * wrong password, and a too-simple password leading to ResetPwdActivity. A new device goes through
 * ValidPhoneActivity and InputValidCodeActivity, using the SMS code the stub recorded. Short input
 * is refused on the screen.
 */
package cn.zaldarix.app.activity.login;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.util.JsonUtils;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.yichuxing.R;
import stub.LoginEndpoints;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * No rule closes screens after a test; the next test's useStubServer closes them.
     */
    @Before
    public void setUp() {
        useStubServer();
    }

    /**
     * Returns right after the click; each caller waits for the outcome it expects.
     */
    private LoginActivity logIn(String phone, String pwd) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_pwd, pwd);
        click(a, R.id.btn_login);
        return a;
    }

    @Test
    public void rightPasswordLogsInAndStoresTheUserAndItsPushAlias() {
        LoginActivity a = logIn("13800000001", "abc12345");
        TestEnv.waitUntil(a::isFinishing);
        assertEquals(a.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", JsonUtils.fromJson(pref("login_user"), UserBean.class).id);
        assertEquals("13800000001", pref("user_phone"));
        // The stored token must equal the loginToken of the seeded user row.
        assertEquals(user("13800000001").get("loginToken"), pref("user_login_token"));
        // No stored preference value may equal the password.
        assertFalse(storedPrefs().containsValue("abc12345"));
        assertEquals("1", pushAlias());
        // Starting the login screen again logs the user out, which clears the alias.
        start(LoginActivity.class); // the login screen logs the user out first
        assertEquals(null, pushAlias());
    }

    private static String pushAlias() {
        // Reads the alias the push helper keeps in its own preference file; it is null when no
        // alias is set.
        return org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("jpush_stand_in", android.content.Context.MODE_PRIVATE).getString("alias", null);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity a = logIn("13800000001", "wrong999");
        assertEquals("手机号或密码错误", waitForToast());
        assertFalse(a.isFinishing());
        // pref gives "" for a missing key, so no user was stored.
        assertEquals("", pref("login_user"));
    }

    @Test
    public void tooSimplePasswordLeadsToChangingIt() {
        LoginActivity a = logIn("13800000002", "123456");
        // The dialog is checked only once login_user is stored.
        TestEnv.waitUntil(() -> !pref("login_user").isEmpty());
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_content_tips).contains(a.getString(R.string.pwd_tosimple)));
        click(ShadowDialog.getLatestDialog(), R.id.left_btn);
        startNext(a, ResetPwdActivity.class);
    }

    @Test
    public void newDeviceIsVerifiedWithAnSmsCode() {
        // The user's only device is another-phone, so this device is unknown and needs an SMS
        // check.
        String phone = newUser("abc12345", "another-phone");
        LoginActivity a = logIn(phone, "abc12345");
        TestEnv.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        ValidPhoneActivity v = startNext(a, ValidPhoneActivity.class);
        // The number is shown split 3-4-4, for example 13700000123 as "137 0000 0123".
        assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7),
                text(v, R.id.tv_phone));
        click(v, R.id.btn);
        InputValidCodeActivity c = startNext(v, InputValidCodeActivity.class);
        // The code exists only after the send request has been handled, so the test waits for it.
        TestEnv.waitUntil(() -> LoginEndpoints.lastCode(phone) != null);
        type(c, R.id.et_valid_code, LoginEndpoints.lastCode(phone));
        click(c, R.id.btn_login);
        TestEnv.waitUntil(c::isFinishing);
        assertEquals(phone, pref("user_phone"));
        // A verified login adds this device to the user's list.
        assertTrue(((List<?>) user(phone).get("devices")).contains(deviceId()));
        assertFalse(storedPrefs().containsValue("abc12345"));
    }

    @Test
    public void shortPhoneNumberIsRefusedOnTheScreen() {
        LoginActivity a = logIn("1380000", "abc12345");
        // No wait is needed here, because the refusal happens on the screen during the click,
        // before any request.
        assertEquals(a.getString(R.string.err_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_wrong_tip_4phone).getVisibility());
        // Only the phone is flagged; the password tip stays INVISIBLE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_wrong_tip_4pwd).getVisibility());
    }

    @Test
    public void shortPasswordIsRefusedOnTheScreen() {
        LoginActivity a = logIn("13800000001", "ab1");
        assertEquals(a.getString(R.string.err_pwd), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_wrong_tip_4pwd).getVisibility());
    }
}
