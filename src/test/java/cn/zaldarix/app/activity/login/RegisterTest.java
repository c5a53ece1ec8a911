/*
 * Walks a user through registration and the document uploads that follow. CameraStandIn is
 * installed in setUp, so photo and scan screens return results without a camera. The first test
 * chains the screens: RegistStepOneActivity takes phone, code and password, then the
 * IDRegisterActivity it opens gets the ID card and driving licence through idCardAndLicence. The
 * four-step test starts IDRegister4BeiQiActivity directly for a logged-in user and adds two more
 * photos and a company name. Results are checked on the server's user record: name, status,
 * company and the list of uploaded picture names.
 */
package cn.zaldarix.app.activity.login;

import android.app.Activity;

import com.kernal.passportreader.sdk.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.zaldarix.app.CameraStandIn;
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
public class RegisterTest {

    @Before
    public void setUp() {
        useStubServer();
        // Installed after the stub server is chosen and before any screen starts, so the photo
        // requests made during the test are answered by CameraStandIn.
        CameraStandIn.install();
    }

    /** Runs the OCR stand-in the screen started and hands its answer back. */
    private static void scanIdCard(Activity a) {
        // Must run after the screen has asked for a scan. The pending request's intent is reused
        // to build CameraActivity, whose create() sets its result code and data. receiveResult
        // then delivers these to the screen's onActivityResult.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, asked.intent).create().get();
        shadowOf(a).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** ID card (typed, as the OCR recognises nothing), then the licence photo, type and expiry date. */
    private static void idCardAndLicence(Activity a) throws Exception {
        click(a, R.id.tv_idcard_show_example);
        scanIdCard(a);
        type(a, R.id.et_idcard_name, "王五");
        type(a, R.id.et_idcard_number, "110101199001011234");
        click(a, R.id.btn_idcard_next);
        click(a, R.id.tv_license_show_example);
        CameraStandIn.takePhoto(a);
        // Touching the licence type area opens a dialog. Its tv_sure1 choice gives the C1 checked
        // below.
        click(a, R.id.rl_license_touch1);
        click(ShadowDialog.getLatestDialog(), R.id.tv_sure1);
        pickExpiryDate();
        assertEquals("C1", text(a, R.id.tv_license_model));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                text(a, R.id.tv_license_data));
    }

    /** Confirms the date picker (TimeSelector) on its first date: today. */
    private static void pickExpiryDate() {
        clickTextInDialog("确定");
    }

    @Test
    public void registerThenUploadIdCardAndLicence() throws Exception {
        String phone = unusedPhone();
        RegistStepOneActivity r = start(RegistStepOneActivity.class);
        type(r, R.id.et_phone, phone);
        r.findViewById(R.id.et_phone).requestFocus();
        r.findViewById(R.id.et_pwd).requestFocus();
        click(r, R.id.btn_get_valid_code);
        // Waiting for the toast confirms the code request was handled before lastCode is read.
        assertEquals(r.getString(R.string.check_code), waitForToast());
        type(r, R.id.et_valid_code, LoginEndpoints.lastCode(phone));
        type(r, R.id.et_pwd, "abc12345");
        type(r, R.id.et_reped_pwd, "abc12345");
        // Ticking the agreement box is required; registrationNeedsTheAgreement shows the toast
        // that appears when it is left unticked.
        click(r, R.id.cbx_agree_protocol);
        click(r, R.id.btn_next);
        // Step one finishes itself on success. By then the phone is stored in user_phone, while
        // the password appears in no stored preference value.
        TestEnv.waitUntil(r::isFinishing);
        assertEquals(phone, pref("user_phone"));
        assertFalse(storedPrefs().containsValue("abc12345"));
        // The ID screen is built from the intent step one started, so it gets the extras
        // registration passed on.
        IDRegisterActivity id = startNext(r, IDRegisterActivity.class);
        idCardAndLicence(id);
        click(id, R.id.btn_license_next);
        // The upload toast comes before the screen finishes. The server then has the typed name,
        // status 2 and both picture names.
        waitForToast("上传成功！");
        assertTrue(id.isFinishing());
        assertEquals("王五", user(phone).get("name"));
        assertEquals("2", user(phone).get("status"));
        assertTrue(((List<?>) user(phone).get("pictures")).containsAll(java.util.Arrays.asList("idCardPic", "dlPic")));
    }

    @Test
    public void otherCardAndHandHeldIdAreUploadedInTheFourStepVariant() throws Exception {
        // The user is created and logged in first, since this screen is started on its own rather
        // than from step one.
        String phone = newUser("abc12345");
        TestEnv.login(phone, "abc12345");
        // The extras set up an additional card step after the licence; the test fills that step's
        // company field below.
        IDRegister4BeiQiActivity a = start(IDRegister4BeiQiActivity.class, "isComefromRegist", true, "otherPicType", "2",
                "otherPicDesc", "请拍摄您的工作证", "otherPicFist", "1", "otherPicFistContent", "单位名称", "otherPicSecond", "0");
        idCardAndLicence(a);
        // Here btn_license_next leads on to the other-card step instead of finishing the screen,
        // so two more photos are taken before btn_othercards_next uploads.
        click(a, R.id.btn_license_next);
        click(a, R.id.tv_othercards_show_example);
        CameraStandIn.takePhoto(a);
        click(a, R.id.tv_beiqi_holdyourid);
        CameraStandIn.takePhoto(a);
        type(a, R.id.et_danwei_name, "某某公司");
        click(a, R.id.btn_othercards_next);
        waitForToast("上传成功！");
        assertEquals("某某公司", user(phone).get("company"));
        assertTrue(((List<?>) user(phone).get("pictures")).containsAll(
                java.util.Arrays.asList("idCardPic", "dlPic", "othersPicture", "handsHoldIDCard")));
    }

    @Test
    public void registrationNeedsTheAgreement() {
        RegistStepOneActivity r = start(RegistStepOneActivity.class);
        type(r, R.id.et_phone, unusedPhone());
        // An arbitrary code is enough, since the screen refuses before it is used.
        type(r, R.id.et_valid_code, "123456");
        type(r, R.id.et_pwd, "abc12345");
        type(r, R.id.et_reped_pwd, "abc12345");
        click(r, R.id.btn_next);
        // The toast is read right after the click, with no waiting, so the agreement check happens
        // before any server call.
        assertEquals(r.getString(R.string.read_protocol), ShadowToast.getTextOfLatestToast());
    }
}
