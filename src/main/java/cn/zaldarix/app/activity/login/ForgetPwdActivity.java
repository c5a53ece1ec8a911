/*
 * Runs the password-reset screen. The user enters a phone number, an SMS code and a new password
 * twice. Text watchers copy each field into the String fields and show a wrong-mark icon beside
 * any invalid entry. The get-code button posts the phone number and records the static
 * lastSendTime. It then starts a one-second loop of message 7 on timerHandler, which shows the
 * seconds left until 60 s have passed. onPause stops the loop and onResume restarts it from the
 * wall clock. The next button validates the inputs and posts them to ApiUrls.ResetPassword; on
 * success a dialog leads back to LoginActivity. The back2homePage extra makes back navigation open
 * HomeActivity.
 */
package cn.zaldarix.app.activity.login;

import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.ExtendedResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.network.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 * 
 */
public class ForgetPwdActivity extends BaseActivity {

	/**
	 * Mirrored from the inputs by the watchers. phone and validCode are re-read from their
	 * EditTexts before each request.
	 */
	private String phone, validCode, password, confirmPassword;

	private EditText phoneInput, validCodeInput;
	private ImageView phoneIcon, validCodeIcon;
	private Button getCodeButton, nextButton;
	/**
	 * Length of the resend window in ms. Both onResume and message 7 compare elapsed wall-clock
	 * time against it.
	 */
	private long countdownMillis = 1000 * 60;// 60秒后可以重新点击获取验证码
	/**
	 * True while the message-7 loop is running. The phone watcher checks it so typing a valid
	 * number does not re-enable the button mid-countdown.
	 */
	private boolean isCounting = false;// 是否正在倒计时中
	private static int resendAttempts = 0;
	/** 每次发送短信的时间戳，只能记录最新的一次短息 */
	private static long lastSendTime = -1;
	private boolean leftButtonBack = true;
	private EditText pwdInput;
	private EditText newPwdInput;
	private ImageView pwdNewIcon, pwdConfirmIcon;
	/**
	 * When true, both the hardware back key and the toolbar back arrow open HomeActivity as a new
	 * task instead of just leaving.
	 */
	private boolean fromHomePage = false;// 来自登录失效页面

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forget_pwd;
	}

	@Override
	public void initViews() {
		// Extras are read first so fromHomePage is set before the toolbar callback can fire. Views
		// are bound before listeners because initListeners uses toolbar and the buttons.
		readIntentExtras();
		bindViews();
		initListeners();
	}

	@Override
	public void onBackPressed() {
		if (fromHomePage) {
			openActivityNewTask(this, HomeActivity.class, null);
		} else {
			super.onBackPressed();
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				fromHomePage = data.getBoolean("back2homePage", false);
			}
		}
	}

	/**
	 * 初始化事件监听器
	 */
	private void initListeners() {
		// The toolbar back arrow repeats the onBackPressed choice: HomeActivity when fromHomePage,
		// otherwise finish().
		ToolbarHelper.setupMapToolbar(this, toolbar, R.string.forget_pwd2, new ToolbarHelper.BackCallback() {
			@Override
			public void onBackClick() {
				if (fromHomePage){
					openActivityNewTask(ForgetPwdActivity.this, HomeActivity.class, null);
				} else {
					finish();
				}
			}
		});
        getCodeButton.setOnClickListener(this);
        // The button starts disabled and is enabled only once the phone watcher sees a valid
        // number. widgetClick handles both buttons by view id.
        getCodeButton.setEnabled(false);
		nextButton.setOnClickListener(this);
	}

	private Toolbar toolbar;
	private void bindViews() {
	    toolbar = (Toolbar) findView(R.id.toolbar);
		phoneInput = (EditText) findView(R.id.et_phone);
		validCodeInput = (EditText) findView(R.id.et_valid_code);
		getCodeButton = (Button) findView(R.id.btn_get_valid_code);
		nextButton = (Button) findView(R.id.btn_next);
		phoneIcon = (ImageView) findView(R.id.iv_phone);
		validCodeIcon = (ImageView) findView(R.id.iv_valid_code);

		pwdInput = (EditText) findView(R.id.et_pwd);// 输入
		newPwdInput = (EditText) findView(R.id.et_newpwd);// 确认
		pwdNewIcon = (ImageView) findView(R.id.iv_pwd_new);// 新密码是否格式正确
		pwdConfirmIcon = (ImageView) findView(R.id.iv_pwd_new1);// 新密码和确认是否一致
		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				phone = s.toString();
				// updateIconState returns true only for a correctly formatted, non-empty number.
				// An empty field or a running countdown leaves the button disabled.
				boolean valid = updateIconState(s,
						StringUtils.isPhone(s.toString()),
						phoneIcon);
				if (valid) {
					getCodeButton.setEnabled(true);
					if (!isCounting) {
						getCodeButton.setEnabled(true);
					} else {
						getCodeButton.setEnabled(false);// 点击请求后倒计时后,不可用倒计时
					}
				} else {
					getCodeButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});// 手机号变化时

		validCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				validCode = s.toString();
				// The result is not used here; this call only flips the code field's icon.
				updateIconState(s,
						StringUtils.isValidCode(s.toString()),
						validCodeIcon);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});// 验证码变化时


		pwdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				password = s.toString();
				updateIconState(s,
						StringUtils.isValidPassword(s.toString()),
						pwdNewIcon);

				// A mismatch is not flagged from this field. The confirm watcher sets the wrong
				// icon; this branch only clears both icons once the two entries match.
				if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(confirmPassword)) {
					if (password.equals(confirmPassword)) {
						pwdConfirmIcon.setImageResource(R.drawable.icon_answer_right);
                        pwdConfirmIcon.setVisibility(View.INVISIBLE);
                        pwdNewIcon.setImageResource(R.drawable.icon_answer_right);
                        pwdNewIcon.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		//如果两次密码输入框都有输入，但是不一致，则提示重新输入
		newPwdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					confirmPassword = s.toString();
				}
				//新密码和确认密码格式是否正确
				updateIconState(s,
						s != null && StringUtils.isValidPassword(s.toString()) && !StringUtils.isEmpty(password),
						pwdConfirmIcon);

				// When both fields are filled, this overrides the icon just set: it stays hidden
				// only if the two match and the confirm text is a valid password.
				if (!StringUtils.isEmpty(confirmPassword) && !StringUtils.isEmpty(password)) {
					if (password.equals(confirmPassword) && StringUtils.isValidPassword(confirmPassword)) {
						pwdConfirmIcon.setImageResource(R.drawable.icon_answer_right);
						pwdConfirmIcon.setVisibility(View.INVISIBLE);
					} else {
						pwdConfirmIcon.setImageResource(R.drawable.icon_answer_wrong);
						pwdConfirmIcon.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 更新图标状态
	 */
	private boolean updateIconState(CharSequence charSequence, boolean formatValid,
										   ImageView imageView
										   ) {
		boolean valid = false;
		if (formatValid && charSequence != null && !StringUtils.isEmpty(charSequence.toString())) {
			valid = true;
			imageView.setImageResource(R.drawable.icon_answer_right);
			imageView.setVisibility(View.INVISIBLE);
		} else if (formatValid) {
			imageView.setImageResource(R.drawable.icon_answer_right);
			imageView.setVisibility(View.INVISIBLE);
		} else {
			imageView.setImageResource(R.drawable.icon_answer_wrong);
			imageView.setVisibility(View.VISIBLE);
		}
		return valid;
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_valid_code:

			// Disabled before the request so a double tap cannot send twice. Every failure
			// callback in requestValidCode turns it back on.
			getCodeButton.setEnabled(false);
			requestValidCode();
			break;
		case R.id.btn_next:
			if (validateInput()) {
				submitReset();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shown for error code ec00046. It is not cancelable, so only the OK button closes it.
	 */
	private void showForbidDialog() {
		final Dialog dialog = new Dialog(ForgetPwdActivity.this, R.style.update_dialog);
		dialog.setContentView(R.layout.dialog_forbid);
		Button ok = (Button) dialog.findViewById(R.id.bt_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();

	}

	private void requestValidCode() {
		phone = phoneInput.getText().toString();
		validCode = validCodeInput.getText().toString();
		// canSendCode is false from a successful send until message 7 sees the window expire. A
		// tap in that time sends nothing, and the button stays disabled from widgetClick.
		if(canSendCode) {
			final Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("phone", phone);
			paramsMap.put("type", "1");
			ExtendedResponseCallback listener = new ExtendedResponseCallback() {

				@Override
				public void onMessage(String errorMsg) {
					getCodeButton.setEnabled(true);
				}

				@Override
				public void onPairResponse(String errorCode, String errorMsg) {
					getCodeButton.setEnabled(true);
					if (errorCode.equals("ec00046")) {
						showForbidDialog();
					} else
						ToastUtils.show(getApplicationContext(), errorMsg);
				}

				@Override
				public void onError(VolleyError error) {
					getCodeButton.setEnabled(true);
				}

				@Override
				public void onResponse(String result) {
					ToastUtils.show(ForgetPwdActivity.this, getString(R.string.check_code));
					// The timestamp is recorded before the first tick is posted, so the tick can
					// compute elapsed time. Because it is static, it outlives this activity
					// instance, and a new instance's onResume picks the countdown back up.
					lastSendTime = System.currentTimeMillis();
					timerHandler.sendEmptyMessageDelayed(7, 1000);
					canSendCode = false;
				}
			};
			NetHelper.sendRequest(this, ApiUrls.RefreshEvent, paramsMap, listener);
		}
	}

	private static int countdownSeconds = 0;

	@Override
	public void onResume() {
		super.onResume();
		// isCounting is cleared here; the next message-7 tick sets it again if the window is still
		// open.
		isCounting = false;
			if (lastSendTime > 0) {
				LogUtil.printDebug(TAG, "countDownStartTimeStramp : " + lastSendTime);
				long nowTime = System.currentTimeMillis();
				long timeDelta = nowTime - lastSendTime;
				// Example: a send 20 000 ms ago lies in (0, 60 000), so the ticks restart and show
				// 40 s left. A zero or negative delta, as when the clock moved back, or 60 000 ms
				// or more, clears the timestamp and restores the button.
				if (timeDelta < countdownMillis)
					if (timeDelta > 0) {
						timerHandler.sendEmptyMessageDelayed(7, 1000);
						getCodeButton.setEnabled(false);
					} else {
						refreshGetCodeButton();
						lastSendTime = -1;
					}
				else {
					refreshGetCodeButton();
					lastSendTime = -1;
				}

			}
			 else {
				LogUtil.printDebug(TAG, "countDownStartTimeStramp <= 0 ");
				refreshGetCodeButton();
			}
	}

	/**
	 * Restores the idle label and enables the button only for a valid phone number in the input.
	 */
	private void refreshGetCodeButton() {
		LogUtil.printDebug(TAG, "setValidBtnStatus");
		getCodeButton.setText(getString(R.string.get_valid_code));
		if (StringUtils.isPhone(phoneInput.getText().toString())) {
			getCodeButton.setEnabled(true);
		} else {
			getCodeButton.setEnabled(false);
		}
	}

	@Override
	public void onPause() {
		// Drops pending ticks so none run while paused. No time is lost, because onResume rebuilds
		// the countdown from lastSendTime.
		timerHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	/**
	 * 是否可以重新发送验证码
	 */
	private boolean canSendCode = true;
	/**
	 * A no-argument Handler uses the looper of the creating thread, here the UI thread, so
	 * handleMessage can touch views directly.
	 */
	private Handler timerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
                case 5:
                    canSendCode = false;
                    getCodeButton.setClickable(false);
                    getCodeButton.setTextColor(getResources().getColor(
                            R.color.color_grays));
                    getCodeButton.setText(countdownSeconds
                            + getString(R.string.second_get));
                    break;
                case 6:
                    // Returns the button to its idle state: clickable, green, white label, and
                    // sending allowed again.
                    getCodeButton.setClickable(true);
                    getCodeButton.setEnabled(true);
                    getCodeButton.setBackgroundResource(R.drawable.selector_btn_green);
                    canSendCode = true;
                    resendAttempts = 0;
                    getCodeButton.setTextColor(getResources().getColor(
                            R.color.white));
                    getCodeButton.setText(getString(R.string.get_valid_code));
                    lastSendStart = -1;

                    break;
                case 7:
                    // Each tick recomputes elapsed time from the wall clock rather than
                    // decrementing a counter, so a delayed tick cannot make the label drift.
                    long nowTime = System.currentTimeMillis();
                    long timeDelta = nowTime - lastSendTime;
                    // Ends the loop by not re-posting message 7. The button comes back only if the
                    // number in the input is a valid phone.
                    if (lastSendTime < 0 || timeDelta > countdownMillis
                            || timeDelta < 0) {

                        lastSendTime = -1;
                        getCodeButton.setText(getString(R.string.get_valid_code));
                        String phone = phoneInput.getText().toString();
                        if(StringUtils.isEmpty(phone) || !StringUtils.isPhone(phone)){
                            getCodeButton.setEnabled(false);
                        }else {
                            getCodeButton.setEnabled(true);
                        }
                        canSendCode = true;
                        isCounting = false;
                        break;
                    }
                    // Seconds left are counted against countdownMillis, e.g. 12 500 ms elapsed →
                    // 60 − 12 = 48.
                    long seconds = countdownMillis / 1000 - timeDelta / 1000;
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(seconds + getString(R.string.second_get));
                    // Re-posts itself every second until the expiry branch above breaks out.
                    this.sendEmptyMessageDelayed(7, 1000);
                    isCounting = true;
                    break;

                default:
                    break;
            }
		}
	};
	private static long lastSendStart = -1;

	/**
	 * Returns true only when all three checks pass and textChecked reaches 3: phone format, code
	 * format, and a valid, matching password pair. If any field is empty, each icon is set from
	 * its field's format alone, one general toast is shown, and the result is false.
	 */
	private boolean validateInput() {
		int textChecked = 0;
		phone = phoneInput.getText().toString();
		validCode = validCodeInput.getText().toString();

		if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(validCode) || StringUtils.isEmpty(confirmPassword)
				|| StringUtils.isEmpty(password)) {

			updateIconState(null,
					StringUtils.isValidPassword(confirmPassword),
					pwdConfirmIcon);
			updateIconState(null,
					StringUtils.isValidPassword(password),
					pwdNewIcon);
			updateIconState(null,
					StringUtils.isPhone(phone),
					phoneIcon);
			updateIconState(null,
					StringUtils.isValidCode(validCode),
					validCodeIcon);

           //如有有为空的，进行提示
            ToastUtils.show(this, getString(R.string.please_full_info));
		} else {
			//所有的都不为空，逐项进行校验
			boolean errorTip = false;

			if (StringUtils.isPhone(phone)) {
				textChecked++;
			} else {
				ToastUtils.show(this,getString(R.string.input_correct_phone));
				errorTip = true;
			}
			if (StringUtils.isEmpty(validCode)) {
				if (!errorTip) {
					ToastUtils.show(this, getString(R.string.hint_input_valid_code));
					errorTip = true;
				}
			} else {
				if (StringUtils.isValidCode(validCode))
					textChecked++;
				else {
					if (!errorTip) {
						ToastUtils.show(this, getString(R.string.six_code));
						errorTip = true;
					}
				}
			}

			if (checkPasswordPair(password,confirmPassword, errorTip)){
				// Trimmed values are compared, so entries that differ only in leading or trailing
				// spaces count as a match.
				if (password.trim().equals(confirmPassword.trim())) {
					textChecked++;
				} else {
					if (!errorTip) {
						ToastUtils.show(this,getString(R.string.twice_differ_pwd));
					}
				}
			}

		}
		if (textChecked == 3) {
			return true;
		}
		return false;

	}

	/**
	 * 提交重置密码
	 */
	private void submitReset() {
		// phone and validCode were refreshed by validateInput just before. password comes from the
		// watcher. commonDevice carries the device id.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("phone", phone);
		paramsMap.put("validCode", validCode);
		paramsMap.put("password", password);
		paramsMap.put("commonDevice", MyApplication.getDeviceId(this));

		ResponseCallback listener = new ResponseCallback() {

			@Override
			public void onMessage(String errorMsg) {
				ToastUtils.show(ForgetPwdActivity.this, errorMsg);

			}

			@Override
			public void onError(VolleyError error) {
			}

			@Override
			public void onResponse(String result) {
				System.out.println(result);
				showSuccessDialog();
			}
		};
		NetHelper.sendRequest(this, ApiUrls.ResetPassword, paramsMap,
				listener);
	}

	private void showSuccessDialog() {
		// Only the left button acts: it reopens LoginActivity with CLEAR_TOP, passes the number
		// under "phone", then finishes this screen. The right button has no text and no action.
		CommonDialog dialog = new CommonDialog(ForgetPwdActivity.this, false,
				new CommonDialog.DialogCallback() {
					@Override
					public void onLeftClick() {
                        Bundle data = new Bundle();
						data.putString("phone", phone);
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(ForgetPwdActivity.this,
								LoginActivity.class);
						intent.putExtras(data);
						ForgetPwdActivity.this
								.startActivity(intent);
						finish();
					}

					@Override
					public void onRightClick() {

					}
				});
		dialog.setTexts(getString(R.string.notice),
				getString(R.string.pwd_modify_success),
				getString(R.string.login_now), null);
		dialog.showDialog();

	}
    //校验两次输入的密码是否满足条件
	public boolean checkPasswordPair(String pwd1, String pwd2, boolean errorTips) {

		// Checks run in order: first password empty, confirm empty, then first password format.
		// The confirm format is not checked here. Passing errorTips=true suppresses every toast so
		// an earlier message is not overwritten.
		boolean passed = false;
		if (StringUtils.isEmpty(pwd1)) {
			if (!errorTips){
				ToastUtils.show(this, getString(R.string.hint_input_pwd));
			}
		} else if (StringUtils.isEmpty(pwd2)) {
			if (!errorTips){
				ToastUtils.show(this, getString(R.string.hint_input_comfird_pwd));
			}
		} else {
			if (!StringUtils.isValidPassword(pwd1)){
				if (!errorTips){
					ToastUtils.show(this, getString(R.string.input_group_pwd));
				}
			}else {
				passed = true;
			}
		}

		return passed;
	}
    public void test(View view){
        // Opens ViolationActivity directly with no extras.
        openActivity(ViolationActivity.class);
    }
}
