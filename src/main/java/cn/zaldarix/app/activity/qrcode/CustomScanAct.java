/*
 * Runs a QR-code screen that either decodes codes through the camera or takes a code typed by
 * hand. A CaptureManager drives the DecoratedBarcodeView, and each lifecycle callback forwards to
 * it, so it must exist from onCreate onward. Two tabs switch mode between scanning (0) and typing
 * (1) by changing icons, colours and which views are visible. The torch checkbox and the barcode
 * view are kept in step in both directions. A typed code goes back to the caller through
 * setResult.
 */
package cn.zaldarix.app.activity.qrcode;

import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.DeviceUtils;
import cn.zaldarix.yichuxing.R;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CustomScanAct extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, DecoratedBarcodeView.TorchListener {

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.v_status_bar)
	View v_status_bar;
	private int statusBarHeight;
	@Bind(R.id.cb_light)
	CheckBox cb_light;
	@Bind(R.id.tv_scan_code)
	TextView tv_scan_code;// tab 扫描二维码
	@Bind(R.id.tv_input_code)
	TextView tv_input_code;// tab 输入二维码
	@Bind(R.id.tv_notice4scan)
	TextView tv_notice4scan;
	@Bind(R.id.tv_title4scan)
	TextView tv_title4scan;
	@Bind(R.id.rl_border)
	RelativeLayout rl_border;// 扫描区域边框
	@Bind(R.id.ll_border)
	LinearLayout ll_border;
	@Bind(R.id.ll_input_area)
	LinearLayout ll_input_area;
	@Bind(R.id.iv_back)
	ImageView iv_back;
	@Bind(R.id.dbv_custom)
	DecoratedBarcodeView mDBV;
	private CaptureManager captureManager;
	@Bind(R.id.et_inputcode)
	EditText et_inputcode;
	@Bind(R.id.tv_commit)//提交
	TextView tv_commit;
	/**
	 * Read by selectScanTab and selectInputTab before it is reassigned, so it always holds the
	 * previously shown tab at that point.
	 */
	private int mode = 0;// 模式：0=扫描二维码 1=输入二维码
	private Drawable mDrawable = null;
	private Drawable mDrawableScan = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_customscan);
		ButterKnife.bind(this);
		if (DeviceUtils.isTranslucentStatusSupported()) {
			AppHelper.setTransparentStatusBar(this);
			// The status bar is made transparent, so the spacer view is given the status bar's
			// height to keep content below it. The cast requires v_status_bar's parent to be a
			// LinearLayout.
			statusBarHeight = getStatusBarHeight(0);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status_bar
					.getLayoutParams();
			layoutParams.height = statusBarHeight;
			v_status_bar.setLayoutParams(layoutParams);
		}
		initCapture(savedInstanceState);

	}

	private void initCapture(Bundle savedInstanceState) {
		mDBV.setTorchListener(this);
		captureManager = new CaptureManager(this, mDBV);
		// Reads scan options from the launching intent and any state saved by onSaveInstanceState,
		// then decode starts looking for a code.
		captureManager.initializeFromIntent(getIntent(), savedInstanceState);
		captureManager.decode();
		cb_light.setOnCheckedChangeListener(this);
		tv_scan_code.setOnClickListener(this);
		tv_input_code.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			finish();
			break;
		case R.id.tv_scan_code:// 扫描二维码
			// selectScanTab runs before mode changes because it compares against the old mode.
			// Example: mode 1, tap scan: icons swap to scan_checked, mode becomes 0, then
			// updateTabViews shows the scan frame.
			selectScanTab();
			mode = 0;
			updateTabViews();
			break;
		case R.id.tv_input_code:// 输入二维码
			selectInputTab();
			mode = 1;
			updateTabViews();
			break;
		case R.id.tv_commit:// 提交
			submitInput();
			break;

		}
	}

	

	// 提交输入的二维码
	private void submitInput() {
		// An empty field only shows a toast, and the screen stays open.
		if (StringUtils.isEmpty(et_inputcode.getText().toString())) {
			ToastUtils.show(this, getResources().getString(R.string.empty_notice));
		} else {
			// The intent is only handed back as result data; setResult starts nothing, so the
			// named class has no effect here.
			Intent changeIntent = new Intent(this, VehicleControlActivity2.class);
			changeIntent.putExtra("scanResult", et_inputcode.getText().toString());
			// The caller tells a typed code apart by result code RESULT_INPUT_CODE and the
			// "scanResult" extra.
			setResult(VehicleControlActivity2.RESULT_INPUT_CODE, changeIntent);
			finish();
		}
	}

	// 选择扫描二维码
	private void selectScanTab() {
		// Icons are only swapped when arriving from the input tab; tapping the tab that is already
		// selected leaves them unchanged.
		if (mode == 0) {// 不做处理 0只是为了和1做区分
		} else {
			setTabIcons(R.drawable.scan_checked, R.drawable.input_unchecked);
		}
	}

	// 选择输入二维码
	private void selectInputTab() {
		if (mode == 1) {// 不做处理

		} else {
			setTabIcons(R.drawable.scan_unchecked, R.drawable.input_checked);
		}
	}

	// 更新扫描、输入页面
	private void updateTabViews() {
		switch (mode) {
		case 0:
			tv_notice4scan.setVisibility(View.VISIBLE);
			rl_border.setVisibility(View.VISIBLE);
			ll_border.setBackgroundResource(R.color.transparent);
			tv_title4scan.setText(R.string.scancode);
			ll_input_area.setVisibility(View.GONE);
			// The selected tab's text is green (the same 8fbe3d used for the torch and the scan
			// line) and the other tab's text is white.
			tv_scan_code.setTextColor(Color.parseColor("#8fbe3d"));
			tv_input_code.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case 1:
			tv_notice4scan.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the frame's space, so the surrounding layout does
			// not shift when switching to input mode.
			rl_border.setVisibility(View.INVISIBLE);
			ll_border.setBackgroundResource(R.color.scan_bg);
			tv_title4scan.setText(R.string.inputcode);
			ll_input_area.setVisibility(View.VISIBLE);
			tv_scan_code.setTextColor(Color.parseColor("#FFFFFF"));
			tv_input_code.setTextColor(Color.parseColor("#8fbe3d"));
			break;

		default:
			break;
		}

	}

	// 切换Tab icon
	private void setTabIcons(int drawableId1, int drawableId2) {
		mDrawableScan = null;
		// setCompoundDrawables draws nothing unless bounds are set, so each icon gets bounds here.
		// Both icons use the first drawable's minimum size.
		mDrawableScan = getResources().getDrawable(drawableId1);
		mDrawableScan.setBounds(0, 0, mDrawableScan.getMinimumWidth(),
				mDrawableScan.getMinimumHeight());
		mDrawable = null;
		mDrawable = getResources().getDrawable(drawableId2);
		mDrawable.setBounds(0, 0, mDrawableScan.getMinimumWidth(),
				mDrawableScan.getMinimumHeight());
		tv_scan_code.setCompoundDrawables(null, mDrawableScan, null, null);
		tv_input_code.setCompoundDrawables(null, mDrawable, null, null);
	}

	// tag：0=状态栏高度 1=导航栏高度
	public int getStatusBarHeight(int tag) {
		int resCode = 0;
		if (tag == 0) {
			resCode = getResources().getIdentifier("status_bar_height", "dimen",
					"android");
		} else if (tag == 1) {
			resCode = getResources().getIdentifier("navigation_bar_height", "dimen",
					"android");
		}
		return getResources().getDimensionPixelSize(resCode);
	}

	@Override
	public void initViews() {

	}

	// 二维码共用部分
	@Override
	public void onTorchOn() {
		// setChecked fires onCheckedChanged only when the checked state actually changes, so a
		// torch the checkbox already switched on is not toggled again.
		cb_light.setChecked(true);
		cb_light.setTextColor(Color.parseColor("#8fbe3d"));
	}

	@Override
	public void onTorchOff() {
		cb_light.setChecked(false);
		cb_light.setTextColor(Color.parseColor("#ffffff"));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_light:
			// Checked turns the torch on and colours the label green; unchecked turns it off and
			// restores white.
			if (isChecked) {// 打开闪光灯
				mDBV.setTorchOn();
				cb_light.setTextColor(Color.parseColor("#8fbe3d"));
			} else {// 关闭闪光灯
				mDBV.setTorchOff();
				cb_light.setTextColor(Color.parseColor("#ffffff"));
			}
			break;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Stores the capture state that initializeFromIntent reads back on recreation.
		captureManager.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The barcode view gets the key first, and the default handling only runs when it does not
		// consume the key.
		return mDBV.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is paused and resumed together with the activity.
		captureManager.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		captureManager.onResume();
	}

	@Override
	protected void onDestroy() {
		// unbind clears the view fields before super.onDestroy. captureManager is a plain field
		// and stays set, so its onDestroy still runs afterwards.
		ButterKnife.unbind(this);
		super.onDestroy();
		captureManager.onDestroy();
	}
}
