/*
 * Tests login rules at the edges. A wrong SMS code on a new device keeps the user logged out. A
 * licence type picked on the wheel survives a second confirmation. A code of the wrong length is
 * refused before any request. The wheel is dragged with synthetic touch events that form one
 * gesture.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.views.PickerView;
import cn.zaldarix.yichuxing.R;
import stub.LoginEndpoints;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Before
    public void setUp() {
        useStubServer();
    }

    /**
     * Builds the extras for the code screen: the phone, the same password newUser was given, and
     * isLastPhone set to true.
     */
    private static Intent newDeviceIntent(Class<?> cls, String phone) {
        return intent(cls, "phone", phone, "pwd", "abc12345", "isLastPhone", true);
    }

    @Test
    public void wrongSmsCodeOnANewDeviceShowsTheServersMessage() {
        String phone = newUser("abc12345", "another-phone");
        InputValidCodeActivity c = start(InputValidCodeActivity.class, newDeviceIntent(InputValidCodeActivity.class, phone));
        // The code screen requests a code as soon as it starts, and the test waits for its toast.
        waitForToast(c.getString(R.string.check_code));
        // Picks a code sure to differ from the one issued: 000000, unless that is the real code,
        // in which case 000001.
        type(c, R.id.et_valid_code, LoginEndpoints.lastCode(phone).equals("000000") ? "000001" : "000000");
        click(c, R.id.btn_login);
        waitForToast("验证码错误");
        assertFalse(c.isFinishing());
        assertEquals("", pref("login_user"));
    }

    /** Drags the wheel of the licence-type picker up by two rows and lets go. */
    private static void dragTwoRowsUp(PickerView picker) {
        // One row is a fifth of the picker's height, at least 1, so a zero-height layout still
        // gives distinct points. For example, a height of 250 gives rows of 50, and the finger
        // moves from y=200 to y=100, which is two rows up.
        float row = Math.max(1, picker.getHeight() / 5f);
        // All three events share the same down time t, 10 ms apart, so the view treats them as one
        // drag.
        long t = android.os.SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 4 * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 2 * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 2 * row, 0));
    }

    private static void confirmLicenceType(IDRegisterActivity a) {
        // tv_sure1 confirms the licence type. An expiry date picker then opens and must be
        // confirmed too.
        click(ShadowDialog.getLatestDialog(), R.id.tv_sure1);
        clickTextInDialog("确定"); // the expiry date picker that follows
    }

    @Test
    public void licenceTypePickedBeforeIsKeptWhenThePickerIsConfirmedAgain() {
        IDRegisterActivity a = start(IDRegisterActivity.class, "isComefromRegist", true, "otherPicType", "0");
        click(a, R.id.rl_license_touch1);
        dragTwoRowsUp((PickerView) ShadowDialog.getLatestDialog().findViewById(R.id.pv_station_list));
        confirmLicenceType(a);
        // Two rows up from the default lands on A1.
        assertEquals("A1", text(a, R.id.tv_license_model));
        click(a, R.id.rl_license_touch1);
        // Confirming again without dragging must keep A1 rather than reset the wheel to its
        // default.
        confirmLicenceType(a);
        assertEquals("A1", text(a, R.id.tv_license_model));
    }

    @Test
    public void codeOfOtherLengthIsRefusedOnTheScreen() {
        String phone = newUser("abc12345", "another-phone");
        InputValidCodeActivity c = start(InputValidCodeActivity.class, newDeviceIntent(InputValidCodeActivity.class, phone));
        // A five-digit code is refused on the screen with a toast.
        type(c, R.id.et_valid_code, "12345");
        click(c, R.id.btn_login);
        assertEquals(c.getString(R.string.input_correct_code), ShadowToast.getTextOfLatestToast());
    }
}
