/*
 * Shows the phone number passed in, split into groups of 3, 4 and the rest. The user can go on to
 * InputValidCodeActivity, which receives the same four extras unchanged. If the number has
 * changed, a dialog can instead dial the company's contact number. initViews reads the extras
 * first, then finds the views and builds the dialog, and only then formats the phone, because
 * setupPhoneText needs both the phone value and the views.
 */
package cn.zaldarix.app.activity.login;

import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

public class ValidPhoneActivity extends BaseActivity {
	private String pwd;
	private String phone;
	private String target;
	private Toolbar toolbar;
	private TextView tvPhone;
	private Button btnNext;
	private TextView tvNewPhone;
	private CommonDialog phoneDialog;
	private boolean isLastPhone;
	private static final Object TAG = "ValidPhoneActivity";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_valid_phone;
	}

	@Override
	public void initViews() {
		readIntentExtras();
		initDialogAndViews();
		setupPhoneText();
	}

	private void setupPhoneText() {
		ToolbarHelper.setupBackToolbar(this, toolbar, R.string.valid_phone);
		// A missing or invalid number gets a toast and tvPhone keeps its layout text. Both
		// listeners are still attached, so Next still forwards the unformatted number. A valid
		// "13812345678" is shown as "138 1234 5678".
		if (StringUtils.isEmpty(phone) || !StringUtils.isPhone(phone)) {
			ToastUtils.show(this, getString(R.string.error_phone_num));
		} else {
			String showPhone = phone.substring(0, 3) + " " + phone.substring(3, 7) + " "
					+ phone.substring(7);
			tvPhone.setText(showPhone);
		}

		tvNewPhone.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	private void initDialogAndViews() {
		toolbar = (Toolbar) findView(R.id.toolbar);
		btnNext = (Button) findView(R.id.btn);
		tvPhone = (TextView) findView(R.id.tv_phone);
		tvNewPhone = (TextView) findView(R.id.tv_new_phone);

		phoneDialog = new CommonDialog(this, true, new CommonDialog.DialogCallback() {
			@Override
			public void onLeftClick() {
				// The left button dials the contact number held by the CompanyContactPresenter
				// instance for this activity.
				String phoneNum = CompanyContactPresenter.getInstance(ValidPhoneActivity.this)
					.getCompanyInfo()
					.getCompanyContact();
				callPhone(phoneNum);
			}

			@Override
			public void onRightClick() {
			}
		});
		phoneDialog.setTextsWithIcon(getString(R.string.tip), R.drawable.tip_red, getString
			(R.string.phone_changed), getString(R.string.contact_with_waitress), getString(R
			.string.cancel1));
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// With no intent or no extras, every field stays null and isLastPhone stays false.
		if (intent == null) {return;}
		Bundle extras = intent.getExtras();
		if (extras == null) {return;}
		phone = extras.getString("phone");
		pwd = extras.getString("pwd");
		target = extras.getString("target");
		// Reads as false when the caller did not set the extra.
		isLastPhone = extras.getBoolean("isLastPhone");
		LogUtil.logInfo(TAG, "传递过来的lastPhone =  " + isLastPhone);
		LogUtil.logInfo(TAG, "target = = " + target);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.btn:
				// The button is disabled around openActivity and turned back on as soon as
				// openActivity returns.
				btnNext.setEnabled(false);
				Bundle extras = new Bundle();
				extras.putString("phone", phone);
				extras.putString("pwd", pwd);
				extras.putString("target", target);
				extras.putBoolean("isLastPhone", isLastPhone);
				openActivity(InputValidCodeActivity.class, extras);
				btnNext.setEnabled(true);
				break;
			case R.id.tv_new_phone:
				phoneDialog.showDialog();
				break;
		}
	}
	/**
	 * 拨打电话
	 *
	 * @param phoneNum 电话号码
	 */
	public void callPhone(String phoneNum) {
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		// resolveActivity returns null when no app handles the intent, and in that case nothing
		// happens.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phoneNum);
		intent.setData(data);
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}
}
