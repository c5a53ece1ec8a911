package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.yichuxing.R;
import stub.LoginEndpoints;

import static cn.zaldarix.app.activity.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Before
    public void setUp() {
        freshApp();
    }

    private static Intent newDeviceIntent(Class<?> cls, String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("phone", phone);
        intent.putExtra("pwd", "abc12345");
        intent.putExtra("isLastPhone", true);
        return intent;
    }

    @Test
    public void phoneIsShownInThreeGroupsWhateverItsDigits() {
        ValidPhoneActivity v = start(ValidPhoneActivity.class, newDeviceIntent(ValidPhoneActivity.class, "13833331234"));
        assertEquals("138 3333 1234", ((TextView) v.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void wrongSmsCodeOnANewDeviceShowsTheServersMessage() {
        String phone = newUser("abc12345", "another-phone");
        InputValidCodeActivity c = start(InputValidCodeActivity.class, newDeviceIntent(InputValidCodeActivity.class, phone));
        TestEnv.waitUntil(() -> LoginEndpoints.lastCode(phone) != null);
        type(c, R.id.et_valid_code, LoginEndpoints.lastCode(phone).equals("000000") ? "000001" : "000000");
        click(c, R.id.btn_login);
        TestEnv.waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(c.isFinishing());
        assertEquals("", pref("login_user"));
    }

    @Test
    public void codeOfOtherLengthIsRefusedOnTheScreen() {
        String phone = newUser("abc12345", "another-phone");
        InputValidCodeActivity c = start(InputValidCodeActivity.class, newDeviceIntent(InputValidCodeActivity.class, phone));
        type(c, R.id.et_valid_code, "12345");
        click(c, R.id.btn_login);
        assertEquals(c.getString(R.string.input_correct_code), toast());
    }
}
