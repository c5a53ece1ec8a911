/*
 * Shows an unpaid rental extension for an order and lets the user cancel it or go on to pay.
 * initViews finds the views, parses the JSON passed in the data extra into fields, then fills the
 * screen from them: dates, order number, total, the extension amount and, when present, the
 * timeout amount. Tapping either amount opens a tip dialog holding its price breakdown; confirm
 * packs the order and child order ids into a DividOrderBean for DividTimePayActivity, and cancel
 * asks the server to drop the extension.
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

/**
 * 续租单未支付页面
 */
public class DelayOrder4DayActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView startTime;
    private TextView endTime;
    private TextView priceSum;
    private TextView carzujin;
    private TextView orderNumber;
    private String orderNum;
    private String startDate;
    private String endDate;
    private String orderId;
    /**
     * Ids of the extension and timeout child orders, forwarded on confirm; sonTimeOutId stays null
     * when the data has no timeout.
     */
    private String sonTimeOutId, sonRenewalId;

    /**
     * Per-item price entries read from orderSonPriceEntities; only each entry's amount and its
     * position are used.
     */
    private JSONArray renewalPrices;
    private JSONArray timeoutPrices;
    /**
     * Total shown on screen and sent on as needPay.
     */
    private String priceSum2;
    private String expectAmount;
    /**
     * Null when the data has no timeout object, which hides the timeout section.
     */
    private String timeoutExpectAmount;

    private RelativeLayout fram2;
    private TextView tv_csf;
    private TextView tv_confirm;//确定
    private TextView tv_cancle;//取消

    private CommonDialog tipsDialog;
    /**
     * Inflated once and reused as the content of tipsDialog; their price rows are filled in
     * fillViews before any dialog can open.
     */
    private View timeDialogView1;
    private View timeDialogView2;
    private TextView time_price;
    private TextView mile_price;
    private TextView baoxian_price;

    private TextView time_price1;
    private TextView mile_price1;
    private LoadingDialog loadingDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_delay_unpaid;
    }

    @Override
    public void initViews() {
        // findViews must run before fillViews writes into the views, and parseIntentData before
        // fillViews reads the parsed fields.
        findViews();
        parseIntentData();
        fillViews();
    }

    private void fillViews() {
        carzujin.setOnClickListener(this);
        tv_csf.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.title_avtivity_delay);
        startTime.setText(startDate);
        endTime.setText(endDate);
        // Amounts are shown as received with a ¥ prefix; no number is parsed or formatted here.
        priceSum.setText("¥" + priceSum2);
        orderNumber.setText(orderNum);
        carzujin.setText("¥" + expectAmount);


        try {
            // Entries map by position: 0 to time_price, 1 to mile_price, 2 to baoxian_price;
            // further entries are ignored, and with fewer entries the remaining rows keep the
            // layout's text.
            for (int i = 0; i < renewalPrices.length(); i++) {
                String amount = renewalPrices.getJSONObject(i).optString("amount", "");
                switch (i) {
                    case 0:
                        time_price.setText("¥" + amount);
                        break;
                    case 1:
                        mile_price.setText("¥" + amount);
                        break;
                    case 2:
                        baoxian_price.setText("¥" + amount);
                        break;
                    default:
                        break;
                }

            }
        } catch (Exception e) {
            // A null array or a non-object entry ends the loop here; rows already set keep their
            // text.
            e.printStackTrace();
        }

        // The timeout section and its breakdown appear only when timeoutExpectAmount is non-empty.
        if (StringUtils.isEmpty(timeoutExpectAmount)) {
            fram2.setVisibility(View.GONE);
        } else {
            fram2.setVisibility(View.VISIBLE);
            tv_csf.setText(timeoutExpectAmount);
            try {
                // Timeout entries map 0 to time_price1 and 1 to mile_price1; any further entry is
                // ignored.
                for (int i = 0; i < timeoutPrices.length(); i++) {
                    String amount = timeoutPrices.getJSONObject(i).optString("amount", "");
                    switch (i) {
                        case 0:
                            time_price1.setText("¥" + amount);
                            break;
                        case 1:
                            mile_price1.setText("¥" + amount);
                            break;
                        default:
                            break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Created last; it is shown on cancel and dismissed by every callback of the cancel
        // request.
        loadingDialog = new LoadingDialog(this, "请稍后", false);

    }

    private void findViews() {
        tv_confirm = (TextView) findView(R.id.tv_confirm);
        fram2 = (RelativeLayout) findView(R.id.fram2);
        toolbar = (Toolbar) findView(R.id.toolbar);
        orderNumber = (TextView) findView(R.id.text_ordernum);
        startTime = (TextView) findView(R.id.tv_car_time);
        endTime = (TextView) findView(R.id.tv_car_time1);
        carzujin = (TextView) findView(R.id.carzujin);
        tv_csf = (TextView) findView(R.id.tv_csf);
        priceSum = (TextView) findView(R.id.realPay);
        tv_cancle = (TextView) findView(R.id.cancle);
        orderNumber = (TextView) findView(R.id.text_ordernum);

        // Both layouts are inflated with no parent so the dialog can host them.
        timeDialogView1 = View.inflate(this, R.layout.dialog_tips_contents_car_price1, null);
        timeDialogView2 = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);

        time_price = (TextView) timeDialogView1.findViewById(R.id.tv_time_price);
        mile_price = (TextView) timeDialogView1.findViewById(R.id.tv_mile_price);
        baoxian_price = (TextView) timeDialogView1.findViewById(R.id.tv_jbbx);

        time_price1 = (TextView) timeDialogView2.findViewById(R.id.tv_time_price);
        mile_price1 = (TextView) timeDialogView2.findViewById(R.id.tv_mile_price);


    }


    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            case R.id.cancle://取消
                loadingDialog.show();
                cancelDelayOrder();
                break;
            // carzujin and tv_csf share one lazily made tipsDialog and swap in the matching
            // breakdown view before each show.
            case R.id.carzujin:
                if (tipsDialog == null) {
                    tipsDialog = new CommonDialog(this, false);
                }
                tipsDialog.setContentViewAndLeftListener("温馨提示", timeDialogView1, null);
                tipsDialog.showTipsDialog();
                break;
            case R.id.tv_confirm://确定
                // Confirm hands the order over as JSON in the order extra and closes this screen,
                // so going back from payment does not return here.
                DividOrderBean bean = new DividOrderBean();
                bean.orderId = orderId;
                bean.needPay = priceSum2;
                bean.sonRenewalId = sonRenewalId;
                bean.sonTimeOutId = sonTimeOutId;
                String order = new Gson().toJson(bean);
                Bundle bundle = new Bundle();
                bundle.putString("order", order);
                openActivity(DividTimePayActivity.class, bundle);
                finish();
                break;
            case R.id.tv_csf:
                if (tipsDialog == null) {
                    tipsDialog = new CommonDialog(this, false);
                }
                tipsDialog.setContentViewAndLeftListener("温馨提示", timeDialogView2, null);
                tipsDialog.showTipsDialog();
                break;

        }
    }

    /**
     * Expects loadingDialog to be showing already; widgetClick shows it right before this call.
     */
    private void cancelDelayOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        NetHelper.sendRequest(this, ApiUrls.cancelRenewalUrl, params, new EmptyResponseCallback() {
            // A successful cancel closes the screen. A code/message reply (a failed cancel) or an
            // error only hides the loader.
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                ToastUtils.show(DelayOrder4DayActivity.this, "续租订单已取消");
                DelayOrder4DayActivity.this.finish();
            }

            @Override
            public void onPairResponse(String code, String message) {

                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * Reads the data extra as a JSON object, while orderNum comes as its own extra; keys missing
     * from the JSON become empty strings through optString.
     */
    public void parseIntentData() {
        Bundle extras = getIntent().getExtras();
        String data = extras.getString("data");
        orderNum = extras.getString("orderNum");

        try {
            JSONObject json = new JSONObject(data);
            System.out.println(json);
            orderId = json.optString("orderId");
            startDate = json.optString("startDate");
            endDate = json.optString("endDate");
            priceSum2 = json.optString("priceSum");
            // renewal is expected in every payload, while timeout is optional and its fields stay
            // null when absent.
            JSONObject renewal = json.optJSONObject("renewal");
            renewalPrices = renewal.optJSONArray("orderSonPriceEntities");
            expectAmount = renewal.optString("expectAmount");
            sonRenewalId = renewal.optString("orderSonId");

            JSONObject timeout = json.optJSONObject("timeout");
            if (timeout != null) {
                timeoutPrices = timeout.optJSONArray("orderSonPriceEntities");
                timeoutExpectAmount = timeout.optString("expectAmount");
                sonTimeOutId = timeout.optString("orderSonId");
            }


        } catch (JSONException e) {
            // Malformed JSON is only printed; fields not yet assigned stay null.
            e.printStackTrace();
        }

    }


}
