/*
 * Sets up AppCompat toolbars for activities. Each setup method makes the toolbar the support
 * action bar, hides its built-in title, adds a centered title TextView and wires the navigation
 * click. Most variants finish the activity on back, while setupMapToolbar and setupCallbackToolbar
 * hand the click to a BackCallback instead. Some variants add a right-hand button that starts
 * another screen and then calls AppManager's finishCurrentActivity. The static returnFilter is
 * read by the map toolbars to label the car-list button, and read again by that button's click,
 * which passes it to the list screen.
 */
package cn.zaldarix.app.tools;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.LogUtil;

import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.yichuxing.R;

public class ToolbarHelper  {
private static final Object LOG_TAG = "ToolbarHelper";
/**
 * Holds the car-list button most recently created by setupMapToolbar or setupCallbackToolbar for
 * the "地图找车" title; each such call replaces it.
 */
public  static TextView carListButton;
/**
 * Must be set before setupMapToolbar or setupCallbackToolbar runs with the "地图找车" title, because
 * its book flag is read there to pick the button text. The car-list click reads it again when
 * tapped, so changes made later still reach the next screen.
 */
public  static CarListToMap returnFilter;
	/**
	 * 设置标准的传入Toolbar带有后退按钮和标题文字
	 *
	 * @param activity 上下文
	 * @param toolbar  工具条
	 * @param titleRes 标题文字
	 */
	public static TextView setupBackToolbar(final BaseActivity activity,
				   Toolbar toolbar, int titleRes) {
		// Does nothing and returns null when toolbar is null. Otherwise it shows the back arrow,
		// adds the title and returns the title view so the caller can change its text later.
		TextView titleView = null;
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			// 设置toolbar的后退箭头
			toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.back));
			toolbar.setNavigationContentDescription(R.string.back);
			titleView = addTitleView(activity, toolbar, titleRes);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.logInfo(LOG_TAG, "后退按钮被按下，在 ：" +activity.getLocalClassName()+"中");
					activity.finish();
				}
			});
		}

		return titleView;
	}
	/**
	 * Same setup as setupBackToolbar, but it sets no navigation icon and returns nothing, so the
	 * back handler relies on whatever navigation icon the toolbar already has.
	 */
	public static void setupBackToolbarQuiet(final BaseActivity activity,
					 Toolbar toolbar, int titleRes) {
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			toolbar.setNavigationContentDescription(R.string.back);
			addTitleView(activity, toolbar, titleRes);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.logInfo(LOG_TAG, "后退按钮被按下，在 ：" +activity.getLocalClassName()+"中");
					activity.finish();
				}
			});
		}
	}
	/**
	 * 设置标准的传入Toolbar带有后退按钮和标题文字
	 *
	 * @param activity 上下文
	 * @param toolbar  工具条
	 * @param titleRes1 标题文字
	 * @param titleRes2 标题文字
	 */
	public static void setupOrderToolbar(final BaseActivity activity,
			Toolbar toolbar, int titleRes1, int titleRes2, final CarListToMap filter) {
		// The filter and its orderChargeType are read without null checks, so both must be set.
		// The map button is added for type "0", and for type "1" only when comboId is empty. For
		// example, type "1" with comboId "7" gets no button, and neither does any other type. No
		// navigation icon is set here.
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			toolbar.setNavigationContentDescription(R.string.back);
			addTitleView(activity, toolbar, titleRes1);
			if (filter.orderChargeType.equals("1")) {
				if (filter.comboId.equals("")) {
					addMapButton(activity, toolbar, titleRes2,filter);
				}
			} else if (filter.orderChargeType.equals("0")) {
				addMapButton(activity, toolbar, titleRes2,filter);
			}
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.logInfo(LOG_TAG, "后退按钮被按下，在 ：" +activity.getLocalClassName()+"中");
					activity.finish();
				}
			});
		}
	}
	/**
	 * Same steps as setupBackToolbar, without returning the title view.
	 */
	public static void setupBackIconToolbar(final BaseActivity activity, Toolbar toolbar, int titleRes) {
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			// 设置toolbar的后退箭头
			toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.back));
			toolbar.setNavigationContentDescription(R.string.back);
			addTitleView(activity, toolbar, titleRes);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.logInfo(LOG_TAG, "后退按钮被按下，在 ：" +activity.getLocalClassName()+"中");
					activity.finish();
				}
			});
		}
	}
	/**
	 * 设置标准的传入Toolbar带有后退按钮和标题文字
	 *
	 * @param activity 上下文
	 * @param toolbar  工具条
	 * @param titleRes 标题文字
	 */
	public static TextView setupMapToolbar(final BaseActivity activity,
										   Toolbar toolbar, int titleRes, final BackCallback backCallback) {
		// The resolved title text is compared with the literal "地图找车". On a match the navigation
		// icon becomes backtohome and a car-list button is added; otherwise the plain back icon is
		// used.
		TextView titleView = null;
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			// 设置toolbar的后退箭头
			String name = activity.getResources().getString(titleRes);
			Drawable nav_up ;
			if(name.equals("地图找车")){
				nav_up = activity.getResources().getDrawable(R.drawable.backtohome);
			}else{
				nav_up = activity.getResources().getDrawable(R.drawable.back);
			}
			toolbar.setNavigationIcon(nav_up);
			toolbar.setNavigationContentDescription(R.string.back);
			if(name.equals("地图找车")){
				carListButton = addCarListButton(activity,toolbar,returnFilter.book ? "车型列表" : "车辆列表");
			}
			 titleView = addTitleView(activity, toolbar, titleRes);
			// The back click never finishes the activity itself; with a null backCallback the
			// click only logs.
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.logInfo(LOG_TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
					if (backCallback != null) {
						backCallback.onBackClick();
					}
				}
			});
		}

		return titleView;
	}
	/**
	 * 设置标准的传入Toolbar带有后退按钮和标题文字
	 *
	 * @param activity 上下文
	 * @param toolbar  工具条
	 * @param titleRes 标题文字
	 */
	public static TextView setupCallbackToolbar(final BaseActivity activity,
								Toolbar toolbar, int titleRes, final BackCallback backCallback) {
		// Like setupMapToolbar, except that no navigation icon is set, so the back click relies on
		// the toolbar's existing icon.
		TextView titleView = null;
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			String name = activity.getResources().getString(titleRes);
			toolbar.setNavigationContentDescription(R.string.back);
			if(name.equals("地图找车")){
				carListButton = addCarListButton(activity, toolbar, returnFilter.book ? "车型列表" : "车辆列表");
			}
			titleView = addTitleView(activity, toolbar, titleRes);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.logInfo(LOG_TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
					if (backCallback != null) {
						backCallback.onBackClick();
					}
				}
			});
		}

		return titleView;
	}

	/**
	 * 添加标题文字
	 *
	 * @param activity
	 * @param toolbar
	 * @param titleRes
	 */
	public static TextView addTitleView(BaseActivity activity, Toolbar toolbar, int titleRes) {
		// Calls setSupportActionBar again, so it also works when called on its own. The 20sp white
		// label is centered by Toolbar.LayoutParams with gravity CENTER, applied after addView.
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		TextView titleView = new TextView(activity);
		titleView.setText(titleRes);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
		titleView.setTextColor(activity.getResources().getColor(R.color.white));
		toolbar.addView(titleView);
		Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		titleView.setLayoutParams(layoutParams);
		return titleView;
	}

	/**
	 * Builds a right-aligned, full-height button with the map icon on its left.
	 * setCompoundDrawables needs bounds on the drawable, which is why setBounds uses its minimum
	 * size. Returns null, so callers get no reference to the button.
	 */
	public static TextView addMapButton(final BaseActivity activity, Toolbar toolbar, int titleRes,final CarListToMap filter) {
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		final TextView titleView = new TextView(activity);
		titleView.setText(titleRes);
		titleView.setPadding(0, 0, 20, 0);
		Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_map);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleView.setCompoundDrawables(drawable, null, null, null);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
		titleView.setBackgroundResource(R.drawable.selector_toolbar_right_corner_ripple);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled first so repeated taps cannot start the next screen
				// twice. Type "0" opens DividTimeMapActivity2 with the filter as the "filter"
				// extra, and type "1" opens PayAfterMapActivity with no extras. It is re-enabled
				// only in the type "1" branch where nothing is started; for any other type it
				// stays disabled.
				titleView.setEnabled(false);
				titleView.setClickable(false);
				if (filter.orderChargeType.equals("0")) {
					Intent intent = new Intent();
					intent.setClass(activity, DividTimeMapActivity2.class);
					intent.putExtra("filter", filter);
					activity.startActivity(intent);
					AppManager.getInstance().finishCurrentActivity();
				} else if (filter.orderChargeType.equals("1")) {
					Intent intent = new Intent();
					// For charge type 1, when isHwComCode is true no target class is set and
					// nothing is started.
					if (!cn.zaldarix.app.tools.AppHelper.isHwComCode(activity)) {
						intent.setClass(activity, PayAfterMapActivity.class);

						activity.startActivity(intent);
						AppManager.getInstance().finishCurrentActivity();
					} else {
						titleView.setEnabled(true);
						titleView.setClickable(true);
					}
				}

			}
		});
		titleView.setTextColor(activity.getResources().getColor(R.color.white));
		toolbar.addView(titleView);
		Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		titleView.setLayoutParams(layoutParams);
		titleView.setGravity(Gravity.CENTER);
		return null;
	}
	/**
	 * 添加地图找车车列表按钮
	 * @param activity
	 * @param toolbar
	 * @param titleRes
	 * @return
	 */
	public static TextView addCarListButton(final BaseActivity activity, Toolbar toolbar, String titleRes) {
		// Builds the same style of right-aligned button with the car-list icon, taking titleRes as
		// literal text rather than a resource id.
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		final TextView titleView = new TextView(activity);
		titleView.setText(titleRes);
		titleView.setPadding(0, 0, 20, 0);
		Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_car_list);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleView.setCompoundDrawables(drawable, null, null, null);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
		titleView.setBackgroundResource(R.drawable.selector_toolbar_right_corner_ripple);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disables itself against double taps, opens DividTimeRentalActivity2 with the
				// current returnFilter and "DividTimeMapActivity2" as activityName, then calls
				// AppManager's finishCurrentActivity.
				titleView.setEnabled(false);
				titleView.setClickable(false);
				//点击这个按钮之后，跳到列表页，并将条件带过去
				Intent intent = new Intent(activity,DividTimeRentalActivity2.class);
				intent.putExtra("returnFilter",returnFilter);
				intent.putExtra("activityName","DividTimeMapActivity2");
				activity.startActivity(intent);
				AppManager.getInstance().finishCurrentActivity();
			}
		});
		titleView.setTextColor(activity.getResources().getColor(R.color.white));
		toolbar.addView(titleView);
		Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		titleView.setLayoutParams(layoutParams);
		titleView.setGravity(Gravity.CENTER);
		return titleView;
	}
	/**
	 * 设置标准的传入Toolbar带有后退按钮和标题文字
	 *
	 * @param activity 上下文
		* @param toolbar  工具条
	 * @param titleRes 标题文字
	 */
	public static void setupHomeToolbar(final BaseActivity activity,
			Toolbar toolbar, int titleRes) {
		// Same as setupBackToolbar but with the backtohome icon and no return value; the click
		// still just finishes the activity.
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			// 设置toolbar的后退箭头
			toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.backtohome));
			toolbar.setNavigationContentDescription(R.string.back);
			addTitleView(activity, toolbar, titleRes);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.logInfo(LOG_TAG, "后退按钮被按下，在 ：" +activity.getLocalClassName()+"中");
					activity.finish();
				}
			});
		}
	}
	/**
	 * Only the title is added; the navigation button gets no icon and no click handler.
	 */
	public static void setupPlainToolbar(final BaseActivity activity, Toolbar toolbar, int titleRes) {

		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			addTitleView(activity, toolbar, titleRes);
		}
	}

	/**
	 * Passed to setupMapToolbar and setupCallbackToolbar, whose navigation click calls onBackClick
	 * on every tap instead of finishing the activity.
	 */
	public interface BackCallback {
		
		/**
		 * 当点击回退按钮时回调，回调后不会finish界面，你需要在回调中自己处理是否要关闭该界面
		 */
		public void onBackClick();
	}
}
