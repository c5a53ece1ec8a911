/*
 * Checks the profile screen: a new user's name, gender and open identity check, a certified user
 * whose check row is disabled, and a camera photo uploaded as the head picture. Each test logs in,
 * starts ProfileActivity and waits for the loaded name or status before acting.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.zaldarix.app.CameraStandIn;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void showsTheUserAndOpensIdVerificationWhenIncomplete() {
        // A new user with status "1" counts as incomplete, and that status is passed on to the
        // identity screen with isComefromRegist false.
        loggedInAsNewUser("1");
        ProfileActivity a = start(ProfileActivity.class);
        waitForText(a, R.id.tv_username_value, "王五");
        assertEquals(R.id.rbn_male, ((RadioGroup) a.findViewById(R.id.rg_gender)).getCheckedRadioButtonId());
        assertEquals("资料不完整，去认证", text(a, R.id.tv_idcard_status));
        a.findViewById(R.id.rl_id_card).performClick();
        Intent i = next(a, IDRegisterActivity.class);
        assertEquals("1", i.getStringExtra("userStatus"));
        assertFalse(i.getBooleanExtra("isComefromRegist", true));
    }

    @Test
    public void certifiedUserCannotReopenVerification() {
        loggedInAsFirstUser();
        ProfileActivity a = start(ProfileActivity.class);
        waitForText(a, R.id.tv_idcard_status, "已通过");
        assertEquals("张三", text(a, R.id.tv_username_value));
        // The certified first user's identity row is disabled, so it cannot be opened again.
        assertFalse(a.findViewById(R.id.rl_id_card).isEnabled());
    }

    /** A photo from the camera becomes the head picture on the server. */
    @Test
    public void newHeadPictureIsUploaded() throws Exception {
        // External storage is marked mounted before the photo flow runs.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String userId = loggedInAsNewUser("3");
        ProfileActivity a = start(ProfileActivity.class);
        waitForText(a, R.id.tv_username_value, "王五");
        CameraStandIn.install();
        a.findViewById(R.id.civ_head).performClick();
        // Clicking the head opens a popup menu, found as the application's latest popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_popup_other).performClick();
        CameraStandIn.takePhoto(a);
        // The upload is done when the success toast appears.
        TestEnv.waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> user = store().find("users", "id", userId);
        // The server points the user's headPic at its own path for this user, and keeps the image
        // bytes in headPics.
        assertTrue(String.valueOf(user.get("headPic")).startsWith("/headPic?userId=" + userId));
        assertNotNull(store().find("headPics", "userId", userId).get("bytes"));
    }
}
