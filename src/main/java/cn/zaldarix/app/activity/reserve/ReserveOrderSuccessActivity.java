/*
 * Shows the confirmation of a placed reservation. onCreate binds the views, reads a JSON order
 * from the launching intent's "data" extra, parses it into orderDetail and fills the labels. The
 * click handlers reuse orderDetail to open the order detail, a map of the pickup store, or a call
 * dialog for the store phone. Home and back navigation both start the home screen. If the extra is
 * missing or empty, or parsing yields null, orderDetail stays null, the labels keep their layout
 * text and the order-based handlers do nothing.
 */
package cn.zaldarix.app.activity.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.yichuxing.R;

/**
 * 预约订单成功
 */

public class ReserveOrderSuccessActivity extends BaseActivity{

    //车型名称
    @Bind(R.id.tv_car_type)
    TextView tv_car_type;
    //公司名称
    @Bind(R.id.tv_company_name_value)
    TextView tv_company_name_value;
    //取车门店
    @Bind(R.id.tv_shop_name_value)
    TextView tv_shop_name_value;
    //门店地址
    @Bind(R.id.tv_shop_addr_value)
    TextView tv_shop_addr_value;
    //门店电话
    @Bind(R.id.tv_shop_phone_value)
    TextView tv_shop_phone_value;
    //取车时间
    @Bind(R.id.tv_start_time)
    TextView tv_start_time;
    //持有时间
    @Bind(R.id.tv_hold_time)
    TextView tv_hold_time;
    //还车时间
    @Bind(R.id.tv_end_time)
    TextView tv_end_time;

    //订单详情
    private OrderDetailBean orderDetail;

    //拨打电话
    private CommonDialog callDialog;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_reserve_order_success;
    }

    /**
     * ButterKnife.bind must run before readIntentData, because showOrderInfo writes straight into
     * the bound text views, which are null until then. The call dialog is built afterwards because
     * it is only used once the phone row is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        readIntentData();

        initCallDialog();
    }


    /**
     * Unbinding nulls the view fields before the base class runs its own teardown.
     */
    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }




    @Override
    public void initViews() {

    }


    @Override
    public void widgetClick(View v) {

    }


    /**
     * 读取Intent数据
     */
    private void readIntentData() {
        // Only a non-empty "data" extra is parsed. Without it the screen keeps its layout defaults
        // and orderDetail stays null.
        Intent intent = getIntent();
        if (intent != null) {
            String dataJson = intent.getStringExtra("data");
            if (!StringUtils.isEmpty(dataJson)) {
                parseOrderDetail(dataJson);
            }
        }
    }

    /**
     * 初始化拨打电话对话框
     */
    private void initCallDialog() {
        callDialog = new CommonDialog(this,false);
    }


    /**
     * 解析订单详情数据
     */
    private void parseOrderDetail(String dataJson) {
        // A null result here leaves orderDetail null. onConfirm, both map handlers and the phone
        // handler then return without acting.
        orderDetail= JsonUtils.fromJson(dataJson, OrderDetailBean.class);
        if (orderDetail != null) {
            showOrderInfo();
        }
    }
    /**
     * 显示订单信息
     */
    private void showOrderInfo() {
        setTextOrEmpty(tv_car_type, orderDetail.carTypeName);
        setTextOrEmpty(tv_company_name_value, orderDetail.companyName);

        setTextOrEmpty(tv_shop_name_value, orderDetail.storeName);
        setTextOrEmpty(tv_shop_addr_value, orderDetail.pickCarStoreAddress);
        setTextOrEmpty(tv_shop_phone_value, orderDetail.storeContract);

        // The pickup, return and hold times are filled only when the price detail holds exactly
        // one sub-order price entry. With none or several entries, those three labels keep the
        // layout's text.
        if(null != orderDetail.detailPrice && null != orderDetail.detailPrice.orderSonPrice
                && orderDetail.detailPrice.orderSonPrice.size() == 1
                && null != orderDetail.detailPrice.orderSonPrice.get(0)) {
            OrderSonPrice sonPrice = orderDetail.detailPrice.orderSonPrice.get(0);
            if(null != sonPrice) {
                // Both times arrive in yyyy-MM-dd HH:mm and are shown with a two-digit year. The
                // hold time is computed by DateUtils from the same two raw strings and the same
                // pattern.
                String pickTime = DateUtils.convertFormat(sonPrice.startTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                String selfEndTime = DateUtils.convertFormat(sonPrice.endTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                String holdTime = DateUtils.diffYearMonthDay(sonPrice.startTime, sonPrice.endTime, "yyyy-MM-dd HH:mm");

                setTextOrEmpty(tv_start_time, pickTime);
                setTextOrEmpty(tv_end_time, selfEndTime);
                setTextOrEmpty(tv_hold_time, holdTime);
            }
        }


    }




    @OnClick(R.id.reserve_home)
    public void onBack() {
        // Starts the home screen from the application context through the new-task variant of
        // openActivity. Starting an activity from a non-activity context requires a new task.
        openActivityNewTask(getApplicationContext(), HomeActivity.class, null);
    }

    @OnClick(R.id.reserve_confirm)
    public void onConfirm() {
        if (orderDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderDetail.orderId);
            bundle.putInt("rentType", 2);
            bundle.putBoolean("isClear", true);
            openActivity(OrderDetailActivity.class, bundle);
        }
    }

    @OnClick(R.id.rl_shop_name)
    public void onToShopName() {
        if (orderDetail != null) {
            // The map screen opens only when both coordinates are non-empty; otherwise a toast
            // says the pickup store has no location. onToCarLoc sends identical extras, so either
            // row shows the same store location.
            if (!StringUtils.isEmpty(orderDetail.pickCarStoreLatitude)
                    && !StringUtils.isEmpty(orderDetail.pickCarStoreLongitude)) {
                Bundle bundle = new Bundle();
                bundle.putString("latitude", orderDetail.pickCarStoreLatitude);
                bundle.putString("longitude", orderDetail.pickCarStoreLongitude);
                bundle.putString("type", "1");
                bundle.putString("stationType", "0");
                bundle.putString("pickCarAddress", orderDetail.pickCarStoreAddress);
                openActivity(CarOrStationLocActivity2.class, bundle);
            } else {
                ToastUtils.show(getApplicationContext(), "没有取车门店的地理位置信息");
            }
        }
    }

    @OnClick(R.id.rl_get_car_loc)
    public void onToCarLoc() {
        if(orderDetail != null) {
            if(!StringUtils.isEmpty(orderDetail.pickCarStoreLatitude)
                    && !StringUtils.isEmpty(orderDetail.pickCarStoreLongitude)) {
                Bundle bundle = new Bundle();
                bundle.putString("latitude", orderDetail.pickCarStoreLatitude);
                bundle.putString("longitude", orderDetail.pickCarStoreLongitude);
                bundle.putString("type", "1");
                bundle.putString("stationType", "0");

                bundle.putString("pickCarAddress", orderDetail.pickCarStoreAddress);
                openActivity(CarOrStationLocActivity2.class, bundle);
            }
            else {
                ToastUtils.show(getApplicationContext(), "没有取车门店的地理位置信息");
            }
        }
    }

    @OnClick(R.id.rl_shop_phone)
    public void onTelShopPhone() {
        // With no order or no store number the tap is ignored and no dialog is shown.
        if(null == orderDetail || StringUtils.isEmpty(orderDetail.storeContract)) {
            return;
        }

        // The same dialog instance is refilled on every tap. The left button only dismisses it;
        // the right button dismisses it and then dials storeContract through AppHelper using this
        // activity as context.
        callDialog.setTextsWithListeners("", orderDetail.storeContract, "取消", "呼出", new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                callDialog.dismissDialog();
            }
        }, new CommonDialog.RightButtonListener() {

            @Override
            public void onClick() {
                callDialog.dismissDialog();
                AppHelper.callPhone(ReserveOrderSuccessActivity.this, orderDetail.storeContract);
            }
        });

        callDialog.showTipsDialog();
    }

    /**
     * super.onBackPressed finishes this activity first, and onBack then opens the home screen in a
     * new task. Leaving by the back key therefore also starts the home screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBack();
    }
}
