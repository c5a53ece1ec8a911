/*
 * Shows one rental order's detail screen. It reads the order id and rent type from the launching
 * intent, then hosts a short-rent or long-rent fragment in the main container. The fragment and
 * others post EventBus events: the order bean, the discount label, pay amounts, a menu choice and
 * a visibility index. Those events drive the bottom pay bar, the right-side toolbar menu (renew or
 * cancel), the use-car button and the renewal reminder mask. Cancelling passes through server
 * checks and dialogs before the cancel request, and paying runs a pre-pay check before opening the
 * pay screen with a JSON order. Many handlers read orderDetail, so they depend on a BeanHolder
 * event having arrived first.
 */
package cn.zaldarix.app.activity.order;

import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailLongRentFragment;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailModels;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailShortRentFragment;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailViews;
import cn.zaldarix.app.adapter.ReasonAdapter;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.EvaluateBean;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.ExtendedEmptyCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

	/**
	 * Comes from the intent extras, and a non-empty String event can replace it later. It is sent
	 * with the pay, renew and cancel requests and passed to the screens opened from here.
	 */
	private String orderId;

	// 公用
	private LoadingDialog loadingDialog;
	private Toolbar toolbar;
	private LinearLayout mainContainer;
	private RelativeLayout rerentMaskLayout;
	private RelativeLayout useCarLayout;
	private Button useCarButton;
	private ImageView rerentKnowView;
	private RelativeLayout maskLayout;
	/**
	 * Only the BeanHolder event sets this, and it stays null until then. Methods that dereference
	 * it without a check (the pay panel, rerent mask, cancel and renew paths) assume that event
	 * has already arrived.
	 */
	private OrderDetailBean orderDetail;

	// 底部区域
	public static final Integer[] statusCodes = new Integer[] { 0, 1, 2, 3, 6, 7 };
	public static final String[] labels = new String[] { "租车订单", "续租订单", "超时用车",
			"优惠活动", "实付金额" };
	public static final String[] shortLabels = new String[] { "取", "续", "超" };
	private LinearLayout payConfirmLayout;
	private TextView totalPriceView;
	private TextView confirmView;
	private TextView payTitleView;
	/**
	 * Starts empty and is replaced only by the coupon chooser's result. It is passed to the
	 * fragment at creation and sent as couponId with the pre-pay check.
	 */
	private String couponId = "";
	private boolean useCoupon;// 是否使用优惠券
	private boolean isNormalOrder = false;// 是否是正常订单
	/**
	 * Set by the AmountLabel event. The pay panel subtracts it only when the order lists extra
	 * refunds.
	 */
	private double derateAmount = 0;// 优惠金额
	/**
	 * Set with derateAmount and handed to the pay screen as "derateStr" by payOrder.
	 */
	private String derateStr = "";

	// 菜单区域
	private CommonDialog renewDialog;
	private CommonDialog cancelDialog;
	private CommonDialog reminderDialog;
	private CommonDialog delayDialog;
	private TextView menuView;

	// 弹窗
	private Dialog reasonsDialog = null;
	/**
	 * Row chosen in the cancel-reason list, where the last row means a typed reason. No dialog
	 * resets it, so it defaults to 0 (the first reason) and otherwise keeps its last value across
	 * dialogs.
	 */
	private int selectedReasonIndex = 0;

	private String extraInfo;
	/**
	 * 1 selects the short-rent fragment and 2 the long-rent one. Any other intent value leaves it
	 * at 1.
	 */
	private int rentType = 1;
	boolean notifyOnCancel = true;// 取消订单时是否需要发送反馈
	private CommonDialog tipDialog = null;

	/**
	 * Caches the layout's views. initViews calls it after readIntent and before setupDialogs,
	 * which uses toolbar and menuView.
	 */
	private void findViews() {
		toolbar = (Toolbar) findView(R.id.toolbar);
		menuView = (TextView) findView(R.id.tv_menu);
		mainContainer = (LinearLayout) findView(R.id.ll_main_container);
		useCarLayout = (RelativeLayout) findView(R.id.rl_use_car);
		useCarButton = (Button) findView(R.id.btn_use_car);
		rerentMaskLayout = (RelativeLayout) findView(R.id.rl_mask_rerent);
		payConfirmLayout = (LinearLayout) findView(R.id.ll_order_detail_pay_comfirm);
		payTitleView = (TextView) findView(R.id.tv_pay_title);
		totalPriceView = (TextView) findView(R.id.tv_price_total);
		confirmView = (TextView) findView(R.id.tv_confirm);
		rerentKnowView = (ImageView) findView(R.id.iv_mask_rerent_know);
		maskLayout = (RelativeLayout) findView(R.id.rl_mask);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_detail2;
	}

	/**
	 * When returning from another screen, closes any cancel-reason dialog still open and
	 * re-enables the pay button through resetState.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (reasonsDialog != null) {
			reasonsDialog.dismiss();
		}
		resetState();

	}

	/**
	 * Acts only when the inherited state is 0. It clears the double-tap guards, re-enables the
	 * confirm button, empties the toolbar menu and posts a NoopMarker. It also runs from handler
	 * message 1 after a cancel and when the zero-pay dialog is closed.
	 */
	public void resetState() {
		if (state == 0) {
			cancelPending = false;
			confirmPending = false;
			confirmView.setEnabled(true);
			if (toolbar != null)
				toolbar.getMenu().clear();

			EventBus.getDefault().post(new OrderDetailModels.NoopMarker());
		}
	}

	/**
	 * Order matters here. Registering first lets this activity receive events the fragment posts.
	 * readIntent must fill orderId, rentType and isNormalOrder before the fragment arguments are
	 * built.
	 */
	@Override
	public void initViews() {
		// 订阅事件
		EventBus.getDefault().register(this);
		readIntent();
		findViews();
		setupDialogs();

		FragmentManager fragmentManager = getSupportFragmentManager();

		// Both branches pass the same three arguments, and only the fragment class differs. On
		// first launch couponId is still empty, because no chooser result has come back yet.
		if (rentType == 1) {
			OrderDetailShortRentFragment fragment = new OrderDetailShortRentFragment();
			Bundle bundle=new Bundle();	
			bundle.putString("orderId", orderId);
			bundle.putString("couponId", couponId);
			bundle.putBoolean("isNormalOrder", isNormalOrder);
			fragment.setArguments(bundle);
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.ll_main_container, fragment);
			fragmentTransaction.commit();
		} else if (rentType == 2) {
			OrderDetailLongRentFragment fragment = new OrderDetailLongRentFragment();
			Bundle bundle=new Bundle();
			bundle.putString("orderId", orderId);
			bundle.putString("couponId", couponId);
			bundle.putBoolean("isNormalOrder", isNormalOrder);
			fragment.setArguments(bundle);
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.ll_main_container, fragment);
			fragmentTransaction.commit();
		}
	}

	// 对话框设置
	private void setupDialogs() {

		// The back arrow follows the same rule as onBackPressed. When the intent asked to clear,
		// it reopens the order list in a new task with isClear; otherwise it finishes. Here the
		// FromOrderDetailsEvent is posted after navigating, while onBackPressed posts it before.
		ToolbarHelper.setupMapToolbar(this, toolbar, R.string.order_detail,
				new ToolbarHelper.BackCallback() {

					@Override
					public void onBackClick() {
						if (clearOnExit) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("isClear", true);
							openActivityNewTask(OrderDetailActivity.this,
									OrdersManageActivity.class, bundle);
						} else {
							finish();
						}

						EventBus.getDefault().post(new FromOrderDetailsEvent());
					}
				});

		// 右侧菜单
		menuView.setVisibility(View.GONE);

		loadingDialog = new LoadingDialog(this);

		// 续租提醒弹窗
		renewDialog = new CommonDialog(this, true);
		// Renew reminder used by menu choice 1. The left button only closes it; the right one
		// dials the store contact when the order is loaded and has one.
		renewDialog.setTextsWithListeners("温馨提示", "续租请联系管理员!", "稍后联系",
				"现在联系", new CommonDialog.LeftButtonListener() {

					@Override
					public void onClick() {
						renewDialog.dismissDialog();
					}
				}, new CommonDialog.RightButtonListener() {

					@Override
					public void onClick() {
						renewDialog.dismissDialog();
						if (orderDetail != null
								&& !StringUtils
										.isEmpty(orderDetail.storeContract)) {

							AppHelper.callPhone(OrderDetailActivity.this,
									orderDetail.storeContract);

						}
					}
				});

		// 取消订单确认弹窗
		cancelDialog = new CommonDialog(this, false);
		// The right button leads to the reason list. checkCancelFee later builds a new
		// cancelDialog with the real fee amount, replacing this one in the field.
		cancelDialog.setTextsWithListeners("取消订单",
				"取消订单需支付违约金xxx元，您是否继续？", "确定", "取消",
				new CommonDialog.LeftButtonListener() {

					@Override
					public void onClick() {
						cancelDialog.dismissDialog();
					}
				}, new CommonDialog.RightButtonListener() {

					@Override
					public void onClick() {
						cancelDialog.dismissDialog();
						loadCancelReasons();
					}
				});

		// 取消订单每天不能超过5次提示
		reminderDialog = new CommonDialog(this, true, new CommonDialog.DialogCallback() {

			@Override
			public void onRightClick() {

				cancelOrderRequest();
			}

			@Override
			public void onLeftClick() {
			}
		});
		// The default callback cancels the order directly. handleCancelTap and confirmCancelCombo
		// install their own callback before showing it, so what confirming does depends on which
		// of them showed it last.
		reminderDialog.setTexts("订单提醒",
				"每日取消订单累计达到5次，当日将不能在再租用车辆，您是否确认取消订单？", "取消", "确定");

		noticeDialog = new CommonDialog(this, true, new CommonDialog.DialogCallback() {

			@Override
			public void onRightClick() {
			}

			@Override
			public void onLeftClick() {
			}
		});
		noticeDialog.setTexts("", "", "确定", null);
	}

	/**
	 * Does nothing when there are no extras. rentType is taken only when it is 1 or 2. A missing
	 * isClear reads as false, which later means a plain finish on back.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				orderId = bundle.getString("orderId");
				int rentType = bundle.getInt("rentType");
				if (rentType == 1 || rentType == 2)
					this.rentType = rentType;
				clearOnExit = bundle.getBoolean("isClear");
				LogUtil.logInfo(TAG, "orderId = " + orderId);
				isNormalOrder = bundle.getBoolean("isNormalOrder", false);
			}
		}
	}

	// 点击事件
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mask_rerent_know:
			rerentMaskLayout.setVisibility(View.GONE);
			break;
		// Opens the coupon chooser with request code 110. onActivityResult reads result 120 as a
		// coupon used and 119 as none used.
		case R.id.rl_choose_coupon:
			if (!StringUtils.isEmpty(orderId)) {
				Intent intentCoupon = new Intent(this,
						ChooseCouponActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderId", orderId);
				bundle.putBoolean("useCouponOrNot", useCoupon);
				bundle.putString("couponId", couponId);

				intentCoupon.putExtras(bundle);
				startActivityForResult(intentCoupon, 110);
			} else {
				ToastUtils.show(getApplicationContext(), "order id is null！");
			}
			break;
		case R.id.btn_use_car:
			// Made unclickable so a second tap can't open the vehicle control screen twice.
			useCarButton.setClickable(false);
			Bundle bundle = new Bundle();
			bundle.putString("orderId", orderId);
			openActivity(VehicleControlActivity2.class, bundle);
			break;
		case R.id.rl_order_status:
			if (orderDetail != null
					&& !StringUtils.isEmpty(orderDetail.orderId)) {
				Bundle bundle1 = new Bundle();
				bundle1.putString("orderId", orderId);
				// The violation screen receives rentType as a string, for example "1".
				bundle1.putString("rentType", "" + rentType);
				openActivity(ViolationActivity.class, bundle1);
			}
			break;
		case R.id.tv_confirm:
			if (orderDetail != null) {
				// The first tap sets the guard, disables the button and opens the pay screen;
				// resetState clears the guard on resume. A tap while the guard is set only clears
				// it.
				if (!confirmPending) {
					confirmPending = true;
					confirmView.setEnabled(false);
					goToPay();
				} else {
					confirmPending = false;
				}
			}
			break;
		default:
			break;
		}
	}

	// 跳转支付
	private void goToPay() {
		// Used on the simple pay path. It sends the full orderAmount as both amount and needPay
		// with order type 2, so neither a coupon nor the derate amount is taken off here.
		Bundle bundle = new Bundle();
		DividOrderBean order = new DividOrderBean();
		order.orderAmount = orderDetail.orderAmount;
		order.orderId = orderId;
		order.orderNumber = orderDetail.orderNumber;
		order.needPay = orderDetail.orderAmount;
		order.orderType = 2;
		bundle.putString("order", JsonUtils.toJson(order));
		openActivity(DividTimePayActivity.class, bundle);
	}

	/**
	 * Public so the fragments can open the map. Both coordinates must be non-empty, otherwise the
	 * caller's error text is toasted. stationType is added only when isShow is set: "0" if
	 * pickRadio, else "1".
	 */
	public void openLocationPicker(String latitude, String longitude,
			String pickCarAddress, boolean isShow, String error,
			boolean pickRadio) {
		if (!StringUtils.isEmpty(latitude) && !StringUtils.isEmpty(longitude)) {
			Bundle bundle = new Bundle();
			bundle.putString("latitude", latitude);
			bundle.putString("longitude", longitude);
			if (isShow) {
				if (pickRadio) {
					bundle.putString("stationType", "0");
				} else {
					bundle.putString("stationType", "1");
				}
			}
			bundle.putString("type", "1");
			bundle.putString("pickCarAddress", pickCarAddress);
			openActivity(CarOrStationLocActivity2.class, bundle);

		} else {
			ToastUtils.show(getApplicationContext(), error);
		}
	}

	// ///// 行为 /////////

	// 结束订单
	private void endOrder() {
		// Hits the same endpoint as cancelOrderRequest but sends no feedback and offers no retry.
		// On success it clears the currentOrder pref and, after 500 ms, posts message 1, which
		// runs resetState.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		loadingDialog.show();
		NetHelper.sendRequest(this, ApiUrls.CANCEL_ORDER, params,
				new EmptyResponseCallback() {
					@Override
					public void onResponse(String mesage) {

						Prefs.putBoolean(getApplicationContext(),
								"currentOrder", false);
						loadingDialog.dismiss();
						messageHandler.sendEmptyMessageDelayed(1, 500);
					}

					@Override
					public void onPairResponse(String code, String message) {
						loadingDialog.dismiss();
						super.onMessage(message);
					}

				});

	}

	/**
	 * Reached from a non-text MixedValue event. Statuses "6" and "7" hide the bar. Any other
	 * status shows it, posts EmptyState, writes the price, and binds confirm to a path that runs
	 * the pre-pay check before paying.
	 */
	private void showBottomPayPanel(final Double orderAmount,
			final int payType) {

		LogUtil.logInfo(TAG, "showBottomPayPanel number = " + orderAmount
				+ ", payType = " + payType);
		if ("6".equals(orderDetail.status) || "7".equals(orderDetail.status)) {
			payConfirmLayout.setVisibility(View.GONE);
		} else {
			payConfirmLayout.setVisibility(View.VISIBLE);
			EventBus.getDefault().post(new OrderDetailModels.EmptyState());

			// 如果有优惠活动
			Double money = orderAmount;
			// Example: an order amount of 120.0 with derateAmount 20.0 and a non-empty refund list
			// shows 100. With no refunds the raw 120 is shown, even if an AmountLabel event set a
			// derate.
			if (orderDetail.extraRefunds != null
					&& orderDetail.extraRefunds.size() != 0) {
				money = orderAmount - derateAmount;
				setTextOrEmpty(totalPriceView, "¥"
						+ StringUtils.formatMoney(money));
			} else {// 无优惠
				setTextOrEmpty(totalPriceView, "¥"
						+ StringUtils.formatMoney(money));
			}

			// A negative order amount is an owed balance (pay type 5) and is sent as its absolute
			// value; a discount larger than a non-negative order amount leaves zero to pay, so
			// 30.0 - 50.0 becomes "0.0".
			// Double's toString also means 50 arrives as "50.0", not "50.00".
			final String amountText = (orderAmount < 0 ? Math.abs(money) : Math.max(money, 0)) + "";
			// Only pay type 7 relabels the button and title. Other types keep the texts already in
			// the views.
			if (payType == 7) {
				confirmView.setText("改为在线支付");
				payTitleView.setText("需到店支付:");
			}
			confirmView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// For pay type 7, when this order matches the saved longOrderId, the user is
					// asked first. The dialog's right button starts requestPay, and the return
					// skips the direct call below.
					if (payType == 7) {
						// 当前订单与保存的长租订单号相同时先提醒
						String orderId1 = Prefs.getString(
								getApplicationContext(), "longOrderId", "");
						if (!StringUtils.isEmpty(orderId1)
								&& orderDetail.orderId.equals(orderId1)) {
							final CommonDialog dialog = new CommonDialog(
									OrderDetailActivity.this, false,
									new CommonDialog.DialogCallback() {

										@Override
										public void onRightClick() {
										}

										@Override
										public void onLeftClick() {
										}
									});
							dialog.setTexts("温馨提示", "此订单可到店支付，是否选择立即支付",
									"取消", "支付");

							// This replaces the empty callback given to the constructor before the
							// dialog is shown.
							dialog.setCallback(new CommonDialog.DialogCallback() {

								@Override
								public void onRightClick() {
									requestPay(amountText, payType);
								}

								@Override
								public void onLeftClick() {
								}
							});
							dialog.showTipsDialog();
							return;
						}
					}
					requestPay(amountText, payType);
				}
			});
		}
	}

	/**
	 * Builds the order for the pay screen from the amount text and pay type. For pay type 9, and
	 * for short-rent orders in status "3", it adds the unpaid extra-fee sequences. Each fee with
	 * status "0" adds its sequence followed by X, so unpaid sequences 2 and 5 give "2X5X".
	 */
	private void payOrder(String amount, int payType) {
		// Stays disabled until resetState runs again, for example on resume or when the zero-pay
		// dialog is closed.
		confirmView.setEnabled(false);
		Bundle bundle = new Bundle();
		DividOrderBean order = new DividOrderBean();
		order.orderAmount = amount;
		order.orderId = orderId;
		order.orderNumber = orderDetail.orderNumber;
		order.orderType = payType;
		order.needPay = amount;
		if (9 == payType) {
			// 组装extrafees
			StringBuffer sb = new StringBuffer();
			BigDecimal b = new BigDecimal("0.00");
			if (orderDetail.extrafees != null && orderDetail.extrafees.size() > 0) {
				for (int i = 0; i < orderDetail.extrafees.size(); i++) {
					OrderDetailBean.ExtraFees extraFee = orderDetail.extrafees
							.get(i);
					if ("0".equals(extraFee.status)) {
						sb.append(extraFee.sequence + "X");
						b = b.add(new BigDecimal(extraFee.amount));
					}
				}
				if (sb.length() > 0) {
					String str = sb.toString();
					order.extrafees = str;
				}
			}
			// Only a paidFare of exactly "0" turns on isShowEvaluate. An empty or any other value
			// leaves it unset.
			if (!StringUtils.isEmpty(orderDetail.paidFare)) {
				if (orderDetail.paidFare.equals("0")) {
					order.isShowEvaluate = true;
				}
			}
		}
		// Builds the same sequence string with the same filter. For a pay-type-9 short-rent order
		// in status "3", it overwrites the string above with an equal value.
		if(rentType == 1){
			if("3".equals(orderDetail.status)){
				StringBuffer sb = new StringBuffer();
				if (orderDetail.extrafees != null
						&& orderDetail.extrafees.size() > 0) {
					for (int i = 0; i < orderDetail.extrafees.size(); i++) {
						OrderDetailBean.ExtraFees extraFee = orderDetail.extrafees.get(i);
						if ("0".equals(extraFee.status)) {
							sb.append(extraFee.sequence + "X");
						}
					}
					if (sb.length() > 0) {
						String str = sb.toString();
						order.extrafees = str;
						LogUtil.logInfo(TAG, "sure2pay():extrafees:"
								+ order.extrafees);
					}
				}
			}
		}
		bundle.putString("order", JsonUtils.toJson(order));
		bundle.putString("derateStr", derateStr);
		openActivity(DividTimePayActivity.class, bundle);
	}

	/**
	 * Checks the payment with the current couponId before paying. A totalToPay of exactly "0.00"
	 * shows the zero-pay dialog. Any other text, including a missing field (optString gives ""),
	 * goes to payOrder. An empty body or bad JSON stops after closing the loader.
	 */
	private void requestPay(final String amount, final int payType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("couponId", couponId);
		loadingDialog.show();
		NetHelper.sendRequest(getApplicationContext(), ApiUrls.PRE_PAY_CHECK,
				params, new EmptyResponseCallback() {

					@Override
					public void onResponse(String message) {
						loadingDialog.dismiss();
						if (!StringUtils.isEmpty(message)) {
							try {
								// Posted before the reply is parsed. Index 24 passes every
								// threshold in the IndexHolder handler, so the use-car bar, pay
								// bar and rerent mask are all hidden.
								EventBus.getDefault().post(
										new OrderDetailModels.IndexHolder(24));
								JSONObject obj = new JSONObject(message);
								if ("0.00".equals(obj.optString("totalToPay"))) {
									showPaidZeroDialog();
								} else {
									payOrder(amount, payType);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onPairResponse(String code, String message) {
						loadingDialog.dismiss();
						if (!StringUtils.isEmpty(message)) {
							ToastUtils.show(getApplicationContext(), message);
						}
					}
				});
	}

	/**
	 * Builds a new dialog on each call. Closing it runs resetState, so the confirm button is
	 * enabled again.
	 */
	private void showPaidZeroDialog() {
		paidDialog = null;
		paidDialog = new CommonDialog(OrderDetailActivity.this, false);
		paidDialog.setTextsWithListeners("提示", "您实际支付0元！", "确认", null,
				new CommonDialog.LeftButtonListener() {

					@Override
					public void onClick() {
						paidDialog.dismissDialog();
						resetState();
					}
				}, null);
		paidDialog.showTipsDialog();
	}

	/**
	 * Shows the toolbar text menu and replaces both its label and its click listener.
	 */
	private void setRightMenu(String text, View.OnClickListener listener) {
		menuView.setVisibility(View.VISIBLE);
		menuView.setText(text);
		menuView.setOnClickListener(listener);
	}

	/**
	 * Runs only for orders without a comboType. It compares server time with the return time, both
	 * parsed as yyyy-MM-dd HH:mm. When the return is more than 0 and at most 15 minutes away
	 * (900000 ms), the mask is shown once per order id. For example, a return at 10:30 with server
	 * time 10:20 gives 600000 ms, so it shows if this id isn't listed yet.
	 */
	private void checkRerentMask() {
		if (StringUtils.isEmpty(orderDetail.comboType)) {
			loadingDialog.show();
			NetHelper.sendRequest(this, ApiUrls.SERVER_TIME, null,
					new EmptyResponseCallback() {

						@Override
						public void onResponse(String message) {
							loadingDialog.dismiss();
							if (!StringUtils.isEmpty(message)) {
								Date now = DateUtils.parse(message,
										"yyyy-MM-dd HH:mm");
								Date returnTime = DateUtils.parse(
										orderDetail.returnCarDate,
										"yyyy-MM-dd HH:mm");
								if (now != null && returnTime != null) {
									long diff = returnTime.getTime()
											- now.getTime();
									if (diff > 0 && diff <= 15 * 60 * 1000) {
										List<String> orderIds = StringUtils
												.split(Prefs.getString(
														OrderDetailActivity.this,
														"show_rerent_mask", ""),
														",");
										// True for a null list, an empty list, or a list without
										// this id. A null list is replaced so that the id can be
										// added. The joined ids are saved back before the mask
										// appears, so it won't show again for this order.
										boolean isNewOrder = orderIds == null
												|| !(orderIds.size() > 0)
												|| !orderIds.contains(orderId);
										if (isNewOrder) {
											if (orderIds == null) {
												orderIds = new ArrayList<String>();
											}
											orderIds.add(orderId);
											String orderIdStr = StringUtils
													.join(orderIds, ",");
											Prefs.put(
													OrderDetailActivity.this,
													"show_rerent_mask",
													orderIdStr);

											rerentMaskLayout
													.setVisibility(View.VISIBLE);
											rerentKnowView
													.setOnClickListener(OrderDetailActivity.this);
										}
									} else {
										// Outside the window, the mask is hidden and its button
										// listener dropped. Inside the window for an order already
										// listed, nothing changes.
										rerentMaskLayout
												.setVisibility(View.GONE);
										rerentKnowView.setOnClickListener(null);
									}
								} else {
									LogUtil.logError(
											TAG,
											"获取的服务器当前时间,或者 订单的还车时间解析错误!!!!!!!!!!!!!");
								}
							}
						}

						@Override
						public void onPairResponse(String code, String message) {
							loadingDialog.dismiss();
							if (!StringUtils.isEmpty(message)) {
								ToastUtils.show(OrderDetailActivity.this,
										message);
							}
						}
					});
		}
	}

	// 取消订单
	private void cancelOrderRequest() {
		// On success it toasts, sends cancelReason as feedback unless notifyOnCancel has been
		// cleared, and after 1 s posts message 1 to run resetState. The combo paths clear
		// notifyOnCancel and nothing sets it back, so it stays off for the rest of this activity.
		// A coded failure goes to handleError with a retry that resends the same request.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		loadingDialog.show();
		NetHelper.sendRequest(this, ApiUrls.CANCEL_ORDER, params,
				new EmptyResponseCallback() {

					@Override
					public void onResponse(String message) {
						loadingDialog.dismiss();
						ToastUtils.show(getApplication(), "取消订单成功");
						if (notifyOnCancel) {
							sendFeedback();
						}
						messageHandler.sendEmptyMessageDelayed(1, 1000);
					}

					@Override
					public void onPairResponse(String code, String message) {
						loadingDialog.dismiss();
						handleError(code, message, new BaseActivity.OnRetryListener() {

							@Override
							public void onRetry(View view) {
								cancelOrderRequest();
							}
						});
					}
				});
	}

	// 发送反馈
	private void sendFeedback() {
		// Sends cancelReason through StringUtils.encode as type "1" feedback, using the bean's
		// order id and number. The outcome is ignored: every callback only closes the loader.
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", StringUtils.encode(cancelReason));
		params.put("type", "1");
		params.put("orderId", orderDetail.orderId);
		params.put("orderNumber", orderDetail.orderNumber);

		NetHelper.sendRequest(this, ApiUrls.FEEDBACK, params,
				new EmptyResponseCallback() {

					@Override
					public void onResponse(String message) {
						loadingDialog.dismiss();
					}

					@Override
					public void onPairResponse(String code, String message) {
						loadingDialog.dismiss();
					}

					@Override
					public void onMessage(String message) {
						loadingDialog.dismiss();
					}

					@Override
					public void onError(VolleyError error) {
						loadingDialog.dismiss();
					}

				});
	}

	private void renewOrder() {
		// An order with comboType "2" gets a notice and no request. Otherwise RENEW_CHECK is sent.
		// A plain success opens DelayOrderActivity with renewalExist (default "false"), rentHour
		// and type from the reply, plus the order number, return date and id.
		if (!isComboNoRenew()) {
			loadingDialog.show();
			Map<String, String> params = new HashMap<String, String>();
			params.put("orderId", orderId);
			NetHelper.sendRequest(this, ApiUrls.RENEW_CHECK, params,
					new ExtendedEmptyCallback() {

						@Override
						public void onResponse(String message) {
							loadingDialog.dismiss();
							Bundle bundle = new Bundle();
							JSONObject obj;
							try {
								obj = new JSONObject(message);
								bundle.putString("renewalExist",
										obj.optString("renewalExist", "false"));
								bundle.putString("orderNumber",
										orderDetail.orderNumber);
								bundle.putString("returnCarDate",
										orderDetail.returnCarDate);
								bundle.putString("orderId", orderDetail.orderId);
								bundle.putString("rentHour",
										obj.optString("rentHour"));
								bundle.putString("type", obj.optString("type"));
								openActivity(DelayOrderActivity.class, bundle);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onTripleResponse(String code,
								String message, final String data) {
							loadingDialog.dismiss();
							// 存在未支付的续租
							if ("ec00058".equalsIgnoreCase(code)) {
								if (delayDialog == null) {
									delayDialog = new CommonDialog(
											OrderDetailActivity.this, false);
								}
								delayDialog
										.setTextsWithListeners(
												"温馨提示",
												message,
												"取消订单",
												"支付订单",
												new CommonDialog.LeftButtonListener() {

													@Override
													public void onClick() {
														delayDialog
																.dismissDialog();
														// The field now holds this new loader, so later show
														// and dismiss calls, including cancelRenew's, use it
														// instead of the one made in setupDialogs.
														loadingDialog = null;
														loadingDialog = new LoadingDialog(
																OrderDetailActivity.this,
																"请稍后", false);
														loadingDialog.show();
														cancelRenew();
													}
												},
												new CommonDialog.RightButtonListener() {

													@Override
													public void onClick() {
														Bundle bundle = new Bundle();
														JSONObject obj;
														try {
															obj = new JSONObject(
																	data);
															System.out
																	.println(obj
																			.toString()
																			+ "hahah");
															// The reply's data object is passed on as a JSON
															// string, together with the order number, to the
															// unpaid-renewal screen.
															bundle.putString(
																	"data",
																	obj.toString());
															bundle.putString(
																	"orderNum",
																	orderDetail.orderNumber);
															delayDialog
																	.dismissDialog();
															openActivity(
																	DelayOrderUnPaidActivity.class,
																	bundle);
														} catch (JSONException e) {
															e.printStackTrace();
														}

													}
												});

								delayDialog.showTipsDialog();
							}
							// 不存在未支付的续租
							else {
								onResponse(data);
							}
						}

						@Override
						public void onPairResponse(final String code, String msg) {
							loadingDialog.dismiss();

							// Nothing is shown for an empty message. Codes ec00053, ec00047,
							// ec00060 and ec00051 offer a call to the company contact. Any other
							// code shows the message with one OK button.
							if (!StringUtils.isEmpty(msg)) {
								paidDialog = null;
								paidDialog = new CommonDialog(
										OrderDetailActivity.this, false);

								switch (code) {
								case "ec00053":
								case "ec00047":
								case "ec00060":
								case "ec00051":

								{

									paidDialog
											.setTextsWithListeners(
													"温馨提示",
													msg,
													"稍后联系",
													"现在联系",
													new CommonDialog.LeftButtonListener() {

														@Override
														public void onClick() {
															paidDialog
																	.dismissDialog();
														}
													},
													new CommonDialog.RightButtonListener() {

														@Override
														public void onClick() {
															AppHelper
																	.callPhone(
																			OrderDetailActivity.this,
																			orderDetail.companyContact);
															paidDialog
																	.dismissDialog();
														}
													});
									paidDialog.showTipsDialog();

									break;

								}

								default: {
									paidDialog.setTextsWithListeners("温馨提示",
											msg, "确定", null,
											new CommonDialog.LeftButtonListener() {
												@Override
												public void onClick() {
													paidDialog.dismissDialog();
												}
											}, null);
									paidDialog.showTipsDialog();
									break;
								}
								}
							}
						}
					});
		}
	}

	/**
	 * Returns true and shows the fixed-duration notice only when comboType is "2"; the caller then
	 * skips the renewal check.
	 */
	private boolean isComboNoRenew() {
		if ("2".equals(orderDetail.comboType)) {
			CommonDialog dialog = new CommonDialog(this, false);
			String message = "午间服务用车为固定租用时长，不支持续租功能，请您合理安排好用车时间，给您带来的不便敬请谅解";
			dialog.setTexts("温馨提示", message, null, "确定");
			dialog.showTipsDialog();
			return true;
		}
		return false;
	}

	// 取消续租
	private void cancelRenew() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		NetHelper.sendRequest(this, ApiUrls.CANCEL_RENEW, params,
				new EmptyResponseCallback() {

					@Override
					public void onResponse(String message) {
						loadingDialog.dismiss();
						ToastUtils.show(OrderDetailActivity.this, "续租订单已取消");

					}

					@Override
					public void onPairResponse(String code, String msg) {
						loadingDialog.dismiss();
						ToastUtils.show(OrderDetailActivity.this, msg);

					}
				});
	}

	/**
	 * readIntent fills this from getBoolean, so it holds false when isClear was not passed.
	 */
	private Boolean clearOnExit;
	private CommonDialog paidDialog;
	/**
	 * Set by the reason dialog's OK button just before cancelOrderRequest, and read by
	 * sendFeedback after the cancel succeeds.
	 */
	private String cancelReason;
	private CommonDialog noticeDialog;
	private boolean cancelPending;
	/**
	 * Guards the confirm button against double taps; widgetClick sets it and resetState clears it.
	 */
	private boolean confirmPending;

	// 检查取消订单
	private void handleCancelTap() {
		if ("0".equals(orderDetail.status)) {
			if ("0".equals(orderDetail.isComboOrder)) {
				loadCancelReasons();
			} else {
				reminderDialog.setCallback(new CommonDialog.DialogCallback() {

					@Override
					public void onRightClick() {
						notifyOnCancel = false;
						cancelOrderRequest();
					}

					@Override
					public void onLeftClick() {
					}
				});
				reminderDialog.showTipsDialog();
			}
		} else {
			checkCancelFee(orderDetail.orderId);
		}

	}

	/**
	 * Fetches type "1" reasons for this order and maps each EvaluateBean to its content. The final
	 * other-reason item is then appended, which the dialog treats as typed text. For example, 3
	 * server reasons give 4 rows, and row 3 means typed text. Failures only close the loader, so
	 * no dialog appears.
	 */
	private void loadCancelReasons() {
		String url = ApiUrls.CANCEL_REASONS;
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		params.put("orderId", orderDetail.orderId);
		EmptyResponseCallback callback = new EmptyResponseCallback() {

			@Override
			public void onResponse(String message) {
				loadingDialog.dismiss();
				Type type = new TypeToken<ArrayList<EvaluateBean>>() {
				}.getType();
				// Gson returns null for an empty body, so an empty list is used instead.
				List<EvaluateBean> evaluates = new Gson().fromJson(message,
						type);
				if (evaluates == null) {
					evaluates = new ArrayList<EvaluateBean>();
				}
				LogUtil.logInfo("evaluates", evaluates.toString());

				List<String> values = new ArrayList<String>();
				for (int i = 0; i < evaluates.size(); i++) {
					values.add(evaluates.get(i).content);
				}
				values.add("其他原因");
				showCancelReasonsDialog(values);
			}

			@Override
			public void onPairResponse(String code, String message) {
				loadingDialog.dismiss();
			}

			@Override
			public void onMessage(String message) {
				loadingDialog.dismiss();
			}

			@Override
			public void onError(VolleyError error) {
				loadingDialog.dismiss();
			}
		};
		loadingDialog.show();
		NetHelper.sendRequest(this, url, params, callback);
	}

	// 取消订单提示
	private void confirmCancelCombo() {
		// Menu choice 2 uses this. Confirming ends the order through endOrder, with no reason list
		// and no feedback.
		reminderDialog.setCallback(new CommonDialog.DialogCallback() {

			@Override
			public void onRightClick() {
				endOrder();
			}

			@Override
			public void onLeftClick() {
			}
		});
		reminderDialog.showTipsDialog();
	}

	private void hideMask() {
		// Runs when the order bean arrives.
		maskLayout.setVisibility(View.GONE);
	}

	// 显示取消原因弹窗
	private void showCancelReasonsDialog(final List<String> values) {
		// A fresh dialog is built on each call and kept in reasonsDialog so onResume can close it.
		// show() comes before setContentView on the window, and views are then looked up from the
		// dialog.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_cancel_reasons, null);
		reasonsDialog = new Dialog(this, R.style.ReasonsDialog);
		Window window = reasonsDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable());
		reasonsDialog.show();
		window.setContentView(layout);

		TextView prompt = (TextView) reasonsDialog
				.findViewById(R.id.tv_warning);
		// The warning line is shown only for status "0" orders.
		if ("0".equals(orderDetail.status)) {
			prompt.setVisibility(View.VISIBLE);
		} else {
			prompt.setVisibility(View.GONE);
		}

		final EditText editText = (EditText) reasonsDialog
				.findViewById(R.id.et_others);
		// If the server gave no reasons, only the other-reason row exists. The text box then
		// starts visible, and index 0 reads it as the typed reason.
		if (values.size() == 1) {
			editText.setVisibility(View.VISIBLE);
		}
		EditText editText2 = editText;
		// Limits the typed reason to 100 characters.
		editText2.setFilters(StringUtils.createMaxLengthFilters(100));
		RelativeLayout cancelButton = (RelativeLayout) reasonsDialog
				.findViewById(R.id.rl_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reasonsDialog.dismiss();
			}
		});
		RelativeLayout okButton = (RelativeLayout) reasonsDialog
				.findViewById(R.id.rl_sure);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reasonsDialog.dismiss();
				// With 4 items, index 3 reads the text box and index 1 takes values.get(1). If no
				// row was tapped in this dialog, the index left from earlier (or 0) is used.
				if (selectedReasonIndex == values.size() - 1) {
					cancelReason = editText.getText().toString();
				} else {
					cancelReason = values.get(selectedReasonIndex);
				}

				cancelOrderRequest();
			}
		});

		String[] items = values.toArray(new String[values.size()]);
		final ReasonAdapter adapter = new ReasonAdapter(this, items);
		final ListView listView = (ListView) reasonsDialog
				.findViewById(R.id.lv_reasons);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_yes_not);
				cb.setChecked(true);
				// Other rows are unchecked by walking the on-screen children, each mapped to its
				// adapter position. getChildAt returns only on-screen views.
				for (int i = 0; i < listView.getChildCount(); i++) {
					if (i + listView.getFirstVisiblePosition() != position) {
						CheckBox otherCb = (CheckBox) listView.getChildAt(i)
								.findViewById(R.id.cb_yes_not);
						otherCb.setChecked(false);

					}
				}
				// Tapping the last row reveals the text box and any other row hides it. The
				// keyboard is hidden either way.
				if (position == adapter.getCount() - 1) {
					editText.setVisibility(View.VISIBLE);
					OrderDetailViews.hideKeyboard(OrderDetailActivity.this,
							editText);
				} else {
					editText.setVisibility(View.GONE);
					OrderDetailViews.hideKeyboard(OrderDetailActivity.this,
							editText);
				}
				selectedReasonIndex = position;
			}
		});
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	// 检查取消费用
	private void checkCancelFee(final String orderId) {
		// Asks the server for the cancel fee. A non-empty money value replaces xxx in the tip, and
		// a new cancelDialog takes the field. Continuing then cancels without feedback for combo
		// orders ("1") or opens the reason list for non-combo ones ("0"); other values do nothing.
		// An empty money field shows no dialog.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		loadingDialog.show();
		NetHelper.sendRequest(this, ApiUrls.CANCEL_FEE, params,
				new EmptyResponseCallback() {

					@Override
					public void onResponse(String message) {
						loadingDialog.dismiss();
						LogUtil.logInfo(TAG, message);

						JSONObject obj;
						try {
							obj = new JSONObject(message);
							String amount = obj.optString("money");
							if (!StringUtils.isEmpty(amount)) {
								String tip = "取消订单需缴纳xxx元，您是否确定当前订单取消？";
								tip = tip.replace("xxx", amount);
								cancelDialog = new CommonDialog(
										OrderDetailActivity.this, false);
								cancelDialog.setTextsWithListeners("取消订单",
										tip, "放弃", "继续",
										new CommonDialog.LeftButtonListener() {

											@Override
											public void onClick() {
												cancelDialog.dismissDialog();
											}
										}, new CommonDialog.RightButtonListener() {

											@Override
											public void onClick() {
												cancelDialog.dismissDialog();
												if (orderDetail.isComboOrder
														.equals("1")) {
													notifyOnCancel = false;
													cancelOrderRequest();
												} else if (orderDetail.isComboOrder
														.equals("0")) {
													loadCancelReasons();
												}
											}
										});
								cancelDialog.showTipsDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onPairResponse(String code, String message) {
						loadingDialog.dismiss();
						// Only code ec00095 shows its message. Other failure codes just close the
						// loader.
						if (code.equals("ec00095")) {
							final CommonDialog dialog = new CommonDialog(
									OrderDetailActivity.this, false);
							dialog.setTextsWithListeners("温馨提示", message, "确定",
									null, new CommonDialog.LeftButtonListener() {

										@Override
										public void onClick() {
											dialog.dismissDialog();
										}
									}, null);
							dialog.showTipsDialog();
						}
					}
				});
	}

	// 事件订阅
	// 更新订单号
	public void onEventMainThread(String orderId) {
		// Any String posted on the bus is taken as a new order id; an empty one is ignored.
		if (!StringUtils.isEmpty(orderId)) {
			this.orderId = orderId;
		}
	}

	// 更新优惠活动标签
	public void onEventMainThread(OrderDetailModels.AmountLabel event) {
		// Only the pay panel reads these, so this event must arrive before the MixedValue that
		// builds the panel for the discount to count.
		derateAmount = event.getAmount();
		derateStr = event.getLabel();
	}

	public void onEventMainThread(OrderDetailModels.BeanHolder event) {
		// Every later handler that reads orderDetail depends on this having run at least once.
		orderDetail = event.getBean();

		hideMask();
	}

	public void onEventMainThread(OrderDetailModels.TextValue event) {
		extraInfo = event.getText();
	}

	// 更新使用车辆提示
	public void onEventMainThread(OrderDetailModels.EmptyMarker event) {
		// Shows the use-car bar and makes this activity the button's click listener.
		useCarLayout.setVisibility(View.VISIBLE);
		useCarButton.setOnClickListener(this);
	}

	// 更新支付
	public void onEventMainThread(OrderDetailModels.MixedValue event) {
		// The text form shows the given price, or ¥0.00 when it is empty, and makes this activity
		// the confirm listener. The other form parses getAmount as a Double and passes getCount as
		// the pay type to showBottomPayPanel.
		if (event.isFromText()) {
			payConfirmLayout.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(event.getText())) {
				setTextOrEmpty(totalPriceView,
						"¥" + event.getText());
			} else {
				setTextOrEmpty(totalPriceView, "¥"
						+ "0" + ".00");
			}

			confirmView.setOnClickListener(this);
		} else {
			LogUtil.logInfo(TAG, "not simple");
			showBottomPayPanel(Double.valueOf(event.getAmount()), event.getCount());
		}
	}

	// 检查续租遮罩
	public void onEventMainThread(OrderDetailModels.SpacerMarker event) {
		// Lets the fragment trigger the rerent mask check once the order is known.
		checkRerentMask();
	}

	// 更新索引
	public void onEventMainThread(OrderDetailModels.IndexHolder event) {
		// The thresholds add up: 1 hides the use-car bar, 2 also hides the pay bar, and 4 also
		// hides the rerent mask, so 3 hides the first two. Index 0 shows the pay bar only when
		// oweFeeMoney parses above 0.
		int idx = event.getIndex();
		LogUtil.logInfo(TAG, idx + "");
		if (idx >= 1) {
			useCarLayout.setVisibility(View.GONE);
		}
		if (idx >= 2) {
			payConfirmLayout.setVisibility(View.GONE);
		}

		if (idx >= 4) {
			rerentMaskLayout.setVisibility(View.GONE);
		}
		if (idx == 0) {
			// 有欠费时显示支付栏
			if (orderDetail.oweFeeMoney != null
					&& (Float.parseFloat(orderDetail.oweFeeMoney) > 0)) {
				payConfirmLayout.setVisibility(View.VISIBLE);
				payTitleView.setText("支付金额：");
				totalPriceView.setText("¥" + orderDetail.oweFeeMoney);
				confirmView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						DividOrderBean order = new DividOrderBean();
						order.orderAmount = orderDetail.oweFeeMoney;
						order.orderId = orderId;
						order.orderNumber = orderDetail.orderNumber;
						order.needPay = orderDetail.oweFeeMoney;
						// The owed amount is both the order amount and needPay, sent with order
						// type 7.
						order.orderType = 7;
						bundle.putString("order", JsonUtils.toJson(order));
						openActivity(DividTimePayActivity.class, bundle);

					}
				});
			} else {
				payConfirmLayout.setVisibility(View.GONE);

			}
		}
	}

	// 更新菜单
	public void onEventMainThread(OrderDetailModels.CountHolder event) {
		// 0 hides the menu. 1 and 4 show "renew": 1 opens the contact dialog and 4 runs the server
		// renewal check. 2 and 3 show "cancel": 2 ends the order through the reminder and 3 goes
		// through the fee and reason checks. Any other count leaves the menu unchanged.
		int count = event.getCount();
		switch (count) {
		case 0:
			menuView.setVisibility(View.GONE);
			break;
		case 1:
			setRightMenu("续租", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					renewDialog.showTipsDialog();
				}
			});
			break;
		case 2:
			setRightMenu("取消订单", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmCancelCombo();
				}
			});
			break;
		case 3:
			setRightMenu("取消订单", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleCancelTap();
				}
			});
			break;
		case 4:
			setRightMenu("续租", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					renewOrder();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Message 123 expands the layout in obj only while state is 0. Message 1 is posted with a
	 * delay after a cancel and runs resetState.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 123: {
				ExpandableRelativeLayout t = (ExpandableRelativeLayout) msg.obj;
				if (t != null && state == 0) {
					t.expand();
				}
			}
				break;
			case 1:
				resetState();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.logInfo(TAG, "onActivityResult  requestCode = " + requestCode
				+ ", resultCode = " + resultCode);
		// Only request 110 with result 120 or 119 changes the coupon state. A FlagLabel with the
		// current values is posted for every result, so the fragment always receives the latest
		// coupon choice.
		if (requestCode == 110 && resultCode == 120) {
			couponId = data.getStringExtra("couponId");
			useCoupon = true;
		} else if (requestCode == 110 && resultCode == 119) {
			couponId = data.getStringExtra("couponId");
			useCoupon = false;
		}
		EventBus.getDefault().post(new OrderDetailModels.FlagLabel(useCoupon, couponId));
	}

	@Override
	public void onBackPressed() {
		// The event is posted before navigating. Clearing reopens the order list in a new task
		// instead of the default back behavior.
		EventBus.getDefault().post(new FromOrderDetailsEvent());
		if (clearOnExit) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isClear", true);
			openActivityNewTask(this, OrdersManageActivity.class, bundle);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the register call in initViews, so the destroyed activity stops receiving
		// events.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
