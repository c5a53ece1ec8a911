/*
 * Shows an unpaid extension order read from the intent's "data" JSON and lets the user either
 * cancel it or go on to payment. initViews runs findViews, then parseIntentData, then bindData.
 * That order matters: bindData reads the fields parseIntentData fills and writes into the views
 * findViews located. The renewal and optional timeout price breakdowns are written into two
 * inflated dialog views, which a shared CommonDialog shows when the deposit or service-fee text is
 * tapped. Confirm packs the ids and the total into a DividOrderBean for the split-payment screen,
 * while cancel posts the order id to the server.
 */
package cn.zaldarix.app.activity.order;

import app.util.LoadingDialog;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelayOrderUnPaidActivity extends BaseActivity {

	private TextView cancelButton;
	private TextView realPayText;

	private TextView carStartTimeText;
	private TextView carEndTimeText;

	private String priceSum;
	private String orderNum;
	private String startDate;
	private String endDate;
	private String expectAmount;
	private String orderId;

	/**
	 * Both views are inflated once in findViews without a parent and stay detached until handed to
	 * the tips dialog. Their price TextViews are filled in bindData before any dialog can be
	 * shown.
	 */
	private View renewalDialogView;
	private View timeoutDialogView;
	/**
	 * Created on the first tap of either price text and reused for both; only its content view is
	 * swapped.
	 */
	private CommonDialog tipsDialog;

	private TextView confirmButton;
	private TextView orderNumText;
	private TextView depositText;
	private TextView renewalTimePrice;
	private TextView renewalInsurancePrice;
	private TextView renewalMilePrice;

	private TextView timeoutTimePrice;
	private TextView popupMilePrice;
	private RelativeLayout timeoutLayout;
	private TextView serviceFeeText;
	/**
	 * Both arrays come from the "orderSonPriceEntities" of the renewal and timeout objects. Their
	 * items are matched to TextViews by position, not by any key.
	 */
	private JSONArray renewalPriceArray;
	private JSONArray timeoutPriceArray;
	/**
	 * Stays null when the intent JSON has no "timeout" object, and bindData uses that to hide the
	 * timeout row.
	 */
	private String timeoutExpectAmount;
	private Toolbar toolbar;
	private LoadingDialog loadingDialog;
	/**
	 * Both sub-order ids are forwarded in the DividOrderBean on confirm; sonTimeOutId stays null
	 * without a timeout object.
	 */
	private String sonTimeOutId;
	private String sonRenewalId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_delay_unpaid;
	}

	@Override
	public void initViews() {
		findViews();
		parseIntentData();
		bindData();
	}

	private void bindData() {
		depositText.setOnClickListener(this);
		serviceFeeText.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		ToolbarHelper.setupBackToolbar(this, toolbar,
				R.string.title_avtivity_delay);

		carStartTimeText.setText(startDate);
		carEndTimeText.setText(endDate);

		realPayText.setText("¥" + priceSum);
		orderNumText.setText(orderNum);
		depositText.setText("¥" + expectAmount);
		// Renewal items are read by index: item 0 fills the time price, 1 the insurance price and
		// 2 the mileage price, and further items are ignored. An item without "amount" shows just
		// "¥". Any exception here, including a null array, is caught and the remaining dialog
		// texts are left unset.
		try {
			for (int i = 0; i < renewalPriceArray.length(); i++) {
				JSONObject data = renewalPriceArray.getJSONObject(i);
				String priceName = data.optString("amount", "");
				switch (i) {
				case 0:
					renewalTimePrice.setText("¥" + priceName);
					break;
				case 1:
					renewalInsurancePrice.setText("¥" + priceName);
					break;
				case 2:
					renewalMilePrice.setText("¥" + priceName);
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (StringUtils.isEmpty(timeoutExpectAmount)) {
			timeoutLayout.setVisibility(View.GONE);
		} else {
			timeoutLayout.setVisibility(View.VISIBLE);
			serviceFeeText.setText(timeoutExpectAmount);
			try {
				// Timeout items: index 0 is the time price and 1 the mileage price; any others are
				// ignored.
				for (int i = 0; i < timeoutPriceArray.length(); i++) {
					JSONObject data = timeoutPriceArray.getJSONObject(i);
					String priceName = data.optString("amount", "");
					switch (i) {
					case 0:
						timeoutTimePrice.setText("¥" + priceName);
						break;
					case 1:
						popupMilePrice.setText("¥" + priceName);
						break;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Built here so the cancel branch of widgetClick has a dialog to show.
		loadingDialog = new LoadingDialog(this, "请稍后", false);

	}

	private void findViews() {
		confirmButton = (TextView) findView(R.id.tv_confirm);
		timeoutLayout = (RelativeLayout) findView(R.id.fram2);

		toolbar = (Toolbar) findView(R.id.toolbar);
		orderNumText = (TextView) findView(R.id.text_ordernum);

		carStartTimeText = (TextView) findView(R.id.tv_car_time);
		carEndTimeText = (TextView) findView(R.id.tv_car_time1);
		depositText = (TextView) findView(R.id.carzujin);
		serviceFeeText = (TextView) findView(R.id.tv_csf);
		realPayText = (TextView) findView(R.id.realPay);
		cancelButton = (TextView) findView(R.id.cancle);
		orderNumText = (TextView) findView(R.id.text_ordernum);
		renewalDialogView = View.inflate(this,
				R.layout.dialog_tips_contents_car_price1, null);
		timeoutDialogView = View.inflate(this,
				R.layout.dialog_tips_contents_car_price, null);
		renewalTimePrice = (TextView) renewalDialogView
				.findViewById(R.id.tv_time_price);
		renewalMilePrice = (TextView) renewalDialogView
				.findViewById(R.id.tv_mile_price);
		renewalInsurancePrice = (TextView) renewalDialogView
				.findViewById(R.id.tv_jbbx);
		timeoutTimePrice = (TextView) timeoutDialogView
				.findViewById(R.id.tv_time_price);
		popupMilePrice = (TextView) timeoutDialogView
				.findViewById(R.id.tv_mile_price);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			// Shown before the request; each callback in cancelDelayOrder dismisses it.
			loadingDialog.show();
			cancelDelayOrder();
			break;

		case R.id.carzujin:
			if (tipsDialog == null)
				tipsDialog = new CommonDialog(this, false);
			// One dialog serves both price texts: its content view is replaced before each show,
			// so it displays whichever breakdown was tapped.
			tipsDialog.setContentViewAndLeftListener("温馨提示",
					renewalDialogView, null);
			tipsDialog.showTipsDialog();
			break;
		case R.id.tv_csf:
			if (tipsDialog == null)
				tipsDialog = new CommonDialog(this, false);
			tipsDialog.setContentViewAndLeftListener("温馨提示",
					timeoutDialogView, null);
			tipsDialog.showTipsDialog();
			break;
		case R.id.tv_confirm:
			// The order travels as Gson JSON under the key "order". finish() removes this screen,
			// so going back from payment does not return here.
			DividOrderBean dividOrder = new DividOrderBean();
			dividOrder.orderId = orderId;
			dividOrder.needPay = priceSum;
			dividOrder.sonRenewalId = sonRenewalId;
			dividOrder.sonTimeOutId = sonTimeOutId;
			Gson gson = new Gson();
			String jsonDivid = gson.toJson(dividOrder);
			Bundle bundle = new Bundle();
			bundle.putString("order", jsonDivid);
			openActivity(DividTimePayActivity.class, bundle);
			finish();
			break;
		}

	}

	private void cancelDelayOrder() {
		// Sends only orderId to CANCEL_DELAY_ORDER. A network error just dismisses the loading
		// dialog and leaves the screen open with no message.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		NetHelper.sendRequest(this, ApiUrls.CANCEL_DELAY_ORDER, params,
				new EmptyResponseCallback() {
					@Override
					public void onResponse(String result) {
						// A successful cancel closes the screen; a code/message pair (a failed
						// cancel) only closes the loading dialog.
						loadingDialog.dismiss();
						ToastUtils.show(DelayOrderUnPaidActivity.this,
								"续租订单已取消");
						finish();
					}

					@Override
					public void onPairResponse(String code, String obj) {
						loadingDialog.dismiss();
					}

					@Override
					public void onError(VolleyError error) {
						loadingDialog.dismiss();
					}
				});

	}

	public void parseIntentData() {
		// Expects extras holding "data" (a JSON string) and "orderNum". The "renewal" object must
		// be present; "timeout" is optional. A JSONException is caught, and fields parsed before
		// it keep their values.
		Bundle bundle = this.getIntent().getExtras();
		String data = bundle.getString("data");
		orderNum = bundle.getString("orderNum");
		JSONObject obj = null;
		try {
			obj = new JSONObject(data);
			System.out.println(obj);
			orderId = obj.optString("orderId");
			startDate = obj.optString("startDate");
			endDate = obj.optString("endDate");
			priceSum = obj.optString("priceSum");
			JSONObject renewal = obj.optJSONObject("renewal");
			renewalPriceArray = renewal.optJSONArray("orderSonPriceEntities");
			expectAmount = renewal.optString("expectAmount");
			sonRenewalId = renewal.optString("orderSonId");
			JSONObject timeout = obj.optJSONObject("timeout");
			if (timeout != null) {

				timeoutPriceArray = timeout
						.optJSONArray("orderSonPriceEntities");
				timeoutExpectAmount = timeout.optString("expectAmount");
				sonTimeOutId = timeout.optString("orderSonId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
