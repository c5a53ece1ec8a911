/*
 * Runs the first registration screen, where the user enters a phone number, a password twice and
 * an SMS verification code, and must tick the protocol box before registering. Focus-change
 * listeners flag each field as the user leaves it. On submit, validateForm checks all four fields
 * again and copies them into the phone, pwd, repeatPwd and validCode fields, which doRegister then
 * sends. Requesting a code starts a 60-second countdown kept in the static lastSendTime and driven
 * by message 7 on the handler; onResume restarts the ticking and onPause stops it. A successful
 * registration stores the returned user in Prefs and opens one of two ID-registration screens.
 */
package cn.zaldarix.app.activity.login;

import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.JsonUtils;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.JpushHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 第一步 注册
 */
public class RegistStepOneActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private Toolbar toolbar;
	private EditText phoneEdit;
	private EditText pwdEdit;
	private EditText repeatPwdEdit;
	private EditText validCodeEdit;
	private Button getCodeButton;
	private TextView voiceCodeText;
	private Button nextButton;
	private CheckBox agreeCheckBox;
	private TextView protocolText;
	/**
	 * Snapshots of the four inputs. validateForm refreshes all four, and sendValidCode refreshes
	 * only phone. doRegister reads them without rereading the views, so it must run after a
	 * successful validateForm.
	 */
	private String phone;
	private String pwd;
	private String repeatPwd;
	private String validCode;

	private ImageView wrongPhoneIcon;
	private ImageView wrongCodeIcon;
	private ImageView wrongPwdIcon;
	private ImageView wrongRepeatPwdIcon;
	private CommonDialog retrievePwdDialog;
	private CommonDialog exitDialog;
	private LoadingDialog loadingDialog;
	private TextView registedTipText;
	private TextView exitTipText;

	/**
	 * Handles message 7, the once-per-second countdown tick for the get-code button. Each tick
	 * re-posts itself until the countdown ends; pending ticks are removed in onPause.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 7:
					// The elapsed time is measured from lastSendTime rather than counted in ticks,
					// so a countdown resumed after a pause still shows the right remainder.
					long pastMillis = System
							.currentTimeMillis() - lastSendTime;
					// The countdown ends when none is running (-1), when more than 60 s have
					// passed, or when the clock reads earlier than the send time. In each case the
					// button text is reset, and the button is enabled only if the phone field
					// holds a valid number.
					if (lastSendTime < 0 || pastMillis > countdownMillis ||
							pastMillis < 0) {
						lastSendTime = -1;
						getCodeButton.setText(getString(R.string.get_valid_code));
						String phone = phoneEdit.getText().toString();
						if (!StringUtils.isEmpty(phone)
								&& StringUtils.isPhone(phone)) {
							getCodeButton.setEnabled(true);
						} else {
							getCodeButton.setEnabled(false);
						}
						counting = false;
					} else {
						// For example, a code sent 15.4 s ago gives pastMillis 15400, and 60 - 15
						// = 45, so the button shows 45 followed by the second_get text. The 60
						// here is written separately from countdownMillis.
						long restSeconds = 60 - pastMillis / 1000;
						getCodeButton.setEnabled(false);
						getCodeButton.setText(restSeconds + getString(R.string
								.second_get));
						handler.sendEmptyMessageDelayed(7, 1000);
						// Lets the phone focus listener keep the button disabled while this tick
						// chain is running.
						counting = true;
					}
					break;
			}
		}
	};
	/**
	 * Time the last code was sent, in epoch milliseconds, or -1 when no countdown is active.
	 * Because it is static, it outlives this activity instance so a recreated screen can resume
	 * the countdown; onDestroy resets it.
	 */
	private static long lastSendTime = -1;
	/**
	 * Length of the resend lockout: 60,000 ms.
	 */
	private long countdownMillis = 1000 * 60;
	/**
	 * True only while the tick chain is active; onResume resets it to false before rescheduling.
	 */
	private boolean counting = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_regist_one;
	}

	@Override
	public void initViews() {
		// Calls MyApplication.unlogin before the views are built.
		MyApplication.unlogin((Context) this);
		findViews();
		setupViews();
	}

	private void setupViews() {
		// 给下划线
		protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// Shown by doRegister while the registration request is in flight, and dismissed in
		// onPairResponse and onResponse.
		loadingDialog = new LoadingDialog(this, getString(R.string.registing));

		// Builds the dialog that tells the user the number is already registered. Its left button
		// opens ForgetPwdActivity and its right button finishes this screen. The tip text holds an
		// xxx placeholder that is filled with the phone number when the dialog is shown.
		View popupView1 = View.inflate(this, R.layout.dialog_common_tips, null);
		registedTipText = (TextView) popupView1.findViewById(R.id
				.tv_content_tips);
		registedTipText.setText("\t\t" + getString(R.string.tel_registed));
		retrievePwdDialog = new CommonDialog(this, false);
		retrievePwdDialog.setButtonTexts(getString(R.string.retrieve_pwd),
				getString(R.string.comfirm));
		retrievePwdDialog.setContentViewWithListeners(getString(R.string.tip),
				registedTipText, new CommonDialog.LeftButtonListener() {
					@Override
					public void onClick() {
						openActivity(ForgetPwdActivity.class);
					}
				}, new CommonDialog.RightButtonListener() {
					@Override
					public void onClick() {
						finish();
					}
				});


		// Builds the dialog that confirms leaving the screen. Yes finishes the activity and No
		// only dismisses the dialog.
		View popupView2 = View.inflate(this, R.layout.dialog_common_tips, null);
		exitTipText = (TextView) popupView2.findViewById(R.id
				.tv_content_tips);
		exitTipText.setText(getString(R.string.sure_cancel));
		exitTipText.setGravity(Gravity.CENTER);
		exitDialog = new CommonDialog(this, false);
		exitDialog.setButtonTexts(getString(R.string.yes),
				getString(R.string.no));
		exitDialog.setContentViewWithListeners(getString(R.string.notice),
				exitTipText, new CommonDialog.LeftButtonListener() {
					@Override
					public void onClick() {
						finish();
					}
				}, new CommonDialog.RightButtonListener() {
					@Override
					public void onClick() {
						exitDialog.dismissDialog();
					}
				});

		ToolbarHelper.setupMapToolbar(this, toolbar, R.string.account_regist,
				new ToolbarHelper.BackCallback() {
					@Override
					public void onBackClick() {
						// validateForm(true) shows no toasts and returns true when at least one
						// field is valid, so the user is asked to confirm only if there is some
						// entered data to lose.
						if (validateForm(true)) {
							exitDialog.showTipsDialog();
						} else {
							finish();
						}
					}
				});
		nextButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		// The button starts disabled and becomes enabled only once the phone field loses focus
		// with a valid number, or through the countdown and resume logic.
		getCodeButton.setEnabled(false);

		agreeCheckBox.setOnCheckedChangeListener(this);
		// Unchecking at start makes the checkbox, and therefore onCheckedChanged, give the next
		// button its gray background.
		agreeCheckBox.setChecked(false);
		protocolText.setOnClickListener(this);

		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks run only when focus leaves the field. An empty or malformed number shows
				// the wrong icon and disables the get-code button. A valid number hides the icon
				// and enables the button unless a countdown is running.
				if (!hasFocus) {

					String phone = phoneEdit.getText().toString();
					if (StringUtils.isEmpty(phone)) {
						getCodeButton.setEnabled(false);
						wrongPhoneIcon.setVisibility(View.VISIBLE);
						wrongPhoneIcon.setImageDrawable(getResources()
								.getDrawable(R.drawable.icon_answer_wrong));
					} else {
						if (!StringUtils.isPhone(phone)) {
							wrongPhoneIcon.setVisibility(View.VISIBLE);
							wrongPhoneIcon.setImageDrawable(getResources()
									.getDrawable(R.drawable.icon_answer_wrong));
							getCodeButton.setEnabled(false);
						} else {
							wrongPhoneIcon.setVisibility(View.GONE);
							if (!counting) {
								getCodeButton.setEnabled(true);
							} else {
								getCodeButton.setEnabled(false);
							}
						}
					}
				}
			}
		});

		pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Shows the wrong icon when the password is empty or fails
				// StringUtils.isValidPassword.
				if (!hasFocus) {
					String pwd = pwdEdit.getText().toString();
					if (StringUtils.isEmpty(pwd)) {
						wrongPwdIcon.setImageDrawable(getResources()
								.getDrawable(R.drawable.icon_answer_wrong));
						wrongPwdIcon.setVisibility(View.VISIBLE);
					} else {
						if (StringUtils.isValidPassword(pwd)) {
							wrongPwdIcon.setVisibility(View.GONE);
						} else {
							wrongPwdIcon.setImageDrawable(getResources()
									.getDrawable(R.drawable.icon_answer_wrong));
							wrongPwdIcon.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		repeatPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The repeated password must be non-empty, pass isValidPassword and equal the
				// current password text. If any check fails, the wrong icon is shown.
				if (!hasFocus) {
					String repeatPwd = repeatPwdEdit.getText().toString();
					if (StringUtils.isEmpty(repeatPwd)) {
						wrongRepeatPwdIcon.setVisibility(View.VISIBLE);
						wrongRepeatPwdIcon.setImageDrawable(getResources()
								.getDrawable(R.drawable.icon_answer_wrong));
					} else {
						if (StringUtils.isValidPassword(repeatPwd)) {
							if (repeatPwd.equals(pwdEdit.getText().toString())) {
								wrongRepeatPwdIcon.setVisibility(View.GONE);
							} else {
								wrongRepeatPwdIcon.setVisibility(View.VISIBLE);
								wrongRepeatPwdIcon.setImageDrawable(getResources()
										.getDrawable(R.drawable
												.icon_answer_wrong));
							}
						} else {
							wrongRepeatPwdIcon.setVisibility(View.VISIBLE);
							wrongRepeatPwdIcon.setImageDrawable(getResources()
									.getDrawable(R.drawable.icon_answer_wrong));
						}
					}
				}
			}
		});

		validCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Shows the wrong icon when the code is empty or fails StringUtils.isValidCode.
				if (!hasFocus) {
					String validCode = validCodeEdit.getText().toString();
					if (StringUtils.isEmpty(validCode)) {
						wrongCodeIcon.setVisibility(View.VISIBLE);
						wrongCodeIcon.setImageDrawable(getResources().getDrawable(R
								.drawable.icon_answer_wrong));
					} else {
						if (StringUtils.isValidCode(validCode)) {
							wrongCodeIcon.setVisibility(View.GONE);
						} else {
							wrongCodeIcon.setVisibility(View.VISIBLE);
							wrongCodeIcon.setImageDrawable(getResources().getDrawable(R
									.drawable.icon_answer_wrong));
						}
					}
				}
			}
		});
	}

	/** 绑定控件 **/
	private void findViews() {

		toolbar = (Toolbar) findView(R.id.toolbar);
		phoneEdit = (EditText) findView(R.id.et_phone);
		pwdEdit = (EditText) findView(R.id.et_pwd);
		repeatPwdEdit = (EditText) findView(R.id.et_reped_pwd);
		validCodeEdit = (EditText) findView(R.id.et_valid_code);
		getCodeButton = (Button) findView(R.id.btn_get_valid_code);
		voiceCodeText = (TextView) findView(R.id.tv_voice_code2);
		nextButton = (Button) findView(R.id.btn_next);
		agreeCheckBox = (CheckBox) findView(R.id.cbx_agree_protocol);
		protocolText = (TextView) findView(R.id.tv_protocol);

		wrongPhoneIcon = (ImageView) findView(R.id.iv_wrong_phone);
		wrongCodeIcon = (ImageView) findView(R.id.iv_wrong_code);
		wrongPwdIcon = (ImageView) findView(R.id.iv_wrong_pwd);
		wrongRepeatPwdIcon = (ImageView) findView(R.id.iv_wrong_reped_pwd);

		// All wrong icons start hidden; they appear only after a focus change or a submit finds an
		// invalid field.
		wrongPhoneIcon.setVisibility(View.GONE);
		wrongCodeIcon.setVisibility(View.GONE);
		wrongPwdIcon.setVisibility(View.GONE);
		wrongRepeatPwdIcon.setVisibility(View.GONE);
	}

	/** 控件点击事件处理 **/
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.btn_get_valid_code:// 短信验证码
				// The button is disabled at once to block repeated requests. The request callbacks
				// enable it again on a paired response or an error; on success the countdown keeps
				// it disabled.
				getCodeButton.setEnabled(false);
				sendValidCode();
				break;
			case R.id.btn_next:// 进行注册
				// The form is checked before the agreement box, so field errors are reported
				// first. doRegister runs only when all four fields are valid and the box is
				// ticked.
				if (isFormValid()) {
					if (!agreeCheckBox.isChecked()) {
						ToastUtils.show(getApplicationContext(), getString
								(R.string.read_protocol));
						return;
					}
					doRegister();
				}
				break;
			case R.id.tv_protocol:
				openActivity(ProtocolActivity.class);
				break;
			default:
				break;
		}
	}

	private void sendValidCode() {
		/**
		 * 请求发送验证码 传参：phone 类型：0：注册
		 */
		phone = phoneEdit.getText().toString();

		// A missing or malformed number returns without any request. The button, already disabled
		// by widgetClick, is left as it is.
		if (!StringUtils.isEmpty(phone) && StringUtils.isPhone(phone.trim())) {
			// 通过验证
		} else {
			return;
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put("phone", phone);
		params.put("type", "0");

		// 发送请求
		NetHelper.sendRequest(this, ApiUrls.RefreshEvent, params,
				new EmptyResponseCallback() {
					@Override
					public void onPairResponse(String flag, String msg) {
						getCodeButton.setEnabled(true);
						// Fills the placeholder with StringUtils.maskPhone of the typed number
						// before showing the retrieve-password dialog. For other flags, a
						// non-empty server message is shown as a toast.
						if ("ec0003".equals(flag)) {// 已注册
							registedTipText.setText(("\t\t" + getString(R.string
									.tel_registed)).replace("xxx", StringUtils
									.maskPhone(phoneEdit.getText().toString())));
							retrievePwdDialog.showTipsDialog();
						} else if (!StringUtils.isEmpty(msg)) {
							ToastUtils.show(RegistStepOneActivity.this, msg);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.logInfo(TAG, "获取校验码获得的数据：" + response);
						ToastUtils.show(RegistStepOneActivity.this,
								getString(R.string.check_code));
						// Records the send time and schedules the first tick. The button stays
						// disabled until handler message 7 ends the countdown.
						lastSendTime = System.currentTimeMillis();
						handler.sendEmptyMessageDelayed(7, 1000);
					}

					@Override
					public void onError(VolleyError e) {
						getCodeButton.setEnabled(true);
					}
				});
	}

	/**
	 * Relies on phone, pwd and validCode having been set by the validateForm call that widgetClick
	 * makes just before.
	 */
	private void doRegister() {
		Map<String, String> params = new HashMap<String, String>();

		params.put("phone", phone);
		params.put("password", pwd);
		params.put("validCode", validCode);

		String deviceId = MyApplication.getDeviceId(RegistStepOneActivity.this);
		LogUtil.logInfo(TAG, deviceId);
		// Without a device id, registration stops here, with only a log line and no message to the
		// user.
		if (StringUtils.isEmpty(deviceId)) {
			LogUtil.logInfo(TAG, "设备唯一标示为null");
			return;
		}
		params.put("commonDevice", deviceId);

		// 日志中不输出密码
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("password");
		LogUtil.logMap(TAG, logParams);
		loadingDialog.show();
		NetHelper.sendRequest(this, ApiUrls.registerUrl, params,
				new EmptyResponseCallback() {
					@Override
					public void onPairResponse(String flag, String msg) {
						loadingDialog.dismiss();

						// Here the placeholder is filled with the typed phone number unmasked. Any
						// other flag shows the server message as a toast.
						if ("ec0003".equals(flag)) {// 已注册
							registedTipText.setText(("\t\t" + getString(R.string
									.tel_registed)).replace("xxx", phoneEdit
									.getText().toString()));
							retrievePwdDialog.showTipsDialog();
						} else {
							ToastUtils.show(RegistStepOneActivity.this, msg);
						}
					}

					@Override
					public void onResponse(String response) {
						loadingDialog.dismiss();

						// Proceeds only when the response parses to a UserBean with a non-empty
						// id. Otherwise the loading dialog is closed and the screen stays as it
						// is.
						if (!StringUtils.isEmpty(response)) {
							UserBean user = JsonUtils.fromJson(response,
									UserBean.class);
							if (null != user && !StringUtils.isEmpty(user.id)) {
								ToastUtils.show(
										RegistStepOneActivity.this,
										getString(R.string.regist_success));

								// Stores the raw response as login_user and the phone as
								// user_phone. user_pwd_simple is stored as true when the password
								// fails StringUtils.isStrongPassword.
								Prefs.put(getApplicationContext(), "login_user", response);
								// 手机号：缓存到本地
								Prefs.put(getApplicationContext(), "user_phone", phone);
								// 密码是否过于简单：缓存到本地
								Prefs.putBoolean(getApplicationContext(), "user_pwd_simple", !StringUtils.isStrongPassword(pwd));
								JpushHelper.setUserAlias(getApplicationContext(), user);

								Bundle bundle = new Bundle();
								bundle.putBoolean("isComefromRegist", true);
								bundle.putString("otherPicType", user.otherPicType);
								// Any otherPicType other than the string "0", including null, also
								// passes the description and the two picture and content fields to
								// the next screen.
								if (!"0".equals(user.otherPicType)) { // 额外图片
									bundle.putString("otherPicDesc", user.otherPicDesc);
									bundle.putString("otherPicFist", user.otherPicFist);
									bundle.putString("otherPicFistContent", user.otherPicFistContent);
									bundle.putString("otherPicSecond", user.otherPicSecond);
									bundle.putString("otherPicSecondContent", user
											.otherPicSecondContent);
								}
								// AppHelper.useAlternateIdRegister decides which ID-registration
								// activity receives the bundle. This screen finishes either way,
								// so back does not return to it.
								if (AppHelper.useAlternateIdRegister(getApplicationContext())) {
									openActivity(IDRegister4BeiQiActivity.class, bundle);
								}else {
								openActivity(IDRegisterActivity.class, bundle);
								}
								finish();
							}
						}
					}

					@Override
					public void onError(VolleyError e) {
					}
				});
	}

	private boolean isFormValid() {
		// Strict mode: all four fields must be valid, and errors are flagged and reported by
		// toast.
		return validateForm(false);
	}

	/**
	 * check1 true is a quiet check used by back navigation: no toasts, no wrong icons shown and no
	 * get-code button disabling, and the result is true if any field is valid. With check1 false,
	 * all four fields must pass. isFull starts true when a toast has already been shown or toasts
	 * are off. The empty-field toast suppresses later messages, so at most one field-specific
	 * toast follows. For example, valid phone, password and code with a mismatched repeat give
	 * positiveCount 3, which returns false and shows twice_differ_pwd.
	 */
	private boolean validateForm(boolean check1) {
		boolean isValid = false;
		int positiveCount = 0;
		// 为 true 时表示不再弹出提示（检查模式或已提示过）
		boolean isFull = true;
		phone = phoneEdit.getText().toString();
		pwd = pwdEdit.getText().toString();
		repeatPwd = repeatPwdEdit.getText().toString();
		validCode = validCodeEdit.getText().toString();


		if (check1) {
			isFull = true;
		} else if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(pwd) && !
				StringUtils
				.isEmpty(repeatPwd) && !StringUtils.isEmpty(validCode)) {
			isFull = false;
		} else {
			isFull = true;
			ToastUtils.show(getApplicationContext(), getString(R.string
					.please_full_info));
		}
		if (!StringUtils.isEmpty(phone)) {
			if (StringUtils.isPhone(phone.trim())) {

				// A valid number also resyncs the get-code button with the countdown. Within 60 s
				// it schedules a tick and disables the button; otherwise it enables the button and
				// clears lastSendTime.
				if (lastSendTime > 0) {
					long passTime = System.currentTimeMillis() - lastSendTime;
					if (passTime < countdownMillis && passTime > 0) {
						handler.sendEmptyMessageDelayed(7, 1000);
						getCodeButton.setEnabled(false);
					} else {
						getCodeButton.setEnabled(true);
						lastSendTime = -1;
					}
				}

				positiveCount++;
				wrongPhoneIcon.setVisibility(View.GONE);
			} else {
				if (!check1) {
					getCodeButton.setEnabled(false);
					wrongPhoneIcon.setVisibility(View.VISIBLE);
					wrongPhoneIcon.setImageDrawable(getResources()
							.getDrawable(R.drawable.icon_answer_wrong));
				}
				if (!isFull) {
					ToastUtils.show(RegistStepOneActivity.this,
							getString(R.string.input_correct_phone));
					isFull = true;
				}
			}
		} else {
			if (!check1) {
				getCodeButton.setEnabled(false);
				wrongPhoneIcon.setVisibility(View.VISIBLE);
				wrongPhoneIcon.setImageDrawable(getResources()
						.getDrawable(R.drawable.icon_answer_wrong));
			}
			if (!isFull) {
				ToastUtils.show(RegistStepOneActivity.this,
						getString(R.string.please_full_info));
				isFull = true;
			}
		}


		if (!StringUtils.isEmpty(pwd)) {
			if (StringUtils.isValidPassword(pwd)) {
				positiveCount++;
				wrongPwdIcon.setVisibility(View.GONE);
			} else {
				if (!check1) {
					wrongPwdIcon.setVisibility(View.VISIBLE);
					wrongPwdIcon.setImageDrawable(getResources()
							.getDrawable(R.drawable.icon_answer_wrong));
				}
				if (!isFull) {
					ToastUtils.show(RegistStepOneActivity.this,
							getString(R.string.input_group_pwd));
					isFull = true;
				}
			}
		} else {
			if (!check1) {
				wrongPwdIcon.setVisibility(View.VISIBLE);
				wrongPwdIcon.setImageDrawable(getResources()
						.getDrawable(R.drawable.icon_answer_wrong));
			}
			if (!isFull) {
				ToastUtils.show(RegistStepOneActivity.this,
						getString(R.string.please_full_info));
				isFull = true;
			}
		}

		if (!StringUtils.isEmpty(repeatPwd)) {
			if (StringUtils.isValidPassword(repeatPwd) && repeatPwd.equals(pwd)) {
				positiveCount++;
				wrongRepeatPwdIcon.setVisibility(View.GONE);
			} else {
				if (!check1) {
					wrongRepeatPwdIcon.setVisibility(View.VISIBLE);
					wrongRepeatPwdIcon.setImageDrawable(getResources()
							.getDrawable(R.drawable.icon_answer_wrong));
				}
				if (!isFull) {
					ToastUtils.show(RegistStepOneActivity.this,
							getString(R.string.twice_differ_pwd));
					isFull = true;
				}
			}
		} else {
			if (!check1) {
				wrongRepeatPwdIcon.setVisibility(View.VISIBLE);
				wrongRepeatPwdIcon.setImageDrawable(getResources()
						.getDrawable(R.drawable.icon_answer_wrong));
			}
			if (!isFull) {
				ToastUtils.show(RegistStepOneActivity.this,
						getString(R.string.please_full_info));
				isFull = true;
			}
		}

		if (!StringUtils.isEmpty(validCode)) {
			if (StringUtils.isValidCode(validCode)) {
				positiveCount++;
				wrongCodeIcon.setVisibility(View.GONE);
			} else {
				if (!check1) {
					wrongCodeIcon.setVisibility(View.VISIBLE);
					wrongCodeIcon.setImageDrawable(getResources().getDrawable(R
							.drawable.icon_answer_wrong));
				}
				// As the last field, this branch shows its toast without setting isFull
				// afterwards.
				if (!isFull) {
					ToastUtils.show(RegistStepOneActivity.this,
							getString(R.string.input_correct_code));
				}
			}
		} else {
			if (!check1) {
				wrongCodeIcon.setVisibility(View.VISIBLE);
				wrongCodeIcon.setImageDrawable(getResources().getDrawable(R
						.drawable.icon_answer_wrong));
			}
			if (!isFull) {
				ToastUtils.show(RegistStepOneActivity.this,
						getString(R.string.please_full_info));
			}
		}

		// For example, in quiet mode a filled, valid phone alone gives positiveCount 1, so the
		// result is true and back navigation shows the exit dialog.
		if (check1) {
			isValid = (positiveCount > 0);
		} else {
			isValid = (positiveCount == 4);
		}

		return isValid;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the background changes; the agreement itself is checked in widgetClick.
		if (isChecked) {
			nextButton.setBackgroundResource(R.drawable.touch_bg_green);
		} else {
			nextButton.setBackgroundResource(R.drawable.touch_bg_gray);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Ticks were removed in onPause, so counting is cleared here. It becomes true again on the
		// first tick if the 60-second window has not passed.
		counting = false;
		if (lastSendTime > 0) {
			long passTime = System.currentTimeMillis() - lastSendTime;
			if (passTime < countdownMillis && passTime > 0) {
				handler.sendEmptyMessageDelayed(7, 1000);
				getCodeButton.setEnabled(false);
			} else {
				// Countdown expired while paused: the text is reset and the button is enabled
				// according to the phone field. Unlike the handler, this path does not check for
				// an empty string before calling isPhone.
				refreshGetCodeButton();
				lastSendTime = -1;
			}
		} else {
			refreshGetCodeButton();
		}
	}

	private void refreshGetCodeButton() {
		getCodeButton.setText(getString(R.string.get_valid_code));
		String phone = phoneEdit.getText().toString();
		if (StringUtils.isPhone(phone)) {
			getCodeButton.setEnabled(true);
		} else {
			getCodeButton.setEnabled(false);
		}
	}

	@Override
	public void onPause() {
		// Dropping queued ticks stops the countdown from touching the views while the screen is
		// not in the foreground.
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Uses the same quiet check as the toolbar back button, so the system back key also
		// confirms before discarding partly entered data.
		if (validateForm(true)) {
			exitDialog.showTipsDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the shared static send time so a later instance of this screen starts without a
		// countdown.
		lastSendTime = -1;
		super.onDestroy();
	}
}
