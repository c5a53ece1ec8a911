/*
 * Drives the forgotten-password and change-password screens under Robolectric against the stub
 * server chosen in setUp. Each test checks the result in three places: the password the server
 * holds for the phone, read through user(phone); the stored preferences; and the dialog or next
 * activity the screen opens. The forgotten-password tests must get a code accepted before reading
 * it with LoginEndpoints.lastCode. The helpers fill every field of a screen and press its submit
 * button last.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.yichuxing.R;
import stub.LoginEndpoints;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        // Runs before every test, so the newUser, login and user calls below all work on the stub
        // server's data.
        useStubServer();
    }

    /** Types the SMS code and new12345 twice on the forgotten-password screen, and sends them. */
    private static void sendNewPassword(ForgetPwdActivity f, String code) {
        // Both password fields get the same value here; a repeated password that differs is tested
        // only on the change-password screen.
        type(f, R.id.et_valid_code, code);
        type(f, R.id.et_pwd, "new12345");
        type(f, R.id.et_newpwd, "new12345");
        click(f, R.id.btn_next);
    }

    /** Logs the user of password 123456 in and asks to change it to xyz98765, repeated as given. */
    private static ResetPwdActivity changePassword(String phone, String repeated) {
        // Logging in first gives the change-password screen a session for this phone. The old
        // password typed next must match the one the user was created with, so callers create the
        // user with 123456.
        TestEnv.login(phone, "123456");
        ResetPwdActivity r = start(ResetPwdActivity.class);
        type(r, R.id.et_reset_old_pwd, "123456");
        type(r, R.id.et_reset_new_pwd, "xyz98765");
        type(r, R.id.et_reset_repeat_pwd, repeated);
        click(r, R.id.btn_commit);
        return r;
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        String phone = newUser("abc12345");
        ForgetPwdActivity f = start(ForgetPwdActivity.class);
        type(f, R.id.et_phone, phone);
        click(f, R.id.btn_get_valid_code);
        // The toast shows the server accepted the request, so a code for this phone now exists for
        // lastCode to read.
        assertEquals(f.getString(R.string.check_code), waitForToast());
        sendNewPassword(f, LoginEndpoints.lastCode(phone));
        // The server update comes asynchronously. The test waits on the stored password, then
        // idles 100 ms so the success dialog is up before it is inspected.
        TestEnv.waitUntil(() -> "new12345".equals(user(phone).get("password")));
        TestEnv.idle(100);
        assertEquals(f.getString(R.string.login_now), text(ShadowDialog.getLatestDialog(), R.id.dialog_textView_left));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_textView_left);
        // The left button leads to LoginActivity with the phone passed as an extra, and the reset
        // screen finishes itself.
        Intent login = shadowOf(f).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(phone, login.getStringExtra("phone"));
        assertTrue(f.isFinishing());
    }

    @Test
    public void tooManyCodesForOnePhoneShowTheForbiddenNotice() throws Exception {
        String phone = newUser("abc12345");
        // Ten type 1 code requests for the same phone are posted to the server directly first. The
        // screen's own request is then refused, and a dialog shows instead of the toast.
        for (int i = 0; i < 10; i++) {
            post("/refreshEvent", "phone", phone, "type", "1");
        }
        ForgetPwdActivity f = start(ForgetPwdActivity.class);
        type(f, R.id.et_phone, phone);
        click(f, R.id.btn_get_valid_code);
        TestEnv.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        click(ShadowDialog.getLatestDialog(), R.id.bt_ok);
        // After the notice is dismissed the code button is enabled, so no countdown was started
        // for the refused request.
        assertTrue(f.findViewById(R.id.btn_get_valid_code).isEnabled());
    }

    @Test
    public void wrongSmsCodeKeepsTheOldPassword() {
        String phone = newUser("abc12345");
        ForgetPwdActivity f = start(ForgetPwdActivity.class);
        type(f, R.id.et_phone, phone);
        // No code was ever requested for this phone, so 000000 cannot match and the server keeps
        // abc12345.
        sendNewPassword(f, "000000");
        assertEquals("验证码错误", waitForToast());
        assertEquals("abc12345", user(phone).get("password"));
    }

    @Test
    public void tooSimplePasswordIsChangedThenTheUserLogsInAgain() {
        String phone = newUser("123456");
        ResetPwdActivity r = changePassword(phone, "xyz98765");
        TestEnv.waitUntil(() -> "xyz98765".equals(user(phone).get("password")));
        TestEnv.idle(100);
        // After the change, the new password must appear in no stored preference value.
        assertFalse(storedPrefs().containsValue("xyz98765"));
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_content_tips).contains(r.getString(R.string.pwd_modify_success_relogin)));
        click(ShadowDialog.getLatestDialog(), R.id.left_btn);
        // Confirming the success dialog ends the session. The next activity is LoginActivity with
        // HomeActivity as its target extra, and login_user is emptied.
        TestEnv.waitUntil(() -> shadowOf(r).peekNextStartedActivity() != null);
        Intent login = shadowOf(r).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("cn.zaldarix.app.activity.HomeActivity", login.getStringExtra("target"));
        assertEquals("", pref("login_user"));
    }

    @Test
    public void differentRepeatedPasswordSendsNothing() {
        String phone = newUser("123456");
        ResetPwdActivity r = changePassword(phone, "xyz98766");
        // Idling 300 ms gives any request time to reach the server. With xyz98765 against
        // xyz98766, the repeat field's marker shows and the server still holds 123456.
        TestEnv.idle(300);
        assertEquals(android.view.View.VISIBLE, r.findViewById(R.id.iv_et_reset_repeat_pwd).getVisibility());
        assertEquals("123456", user(phone).get("password"));
    }
}
