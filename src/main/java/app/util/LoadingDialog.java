/*
 * Shows a modal loading dialog over an Activity, with a rotating image and a message line in a
 * window at 0.6 alpha. show builds a new Dialog only when none is on screen. Both show and dismiss
 * do nothing once the Activity is finishing.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.AppResources;

public class LoadingDialog {

	private ImageView loadingImage;
	private Dialog dialog;
	private TextView loadingText;
	private Activity activity;
	private String message;
	private boolean showEnabled = true;
	private boolean cancelable = true;
	private boolean canceledOnTouchOutside = false;
	
	public LoadingDialog(Activity ac, String message) {
		this.activity = ac;
		this.message = message;
	}
	
	
	/**
	 * canClick becomes the dialog's cancelable setting, which decides whether Back closes it.
	 */
	public LoadingDialog(Activity ac, String message, boolean canClick) {
		this.activity = ac;
		this.message = message;
		this.cancelable = canClick;
	}
	
	/**
	 * 使用默认的加载提示文字。
	 */
	public LoadingDialog(Activity ac) {
		this(ac, ac.getResources().getString(AppResources.StringRes.loading));
	}

	/**
	 * Calling show while the dialog is visible keeps the existing one. After a dismiss, a new
	 * dialog is built with the current message and cancelable value.
	 */
	public void show() {
		boolean isfinish = activity.isFinishing();
		if (isfinish) {
			return;
		}
		if (showEnabled && activity != null) {
			/* 只在对话框没有显示时才创建新的对话框 */
			if (dialog == null || !dialog.isShowing()) {
				dialog = createDialog();
				dialog.show();
			}
		} else {
			dialog = null;
		}
	}
	
	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		// The finishing check skips dismissing a window whose Activity is being torn down. Any
		// exception from dismiss is printed and swallowed.
		if (dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Dialog createDialog() {
		View loadingView = View.inflate(activity, AppResources.LayoutRes.layout_loading, null);
		// 页面中的LoadingView
		loadingImage = (ImageView) loadingView.findViewById(AppResources.IdRes.loading);
		loadingText = (TextView) loadingView.findViewById(AppResources.IdRes.tv_loading);
		if (loadingText != null) {
			loadingText.setText(message);
		}
		// tip is an attr: the theme maps it to the spinner's rotate animation.
		TypedValue tip = new TypedValue();
		activity.getTheme().resolveAttribute(AppResources.AttrRes.tip, tip, true);
		Animation rotateAnimation = AnimationUtils.loadAnimation(activity, tip.resourceId);
		// A linear interpolator keeps the spin at a constant speed, with no easing at each loop.
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		loadingImage.setAnimation(rotateAnimation);
		// 创建自定义样式的Dialog。
		Dialog loadingDialog = new Dialog(activity, AppResources.Style.update_dialog1);
		loadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);// 点击窗口外部是否取消
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// This alpha applies to the whole dialog window, content included.
		lp.alpha = 0.6f;
		window.setAttributes(lp);
		return loadingDialog;
	}

	/**
	 * Takes effect on the next dialog that show builds, not on one already showing.
	 */
	public void setCancelable(boolean canClick) {
		this.cancelable = canClick;
	}

	/**
	 * Changes the visible text at once when a dialog view exists, and later dialogs use it too.
	 */
	public void setMessage(String message) {
		this.message = message;
		if (loadingText != null) {
			loadingText.setText(message);
		}
	}
	
	
}
