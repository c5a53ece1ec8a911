/*
 * Lets a user extend (renew) a rental order: it loads the order's original return time, picks a
 * new return time, asks the server to price the extension and submits it. initData reads the
 * intent extras, then loadOrderDetail fetches the order; on success it calls loadReturnTime, which
 * fetches the server's current time and passes it to refreshReturnTime. refreshReturnTime moves
 * the start point to now if the return time has already passed and shows a one-time tip. For type
 * "2" it also sets the new return time to 24 hours later and requests the price. For other types,
 * the price request runs from the TimeSelector callback instead. The confirm button sends the
 * chosen times to submitDelay and hands the result to DividTimePayActivity. The fields returnTime,
 * newReturnTime and delayTime link these steps.
 */
package cn.zaldarix.app.activity.order;

import app.util.DateUtils;
import app.util.LoadingDialog;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.CalDelayInfo;
import cn.zaldarix.app.bean.DelayOrderBean;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.ExtendedResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.DecimalUtil;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * Screen for one order's renewal, built on BaseActivity's hooks. initData relies on waitDialog,
 * which is created in setListeners, so initViews must have run before initData.
 */
public class DelayOrderActivity extends BaseActivity {

    /**
     * Order id read from the intent extras; it is sent with every request this screen makes.
     */
    private String orderId;
    private TextView orderNumberView;
    private Toolbar toolbar;
    //原还车时间
    private String returnTime;
    //定费用中设置的续租时间(新的归还时间)
    private String newReturnTime;
    /**
     * Content views for the two detail dialogs are inflated once, filled by the pricing callbacks
     * and reused on every click, so they always show the latest quote.
     */
    private View carPriceDialogView;
    private TextView milePriceView, insurancePriceView, timePriceView;
    //续租时间框
    private View returnCarTimeLayout, overtimeDialogView;
    //是否已存在续租单
    private String renewalExist, orderType;
    //顶部提示
    private TextView titleView;
    //当前时间
    private TextView returnTimeView;
    //续租时间
    private TextView returnTimeNewView;
    //超时费
    private TextView serviceFeeView;
    //实付金额
    private TextView realPayView;
    //租金
    private TextView carRentView;
    //确认续租
    private RelativeLayout confirmLayout, overtimeLayout,priceLayout;
    //弹出窗口
    private CommonDialog carPriceDialog;
    //超时费明细
    private TextView overtimeTimePriceView, overtimeMilePriceView, serviceFeeFlag;
    /**
     * delayDate holds the parsed server time. returnDate is re-parsed from returnTime each time
     * refreshReturnTime or showTimeSelector runs.
     */
    private Date delayDate, returnDate;
    /**
     * rentHour is the upper bound, in hours after the original return time, offered by the time
     * selector; it must parse as an int. delayTime is the start point that refreshReturnTime fixes
     * and that is sent as the delayTime parameter; when it is empty, returnTime is sent instead.
     */
    private String rentHour, delayTime;
    private CommonDialog tipDialog;
    /**
     * Created lazily on the first showTimeSelector call and reused afterwards.
     */
    private TimeSelector timeSelector;
    /**
     * waitDialog covers the order-detail, pricing and submit requests. progressDialog is only
     * dismissed by the server-time callbacks.
     */
    private LoadingDialog waitDialog;
    private LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_delay;
    }

    @Override
    public void initViews() {
        findViews();
        setListeners();
    }

    @Override
    protected void initData() {
        // The intent must be read first, because loadOrderDetail uses orderId and checks
        // orderType.
        readIntentParams();
        loadOrderDetail();
    }

    private void setListeners() {
        // One dialog is shared by the rent and overtime details; widgetClick swaps its content
        // view before each show.
        carPriceDialog = new CommonDialog(this, false);
        waitDialog = new LoadingDialog(this, "请稍后...");
        // Made non-cancelable so the user cannot dismiss the overlay while a request is still
        // pending.
        waitDialog.setCancelable(false);
        //初始化toolbar相关状态
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.title_avtivity_delay);

        confirmLayout.setOnClickListener(this);
        //续时间框
        returnCarTimeLayout.setOnClickListener(this);
        //超时费查看
        serviceFeeFlag.setOnClickListener(this);
        // Dialog for the renewal tip shown by refreshReturnTime.
        tipDialog = new CommonDialog(this, false, null);

        // Tapping the rent amount or the overtime fee opens the matching breakdown dialog in
        // widgetClick.
        carRentView.setOnClickListener(this);
        serviceFeeView.setOnClickListener(this);
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        orderNumberView = (TextView) findView(R.id.text_ordernum);
        returnCarTimeLayout = findView(R.id.in_return_car_time);
        titleView = (TextView) findView(R.id.tv_title);
        returnTimeView = (TextView) findView(R.id.tv_car_time);
        returnTimeNewView = (TextView) findView(R.id.tv_car_time1);
        serviceFeeView = (TextView) findView(R.id.tv_csf);
        realPayView = (TextView) findView(R.id.realPay);
        confirmLayout = (RelativeLayout) findView(R.id.tv_confirm);
        carRentView = (TextView) findView(R.id.carzujin);
        overtimeLayout = (RelativeLayout) findView(R.id.fram2);
        priceLayout = (RelativeLayout)findView(R.id.fram4);
        serviceFeeFlag = (TextView) findView(R.id.flag_csf);

        // These views have no parent; they are built once here and reused as dialog contents.
        carPriceDialogView = View.inflate(this, R.layout.dialog_tips_contents_car_price1, null);
        timePriceView = (TextView) carPriceDialogView.findViewById(R.id.tv_time_price);
        milePriceView = (TextView) carPriceDialogView.findViewById(R.id.tv_mile_price);
        insurancePriceView = (TextView) carPriceDialogView.findViewById(R.id.tv_jbbx);


        // The overtime breakdown uses a different layout but the same child ids as the rent
        // breakdown, so each set of views is looked up in its own inflated tree.
        overtimeDialogView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
        overtimeTimePriceView = (TextView) overtimeDialogView.findViewById(R.id.tv_time_price);
        overtimeMilePriceView = (TextView) overtimeDialogView.findViewById(R.id.tv_mile_price);
        progressDialog = new LoadingDialog(this);
    }

    @Override
    public void widgetClick(View widget) {
        // Dispatches clicks by view id; ids with no case do nothing.
        switch (widget.getId()) {
            case R.id.carzujin:
                // Shows the time, mileage and insurance parts of the rent, as filled in by the
                // last pricing response.
                carPriceDialog.setContentViewAndLeftListener("车辆租金", carPriceDialogView, null);
                carPriceDialog.showTipsDialog();
                break;
            case R.id.kefu:
                openActivity(WaitressActivity.class);
                break;
            // Opens the picker only once returnTime is known (see showTimeSelector). For type "2"
            // the layout is made unclickable in loadOrderDetail.
            case R.id.in_return_car_time:
                showTimeSelector();
                break;
            case R.id.tv_csf:
                // Shows the overtime time and mileage parts from the last pricing response where
                // type "3" was present.
                carPriceDialog.setContentViewAndLeftListener("超时费", overtimeDialogView, null);
                carPriceDialog.showTipsDialog();


                break;
            case R.id.tv_confirm:
                submitDelayOrder();
                break;
        }
    }

    /**
     * 获取服务器返回的当前时间
     */
    private void loadReturnTime() {
        // Asks the server for its current time with no parameters; the body is expected to be a
        // plain "yyyy-MM-dd HH:mm" string, not JSON.
        NetHelper.sendRequest(this, ApiUrls.ButtonStateEvent, null, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    // Server time is used instead of the device clock to decide whether the
                    // original return time has already passed.
                    delayDate = simpleDataFormat.parse(response);
                    refreshReturnTime(delayDate);
                    progressDialog = new LoadingDialog(DelayOrderActivity.this);
                } catch (ParseException e) {
                    // A body that does not parse skips refreshReturnTime, so no price request is
                    // made and no tip is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onPairResponse(String code, String msg) {
                progressDialog.dismiss();

            }

            @Override
            public void onError(VolleyError error) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * @param date 服务器返回的当前时间
     */
    private void refreshReturnTime(Date date) {
        // returnTime was set from the order detail just before loadReturnTime was called, so it is
        // non-empty here.
        returnDate = DateUtils.parseDate(returnTime, "yyyy-MM-dd HH:mm");
        // If the return time has passed, the renewal starts from the server's current time.
        // Example: original return at 10:00 and server time 11:30, so the label switches to the
        // current time and returnTime becomes 11:30, which is the base for the 24-hour step and
        // for delayTime.
        if (date.getTime() > returnDate.getTime()) {
            titleView.setText("当前时间");
            returnTimeView.setText(DateUtils.formatDate(date, "yyyy-MM-dd HH:mm"));
            returnTime = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm");
        }

        // Only order type "2" gets a fixed new return time and an automatic price request; other
        // types wait for the user to pick a time.
        if ("2".equalsIgnoreCase(orderType)) {
            /***
             * 订单类型为2时,新的还车时间固定为原还车时间后24小时
             */
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.parseDate(returnTime, "yyyy-MM-dd HH:mm"));
            // Adding 24 hours to 11:30 gives 11:30 on the next day; Calendar rolls the date over.
            calendar.add(Calendar.HOUR_OF_DAY, 24);
            Date delayedReturn = calendar.getTime();
            returnTimeNewView.setText(DateUtils.formatDate(delayedReturn, "yyyy-MM-dd HH:mm"));

            // Read back from the label so that the submitted value is exactly the string that was
            // displayed.
            newReturnTime = returnTimeNewView.getText().toString();

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("orderId", orderId);
            params.put("newReturnTime", returnTimeNewView.getText().toString());
            // delayTime here is returnTime, which is already moved to now if it had passed.
            params.put("delayTime", returnTime);

            waitDialog.show();
            // Pricing request for the proposed extension. Its callbacks fill the rent and overtime
            // views and the amount to pay, and match the ones in showTimeSelector's handler.
            NetHelper.sendRequest(this, ApiUrls.calDelay, params, new ExtendedResponseCallback() {
                @Override
                public void onPairResponse(String code, String msg) {
                    waitDialog.dismiss();

                    // ec00047 closes the screen. ec00048 reloads the order detail, which repeats
                    // the whole time-and-price chain. Any server message is shown as a toast on
                    // top of these.
                    if (code.equalsIgnoreCase("ec00047")) {
                        finish();
                    } else if ("ec00048".equalsIgnoreCase(code)) {
                        loadOrderDetail();
                        ToastUtils.show(DelayOrderActivity.this, "续租时间不正确，请重新选择还车时间");
                    }
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(DelayOrderActivity.this, msg);
                    }

                }

                @Override
                public void onResponse(String response) {
                    waitDialog.dismiss();
                    if (!StringUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        CalDelayInfo calDelayInfo = gson.fromJson(response, CalDelayInfo.class);
                        // orderRentCount is shown as the total to pay for the extension.
                        realPayView.setText("¥" + calDelayInfo.orderRentCount);
                        System.out.println(calDelayInfo);
                        // Each price block has a type: "2" fills the rent breakdown and "3" fills
                        // the overtime breakdown. Other types are ignored.
                        for (CalDelayInfo.PriceInfo priceInfo : calDelayInfo.priceInfo) {
                            String type = priceInfo.type;
                            String totalPrice = priceInfo.totalPrice;
                            String duration = priceInfo.duration;
                            ArrayList<CalDelayInfo.PriceInfo.PriceItem> priceItem = priceInfo.priceItem;
                            switch (type) {
                                case "2":
                                    carRentView.setText("¥" + totalPrice);
                                    if (priceItem != null && priceItem.size() != 0) {
                                        // amount is declared outside the item loop, so an item
                                        // with an empty amount shows the last non-empty amount
                                        // before it, or just "¥" if there was none.
                                        String amount = "";
                                        for (CalDelayInfo.PriceInfo.PriceItem item : priceItem) {
                                            if (!StringUtils.isEmpty(item.amount)) {
                                                amount = DecimalUtil.formatDecimal(new BigDecimal(item.amount));
                                            }
                                            switch (item.itemCode) {
                                                case "ORDERRENT":
                                                    timePriceView.setText("¥" + amount);
                                                    break;
                                                case "ORDERMILEAGE":
                                                    milePriceView.setText("¥" + amount);
                                                    break;
                                                case "ORDERINSURANCE":
                                                    // A zero insurance amount, in any of these three
                                                    // spellings, is shown as the gift label instead of a
                                                    // price.
                                                    if ("0.00".equals(amount) || "0.0".equals(amount) || "0".equals(amount)) {
                                                        insurancePriceView.setText("赠送");
                                                    } else {
                                                        insurancePriceView.setText("¥" + amount);
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                    break;
                                case "3":
                                    // The overtime row stays hidden unless the response has a type
                                    // "3" block.
                                    overtimeLayout.setVisibility(View.VISIBLE);
                                    serviceFeeView.setText("¥" + totalPrice);
                                    if (priceItem != null && priceItem.size() != 0) {
                                        for (CalDelayInfo.PriceInfo.PriceItem item : priceItem) {
                                            if (!StringUtils.isEmpty(item.amount)) {
                                                // Formats the amount and writes it back into the
                                                // item, so both views below show the formatted
                                                // value.
                                                item.amount = DecimalUtil.formatDecimal(new BigDecimal(item.amount));
                                            }
                                            switch (item.itemCode) {
                                                case "ORDERRENT":
                                                    overtimeTimePriceView.setText("¥" + item.amount);
                                                    break;
                                                case "ORDERMILEAGE":
                                                    overtimeMilePriceView.setText("¥" + item.amount);
                                                    break;
                                            }
                                        }
                                    }

                                    break;
                            }
                        }
                    }
                    // Shown after every successful response, even an empty one, so the price area
                    // stays visible once it has appeared.
                    priceLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onMessage(String msg) {
                    waitDialog.dismiss();
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(DelayOrderActivity.this, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    waitDialog.dismiss();
                }
            });
        }
        // The tip appears unless the intent says a renewal already exists. The default is "false",
        // so it shows for every order type, without waiting for the price response.
        if (!"true".equals(renewalExist)) {
            tipDialog.setTextsWithListeners("温馨提示", "每个订单仅可续租两次，请您在10分钟内支付完毕，给您带来的不便敬请谅解！", "我知道了", null, new CommonDialog.LeftButtonListener() {
                @Override
                public void onClick() {
                    tipDialog.dismissDialog();
                }
            }, null);
            tipDialog.showTipsDialog();
        }

        // Fixes the start point after any move to the current time; showTimeSelector and
        // submitDelayOrder send this value as delayTime.
        delayTime = returnTime;
    }

    /**
     * 提交续租订单
     */
    private void submitDelayOrder() {
        // Submits the renewal with fixed source "1" and no use of the remaining balance.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("orderId", orderId);
        params.put("source", "1");
        params.put("useRemainingPay", "false");
        // Set by refreshReturnTime for type "2" or by the time selector's handler; if neither has
        // run, it is still unset.
        params.put("newReturnTime", newReturnTime);
        params.put("delayTime", StringUtils.isEmpty(delayTime) ? returnTime : delayTime);
        //提交续单
        waitDialog.show();
        NetHelper.sendRequest(this, ApiUrls.submitDelay, params, new ExtendedResponseCallback() {

            @Override
            public void onPairResponse(String code, String msg) {
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(DelayOrderActivity.this, msg);
                }
                waitDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                waitDialog.dismiss();
                if (!StringUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    // The server reply is repacked into a DividOrderBean with the order id, amount
                    // due and the ids of the renewal and timeout child orders.
                    DelayOrderBean delayOrderBean = gson.fromJson(response, DelayOrderBean.class);
                    DividOrderBean dividOrderBean = new DividOrderBean();
                    dividOrderBean.orderId = delayOrderBean.orderId;
                    dividOrderBean.needPay = delayOrderBean.needPay;
                    dividOrderBean.sonRenewalId = delayOrderBean.sonRenewalId;
                    dividOrderBean.sonTimeOutId = delayOrderBean.sonTimeOutId;
                    String orderBean = gson.toJson(dividOrderBean);
                    Bundle bundle = new Bundle();
                    bundle.putString("order", orderBean);
                    // The payment screen gets the bean as JSON under "order". This screen then
                    // finishes, so going back does not return to it.
                    openActivity(DividTimePayActivity.class, bundle);

                    // An empty body leaves the screen open with the wait dialog already dismissed.
                    finish();
                }
            }

            @Override
            public void onMessage(String msg) {
                waitDialog.dismiss();
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(DelayOrderActivity.this, msg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                waitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();


    }

    /**
     * 加载订单明细
     */
    private void loadOrderDetail() {
        // Type "2" has a fixed new return time, so the picker row is disabled and its indicator
        // drawable is removed.
        if ("2".equalsIgnoreCase(orderType)) {
            returnCarTimeLayout.setClickable(false);
            returnTimeNewView.setCompoundDrawables(null, null, null, null);
        }
        waitDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        NetHelper.sendRequest(DelayOrderActivity.this, ApiUrls.orderDetail, params, new ExtendedResponseCallback() {


            @Override
            public void onResponse(String response) {

                waitDialog.dismiss();
                // The literal body "null" is treated the same as an empty response.
                if (!StringUtils.isEmpty(response) && !"null".equalsIgnoreCase(response)) {
                    Gson gson = new Gson();
                    OrderDetailBean orderDetailBean = gson.fromJson(response, OrderDetailBean.class);

                    // Overwritten on every load, so a reload after ec00048 resets any earlier move
                    // to the current time.
                    returnTime = orderDetailBean.returnCarDate;
                    if (StringUtils.isEmpty(returnTime)) {
                        // Without an original return time the chain stops here: no server-time
                        // request, no price and no picker.
                        ToastUtils.show(getApplicationContext(), "原还车时间为null");

                    } else {
                        returnTimeView.setText(orderDetailBean.returnCarDate);
                        orderNumberView.setText(orderDetailBean.orderNumber);

                        // loadReturnTime uses progressDialog, not the wait dialog.
                        // Server time is fetched only after returnTime is known, since
                        // refreshReturnTime compares the two.
                        loadReturnTime();
                    }

                }
            }

            @Override
            public void onMessage(String msg) {
                waitDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                waitDialog.dismiss();
            }

            @Override
            public void onPairResponse(String code, String msg) {
                waitDialog.dismiss();
            }
        });
    }

    public void readIntentParams() {

        Bundle bundle = getIntent().getExtras();
        // getExtras is used directly, so the screen must be opened with extras that include
        // orderId.
        orderId = bundle.getString("orderId");
        // Defaults: no existing renewal, order type "3" and a 24-hour selection window.
        renewalExist = bundle.getString("renewalExist", "false");
        orderType = bundle.getString("type", "3");
        rentHour = bundle.getString("rentHour", "24");
    }

    private void showTimeSelector() {
        // The picker is unavailable until the order detail has supplied returnTime.
        if (StringUtils.isEmpty(returnTime)) {
            return;
        }
//      选择下限的Calendar
        Calendar startDate = Calendar.getInstance();
//      原始归还时间
        returnDate = DateUtils.parseDate(returnTime, "yyyy-MM-dd HH:mm");

        // The lower bound is one minute after returnTime, which may already have been moved to the
        // current time.
        startDate.setTime(returnDate);

//      选择上限Calendar
        Calendar endDate = Calendar.getInstance();
        // The upper bound is rentHour hours after returnTime. Example: returnTime 10:00 and
        // rentHour "24" give a window from 10:01 to 10:00 on the next day.
        endDate.setTime(startDate.getTime());
//      下限为原还车时间后一分钟
        startDate.add(Calendar.MINUTE, 1);
//      设置上限
        endDate.add(Calendar.HOUR_OF_DAY, Integer.parseInt(rentHour));

        // 时间选择后回调
        if (timeSelector == null) {
            // The bounds are passed only when the selector is first built; later calls reuse it
            // with the bounds from that first call.
            timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    // The picked time is both displayed and stored as newReturnTime, which is what
                    // submitDelayOrder sends.
                    returnTimeNewView.setText(time);
                    newReturnTime = time;

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("orderId", orderId);
                    params.put("newReturnTime", time);
                    // Uses the start point fixed by refreshReturnTime, falling back to returnTime
                    // if that has not run yet.
                    params.put("delayTime", StringUtils.isEmpty(delayTime) ? returnTime : delayTime);

                    waitDialog.show();
                    // Same pricing request and error-code handling as in refreshReturnTime, but
                    // for a user-chosen time.
                    NetHelper.sendRequest(DelayOrderActivity.this, ApiUrls.calDelay, params, new ExtendedResponseCallback() {
                        @Override
                        public void onPairResponse(String code, String msg) {
                            waitDialog.dismiss();

                            // As in refreshReturnTime, ec00047 finishes the screen and ec00048
                            // reloads the detail so the user can choose again.
                            if (code.equalsIgnoreCase("ec00047")) {
                                finish();
                            } else if ("ec00048".equalsIgnoreCase(code)) {
                                loadOrderDetail();
                                ToastUtils.show(DelayOrderActivity.this, "续租时间不正确，请重新选择还车时间");
                            }
                            if (!StringUtils.isEmpty(msg)) {
                                ToastUtils.show(DelayOrderActivity.this, msg);
                            }

                        }

                        @Override
                        public void onResponse(String response) {
                            waitDialog.dismiss();
                            if (!StringUtils.isEmpty(response)) {
                                Gson gson = new Gson();
                                CalDelayInfo calDelayInfo = gson.fromJson(response, CalDelayInfo.class);
                                // The total to pay replaces any quote shown for an earlier choice.
                                realPayView.setText("¥" + calDelayInfo.orderRentCount);
                                for (CalDelayInfo.PriceInfo priceInfo : calDelayInfo.priceInfo) {
                                    String type = priceInfo.type;
                                    String totalPrice = priceInfo.totalPrice;
                                    ArrayList<CalDelayInfo.PriceInfo.PriceItem> priceItem = priceInfo.priceItem;
                                    // A missing item list is replaced with an empty one, so the
                                    // loops below simply do nothing.
                                    if (priceItem == null) {
                                        priceItem = new ArrayList<CalDelayInfo.PriceInfo.PriceItem>();
                                    }
                                    // Only types "2" and "3" update views; each view keeps its
                                    // previous text if its item is absent from this quote.
                                    switch (type) {
                                        case "2":
                                            carRentView.setText("¥" + totalPrice);
                                            String amount = "";
                                            // Unlike refreshReturnTime, priceItem is not checked
                                            // for empty here before the loop; a missing list is treated as empty.
                                            for (CalDelayInfo.PriceInfo.PriceItem item : priceItem) {
                                                if (!StringUtils.isEmpty(item.amount)) {
                                                    // As in refreshReturnTime, amount carries over from
                                                    // the previous item when this item's amount is
                                                    // empty.
                                                    amount = DecimalUtil.formatDecimal(new BigDecimal(item.amount));
                                                }
                                                switch (item.itemCode) {
                                                    case "ORDERRENT":
                                                        timePriceView.setText("¥" + amount);
                                                        break;
                                                    case "ORDERMILEAGE":
                                                        milePriceView.setText("¥" + amount);
                                                        break;
                                                    case "ORDERINSURANCE":
                                                        if ("0.00".equals(amount) || "0.0".equals(amount) || "0".equals(amount)) {
                                                            insurancePriceView.setText("赠送");
                                                        } else {
                                                            insurancePriceView.setText("¥" + amount);
                                                        }
                                                        break;
                                                }
                                            }
                                            break;
                                        case "3":
                                            // Once shown, the overtime row is never hidden again
                                            // by a later quote that lacks type "3".
                                            overtimeLayout.setVisibility(View.VISIBLE);
                                            serviceFeeView.setText("¥" + totalPrice);
                                            for (CalDelayInfo.PriceInfo.PriceItem item : priceItem) {
                                                if (!StringUtils.isEmpty(item.amount)) {
                                                    // The amount is formatted in place before display,
                                                    // as in the type "3" branch of refreshReturnTime.
                                                    item.amount = DecimalUtil.formatDecimal(new BigDecimal(item.amount));
                                                }
                                                switch (item.itemCode) {
                                                    case "ORDERRENT":
                                                        overtimeTimePriceView.setText("¥" + item.amount);
                                                        break;
                                                    case "ORDERMILEAGE":
                                                        overtimeMilePriceView.setText("¥" + item.amount);
                                                        break;
                                                }
                                            }


                                            break;
                                    }
                                }
                            }
                            // Reveals the price area after any successful pricing response.
                            priceLayout.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onMessage(String msg) {
                            waitDialog.dismiss();
                            if (!StringUtils.isEmpty(msg)) {
                                ToastUtils.show(DelayOrderActivity.this, msg);
                            }

                        }

                        @Override
                        public void onError(VolleyError error) {
                            waitDialog.dismiss();
                        }
                    });
                }
            }, DateUtils.formatDate(startDate.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.formatDate(endDate.getTime(), "yyyy-MM-dd HH:mm"));
        }
        // 显示时间选择器
        timeSelector.setIsLoop(false);
        // Non-looping wheels keep the choice inside the start and end bounds without wrapping
        // around.
        timeSelector.show();
    }
}
