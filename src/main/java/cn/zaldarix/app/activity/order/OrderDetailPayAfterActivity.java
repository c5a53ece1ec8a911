/*
 * Shows the payment breakdown of an order and starts its payment. onResume requests the pay detail
 * for orderId plus the current couponId and binds it into the amount views and item list. It then
 * requests company info, whose coupon switch decides whether the coupon entry stays visible.
 * Picking a coupon only stores couponId and useCoupon in onActivityResult; the following onResume
 * re-requests the detail with them. Paying posts the order and coupon: a zero total leads back to
 * order detail through a dialog, otherwise the amounts go to the split-payment screen.
 */
package cn.zaldarix.app.activity.order;

import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.adapter.ItemInfoAdapter;
import cn.zaldarix.app.bean.CompanyInfo;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.PayDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyLinearLayoutManager;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款明细界面，接收 orderId/isComboOrder，支付时跳转到分账支付界面
 */

public class OrderDetailPayAfterActivity extends BaseActivity {

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.pll_should_pay)
	PercentLinearLayout pll_should_pay;
	@Bind(R.id.tv_money_amount)
	TextView tv_money_amount;// 订单金额
	@Bind(R.id.tv_money_total)
	TextView tv_money_total;// 总金额
	@Bind(R.id.tv_count_money)
	TextView tv_count_money;// 优惠
	@Bind(R.id.tv_money_should_pay)
	TextView tv_money_should_pay;// 实付金额
	@Bind(R.id.rv_detail)
	RecyclerView rv_detail;
	@Bind(R.id.prl_subsidiary)
	PercentRelativeLayout prl_subsidiary;
	@Bind(R.id.tv_subsidiary_count_money)
	TextView tv_subsidiary_count_money;
	@Bind(R.id.prl_gotonext)
	PercentRelativeLayout prl_gotonext;

	private LoadingDialog loadingDialog;

	private PayDetailBean payDetail;
	private ItemInfoAdapter detailAdapter;

	private String orderId;
	/**
	 * Read from the "isComboOrder" extra and used only together with couponSwitch to hide the
	 * coupon entry.
	 */
	private boolean comboOrder = false;
	private CommonDialog tipsDialog;

	/**
	 * Request code for the coupon screen; 120 and 119 are the two result codes checked in
	 * onActivityResult, for a chosen coupon and for none.
	 */
	private int couponRequestCode = 110;
	private int useCouponResultCode = 120;
	private int noCouponResultCode = 119;
	/**
	 * Starts empty, so the first detail and pay requests send an empty couponId until the coupon
	 * screen returns one.
	 */
	private String couponId = "";
	/**
	 * Switches the discount text between the discount amount and the count of available coupons.
	 */
	private boolean useCoupon = false;
	private CommonDialog pendingDialog = null;
	/**
	 * Defaults to "1". Only "0" together with a combo order hides the coupon row, and the value is
	 * overwritten only by a non-empty company-info value.
	 */
	private String couponSwitch = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);

		// Reading extras here, before the first onResume, gives requestPayDetail its orderId.
		parseIntent();

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume means that coming back from the coupon screen refetches with the
		// new couponId, since onActivityResult runs before onResume.
		requestPayDetail();
	}

	private void parseIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				orderId = bundle.getString("orderId");
				comboOrder = bundle.getBoolean("isComboOrder");
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_detail_pay_after;
	}

	private void initView() {
		// The toolbar's back button takes the same route as onBackPressed.
		ToolbarHelper.setupMapToolbar(this, toolbar, R.string.pay_order,
				new ToolbarHelper.BackCallback() {
					@Override
					public void onBackClick() {
						backToOrderDetail();
					}
				});

		pll_should_pay.setOnClickListener(this);
		prl_gotonext.setOnClickListener(this);

		loadingDialog = new LoadingDialog(this);
		tipsDialog = new CommonDialog(this, false);

		FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(
				this);
		rv_detail.setLayoutManager(layoutManager);
		detailAdapter = new ItemInfoAdapter(this);
		rv_detail.setAdapter(detailAdapter);
	}

	// 获取订单明细
	private void requestPayDetail() {
		loadingDialog.show();
		String url = ApiUrls.ORDER_PAY_DETAIL;
		Map<String, String> params = new HashMap<String, String>();
		// A null or empty orderId stops here with a toast, and no request is sent.
		if ("".equals(orderId) || orderId == null) {
			ToastUtils.show(getApplicationContext(), "订单id为null！");
			// 订单id为空
			return;
		}
		params.put("orderId", orderId);
		params.put("couponId", couponId);

		NetHelper.sendRequest(this, url, params, new EmptyResponseCallback() {
			@Override
			public void onResponse(String result) {
				loadingDialog.dismiss();
				if (!StringUtils.isEmpty(result)) {
					payDetail = JsonUtils.fromJson(result,
							PayDetailBean.class);
					LogUtil.logInfo("我返回的内容", result);
					bindPayDetail();
					// Company info is fetched only after a successful bind, because its callback
					// reads payDetail.regionalId.
					requestCompanyInfo();
				} else {
					ToastUtils.show(getApplicationContext(), "费用细节：null");
				}
			}

			@Override
			public void onPairResponse(String code, String message) {
				loadingDialog.dismiss();
				// The code "ec00105" is handled as an order not yet settled and sends the user
				// back to order detail; any other code shows the server's message.
				if ("ec00105".equalsIgnoreCase(code)) {
					ToastUtils.show(getApplicationContext(), "订单尚未结算，跳转到订单详情");
					backToOrderDetail();
				} else {
					ToastUtils.show(getApplicationContext(), message);
				}
			}

			@Override
			public void onError(VolleyError error) {
				loadingDialog.dismiss();
				ToastUtils.show(getApplicationContext(), error.toString());

			}

		});

	}

	// 绑定数据
	private void bindPayDetail() {
		tv_money_amount.setText("¥" + payDetail.orderAmount); // 订单金额
		tv_money_total.setText("¥" + payDetail.totalAmount); // 合计金额
		// Example: with a coupon chosen and discountAmount "5" the text reads "¥5", and a null or
		// "0" discount reads "¥0". With no coupon chosen and couponsNumber 3 it reads "3张可用".
		if (useCoupon) {
			if ("0".equals(payDetail.discountAmount)
					|| payDetail.discountAmount == null) {
				tv_count_money.setText("¥0");
			} else {
				tv_count_money.setText("¥" + payDetail.discountAmount); // 使用的优惠券
			}
		} else {
			tv_count_money.setText(payDetail.couponsNumber + "张可用");

		}

		// The payable line shows orderAmount, the same field shown as the order amount.
		tv_money_should_pay.setText("实付金额：¥" + payDetail.orderAmount);
		// 有明细时刷新列表
		if (payDetail.itemInfo.size() != 0) {
			detailAdapter.getItems().clear();
			detailAdapter.getItems().addAll(payDetail.itemInfo);
			detailAdapter.notifyDataSetChanged();
		}

		// The subsidy row is hidden when redPacketAmonut is empty or numerically zero; "0.00"
		// counts as zero through compareTo. A nonzero amount is shown only when regionalId is
		// empty, and otherwise the row's visibility is left as it was.
		if (StringUtils.isEmpty(payDetail.redPacketAmonut)
				|| new BigDecimal(payDetail.redPacketAmonut)
						.compareTo(BigDecimal.ZERO) == 0) {
			prl_subsidiary.setVisibility(View.GONE);
		} else {

			if (payDetail.regionalId == null || payDetail.regionalId.equals("")) {
				prl_subsidiary.setVisibility(View.VISIBLE);
				tv_subsidiary_count_money.setText("¥" + payDetail.redPacketAmonut);
			}

		}

		// First setting of the coupon entry's visibility; requestCompanyInfo may change it once
		// the coupon switch is known.
		if (payDetail.regionalId != null && !payDetail.regionalId.equals("")) {
			prl_gotonext.setVisibility(View.GONE);
		} else {
			prl_gotonext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 请求公司信息
	 */
	private void requestCompanyInfo() {
		String comcode = AppHelper.getComCode(getApplicationContext());
		Map<String, String> params = new HashMap();
		// comCode is added only when the stored code is empty, and then the fixed default is sent;
		// a non-empty stored code is not put in params.
		if (StringUtils.isEmpty(comcode)) {
			params.put("comCode", "WZC00001");
		}
		NetHelper.sendRequest(getApplicationContext(), ApiUrls.COMPANY_INFO, params,
				new EmptyResponseCallback() {
					@Override
					public void onResponse(String result) {
						// Returns without touching the views once the inherited state value is 2
						// or more.
						if (OrderDetailPayAfterActivity.this == null
								|| OrderDetailPayAfterActivity.this.state >= 2)
							return;
						super.onResponse(result);
						CompanyInfo obj = JsonUtils.fromJson(result,
								CompanyInfo.class);
						if (obj != null
								&& !StringUtils.isEmpty(obj.getCouponSwitch())) {
							couponSwitch = obj.getCouponSwitch();

							// 有 regionalId，或套餐订单且优惠券开关关闭时，隐藏优惠券入口
							if (payDetail.regionalId != null
									&& !payDetail.regionalId.equals("")) {
								prl_gotonext.setVisibility(View.GONE);
							} else if (comboOrder && (couponSwitch.equals("0"))) {
								prl_gotonext.setVisibility(View.GONE);
							} else {
								prl_gotonext.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onPairResponse(String code, String obj) {
						super.onPairResponse(code, obj);
					}

					@Override
					public void onError(VolleyError error) {
						super.onError(error);
					}
				});
	}

	@Override
	public void initViews() {

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.pll_should_pay:
			// Paying is refused until a detail response has been bound.
			if (payDetail == null) {
				ToastUtils.show(getApplicationContext(), "支付失败！");
				return;
			}
			payOrder();
			break;
		case R.id.prl_gotonext:
			// 跳转到优惠券界面
			if (StringUtils.isEmpty(orderId)) {
				ToastUtils.show(getApplicationContext(), "order id is null！");
				return;
			}
			Intent couponIntent = new Intent(this, ChooseCouponActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("orderId", orderId);
			// The current coupon choice goes along so the coupon screen can start from it.
			bundle.putBoolean("useCouponOrNot", useCoupon);
			bundle.putString("couponId", couponId);

			couponIntent.putExtras(bundle);
			startActivityForResult(couponIntent, couponRequestCode);
			break;
		default:
			break;
		}
	}

	private void payOrder() {
		// Sends the same orderId and couponId as the detail request. The response's "totalToPay"
		// picks the path by exact string match, so "0.00" opens the zero-pay dialog while "0"
		// would go to the payment screen.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("couponId", couponId);

		loadingDialog.show();
		NetHelper.sendRequest(getApplicationContext(), ApiUrls.PAY_ORDER, params,
				new EmptyResponseCallback() {
					@Override
					public void onResponse(String result) {
						loadingDialog.dismiss();
						if (!StringUtils.isEmpty(result)) {
							try {
								JSONObject jsonResult = new JSONObject(result);
								String totalToPay = jsonResult
										.optString("totalToPay");
								if ("0.00".equals(totalToPay)) {
									showZeroPayDialog();
								} else {
									Bundle bundle = new Bundle();
									DividOrderBean dividOrder = new DividOrderBean();
									// The amounts come from the last bound payDetail, not from the
									// pay response: orderAmount carries the total and needPay the
									// order amount. orderType 9 and isShowEvaluate are fixed
									// values.
									dividOrder.orderAmount = payDetail.totalAmount;
									dividOrder.orderId = orderId;
									dividOrder.orderNumber = payDetail.orderNumber;
									dividOrder.needPay = payDetail.orderAmount;
									dividOrder.orderType = 9;
									dividOrder.isShowEvaluate = true;
									bundle.putString("order",
											JsonUtils.toJson(dividOrder));
									openActivityAndFinish(
											DividTimePayActivity.class, bundle);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onPairResponse(String code, String obj) {
						loadingDialog.dismiss();
						// A code/message pair shows its message only when it is non-empty.
						if (!StringUtils.isEmpty(obj)) {
							ToastUtils.show(getApplicationContext(), obj);
						}
					}
				});
	}

	private void showZeroPayDialog() {
		// The dialog's only listener, on confirm, leads to order detail with isClear, just like
		// backToOrderDetail.
		tipsDialog.setTextsWithListeners("提示", "您实际支付0元！", "确认", null,
				new CommonDialog.LeftButtonListener() {

					@Override
					public void onClick() {
						tipsDialog.dismissDialog();
						Bundle bundle = new Bundle();
						bundle.putString("orderId", orderId);
						bundle.putBoolean("isClear", true);
						openActivityAndFinish(OrderDetailActivity.class, bundle);
					}
				}, null);
		tipsDialog.showTipsDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Extras are read only for the two known result codes. Any other result, such as leaving
		// the coupon screen with back, keeps the previous coupon state.
		if (requestCode == couponRequestCode) {
			if (resultCode == useCouponResultCode) {

				couponId = data.getStringExtra("couponId");
				useCoupon = true;
			} else if (resultCode == noCouponResultCode) {
				couponId = data.getStringExtra("couponId");
				useCoupon = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinding runs before super.onDestroy, while the fields are still set.
		ButterKnife.unbind(this);
		super.onDestroy();
	}

	/**
	 * Opens OrderDetailActivity with orderId and isClear set to true, and finishes this screen. It
	 * is shared by toolbar back, hardware back and the "ec00105" response.
	 */
	public void backToOrderDetail() {
		Bundle bundle = new Bundle();
		bundle.putString("orderId", orderId);
		bundle.putBoolean("isClear", true);
		openActivityAndFinish(OrderDetailActivity.class, bundle);
	}

	@Override
	public void onBackPressed() {
		// Replaces the default finish with the same route to order detail.
		backToOrderDetail();
	}
}
