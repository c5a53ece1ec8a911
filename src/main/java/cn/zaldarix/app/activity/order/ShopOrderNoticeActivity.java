/*
 * Shows a store pickup notice for one rental order. The order arrives either as JSON in the
 * "order" extra or as an id in "orderId" that is fetched from GET_ORDER_DETAIL, and both paths end
 * in parseOrderDetail, which fills the store fields and rental times. Only the fetched-by-id path
 * sets showUnpaidNotice, so onResume raises an unpaid tip. If the JSON cannot be parsed, a toast
 * appears and the handler opens HomeActivity as a new task one second later. The confirm button
 * returns home, and the phone row opens the shared confirmDialog offering to dial the store.
 */
package cn.zaldarix.app.activity.order;

import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import java.util.HashMap;
import java.util.Map;

public class ShopOrderNoticeActivity extends BaseActivity {
    private static final Object TAG = ShopOrderNoticeActivity.class.getSimpleName();

    private Toolbar toolbar;
    private TextView companyNameView, storeNameView, addressView, phoneView, startTimeView, endTimeView,holdTimeView;
    private Button sureButton;
    private RelativeLayout phoneLayout;

    private CommonDialog confirmDialog;
    private LoadingDialog loadingDialog;

    private String orderId, orderJson;
    private OrderDetailBean orderDetail;

    private boolean showUnpaidNotice = false;

    /**
     * Left empty so the system back key does nothing; the screen is left through the confirm
     * button or the error redirect to HomeActivity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_order_notice;
    }

    @Override
    public void initViews() {
        bindViews();
        loadingDialog = new LoadingDialog(this);
        // Created once here with no-op callbacks and placeholder texts; widgetClick rewrites its
        // texts and callback each time the phone row is tapped.
        confirmDialog = new CommonDialog(this, true, new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        confirmDialog.setTexts("", "", "确定", null);

        // Must run after bindViews, because a JSON extra is parsed and written into the views
        // straight away.
        handleIntent();
        ToolbarHelper.addTitleView(this, toolbar, R.string.store_order_notice);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String orderJson = intent.getStringExtra("order");
            LogUtil.logInfo(TAG, "ShopOrderNoticeActivity 接受到数据 : " + orderJson);
            // The "order" extra takes priority, and "orderId" is read only when it is empty. If
            // neither is present, nothing loads and the views keep their layout defaults.
            if (!StringUtils.isEmpty(orderJson)) {
                this.orderJson = orderJson;
                parseOrderDetail();
            } else {
                orderId = intent.getStringExtra("orderId");
                if (!StringUtils.isEmpty(orderId)) {
                    showUnpaidNotice = true;
                    loadOrderDetail();
                }
            }
        }
    }

    /**
     * Sends orderId as the only parameter, stores the raw response in orderJson and parses it. On
     * a paired error the loading dialog is dismissed and handleError gets a retry listener that
     * reissues the same request with the same orderId.
     */
    public void loadOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);

        loadingDialog.show();

        NetHelper.sendRequest(this, ApiUrls.GET_ORDER_DETAIL, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                LogUtil.logInfo(TAG, response);
                orderJson = response;
                parseOrderDetail();
            }

            @Override
            public void onPairResponse(String errorType, String errorMsgFinal) {
                loadingDialog.dismiss();
                handleError(errorType, errorMsgFinal, new OnRetryListener() {
                    @Override
                    public void onRetry(View view) {
                        loadingDialog.show();
                        loadOrderDetail();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the tip reappears each time the screen
        // returns to the front while showUnpaidNotice is true. It builds its own local dialog and
        // leaves the confirmDialog field untouched.
        if (showUnpaidNotice) {
            CommonDialog confirmDialog = new CommonDialog(this, false, new CommonDialog.DialogCallback() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {

                }
            });
            confirmDialog.setTexts("温馨提示","订单未支付，但已为您保留了此订单，请于租车前去门店完成支付",null,"确定");
            confirmDialog.showTipsDialog();
        }
    }

    /**
     * Reads from orderJson, so callers set that field first. A null result from JsonUtils leads to
     * the toast and the delayed redirect home through message 0.
     */
    private void parseOrderDetail() {
        orderDetail = JsonUtils.fromJson(orderJson, OrderDetailBean.class);
        if (orderDetail != null) {
            LogUtil.logInfo(TAG, "获取到了订单详情信息,刷新界面显示");
            fillViews();
        } else {
            ToastUtils.show(this, "app大姨妈了, 您体谅下!");
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void fillViews() {
        setTextOrEmpty(companyNameView, orderDetail.companyName);
        setTextOrEmpty(storeNameView, orderDetail.storeName);
        setTextOrEmpty(addressView, orderDetail.pickCarStoreAddress);
        setTextOrEmpty(phoneView, orderDetail.storeContract);

        // Rental times are shown only when detailPrice holds exactly one orderSonPrice entry; with
        // zero or several entries the time views keep their layout text.
        if (orderDetail.detailPrice != null) {
            if (orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() == 1) {
                if (orderDetail.detailPrice.orderSonPrice.get(0) != null) {
                    OrderSonPrice orderSonPrice = orderDetail.detailPrice.orderSonPrice.get(0);
                    if (orderSonPrice != null ) {
                    // Reformats the start and end with a two-digit year, and holdTime is the span
                    // between them computed with the same "yyyy-MM-dd HH:mm" input pattern.
                    String startTime = DateUtils.convertFormat(orderSonPrice.startTime, "yyyy-MM-dd HH:mm","yy-MM-dd HH:mm");
                    String returnTime = DateUtils.convertFormat(orderSonPrice.endTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                    String holdTime = DateUtils.diffYearMonthDay(orderSonPrice.startTime,orderSonPrice.endTime,"yyyy-MM-dd HH:mm");
                    setTextOrEmpty(startTimeView, startTime);
                    setTextOrEmpty(endTimeView, returnTime);
                    setTextOrEmpty(holdTimeView,holdTime);
                    }
                    // The click listeners are attached only inside this branch, so when the
                    // single-entry check fails neither the confirm button nor the phone row
                    // responds to taps.
                    sureButton.setOnClickListener(this);
                    phoneLayout.setOnClickListener(this);
                }
            }
        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        companyNameView = (TextView) findView(R.id.tv_company_name_value);
        storeNameView = (TextView) findView(R.id.tv_shop_name_value);
        addressView = (TextView) findView(R.id.tv_shop_addr_value);
        phoneView = (TextView) findView(R.id.tv_shop_phone_value);
        startTimeView = (TextView) findView(R.id.tv_start_time);
        holdTimeView = (TextView) findView(R.id.tv_hold_time);
        endTimeView = (TextView) findView(R.id.tv_end_time);
        sureButton = (Button) findView(R.id.btn_sure);
        phoneLayout = (RelativeLayout) findView(R.id.rl_shop_phone);
    }

    /**
     * Only message 0 is handled. parseOrderDetail sends it with a 1000 ms delay, so the toast is
     * shown before HomeActivity replaces this screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    openActivityNewTask(ShopOrderNoticeActivity.this, HomeActivity.class,null);
                    break;
            }
        }
    };

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                openActivityNewTask(this, HomeActivity.class,null);
                break;
            case R.id.rl_shop_phone:
                // Guards against a tap before the order has loaded, or an order without a store
                // number.
                if (orderDetail != null && !StringUtils.isEmpty(orderDetail.storeContract)) {

                    // The left callback does nothing. The right one strips the number with
                    // cleanPhone and dials only if something remains.
                    confirmDialog.setTexts(null, orderDetail.storeContract, "稍后联系", "现在联系");
                    confirmDialog.setCallback(new CommonDialog.DialogCallback() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            String phoneNum = StringUtils.cleanPhone(orderDetail.storeContract);
                            if (!StringUtils.isEmpty(phoneNum)) {
                                AppHelper.callPhone(ShopOrderNoticeActivity.this, phoneNum);
                            }
                        }
                    });
                    confirmDialog.showTipsDialog();
                }
                break;
        }
    }
}
