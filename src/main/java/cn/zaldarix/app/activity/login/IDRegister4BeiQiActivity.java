/*
 * Runs an identity-verification form. The user scans an ID card through a recognition camera
 * activity and photographs a driver's license with the system camera. When other_pic_type is "1"
 * or "2", the user also photographs an extra card, plus a hand-held-ID photo for "2". The checked
 * files and fields then go to NetHelper.uploadFiles in one multipart request. other_pic_type picks
 * the three-step header rl_3 or the four-step header rl_4. isComefromRegist picks between a fresh
 * walk through the panels and a re-upload mode, where the stored review statuses decide which
 * panels open and which buttons get replacement listeners. The readiness flags are set only by the
 * capture result handlers and gate every next and submit button.
 */
package cn.zaldarix.app.activity.login;

import app.util.DateUtils;
import app.util.LoadingDialog;
import app.util.ScreenUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.network.ResponseCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.PickerView;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.kernal.passportreader.sdk.CameraActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * Click handling is split three ways. setListener makes the activity the listener for most
 * buttons, and widgetClick drives the fresh flow. The showStep3_x and showStep4_x methods later
 * swap in anonymous listeners for the re-upload cases, so the last setOnClickListener call on a
 * button decides what it does.
 */
public class IDRegister4BeiQiActivity extends BaseActivity {

	/**
	 * Request codes tell onActivityResult which capture finished; the ID code expects
	 * RESULT_FIRST_USER, the other three expect RESULT_OK.
	 */
	private static final int	ID_REQUEST_CODE						= 119;
	private static final int	LICENSE_REQUEST_CODE				= 120;
	private static final int	OTHERCARDS_REQUEST_CODE				= 233;
	private static final int	HOLDYOURID_REQUEST_CODE				= 211;

	/**
	 * Readiness flags are set true only in the capture result handlers and are never cleared in
	 * this class. Each next or submit handler does nothing while the flag it checks is false, and
	 * the extra-card step needs both isOtherCardsReady and isHoldYourIDReady.
	 */
	private boolean				isIDready							= false;
	private boolean				isLicenseReady						= false;
	private boolean				isOtherCardsReady					= false;
	private boolean				isHoldYourIDReady					= false;

	/**
	 * Full path of the scanned ID image, taken from the recognition result's fullPagePath extra;
	 * uploads check that this file still exists before sending it.
	 */
	private String				id_pic_path							= "";
	/**
	 * After a scan this holds the recognized name as plain text. Once an upload that includes the
	 * ID has validated the name field, it holds the trimmed, UTF-8 URL-encoded name. Every upload
	 * appends it as the userName query parameter, so an upload without the ID part sends whatever
	 * value is already here, which is empty at first.
	 */
	private String				userName							= "";
	/**
	 * Set to "1" when the recognized sex field contains 男 and to "0" when it contains 女; with
	 * neither it keeps its previous value, "0" at first.
	 */
	private String				sex									= "0";
	private String				address								= "";
	private String				birthday							= "";
	private String				folk								= "";
	private String				company								= "";
	private String				department							= "";
	private String				url_Text							= "";
	/**
	 * One-based position in licenseTypes as text, sent as driveType. The default "1" is the
	 * position of "C1", which matches the default tempLicenseType; by the same counting, "A1" at
	 * index 2 corresponds to "3".
	 */
	private String				driveType							= "1";
	/**
	 * License expiry as yyyy-MM-dd, filled only by the date picker. Uploads reject it when it is
	 * empty, not a strict date, or earlier than today.
	 */
	private String				effectivePeriod						= "";
	/**
	 * Has no initial value. openLicensecameraActivity sets it first to the directory and then to
	 * the full path of licensesPic.png, which the camera writes and the result handler re-encodes.
	 */
	private String				licenses_pic_path;
	private String				otherPicsPath						= "";
	private String				holdYourIDPicsPath					= "";
	/**
	 * Set by the re-upload layouts that show btn_license_submit, so that the license photo
	 * handlers also turn that button green.
	 */
	private boolean				isLicenseStep						= false;
	/**
	 * Allowed license types in picker order. isValidLicenseType checks the displayed type against
	 * them, and driveType stores a one-based index into them.
	 */
	private String[]			licenseTypes						= { "C1", "C2", "A1", "A2", "A3", "B1", "B2" };
	/**
	 * Backing list for the type picker, filled from licenseTypes when the dialog is first built.
	 */
	private List<String>		list								= null;

	private String				id_pic_url;																	// 身份证照片的URL
	private String				dc_pic_url;																	// 驾驶证照片的URL
	/**
	 * The work and extra-card URLs come from the launching intent only in re-upload mode. Type "1"
	 * fills work_pic_url; type "2" fills the two other_pic_url fields (extra card, then hand-held
	 * ID).
	 */
	private String				work_pic_url;
	private String				other_pic_url1;
	private String				other_pic_url2;

	private String				id_pic_status;																// 身份证信息审核状态
	private String				dc_pic_status;																// 驾驶证信息审核状态
	/**
	 * Review statuses from the intent in re-upload mode. "2" marks a card to redo (shown with the
	 * wrong icon) and "1" a card that stays (right icon). Only one of the work or other statuses
	 * is filled, depending on other_pic_type.
	 */
	private String				work_pic_status;
	private String				other_pic_status;

	/**
	 * Selects the flow: "0" for ID and license only, "1" adds a work card, "2" adds an extra card
	 * and a hand-held-ID photo. Defaults to "0" when the intent lacks it.
	 */
	private String				other_pic_type;

	/**
	 * Only "1" and "4" are acted on. "1" opens the ID panel in re-upload mode, and "4" applies the
	 * per-card statuses. The back and forward navigation helpers leave progress icons untouched
	 * when the status is "4".
	 */
	private String				user_status;

	/**
	 * True unless the intent says otherwise. True means a fresh walk with the skip link and a
	 * give-up confirmation on back; false means re-upload mode, where back simply finishes.
	 */
	private boolean				isComefromRegist;

	private Dialog				dialog_license_type					= null;
	private String				tempLicenseType						= "C1";

	/**
	 * inSampleSize for on-screen previews. 16 divides each side by 16, so a 4000x3000 photo
	 * decodes to about 250x188 pixels.
	 */
	private int					sampleSize							= 16;									// 图片压缩倍数
	/**
	 * Created on the first showTimePicker call and reused to parse each picked day.
	 */
	private SimpleDateFormat	simpleDateFormate					= null;
	private String				licenseExpireDateText				= "";
	private Date				licenseExpireDate					= null;

	/**
	 * Extra-card settings, read from the intent when other_pic_type is not "0". otherPicDesc
	 * labels the example text. Each Fist/Second flag ("0" or "1") shows and requires one input,
	 * and the matching Content text is both that input's hint and the start of its empty-field
	 * error.
	 */
	private String				otherPicDesc						= "";
	private String				otherPicFist						= "";
	private String				otherPicFistContent					= "";
	private String				otherPicSecond						= "";
	private String				otherPicSecondContent				= "";
	/**
	 * Give-up confirmation shared by the toolbar back button and onBackPressed; it is built in
	 * initCommonDialog.
	 */
	private CommonDialog		commonDialog;

	/**
	 * Views injected by ButterKnife.bind in onCreate; they are null before that call and are
	 * released by unbind in onDestroy.
	 */
	@Bind(R.id.toolbar)
	Toolbar						toolbar;
	@Bind(R.id.in_id)
	LinearLayout				in_id;
	@Bind(R.id.in_license)
	LinearLayout				in_license;
	@Bind(R.id.in_othercards)
	LinearLayout				in_othercards;
	@Bind(R.id.iv_progress3_1)
	ImageView					iv_progress3_1;
	@Bind(R.id.iv_progress3_2)
	ImageView					iv_progress3_2;
	@Bind(R.id.tv_idcard_show_example)
	TextView					tv_idcard_show_example;
	@Bind(R.id.btn_idcard_next)
	Button						btn_idcard_next;
	@Bind(R.id.tv_license_show_example)
	TextView					tv_license_show_example;
	@Bind(R.id.btn_license_back)
	Button						btn_license_back;
	@Bind(R.id.btn_license_next)
	Button						btn_license_next;
	@Bind(R.id.iv_idcard_re_button)
	ImageView					iv_idcard_re_button;
	@Bind(R.id.iv_license_re_button)
	ImageView					iv_license_re_button;
	@Bind(R.id.btn_license_submit)
	Button						btn_license_submit;
	@Bind(R.id.tv_license_model)
	TextView					tv_license_model;
	@Bind(R.id.tv_license_data)
	TextView					tv_license_data;
	@Bind(R.id.tv_name_type)
	TextView					tv_name_type;

	@Bind(R.id.iv_progress4_1)
	ImageView					iv_progress4_1;
	@Bind(R.id.iv_progress4_2)
	ImageView					iv_progress4_2;
	@Bind(R.id.iv_progress4_3)
	ImageView					iv_progress4_3;
	@Bind(R.id.tv_beiqi_holdyourid)
	TextView					tv_beiqi_holdyourid;
	@Bind(R.id.btn_othercards_back)
	Button						btn_othercards_back;
	@Bind(R.id.tv_othercards_show_example)
	TextView					tv_othercards_show_example;
	@Bind(R.id.iv_holdyourid_re_button)
	ImageView					iv_holdyourid_re_button;
	@Bind(R.id.btn_othercards_next)
	Button						btn_othercards_next;
	@Bind(R.id.btn_othercards_submit)
	Button						btn_othercards_submit;
	@Bind(R.id.iv_othercards_re_button)
	ImageView					iv_othercards_re_button;
	@Bind(R.id.tv_ignore)
	TextView					tv_ignore;
	@Bind(R.id.iv_tri3_1)
	ImageView					iv_tri3_1;
	@Bind(R.id.iv_tri3_2)
	ImageView					iv_tri3_2;
	@Bind(R.id.iv_tri4_1)
	ImageView					iv_tri4_1;
	@Bind(R.id.iv_tri4_2)
	ImageView					iv_tri4_2;
	@Bind(R.id.iv_tri4_3)
	ImageView					iv_tri4_3;
	@Bind(R.id.iv_othercards_re)
	ImageView					iv_othercards_re;
	@Bind(R.id.iv_holdyourid_re)
	ImageView					iv_holdyourid_re;
	@Bind(R.id.iv_idcard_re)
	ImageView					iv_idcard_re;
	@Bind(R.id.iv_license_re)
	ImageView					iv_license_re;
	@Bind(R.id.ll_idcard_area1)
	LinearLayout				ll_idcard_area1;
	@Bind(R.id.ll_license_area1)
	LinearLayout				ll_license_area1;
	@Bind(R.id.ll_license_area2)
	LinearLayout				ll_license_area2;
	@Bind(R.id.ll_othercards_area1)
	LinearLayout				ll_othercards_area1;
	@Bind(R.id.ll_beiqi_holdyourid_area1)
	LinearLayout				ll_beiqi_holdyourid_area1;
	@Bind(R.id.ll_idcard_area2)
	LinearLayout				ll_idcard_area2;
	@Bind(R.id.ll_othercards_area2)
	LinearLayout				ll_othercards_area2;
	@Bind(R.id.ll_holdyourid_area2)
	LinearLayout				ll_holdyourid_area2;
	@Bind(R.id.rl_3)
	RelativeLayout				rl_3;
	@Bind(R.id.rl_4)
	RelativeLayout				rl_4;
	@Bind(R.id.ll_license_back_next_area)
	LinearLayout				ll_license_back_next_area;
	@Bind(R.id.ll_othercards_back_submit_area)
	LinearLayout				ll_othercards_back_submit_area;
	@Bind(R.id.ll_input)
	LinearLayout				ll_input;
	@Bind(R.id.ll_input1)
	LinearLayout				ll_input1;
	@Bind(R.id.ll_input2)
	LinearLayout				ll_input2;
	@Bind(R.id.et_idcard_number)
	EditText					et_idcard_number;
	@Bind(R.id.et_idcard_name)
	EditText					et_idcard_name;
	@Bind(R.id.et_danwei_name)
	EditText					et_danwei_name;
	@Bind(R.id.et_bumen_name)
	EditText					et_bumen_name;
	@Bind(R.id.rl_license_touch1)
	RelativeLayout				rl_license_touch1;
	@Bind(R.id.rl_license_touch2)
	RelativeLayout				rl_license_touch2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Binding must come before getIntents, because that method already writes to the
		// extra-card views. getIntents must come before setupViews, because the layout choices
		// read the fields it fills.
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		getIntents();
		setupViews();
	}

	/**
	 * Copies the launch extras into fields, falling back to an empty Bundle so that every default
	 * applies. The earlier URLs and statuses are read only in re-upload mode, and the extra-card
	 * inputs are configured for any type other than "0".
	 */
	private void getIntents() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
			if (bundle != null) {
				isComefromRegist = bundle.getBoolean("isComefromRegist", true);
				other_pic_type = bundle.getString("otherPicType", "0");
				user_status = bundle.getString("userStatus", "");
				if (!isComefromRegist) {
					id_pic_url = bundle.getString("url_idpic");
					dc_pic_url = bundle.getString("url_dcpic");
					id_pic_status = bundle.getString("status_idpic");
					dc_pic_status = bundle.getString("status_dcpic");
					// Type "1" keeps a single work photo. Type "2" keeps the extra card and the
					// hand-held ID, which share the status_workpic_beiqi status.
					if (other_pic_type.equals("1")) {
						work_pic_url = bundle.getString("url_workpic");
						work_pic_status = bundle.getString("status_workpic");
					} else if (other_pic_type.equals("2")) {
						other_pic_url1 = bundle.getString("url_workpic_beiqi");
						other_pic_url2 = bundle.getString("url_holdyourid_beiqi");
						other_pic_status = bundle.getString("status_workpic_beiqi");
					}
				}
				if (!other_pic_type.equals("0")) {
					otherPicDesc = bundle.getString("otherPicDesc", "");
					otherPicFist = bundle.getString("otherPicFist", "0");
					otherPicFistContent = bundle.getString("otherPicFistContent", "");
					otherPicSecond = bundle.getString("otherPicSecond", "0");
					otherPicSecondContent = bundle.getString("otherPicSecondContent", "");
					tv_othercards_show_example.setText(otherPicDesc);
					// The two flags pick which inputs appear. Both "0" hides the whole input
					// block, a single "1" shows only that input with its hint, and both "1" show
					// both. Any other value leaves the layout as inflated.
					if (otherPicFist.equals("0") && otherPicSecond.equals("0")) {

						ll_input.setVisibility(View.GONE);
					} else if (otherPicFist.equals("1") && otherPicSecond.equals("0")) {
						ll_input1.setVisibility(View.VISIBLE);
						ll_input2.setVisibility(View.GONE);
						et_danwei_name.setHint(otherPicFistContent);
					} else if (otherPicFist.equals("0") && otherPicSecond.equals("1")) {
						ll_input1.setVisibility(View.GONE);
						ll_input2.setVisibility(View.VISIBLE);
						et_bumen_name.setHint(otherPicSecondContent);
					} else if (otherPicFist.equals("1") && otherPicSecond.equals("1")) {
						ll_input1.setVisibility(View.VISIBLE);
						ll_input2.setVisibility(View.VISIBLE);
						et_danwei_name.setHint(otherPicFistContent);
						et_bumen_name.setHint(otherPicSecondContent);
					}
				}
			}
		}

	}

	private void setupViews() {
		// The toolbar back button follows the same rule as onBackPressed.
		ToolbarHelper.setupMapToolbar(this, toolbar, R.string.title_authenticate, new ToolbarHelper.BackCallback() {

			@Override
			public void onBackClick() {
				if (isComefromRegist) {
					commonDialog.showTipsDialog();
				} else {
					finish();
				}
			}
		});
		// The dialog is built before any back press can reach it. setListener runs before the
		// status methods, so their replacement listeners are the ones that stay.
		initCommonDialog();
		setListener();

		// Re-upload mode hides the skip link and shows the earlier uploaded images before choosing
		// which panels need new photos.
		if (!isComefromRegist) {
			tv_ignore.setVisibility(View.GONE);
			setImageFromuploaded();
			if (other_pic_type.equals("0")) {
				showStep3();
				getUploadStaus();
			} else if (other_pic_type.equals("1") || other_pic_type.equals("2")) {
				showStep4();
				getUploadStaus_beiqi();

			}
		} else {

			// Fresh mode opens on the ID panel for both flows; only the progress header differs by
			// type.
			if (other_pic_type.equals("0")) {
				showStep3();
			} else if (other_pic_type.equals("1") || other_pic_type.equals("2")) {
				showStep4();
				btn_license_next.setText("下一步");
			}
			in_id.setVisibility(View.VISIBLE);

		}

	}

	private void setListener() {
		// Caps the name and both extra inputs at 25 characters and the ID number at 18. Clicks on
		// the buttons and touch areas then reach widgetClick through the activity.
		// btn_othercards_submit is not registered here and only gets a listener in showStep4_3.
		InputFilter[] nameFilters = StringUtils.createMaxLengthFilters(25);
		InputFilter[] idCardFilters = StringUtils.createMaxLengthFilters(18);
		et_idcard_name.setFilters(nameFilters);
		et_idcard_number.setFilters(idCardFilters);
		et_danwei_name.setFilters(nameFilters);
		et_bumen_name.setFilters(nameFilters);
		tv_idcard_show_example.setOnClickListener(this);
		btn_idcard_next.setOnClickListener(this);
		tv_license_show_example.setOnClickListener(this);
		btn_license_back.setOnClickListener(this);
		btn_license_next.setOnClickListener(this);
		iv_idcard_re_button.setOnClickListener(this);
		iv_license_re_button.setOnClickListener(this);
		btn_license_submit.setOnClickListener(this);
		btn_othercards_back.setOnClickListener(this);
		tv_othercards_show_example.setOnClickListener(this);
		tv_beiqi_holdyourid.setOnClickListener(this);
		iv_othercards_re_button.setOnClickListener(this);
		iv_holdyourid_re_button.setOnClickListener(this);
		btn_othercards_next.setOnClickListener(this);

		tv_ignore.setOnClickListener(this);

		rl_license_touch1.setOnClickListener(this);
		rl_license_touch2.setOnClickListener(this);
	}

	private void initCommonDialog() {
		// Builds the give-up dialog. The left button leaves for HomeActivity as a new task; the
		// right one dismisses and keeps the user on the form.
		View mView = View.inflate(this, R.layout.dialog_common_tips, null);

		TextView tv_content_tips = (TextView) mView.findViewById(R.id.tv_content_tips);
		tv_content_tips.setText("\t\t\t\t" + getString(R.string.give_up_sure));
		commonDialog = new CommonDialog(this, false);
		commonDialog.setButtonTexts(getString(R.string.give_up_auth), getString(R.string.continue_auth));

		commonDialog.setContentViewWithListeners(getString(R.string.auth_renzheng), tv_content_tips, new CommonDialog.LeftButtonListener() {

			@Override
			public void onClick() {
				commonDialog.dismissDialog();
				openActivityNewTask(IDRegister4BeiQiActivity.this, HomeActivity.class, null);
			}
		}, new CommonDialog.RightButtonListener() {

			@Override
			public void onClick() {
				commonDialog.dismissDialog();
			}
		});
	}

	// 根据各证件的审核状态显示需要重新上传的页面
	private void getUploadStaus() {
		// User status "1" only reopens the ID panel. Status "4" applies one of three cases: for
		// example, ID "2" with license "1" calls showStep3_1, so only the ID is redone. Status
		// pairs with no "2" match nothing and leave the layout as it is.
		if (user_status.equals("1")) {
			in_id.setVisibility(View.VISIBLE);

		}
		if (user_status.equals("4")) {
			if (id_pic_status.equals("2") && dc_pic_status.equals("1")) {
				showStep3_1();
			}
			if (id_pic_status.equals("1") && dc_pic_status.equals("2")) {
				showStep3_2();
			}
			if (id_pic_status.equals("2") && dc_pic_status.equals("2")) {
				showStep3_3();
			}

		}
	}

	private void getUploadStaus_beiqi() {
		// The third status is read from whichever of other_pic_status or work_pic_status
		// getIntents filled. The seven status-"4" branches cover each mix of "1" and "2" that has
		// at least one "2". For example, ID "1", license "2" and extra "2" reaches showStep4_7.
		if (user_status.equals("1")) {
			btn_license_next.setText("下一步");
			in_id.setVisibility(View.VISIBLE);

		}
		if (user_status.equals("4")) {
			if (id_pic_status.equals("2") && dc_pic_status.equals("1") && ((other_pic_status != null && other_pic_status.equals("1")) || (work_pic_status != null && work_pic_status.equals("1")))) {
				showStep4_1();
			}
			if (id_pic_status.equals("1") && dc_pic_status.equals("2") && ((other_pic_status != null && other_pic_status.equals("1")) || (work_pic_status != null && work_pic_status.equals("1")))) {
				showStep4_2();
			}
			if (id_pic_status.equals("1") && dc_pic_status.equals("1") && ((other_pic_status != null && other_pic_status.equals("2")) || (work_pic_status != null && work_pic_status.equals("2")))) {
				showStep4_3();
			}
			if (id_pic_status.equals("2") && dc_pic_status.equals("2") && ((other_pic_status != null && other_pic_status.equals("2")) || (work_pic_status != null && work_pic_status.equals("2")))) {
				showStep4_4();
			}
			if (id_pic_status.equals("2") && dc_pic_status.equals("2") && ((other_pic_status != null && other_pic_status.equals("1")) || (work_pic_status != null && work_pic_status.equals("1")))) {
				showStep4_5();
			}
			if (id_pic_status.equals("2") && dc_pic_status.equals("1") && ((other_pic_status != null && other_pic_status.equals("2")) || (work_pic_status != null && work_pic_status.equals("2")))) {
				showStep4_6();
			}
			if (id_pic_status.equals("1") && dc_pic_status.equals("2") && ((other_pic_status != null && other_pic_status.equals("2")) || (work_pic_status != null && work_pic_status.equals("2")))) {
				showStep4_7();
			}
		}
	}

	/**
	 * Both cards rejected: both panels show their earlier images and the buttons keep the activity
	 * listener. The normal walk of ID, then license, then upload therefore ends in
	 * uploadIDcardLicense(true, true).
	 */
	private void showStep3_3() {
		in_id.setVisibility(View.VISIBLE);
		ll_idcard_area2.setVisibility(View.VISIBLE);
		ll_idcard_area1.setVisibility(View.GONE);
		ll_license_area2.setVisibility(View.VISIBLE);
		ll_license_area1.setVisibility(View.GONE);
		iv_progress3_1.setImageResource(R.drawable.id_wrong);
		iv_progress3_2.setImageResource(R.drawable.id_wrong);

	}

	/**
	 * Only the license is redone. The back and next pair is hidden, and the submit button uploads
	 * the license alone once a new photo exists. The license handler turns that button green
	 * because isLicenseStep is set.
	 */
	private void showStep3_2() {
		isLicenseStep = true;
		in_id.setVisibility(View.GONE);
		in_license.setVisibility(View.VISIBLE);
		ll_license_area2.setVisibility(View.VISIBLE);
		ll_license_area1.setVisibility(View.GONE);
		iv_tri3_1.setVisibility(View.GONE);
		iv_tri3_2.setVisibility(View.VISIBLE);
		iv_progress3_1.setImageResource(R.drawable.id_right);
		iv_progress3_2.setImageResource(R.drawable.id_wrong);
		ll_license_back_next_area.setVisibility(View.GONE);
		btn_license_submit.setVisibility(View.VISIBLE);
		btn_license_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isLicenseReady) {
					uploadIDcardLicense(false, true);
				}
			}
		});

	}

	/**
	 * Only the ID is redone. btn_idcard_next is relabelled as submit and its listener replaced, so
	 * a new scan uploads the ID alone instead of moving on to the license.
	 */
	private void showStep3_1() {
		in_id.setVisibility(View.VISIBLE);
		ll_idcard_area1.setVisibility(View.GONE);
		ll_idcard_area2.setVisibility(View.VISIBLE);
		btn_idcard_next.setText("提交");
		iv_progress3_1.setImageResource(R.drawable.id_wrong);
		iv_progress3_2.setImageResource(R.drawable.id_right);
		btn_idcard_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isIDready) {
					uploadIDcardLicense(true, false);
				}
			}
		});

	}

	/**
	 * Four-step form of an ID-only redo: the ID panel submits directly through uploadPics with
	 * only the ID part.
	 */
	private void showStep4_1() {
		in_id.setVisibility(View.VISIBLE);
		in_license.setVisibility(View.GONE);
		in_othercards.setVisibility(View.GONE);
		ll_idcard_area1.setVisibility(View.GONE);
		ll_idcard_area2.setVisibility(View.VISIBLE);
		btn_idcard_next.setText("提交");
		iv_progress4_1.setImageResource(R.drawable.id_wrong);
		iv_progress4_2.setImageResource(R.drawable.id_right);
		iv_progress4_3.setImageResource(R.drawable.id_right);
		btn_idcard_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isIDready) {
					uploadPics(true, false, false);
				}
			}
		});

	}

	/**
	 * License-only redo in the four-step flow; it follows the same pattern as showStep3_2 but
	 * uploads through uploadPics.
	 */
	private void showStep4_2() {
		isLicenseStep = true;
		in_license.setVisibility(View.VISIBLE);
		in_id.setVisibility(View.GONE);
		in_othercards.setVisibility(View.GONE);
		ll_license_back_next_area.setVisibility(View.GONE);
		ll_license_area1.setVisibility(View.GONE);
		ll_license_area2.setVisibility(View.VISIBLE);
		iv_progress4_1.setImageResource(R.drawable.id_right);
		iv_progress4_2.setImageResource(R.drawable.id_wrong);
		iv_progress4_3.setImageResource(R.drawable.id_right);
		iv_tri4_1.setVisibility(View.GONE);
		iv_tri4_2.setVisibility(View.VISIBLE);

		btn_license_submit.setVisibility(View.VISIBLE);
		btn_license_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isLicenseReady) {
					uploadPics(false, true, false);
				}
			}
		});

	}

	/**
	 * Extra-card-only redo. The back and next pair is hidden, and submit sends the extra-card part
	 * alone. It requires both the extra card and the hand-held photo to have been retaken in this
	 * session, whatever other_pic_type is.
	 */
	private void showStep4_3() {
		in_othercards.setVisibility(View.VISIBLE);
		in_id.setVisibility(View.GONE);
		in_license.setVisibility(View.GONE);
		ll_othercards_area1.setVisibility(View.GONE);
		ll_othercards_area2.setVisibility(View.VISIBLE);
		ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
		ll_holdyourid_area2.setVisibility(View.VISIBLE);
		iv_tri4_3.setVisibility(View.VISIBLE);
		iv_tri4_1.setVisibility(View.GONE);
		iv_tri4_2.setVisibility(View.GONE);
		iv_progress4_1.setImageResource(R.drawable.id_right);
		iv_progress4_2.setImageResource(R.drawable.id_right);
		iv_progress4_3.setImageResource(R.drawable.id_wrong);
		ll_othercards_back_submit_area.setVisibility(View.GONE);
		btn_othercards_submit.setVisibility(View.VISIBLE);
		btn_othercards_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOtherCardsReady && isHoldYourIDReady) {
					uploadPics(false, false, true);
				}
			}
		});

	}

	/**
	 * Everything rejected: every panel shows its earlier image and the buttons keep the activity
	 * listeners. The walk runs through ID, license and extra cards and ends in uploadPics(true,
	 * true, true).
	 */
	private void showStep4_4() {

		in_othercards.setVisibility(View.GONE);
		in_id.setVisibility(View.VISIBLE);
		in_license.setVisibility(View.GONE);
		ll_idcard_area1.setVisibility(View.GONE);
		ll_idcard_area2.setVisibility(View.VISIBLE);
		iv_progress4_1.setImageResource(R.drawable.id_wrong);
		iv_progress4_2.setImageResource(R.drawable.id_wrong);
		iv_progress4_3.setImageResource(R.drawable.id_wrong);
		ll_license_area1.setVisibility(View.GONE);
		ll_license_area2.setVisibility(View.VISIBLE);
		ll_othercards_area1.setVisibility(View.GONE);
		ll_othercards_area2.setVisibility(View.VISIBLE);
		ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
		ll_holdyourid_area2.setVisibility(View.VISIBLE);
		btn_license_next.setText("下一步");

	}

	/**
	 * ID and license rejected. The ID next button keeps the activity listener to reach the license
	 * panel. btn_license_next is replaced, so it uploads ID and license together instead of moving
	 * to the extra cards.
	 */
	private void showStep4_5() {
		in_id.setVisibility(View.VISIBLE);
		in_license.setVisibility(View.GONE);
		in_othercards.setVisibility(View.GONE);
		ll_idcard_area1.setVisibility(View.GONE);
		ll_idcard_area2.setVisibility(View.VISIBLE);
		iv_progress4_1.setImageResource(R.drawable.id_wrong);
		iv_progress4_2.setImageResource(R.drawable.id_wrong);
		iv_progress4_3.setImageResource(R.drawable.id_right);
		ll_license_area1.setVisibility(View.GONE);
		ll_license_area2.setVisibility(View.VISIBLE);

		btn_license_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isLicenseReady) {
					uploadPics(true, true, false);
				}
			}
		});
	}

	/**
	 * ID and extra card rejected: the license panel is skipped in both directions. ID next jumps
	 * to the extra cards, extra back returns to the ID, and extra next uploads the ID and extra
	 * parts.
	 */
	private void showStep4_6() {
		in_id.setVisibility(View.VISIBLE);
		ll_idcard_area1.setVisibility(View.GONE);
		ll_idcard_area2.setVisibility(View.VISIBLE);
		ll_othercards_area1.setVisibility(View.GONE);
		ll_othercards_area2.setVisibility(View.VISIBLE);
		ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
		ll_holdyourid_area2.setVisibility(View.VISIBLE);
		iv_progress4_1.setImageResource(R.drawable.id_wrong);
		iv_progress4_2.setImageResource(R.drawable.id_right);
		iv_progress4_3.setImageResource(R.drawable.id_wrong);
		btn_idcard_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isIDready) {
					in_id.setVisibility(View.GONE);
					in_othercards.setVisibility(View.VISIBLE);
					iv_tri4_1.setVisibility(View.GONE);
					iv_tri4_3.setVisibility(View.VISIBLE);
				}
			}
		});
		btn_othercards_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				in_othercards.setVisibility(View.GONE);
				in_id.setVisibility(View.VISIBLE);
				iv_tri4_3.setVisibility(View.GONE);
				iv_tri4_1.setVisibility(View.VISIBLE);
			}
		});
		btn_othercards_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOtherCardsReady && isHoldYourIDReady) {
					uploadPics(true, false, true);
				}
			}
		});
	}

	/**
	 * License and extra card rejected. The license submit button, relabelled as next, opens the
	 * extra cards. Back from there keeps the activity listener and returns to the license, and
	 * extra next uploads those two parts.
	 */
	private void showStep4_7() {
		isLicenseStep = true;
		in_id.setVisibility(View.GONE);
		in_license.setVisibility(View.VISIBLE);
		in_othercards.setVisibility(View.GONE);
		ll_license_area1.setVisibility(View.GONE);
		ll_license_area2.setVisibility(View.VISIBLE);
		ll_othercards_area1.setVisibility(View.GONE);
		ll_othercards_area2.setVisibility(View.VISIBLE);

		ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
		ll_holdyourid_area2.setVisibility(View.VISIBLE);

		iv_progress4_1.setImageResource(R.drawable.id_right);
		iv_progress4_2.setImageResource(R.drawable.id_wrong);
		iv_progress4_3.setImageResource(R.drawable.id_wrong);
		iv_tri4_1.setVisibility(View.GONE);
		iv_tri4_2.setVisibility(View.VISIBLE);

		ll_license_back_next_area.setVisibility(View.GONE);

		btn_license_submit.setVisibility(View.VISIBLE);
		btn_license_submit.setText("下一步");
		btn_license_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isLicenseReady) {
					in_license.setVisibility(View.GONE);
					in_othercards.setVisibility(View.VISIBLE);
					iv_tri4_2.setVisibility(View.GONE);
					iv_tri4_3.setVisibility(View.VISIBLE);
				}
			}
		});
		btn_othercards_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOtherCardsReady && isHoldYourIDReady) {
					uploadPics(false, true, true);
				}
			}
		});
	}

	/**
	 * Shows earlier uploaded images from the intent URLs, skipping empty ones. Type "1" fills only
	 * the extra-card preview; type "2" also fills the hand-held preview.
	 */
	private void setImageFromuploaded() {
		if (!StringUtils.isEmpty(id_pic_url)) {
			AppHelper.loadIdCardPic(this, id_pic_url, iv_idcard_re);
		}
		if (!StringUtils.isEmpty(dc_pic_url)) {
			AppHelper.loadDriverLicensePic(this, dc_pic_url, iv_license_re);
		}
		if (other_pic_type.equals("1")) {
			if (!StringUtils.isEmpty(work_pic_url)) {
				AppHelper.loadWorkPhoto(this, work_pic_url, iv_othercards_re);
			}
		}else if(other_pic_type.equals("2")){
			if (!StringUtils.isEmpty(other_pic_url1)) {
				AppHelper.loadWorkPhoto(this, other_pic_url1, iv_othercards_re);
			}
			if (!StringUtils.isEmpty(other_pic_url2)) {
				AppHelper.loadHandheldIdCardPic(this, other_pic_url2, iv_holdyourid_re);
			}
		}

	}

	/**
	 * Shows the three-step progress header and hides the four-step one; showStep4 does the
	 * reverse.
	 */
	private void showStep3() {
		rl_3.setVisibility(View.VISIBLE);
		rl_4.setVisibility(View.GONE);

	}

	private void showStep4() {
		rl_3.setVisibility(View.GONE);
		rl_4.setVisibility(View.VISIBLE);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_idregister4beiqi;
	}

	@Override
	public void initViews() {
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			// The example text and the retake buttons open the same capture activities.
			case R.id.tv_idcard_show_example:
				openIDcameraActivity();
				break;
			case R.id.tv_license_show_example:
				openLicensecameraActivity();
				break;
			case R.id.tv_othercards_show_example:
				openOtherCardcameraActivity();
				break;

			case R.id.iv_idcard_re_button:
				openIDcameraActivity();
				break;
			case R.id.iv_license_re_button:
				openLicensecameraActivity();
				break;
			case R.id.iv_othercards_re_button:
				openOtherCardcameraActivity();
				break;
			case R.id.iv_holdyourid_re_button:
				openHoldYourIDCardcameraActivity();
				break;

			// Moves to the license panel only after a scan, using the header style that matches
			// other_pic_type.
			case R.id.btn_idcard_next:
				if (isIDready) {
					if (other_pic_type.equals("0")) {
						showLicenseLayoutStep3_2();
					} else if (other_pic_type.equals("1") || other_pic_type.equals("2")) {
						showLicenseLayoutStep4_2();
					}

				}

				break;
			case R.id.btn_license_back:
				// Returns to the ID panel, resetting the license progress icon when no license
				// photo was taken.
				if (other_pic_type.equals("0")) {
					showIDLayoutStep3_1();
				} else if (other_pic_type.equals("1") || other_pic_type.equals("2")) {

					showIdLayoutStep4_4();

				}

				break;
			// In the three-step flow this is the last step and uploads ID and license together; in
			// the four-step flow it moves on to the extra cards.
			case R.id.btn_license_next:
				if (isLicenseReady) {
					if (other_pic_type.equals("0")) {
						uploadIDcardLicense(true, true);
					} else if (other_pic_type.equals("1") || other_pic_type.equals("2")) {

						showOtherCardsLayoutStep4_3();
					}
				}

				break;
			// Skips verification and opens HomeActivity as a new task.
			case R.id.tv_ignore:
				openActivityNewTask(this, HomeActivity.class, null);
				break;

			// The type row opens the picker, whose confirm button leads on to the date picker; the
			// date row opens the date picker alone.
			case R.id.rl_license_touch1:
				showPop();
				break;
			case R.id.rl_license_touch2:
				showTimePicker();

				break;
			case R.id.tv_beiqi_holdyourid:
				openHoldYourIDCardcameraActivity();
				break;
			case R.id.btn_othercards_back:
				showLicenseLayoutStep4_4();
				break;
			// Last step of the full four-step walk; it needs both extra photos.
			case R.id.btn_othercards_next:
				if (isOtherCardsReady && isHoldYourIDReady) {
					uploadPics(true, true, true);
				}
				break;
			default:
				break;

		}

	}

	private void showTimePicker() {
		// Opens a day-only picker limited to the range from today to fifty years ahead; the two
		// bounds are passed as yyyy-MM-dd HH:mm text.
		if (simpleDateFormate == null) {
			simpleDateFormate = new SimpleDateFormat("yyyy-MM-dd");
		}

		Calendar startDate = Calendar.getInstance();
		Date date = new Date();
		startDate.setTime(date);
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(date);
		endDate.add(Calendar.YEAR, 50);

		TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {

			@Override
			public void handle(String time) {
				try {
					// parse(String) reads from the start of the text and ignores anything after
					// the yyyy-MM-dd part. On ParseException, licenseExpireDate keeps its earlier
					// value, and that value is what gets formatted.
					licenseExpireDate = simpleDateFormate.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The same text goes to the label and to effectivePeriod, which the uploads
				// validate and send.
				licenseExpireDateText = DateUtils.formatDate(licenseExpireDate, "yyyy-MM-dd");
				effectivePeriod = licenseExpireDateText;

				tv_license_data.setText(licenseExpireDateText);

			}
		}, DateUtils.formatDate(startDate.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.formatDate(endDate.getTime(), "yyyy-MM-dd HH:mm"));
		timeSelector.setTitle("请选择到期时间");
		timeSelector.setNextBtTip("确定");
		timeSelector.setIsLoop(false);
		timeSelector.setMode(TimeSelector.MODE.YMD);
		timeSelector.show();

	}

	private int compareDateTime(String start_dt, String end_dt, DateFormat formate) {
		// Returns 1 when start_dt is later than end_dt, -1 when it is earlier, and 0 when they are
		// equal or either parse fails. With a day-only format both values fall at midnight. So an
		// expiry on today's date gives 0 and is accepted, while yesterday's gives 1.
		int result = 0;
		try {
			Date d1 = formate.parse(start_dt);
			Date d2 = formate.parse(end_dt);
			if (d1.getTime() > d2.getTime()) {
				result = 1;

			} else if (d1.getTime() < d2.getTime()) {
				result = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	private void showPop() {
		// The dialog is built once and reused; the pending choice keeps following the picker.
		if (dialog_license_type != null) {
			// Shown from the bottom of the screen as a sheet for choosing the license type.
			dialog_license_type.show();

		} else {
			dialog_license_type = new Dialog(this, R.style.time_dialog2);
			dialog_license_type.setContentView(R.layout.dialog_license_type);

			Window window = dialog_license_type.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// The window spans the full screen width and sits at the bottom.
			layoutParams.width = ScreenUtil.getInstance(this).getScreenWidth();
			layoutParams.gravity = Gravity.BOTTOM;
			window.setAttributes(layoutParams);
			TextView tv_cancel = (TextView) dialog_license_type.findViewById(R.id.tv_cancel1);
			TextView tv_sure = (TextView) dialog_license_type.findViewById(R.id.tv_sure1);
			PickerView pv_station_list = (PickerView) dialog_license_type.findViewById(R.id.pv_station_list);
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_license_type.dismiss();
				}
			});
			tv_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_license_type.dismiss();
					// Confirm shows the pending type, updates driveType and then opens the date
					// picker, so confirming a type leads straight on to the expiry date.
					tv_license_model.setText(tempLicenseType);
					for (int i = 0; i < licenseTypes.length; i++) {
						if (licenseTypes[i] == tempLicenseType) {
							driveType = "" + (i + 1);
						}
					}
					showTimePicker();

				}
			});
			pv_station_list.setOnSelectListener(new PickerView.OnSelectListener() {

				@Override
				public void onSelect(String text) {
					// Each picker selection only stores the text; nothing visible changes until
					// confirm.
					tempLicenseType = text;

				}
			});
			if (list == null) {
				list = new ArrayList<String>();
			} else {
				list.clear();
			}

			// Fills the picker with the seven types and selects the first one, which matches the
			// default tempLicenseType "C1".
			for (int i = 0; i < licenseTypes.length; i++) {
				list.add(licenseTypes[i]);
			}
			pv_station_list.setData(list);
			pv_station_list.setSelected(0);
			dialog_license_type.show();

		}

	}

	private void uploadPics(boolean isId, boolean isLicense, boolean isOtherCards) {

		// Validates and uploads any mix of ID, license and extra-card parts chosen by the flags.
		// The loading dialog is shown first and cannot be cancelled, so every early return
		// dismisses it and shows a toast. Validation stops at the first problem, checking ID, then
		// license, then extra card.
		final LoadingDialog dialog = new LoadingDialog(this, "上传中...");
		dialog.setCancelable(false);
		dialog.show();
		final Map<String, Object> params = new HashMap<String, Object>();

		// The ID image must still exist and the number field must be filled. Sex and birthday come
		// from the last recognition. The name is checked last and goes only into the query string,
		// not into params.
		if (isId) {
			File idCard = new File(id_pic_path);
			if (!idCard.exists()) {
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
				return;
			} else {
				params.put("idCardPic", idCard);

				if (StringUtils.isEmpty(et_idcard_number.getText().toString())) {
					dialog.dismiss();
					ToastUtils.show(getApplicationContext(), "身份证号码不能为空！");
					return;
				}
				params.put("credentials", et_idcard_number.getText().toString());
				params.put("sex", sex);
				params.put("birthday", birthday);

				if (StringUtils.isEmpty(et_idcard_name.getText().toString())) {
					dialog.dismiss();
					ToastUtils.show(getApplicationContext(), "姓名不能为空！");
					return;
				} else {
					try {
						String username = StringUtils.trim(et_idcard_name.getText().toString());
						userName = URLEncoder.encode(username, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

			}

		}
		// The license file must exist, the displayed type must be one of licenseTypes, and the
		// expiry must be a strict yyyy-MM-dd date no earlier than today.
		if (isLicense) {
			File license_pic = new File(licenses_pic_path);
			if (!license_pic.exists()) {
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
				return;
			} else {
				params.put("dlPic", license_pic);
				if (StringUtils.isEmpty(driveType) || !isValidLicenseType()) {
					dialog.dismiss();
					ToastUtils.show(getApplicationContext(), "请选择准驾类型！");
					return;
				}
				params.put("driveType", driveType);

				if (StringUtils.isEmpty(effectivePeriod) || !isValidDate(effectivePeriod)) {
					dialog.dismiss();
					ToastUtils.show(getApplicationContext(), "请选择驾照到期日期！");
					return;
				}
				// 获取当前时间
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date();
				String str_endtime = dateFormat.format(curDate);
				// 比较
				int result = compareDateTime(str_endtime, effectivePeriod, dateFormat);
				// 1 means today is after the expiry; an expiry on the same day gives 0 and passes.
				if (result == 1) {
					dialog.dismiss();
					ToastUtils.show(getApplicationContext(), "驾照到期日期不能小于当前日期！");
					return;
				}

				params.put("effective", effectivePeriod);

			}

		}
		if (isOtherCards) {
			File otherPic = new File(otherPicsPath);
			File holdYourIDPic = new File(holdYourIDPicsPath);
			if (!otherPic.exists()) {
				dialog.dismiss();
				// The missing-file message names the work card for type "1" and the extra card for
				// type "2".
				if (other_pic_type.equals("1")) {

					ToastUtils.show(getApplicationContext(), "工作证图片不存在或者已被删除，请重新拍摄！");
				} else if (other_pic_type.equals("2")) {

					ToastUtils.show(getApplicationContext(), "其它证件图片不存在或者已被删除，请重新拍摄！");
				}
				return;
			} else {
				// Field names differ by type: type "1" sends the photo as mavenPic, and type "2"
				// sends it as othersPicture along with the hand-held photo as handsHoldIDCard.
				if (other_pic_type.equals("1")) {
					params.put("mavenPic", otherPic);
				} else if (other_pic_type.equals("2")) {
					params.put("othersPicture", otherPic);
					params.put("handsHoldIDCard", holdYourIDPic);
				}

				try {
					// Only inputs whose flag is "1" are required. Each is trimmed and URL-encoded
					// into company or department; with both flags "0" nothing is required.
					if ((otherPicFist.equals("0") && otherPicSecond.equals("0"))) {

					} else if ((otherPicFist.equals("1") && otherPicSecond.equals("0"))) {
						if (StringUtils.isEmpty(et_danwei_name.getText().toString())) {
							dialog.dismiss();
							ToastUtils.show(getApplicationContext(), otherPicFistContent + "不能为空！");
							return;
						} else {

							String companyName = StringUtils.trim(et_danwei_name.getText().toString());
							company = URLEncoder.encode(companyName, "UTF-8");
						}
					} else if ((otherPicFist.equals("0") && otherPicSecond.equals("1"))) {
						if (StringUtils.isEmpty(et_bumen_name.getText().toString())) {
							dialog.dismiss();
							ToastUtils.show(getApplicationContext(), otherPicSecondContent + "不能为空！");
							return;
						} else {

							String deptName = StringUtils.trim(et_bumen_name.getText().toString());
							department = URLEncoder.encode(deptName, "UTF-8");
						}
					} else if ((otherPicFist.equals("1") && otherPicSecond.equals("1"))) {
						if (StringUtils.isEmpty(et_danwei_name.getText().toString())) {
							dialog.dismiss();
							ToastUtils.show(getApplicationContext(), otherPicFistContent + "不能为空！");
							return;
						} else {

							String companyName = StringUtils.trim(et_danwei_name.getText().toString());
							company = URLEncoder.encode(companyName, "UTF-8");
						}
						if (StringUtils.isEmpty(et_bumen_name.getText().toString())) {
							dialog.dismiss();
							ToastUtils.show(getApplicationContext(), otherPicSecondContent + "不能为空！");
							return;
						} else {

							String deptName = StringUtils.trim(et_bumen_name.getText().toString());
							department = URLEncoder.encode(deptName, "UTF-8");
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

		}

		// On success the activity finishes. On a server message or a Volley error, the params map
		// is cleared and the message or a network-error toast is shown, leaving the user on the
		// form to try again.
		ResponseCallback responseCallback = new ResponseCallback() {

			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), "上传成功！");
				finish();
			}

			@Override
			public void onMessage(String inngeErrorMsg) {
				params.clear();
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), inngeErrorMsg);
			}

			@Override
			public void onError(VolleyError volleyError) {
				params.clear();
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), "网络错误！");
			}
		};
		// Only type "2" with the extra part adds the company and department query parameters;
		// other uploads of types "1" and "2" send the userName parameter alone.
		if (other_pic_type.equals("1")) {
			NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName, params, responseCallback);
		} else if (other_pic_type.equals("2")) {
			if (isOtherCards) {
				NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName + "&uploadPicCompany=" + company + "&uploadPicDept=" + department, params, responseCallback);
			} else {
				NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName, params, responseCallback);
			}
		}

	}

	private void uploadIDcardLicense(boolean isId, boolean isLicense) {

		// Three-step counterpart of uploadPics. It runs the same ID and license checks with no
		// extra-card part, and its single request carries only the userName query parameter.
		final LoadingDialog dialog = new LoadingDialog(this, "上传中...");
		dialog.setCancelable(false);
		dialog.show();
		final Map<String, Object> params = new HashMap<String, Object>();

		if (isId) {
			File idCard = new File(id_pic_path);
			if (!idCard.exists()) {
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
				return;
			} else {
				params.put("idCardPic", idCard);

				if (StringUtils.isEmpty(et_idcard_number.getText().toString())) {
					dialog.dismiss();
					ToastUtils.show(getApplicationContext(), "身份证号码不能为空！");
					return;
				}
				params.put("credentials", et_idcard_number.getText().toString());
				params.put("sex", sex);
				params.put("birthday", birthday);

				try {
					if (StringUtils.isEmpty(et_idcard_name.getText().toString())) {
						dialog.dismiss();
						ToastUtils.show(getApplicationContext(), "姓名不能为空！");
						return;
					} else {

						String username = StringUtils.trim(et_idcard_name.getText().toString());
						userName = URLEncoder.encode(username, "UTF-8");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

		}

		if (isLicense) {
			File license_pic = new File(licenses_pic_path);
			if (!license_pic.exists()) {
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
				return;
			} else {
				params.put("dlPic", license_pic);
				if (StringUtils.isEmpty(driveType) || !isValidLicenseType()) {
					dialog.dismiss();
					ToastUtils.show(getApplicationContext(), "请选择准驾类型！");
					return;
				}
				params.put("driveType", driveType);

				if (StringUtils.isEmpty(effectivePeriod) || !isValidDate(effectivePeriod)) {
					dialog.dismiss();
					ToastUtils.show(getApplicationContext(), "请选择驾照到期日期！");
					return;
				}
				// 获取当前时间
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date();
				String str_endtime = dateFormat.format(curDate);
				// 比较
				int result = compareDateTime(str_endtime, effectivePeriod, dateFormat);
				if (result == 1) {
					dialog.dismiss();
					ToastUtils.show(getApplicationContext(), "驾照到期日期不能小于当前日期！");
					return;
				}

				params.put("effective", effectivePeriod);

			}

		}

		ResponseCallback responseCallback = new ResponseCallback() {

			@Override
			public void onResponse(String response) {
				dialog.dismiss();

				ToastUtils.show(getApplicationContext(), "上传成功！");
				finish();
			}

			@Override
			public void onMessage(String inngeErrorMsg) {
				params.clear();
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), inngeErrorMsg);
			}

			@Override
			public void onError(VolleyError volleyError) {
				params.clear();
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), "网络错误！");
			}
		};

		NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName, params, responseCallback);

	}

	private boolean isValidLicenseType() {
		// Compares the type label currently shown in tv_license_model, not driveType, against each
		// entry and returns true on the first exact match.
		boolean result = false;
		for (int i = 0; i < licenseTypes.length; i++) {
			if (licenseTypes[i].equals(tv_license_model.getText().toString())) {
				result = true;
				break;
			}
		}
		return result;
	}

	private boolean isValidDate(String date) {
		// Strict parsing rejects values such as a month of 13 or a day of 32, instead of rolling
		// them over into a later month.
		boolean valid = true;
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// 使用DateFormat.setLenient(false)来设定使用严格检查模式
			mDateFormat.setLenient(false);
			mDateFormat.parse(date);
		} catch (ParseException e) {
			valid = false;
		}
		return valid;
	}

	private void openIDcameraActivity() {
		// Starts the recognition camera. Its result comes back with RESULT_FIRST_USER, and the ID
		// handlers read the recogResult and fullPagePath extras from it.
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra("nMainId", 2);
		intent.putExtra("devcode", com.kernal.passport.sdk.utils.Devcode.devcode);
		intent.putExtra("flag", 0);
		startActivityForResult(intent, ID_REQUEST_CODE);
	}

	private void openLicensecameraActivity() {
		// Points the system camera at a fixed file, appfiles/licensesPic.png on external storage,
		// so each capture overwrites the last one. If the directory cannot be created, a toast is
		// shown, no camera starts, and licenses_pic_path is left as the directory path.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 将拍照的照片保存到应用目录中
		licenses_pic_path = Environment.getExternalStorageDirectory().toString() + "/appfiles/";

		File dir = new File(licenses_pic_path);
		if (!dir.exists() && !dir.mkdirs()) {
			ToastUtils.show(getApplicationContext(), "licensePicPath is null.");
		} else {
			File file = new File(licenses_pic_path, "licensesPic.png");
			licenses_pic_path = licenses_pic_path + "licensesPic.png";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(intent, LICENSE_REQUEST_CODE);
		}
	}

	private void openOtherCardcameraActivity() {
		// Same pattern as the license capture, writing to otherPic.png in the same directory and
		// updating otherPicsPath.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 将拍照的照片保存到应用目录中
		otherPicsPath = Environment.getExternalStorageDirectory().toString() + "/appfiles/";

		File dir = new File(otherPicsPath);
		if (!dir.exists() && !dir.mkdirs()) {
			ToastUtils.show(getApplicationContext(), "otherPicsPath is null.");
		} else {
			File file = new File(otherPicsPath, "otherPic.png");
			otherPicsPath = otherPicsPath + "otherPic.png";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(intent, OTHERCARDS_REQUEST_CODE);
		}
	}

	private void openHoldYourIDCardcameraActivity() {
		// Same pattern again for the hand-held photo, writing to holdYourID.png and updating
		// holdYourIDPicsPath.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 将拍照的照片保存到应用目录中
		holdYourIDPicsPath = Environment.getExternalStorageDirectory().toString() + "/appfiles/";

		File dir = new File(holdYourIDPicsPath);
		if (!dir.exists() && !dir.mkdirs()) {
			ToastUtils.show(getApplicationContext(), "holdYourIDPicsPath is null");
		} else {
			File file = new File(holdYourIDPicsPath, "holdYourID.png");
			holdYourIDPicsPath = holdYourIDPicsPath + "holdYourID.png";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(intent, HOLDYOURID_REQUEST_CODE);
		}
	}

	private void showLicenseLayoutStep4_4() {
		// Goes back from the extra cards to the license. Unless the status is "4", the third
		// progress icon returns to unselected when no extra photo was taken.
		in_license.setVisibility(View.VISIBLE);
		in_othercards.setVisibility(View.GONE);
		iv_tri4_3.setVisibility(View.GONE);
		iv_tri4_2.setVisibility(View.VISIBLE);
		if (!isOtherCardsReady) {
			if (!user_status.equals("4")) {
				iv_progress4_3.setImageResource(R.drawable.id_unselected);
			}
		}
	}

	private void showIdLayoutStep4_4() {

		in_id.setVisibility(View.VISIBLE);
		in_license.setVisibility(View.GONE);
		iv_tri4_1.setVisibility(View.VISIBLE);
		iv_tri4_2.setVisibility(View.GONE);
		if (!isLicenseReady) {
			if (!user_status.equals("4")) {
				iv_progress4_2.setImageResource(R.drawable.id_unselected);
			}
		}

	}

	private void showIDLayoutStep3_1() {

		in_id.setVisibility(View.VISIBLE);
		in_license.setVisibility(View.GONE);
		iv_tri3_1.setVisibility(View.VISIBLE);
		iv_tri3_2.setVisibility(View.GONE);
		if (!isLicenseReady) {
			if (!user_status.equals("4")) {
				iv_progress3_2.setImageResource(R.drawable.id_unselected);
			}
		}

	}

	private void showOtherCardsLayoutStep4_3() {
		// Moves forward to the extra cards, marking the third icon as selected while no extra
		// photo exists and the status is not "4".
		in_license.setVisibility(View.GONE);
		in_othercards.setVisibility(View.VISIBLE);
		iv_tri4_2.setVisibility(View.GONE);
		iv_tri4_3.setVisibility(View.VISIBLE);
		if (!isOtherCardsReady) {
			if (!user_status.equals("4")) {
				iv_progress4_3.setImageResource(R.drawable.id_selected);
			}
		}
	}

	private void showLicenseLayoutStep4_2() {
		// Moves forward from the ID to the license in the four-step header, marking the second
		// icon as selected while no license photo exists.
		in_id.setVisibility(View.GONE);
		in_license.setVisibility(View.VISIBLE);
		iv_tri4_1.setVisibility(View.GONE);
		iv_tri4_2.setVisibility(View.VISIBLE);
		if (!isLicenseReady) {
			if (!user_status.equals("4")) {
				iv_progress4_2.setImageResource(R.drawable.id_selected);
			}
		}

	}

	private void showLicenseLayoutStep3_2() {
		// Three-step version of moving forward to the license, with the same icon rule.
		in_id.setVisibility(View.GONE);
		in_license.setVisibility(View.VISIBLE);
		iv_tri3_1.setVisibility(View.GONE);
		iv_tri3_2.setVisibility(View.VISIBLE);
		if (!isLicenseReady) {
			if (!user_status.equals("4")) {
				iv_progress3_2.setImageResource(R.drawable.id_selected);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes each capture result by request code. A cancelled capture returns a different
		// result code and changes nothing, so the readiness flags keep their earlier values.
		if (requestCode == ID_REQUEST_CODE && resultCode == RESULT_FIRST_USER) {
			if (other_pic_type.equals("0")) {
				handleIDResultStep3(data);
			} else if (other_pic_type.equals("1") || other_pic_type.equals("2")) {
				handleIDResultStep4(data);
			}

		} else if (requestCode == LICENSE_REQUEST_CODE && resultCode == RESULT_OK) {// 驾驶证拍摄结束
			if (other_pic_type.equals("0")) {
				onLicenseTakePhotoStep3();
			} else if (other_pic_type.equals("1") || other_pic_type.equals("2")) {
				onLicenseTakePhotoStep4();
			}

		} else if (requestCode == OTHERCARDS_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				onOtherCardsTakePhotoStep4();
			}
		} else if (requestCode == HOLDYOURID_REQUEST_CODE && resultCode == RESULT_OK) {
			onHoldYourIDTakePhotoStep4();
		}

	}

	private void onOtherCardsTakePhotoStep4() {
		// After an extra-card photo, shows a 1/16 preview and marks the photo ready. Once the
		// hand-held photo is also ready, turns the step green. The file is then decoded at half
		// size and rewritten in place as JPEG quality 30; for example, 4000x3000 becomes
		// 2000x1500. The preview reads the original file before it is replaced.
		ll_othercards_area1.setVisibility(View.GONE);
		ll_othercards_area2.setVisibility(View.VISIBLE);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		iv_othercards_re.setImageBitmap(BitmapFactory.decodeFile(otherPicsPath, options));
		isOtherCardsReady = true;
		if (isOtherCardsReady && isHoldYourIDReady) {
			iv_progress4_3.setImageResource(R.drawable.id_right);
			btn_othercards_next.setBackgroundResource(R.drawable.touch_bg_green);
			btn_othercards_submit.setBackgroundResource(R.drawable.touch_bg_green);
		}
		BitmapFactory.Options options_temp = buildOptions(2);
		Bitmap bitmap_temp = BitmapFactory.decodeFile(otherPicsPath, options_temp);
		saveBitmapToFile(bitmap_temp, otherPicsPath);

	}

	private void onHoldYourIDTakePhotoStep4() {
		// Same as the extra-card handler, for the hand-held photo; whichever of the two handlers
		// completes second turns the step green.
		ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
		ll_holdyourid_area2.setVisibility(View.VISIBLE);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		iv_holdyourid_re.setImageBitmap(BitmapFactory.decodeFile(holdYourIDPicsPath, options));
		isHoldYourIDReady = true;
		if (isHoldYourIDReady && isOtherCardsReady) {
			iv_progress4_3.setImageResource(R.drawable.id_right);
			btn_othercards_next.setBackgroundResource(R.drawable.touch_bg_green);
			btn_othercards_submit.setBackgroundResource(R.drawable.touch_bg_green);
		}
		BitmapFactory.Options options_temp = buildOptions(2);
		Bitmap bitmap_temp = BitmapFactory.decodeFile(holdYourIDPicsPath, options_temp);
		saveBitmapToFile(bitmap_temp, holdYourIDPicsPath);

	}

	private void onLicenseTakePhotoStep4() {
		// After a license photo in the four-step flow: marks the second icon right, shows a 1/16
		// preview and enables next. It also enables submit when a re-upload layout has set
		// isLicenseStep. The file is then rewritten at half size as JPEG quality 30.
		ll_license_area1.setVisibility(View.GONE);// 驾驶证拍摄完毕
		ll_license_area2.setVisibility(View.VISIBLE);
		iv_progress4_2.setImageResource(R.drawable.id_right);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		iv_license_re.setImageBitmap(BitmapFactory.decodeFile(licenses_pic_path, options));
		btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
		isLicenseReady = true;
		if (isLicenseStep) {
			btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);
		}

		BitmapFactory.Options options_temp = buildOptions(2);
		Bitmap bitmap_temp = BitmapFactory.decodeFile(licenses_pic_path, options_temp);
		saveBitmapToFile(bitmap_temp, licenses_pic_path);
	}

	private void onLicenseTakePhotoStep3() {
		// Three-step version of the license handler; it differs only in which progress icon it
		// marks.
		ll_license_area1.setVisibility(View.GONE);// 驾驶证拍摄完毕
		ll_license_area2.setVisibility(View.VISIBLE);
		iv_progress3_2.setImageResource(R.drawable.id_right);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		iv_license_re.setImageBitmap(BitmapFactory.decodeFile(licenses_pic_path, options));
		btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
		isLicenseReady = true;
		if (isLicenseStep) {
			btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);
		}

		BitmapFactory.Options options_temp = buildOptions(2);
		Bitmap bitmap_temp = BitmapFactory.decodeFile(licenses_pic_path, options_temp);
		saveBitmapToFile(bitmap_temp, licenses_pic_path);
	}

	/**
	 * Last recognition result split on commas; shared by both ID handlers.
	 */
	private String[]	arrResult;

	private void handleIDResultStep4(Intent data) {
		// Reads recogResult as six comma-separated, labelled fields in the order name, sex,
		// ethnicity, birth date, address and ID number. It strips each label and fills the form
		// fields. With any other count it shows only a hint toast, but the image is still
		// displayed at half size and the ID counts as ready, so the fields must be typed by hand.
		// The ID file itself is not re-encoded.
		String result = data.getStringExtra("recogResult");
		Log.i("result--id-4", "recognition result received");
		id_pic_path = data.getStringExtra("fullPagePath");// 身份证图片路径

		arrResult = result.split(",");
		ll_idcard_area1.setVisibility(View.GONE);
		ll_idcard_area2.setVisibility(View.VISIBLE);
		iv_progress4_1.setImageResource(R.drawable.id_right);
		if (arrResult.length == 6) {
			et_idcard_name.setText(arrResult[0].replace("姓名:", ""));
			et_idcard_number.setText(arrResult[5].replace("公民身份号码:", ""));
			String username = arrResult[0].replace("姓名:", "");
			userName = username;
			if (arrResult[1].contains("男")) {
				sex = "1";
			} else if (arrResult[1].contains("女")) {
				sex = "0";
			}
			address = arrResult[4].replace("住址:", "");
			birthday = arrResult[3].replace("出生:", "");
			folk = arrResult[2].replace("民族:", "");
		} else {
			ToastUtils.show(this, getResources().getString(R.string.scan_id));
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		Bitmap idPic_bitmap = BitmapFactory.decodeFile(id_pic_path, options);
		iv_idcard_re.setImageBitmap(idPic_bitmap);
		btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
		isIDready = true;
	}

	private void handleIDResultStep3(Intent data) {
		// Three-step version of the ID handler; identical apart from the progress icon it marks.
		String result = data.getStringExtra("recogResult");
		Log.i("result--id", "recognition result received");
		id_pic_path = data.getStringExtra("fullPagePath");// 身份证图片路径

		arrResult = result.split(",");
		ll_idcard_area1.setVisibility(View.GONE);
		ll_idcard_area2.setVisibility(View.VISIBLE);
		iv_progress3_1.setImageResource(R.drawable.id_right);
		if (arrResult.length == 6) {
			et_idcard_name.setText(arrResult[0].replace("姓名:", ""));
			et_idcard_number.setText(arrResult[5].replace("公民身份号码:", ""));
			String username = arrResult[0].replace("姓名:", "");
			userName = username;
			if (arrResult[1].contains("男")) {
				sex = "1";
			} else if (arrResult[1].contains("女")) {
				sex = "0";
			}
			address = arrResult[4].replace("住址:", "");
			birthday = arrResult[3].replace("出生:", "");
			folk = arrResult[2].replace("民族:", "");
		} else {
			ToastUtils.show(this, getResources().getString(R.string.scan_id));
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		Bitmap idPic_bitmap = BitmapFactory.decodeFile(id_pic_path, options);
		iv_idcard_re.setImageBitmap(idPic_bitmap);
		btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
		isIDready = true;
	}

	private BitmapFactory.Options buildOptions(int sampleSize) {
		// Builds decode options with the given inSampleSize and inPurgeable set; System.gc only
		// asks the VM to collect before a large decode.
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = sampleSize;
		return options;
	}

	// 保存图片
	public void saveBitmapToFile(Bitmap bitmap, String _file) {
		// Overwrites _file with the bitmap as JPEG at quality 30, whatever the file's extension.
		// IOExceptions are only logged, and the stream is closed in the finally block.
		BufferedOutputStream os = null;
		try {
			File file = new File(_file);
			try {
				os = new BufferedOutputStream(new FileOutputStream(file));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 30, os);
				os.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Fresh mode asks for confirmation before leaving; re-upload mode just finishes.
		if (isComefromRegist) {
			commonDialog.showTipsDialog();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the ButterKnife bindings made in onCreate.
		super.onDestroy();
		ButterKnife.unbind(this);

	}

}
