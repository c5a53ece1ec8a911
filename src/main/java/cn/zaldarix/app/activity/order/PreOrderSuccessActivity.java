/*
 * Shows a successful reservation from the order JSON passed in the "data" extra. initViews binds
 * views, keeps the JSON and sets the back toolbar; onResume parses it into an OrderDetailBean on
 * every resume, fills the views and stores the order id and a notice flag in Prefs. If parsing
 * fails, a toast is shown and a delayed Handler message opens HomeActivity as a new task after one
 * second. Click listeners are attached only when the order has exactly one sub-order price, and
 * widgetClick switches on those view ids to open shop payment, online payment, a store map or the
 * order details.
 */
package cn.zaldarix.app.activity.order;

import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

//预约成功界面
public class PreOrderSuccessActivity extends BaseActivity {

    /**
     * Log tag for LogUtil.
     */
    private final static Object TAG = "PreOrderSuccessActivity";
    /**
     * Stays null when the extra is missing or empty, in which case onResume does nothing and the
     * views keep their layout text.
     */
    private String orderJson;//订单json串
    private OrderDetailBean orderDetail;//订单详情对象

    private Toolbar toolbar;// toolbar
    private TextView carTypeView;// 车辆型号
    private TextView orderNumberView;// 订单号
    private TextView pickCarStoreView;// 取车门店
    private TextView returnCarStoreView;// 还车门店
    private TextView orderAmountView;// 订单金额
    private TextView startTimeView;// 订单开始时间
    private TextView endTimeView;// 订单结束时间
    private TextView holdTimeView;// 订单持续时间
    private Button shopPayButton;
    private Button onlinePayButton;
    private RelativeLayout getCarLocLayout, returnCarLocLayout, orderNumberLayout;// 取车地点，还车地点，订单ID

    /**
     * 布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_preorder_success;
    }

    /**
     * 初始化view
     */
    @Override
    public void initViews() {
        bindViews();
        // Must run after bindViews and before the first onResume, which parses orderJson.
        readIntentData();
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.preorder_success);
    }

    /**
     * 读取上一个界面的数据
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");// 获取订单对象
            LogUtil.logInfo(TAG, "在PreOrderSuccessActivity界面接受的data : " + data);
            if (StringUtils.isEmpty(data)) {
                return;
            }
            orderJson = data;
        }
    }

    /**
     * 执行获取数据操作
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen parses the JSON again and writes
        // both Prefs again, setting longOrderNotice back to true.
        if (StringUtils.isEmpty(orderJson)) {
            return;
        } else {
            loadOrderDetail();// 加载订单详情
            if (orderDetail != null) {
                // 添加订单id到pref中
                Prefs.put(this, "longOrderId", orderDetail.orderId);
                // 添加是否需要显示提醒到pref
                Prefs.putBoolean(this, "longOrderNotice", true);
            }
        }
    }

    /**
     * 解析订单详情
     */
    private void loadOrderDetail() {

        // JsonUtils.fromJson may return null here; the null branch below handles that case.
        orderDetail = JsonUtils.fromJson(orderJson, OrderDetailBean.class);
        if (orderDetail != null) {//成功获取到订单详情信息
            LogUtil.logInfo(TAG, "获取到了订单详情信息,刷新界面显示");
            fillViews();
        } else {//没有获取到订单对象，消息提示后返回首页
            ToastUtils.show(PreOrderSuccessActivity.this, "app大姨妈了, 您体谅下!");
            // Message 0 is sent after 1000 ms and handled on the main thread by the handler below.
            handler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    /**
     * 添加显示数据
     */
    private void fillViews() {
        setTextOrEmpty(carTypeView, orderDetail.carTypeName);// 车辆
        setTextOrEmpty(orderNumberView, orderDetail.orderNumber);// 订单号
        setTextOrEmpty(pickCarStoreView, orderDetail.pickCarStoreName);// 取车门店
        setTextOrEmpty(returnCarStoreView, orderDetail.returnCarStoreName);// 还车门店

        // 仅有一个子订单时显示时间、金额并设置点击事件
        if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null
                && orderDetail.detailPrice.orderSonPrice.size() == 1 && orderDetail.detailPrice.orderSonPrice.get(0) != null) {
            OrderSonPrice orderSonPrice = orderDetail.detailPrice.orderSonPrice.get(0);// 获取orderSonPrice对象

            // Changes the start and end times from a four-digit to a two-digit year; the duration
            // is computed from the original strings.
            String startTime = DateUtils.convertFormat(orderSonPrice.startTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");// 开始时间
            String endTime = DateUtils.convertFormat(orderSonPrice.endTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");// 结束时间
            String holdTime = DateUtils.diffYearMonthDay(orderSonPrice.startTime, orderSonPrice.endTime, "yyyy-MM-dd HH:mm");// 订单持续时间

            // The amount is shown as the raw string after a yuan sign, with no formatting; empty
            // becomes "¥0.00".
            if (StringUtils.isEmpty(orderSonPrice.actuallyAmount)) {// 金额
                setTextOrEmpty(orderAmountView, "\u00a50.00");
            } else {
                setTextOrEmpty(orderAmountView, "\u00a5" + orderSonPrice.actuallyAmount);
            }
            setTextOrEmpty(startTimeView, startTime);// 开始时间
            setTextOrEmpty(endTimeView, endTime);// 结束时间
            setTextOrEmpty(holdTimeView, holdTime);// 持续时间

            /** ============================ 设置点击事件 ================================== */
            onlinePayButton.setOnClickListener(this);// 在线支付
            shopPayButton.setOnClickListener(this);// 门店支付
            getCarLocLayout.setOnClickListener(this);// 取车地址
            returnCarLocLayout.setOnClickListener(this);// 还车地址
            orderNumberLayout.setOnClickListener(this);// 查看订单
        }
    }

    /**
     * Handler消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    // 跳转到homeActivity
                    openActivityNewTask(PreOrderSuccessActivity.this, HomeActivity.class, null);
                    break;
            }
        }
    };

    /**
     * 绑定view
     */
    private void bindViews() {
        toolbar= (Toolbar)findView(R.id.toolbar);
        carTypeView = (TextView) this.findView(R.id.tv_car_type);// 车辆型号
        orderNumberView = (TextView) this.findView(R.id.tv_order_number_value);// 订单号
        pickCarStoreView = (TextView) this.findView(R.id.tv_get_car_loc);// 取车门店
        returnCarStoreView = (TextView) this.findView(R.id.tv_return_car_loc);// 还车门店
        orderAmountView = (TextView) this.findView(R.id.tv_order_amount);// 订单金额
        startTimeView = (TextView) this.findView(R.id.tv_start_time);// 订单开始时间
        endTimeView = (TextView) this.findView(R.id.tv_end_time);// 订单结束时间
        holdTimeView = (TextView) this.findView(R.id.tv_hold_time);// 订单持续时间
        shopPayButton = (Button) this.findView(R.id.btn_shop_pay);// 门店支付
        onlinePayButton = (Button) this.findView(R.id.btn_online_pay);// 在线支付
        getCarLocLayout = (RelativeLayout) this.findView(R.id.rl_get_car_loc);// 取车地址
        returnCarLocLayout = (RelativeLayout) this.findView(R.id.rl_return_car_loc);// 还车地址
        orderNumberLayout = (RelativeLayout) this.findView(R.id.rl_order_number);// 订单ID
    }

    /**
     * 点击事件
     */
    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_shop_pay:// 门店支付
                // Turns off the reservation notice and passes the unparsed order JSON under
                // "order".
                Prefs.putBoolean(PreOrderSuccessActivity.this, "longOrderNotice", false);// 设置不提示预约提醒
                Bundle bundle = new Bundle();// 传递订单数据到下一界面
                bundle.putString("order", orderJson);
                openActivity(ShopOrderNoticeActivity.class, bundle);
                break;
            case R.id.btn_online_pay:// 在线支付
                // Reads sub-order 0 without checks; this listener is attached only when exactly
                // one sub-order exists. The amount is copied into needPay, so the full amount is
                // due, and this activity finishes.
                DividOrderBean order = new DividOrderBean();
                order.orderId = orderDetail.orderId;// 订单id
                order.orderAmount = orderDetail.detailPrice.orderSonPrice.get(0).actuallyAmount;// 子订单金额
                order.needPay = order.orderAmount;// 实付金额
                order.orderType = 7;// 订单类型
                order.orderNumber = orderDetail.orderNumber;// 订单号
                Bundle bundle2 = new Bundle();
                bundle2.putString("order", JsonUtils.toJson(order));
                bundle2.putBoolean("comeFromPreOrderSuccessActivity", true);// 来自预约成功的界面
                openActivityAndFinish(DividTimePayActivity.class, bundle2);
                break;
            case R.id.rl_get_car_loc:// 取车地址
                // Both latitude and longitude are needed; if either is empty a toast is shown
                // instead of the map.
                if (orderDetail != null) {
                    if (StringUtils.isEmpty(orderDetail.pickCarStoreLatitude) || StringUtils.isEmpty(orderDetail.pickCarStoreLongitude)) {
                        ToastUtils.show(getApplicationContext(), "没有取车门店的地理位置信息");

                    } else {
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("latitude", orderDetail.pickCarStoreLatitude);// 纬度
                        bundle3.putString("longitude", orderDetail.pickCarStoreLongitude);// 经度
                        // The pick-up and return cases send the same keys, differing only in
                        // stationType ("0" here, "1" for return) and in which store's fields fill
                        // them.
                        bundle3.putString("type", "1");
                        bundle3.putString("stationType", "0");
                        bundle3.putString("pickCarAddress", orderDetail.pickCarStoreAddress);// 取车位置
                        openActivity(CarOrStationLocActivity2.class, bundle3);
                    }
                }
                break;
            case R.id.rl_order_number:
                Bundle bundle5 = new Bundle();
                // Opens the details with rentType 2 and finishes this screen, so Back does not
                // return here.
                bundle5.putString("orderId", orderDetail.orderId);
                bundle5.putInt("rentType", 2);
                openActivityAndFinish(OrderDetailActivity.class, bundle5);
                break;
            case R.id.rl_return_car_loc:// 还车地址
                if (orderDetail != null) {
                    if (StringUtils.isEmpty(orderDetail.returnCarStoreLatitude) || StringUtils.isEmpty(orderDetail.returnCarStoreLongitude)) {
                        ToastUtils.show(getApplicationContext(), "没有还车门店的地理位置信息");

                    } else {
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("latitude", orderDetail.returnCarStoreLatitude);// 纬度
                        bundle4.putString("longitude", orderDetail.returnCarStoreLongitude);// 经度
                        bundle4.putString("type", "1");
                        bundle4.putString("stationType", "1");
                        bundle4.putString("pickCarAddress", orderDetail.returnCarStoreAddress);// 还车位置
                        openActivity(CarOrStationLocActivity2.class, bundle4);
                    }
                }
                break;
        }
    }
}
