/*
 * Drives SMSLoginActivity against the stub server. enterPhoneAndCode types a phone, requests a
 * code, types the code the stub issued and presses login; each test then checks where the flow
 * went. A known phone logs straight in and stores the user. An unknown phone goes through
 * ProtocolActivity to IDRegisterActivity, with a password made by the server. The last test checks
 * that a ten-digit phone leaves both buttons disabled.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.JsonUtils;
import app.util.StringUtils;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.login.smslogin.SMSLoginActivity;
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
public class SmsLoginTest {

    @Before
    public void setUp() {
        useStubServer();
    }

    /** The login button of the SMS screen (bound by the layout, it has no id). */
    private static Button loginButton(SMSLoginActivity a) {
        // Finds the button by position: the last child of the layout root inside the content
        // frame. A view added after it in the layout would change what this returns.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return (Button) root.getChildAt(root.getChildCount() - 1);
    }

    /** Types the phone, asks for a code and types the code the server sent. */
    private static SMSLoginActivity enterPhoneAndCode(String phone) {
        SMSLoginActivity a = start(SMSLoginActivity.class);
        type(a, R.id.et_phone, phone);
        // The short idle lets the screen react to the typed phone before the send button's state
        // is checked.
        TestEnv.idle(50);
        Button send = a.findViewById(R.id.btn_send_code);
        assertTrue(send.isEnabled());
        send.performClick();
        // The button label turns into a countdown ending in s once the request is sent; only then
        // does the stub have a code for lastCode.
        TestEnv.waitUntil(() -> send.getText().toString().endsWith("s"));
        type(a, R.id.et_code, LoginEndpoints.lastCode(phone));
        TestEnv.idle(50);
        assertTrue(loginButton(a).isEnabled());
        loginButton(a).performClick();
        return a;
    }

    @Test
    public void smsCodeLogsInARegisteredUser() {
        // 13800000001 is a user the stub already has, with id 1. SMS login stores that user but
        // leaves user_pwd empty.
        SMSLoginActivity a = enterPhoneAndCode("13800000001");
        TestEnv.waitUntil(a::isFinishing);
        assertEquals("1", JsonUtils.fromJson(pref("login_user"), UserBean.class).id);
        assertEquals("", pref("user_pwd"));
    }

    @Test
    public void unknownPhoneIsRegisteredAfterAgreeing() {
        String phone = unusedPhone();
        SMSLoginActivity a = enterPhoneAndCode(phone);
        // An unknown phone doesn't finish the screen. Its next intent carries isFastLogin and
        // leads to the agreement screen.
        TestEnv.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).peekNextStartedActivity();
        assertTrue(next.getBooleanExtra("isFastLogin", false));
        ProtocolActivity p = startNext(a, ProtocolActivity.class);
        // The agree button container is visible in this flow. Agreeing opens the ID upload screen,
        // marked as coming from registration.
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_btn_container).getVisibility());
        click(p, R.id.btn_agree);
        TestEnv.waitUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
        IDRegisterActivity id = startNext(p, IDRegisterActivity.class);
        assertTrue(id.getIntent().getBooleanExtra("isComefromRegist", false));
        // The server made a password for the new user that passes isValidPassword. That password
        // appears in no stored preference value.
        assertTrue(StringUtils.isValidPassword((String) user(phone).get("password")));
        assertFalse(storedPrefs().containsValue(user(phone).get("password")));
    }

    @Test
    public void codeButtonWaitsForAValidPhone() {
        SMSLoginActivity a = start(SMSLoginActivity.class);
        // Ten digits keep the send button disabled, and typing a code then doesn't enable login
        // either.
        type(a, R.id.et_phone, "1380000000");
        TestEnv.idle(50);
        assertFalse(a.findViewById(R.id.btn_send_code).isEnabled());
        type(a, R.id.et_code, "123456");
        TestEnv.idle(50);
        assertFalse(loginButton(a).isEnabled());
    }
}
