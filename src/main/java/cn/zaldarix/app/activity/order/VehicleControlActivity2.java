/*
 * Vehicle control screen. On start it binds the order to the shared BluetoothKeyManager. It shows
 * the car from any cached key, then refreshes the car details from the order. Scanning or typing
 * the car code asks the server for that car's key; the key is saved in the manager and marks the
 * screen ready. The open, lock and horn buttons send one byte command through the manager, whose
 * callback writes the result into the status text. The activity listens for adapter on/off
 * changes, and leaves for the order list on back when opened with toOrderList.
 */
package cn.zaldarix.app.activity.order;

import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothAdapterState;
import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothKeyManager;
import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothStateListener;
import cn.zaldarix.app.activity.bluetoothPresenter.ControlResult;
import cn.zaldarix.app.activity.qrcode.CustomScanAct;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 用车: 扫描或输入车辆二维码确认车辆并取得蓝牙钥匙, 用蓝牙钥匙开门、锁门、鸣笛, 上报车损.
 * 打开方: 订单详情、首页钥匙按钮、后付费下单成功 (toOrderList: 返回时去订单列表).
 */
public class VehicleControlActivity2 extends BaseActivity implements BluetoothStateListener {

    /** CustomScanAct 输入车辆编号后返回的结果码 */
    public static final int RESULT_INPUT_CODE = 233;

    private Toolbar toolbar;
    private TextView carNameView, licenseView, stateView;

    /**
     * Taken from the extras and may be null. Several requests still send it as a parameter.
     */
    private String orderId;
    private boolean toOrderList;
    /**
     * Set only by showCar, from the cached key, the order details or a new key. The damage report
     * uses the latest value.
     */
    private String carId;
    private BluetoothKeyManager keyManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle_control2;
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        carNameView = (TextView) findView(R.id.tv_car_name);
        licenseView = (TextView) findView(R.id.tv_car_license);
        stateView = (TextView) findView(R.id.tv_key_state);
        findView(R.id.btn_scan).setOnClickListener(this);
        findView(R.id.btn_open).setOnClickListener(this);
        findView(R.id.btn_lock).setOnClickListener(this);
        findView(R.id.btn_horn).setOnClickListener(this);
        findView(R.id.btn_damage).setOnClickListener(this);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.use_car);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
            toOrderList = bundle.getBoolean("toOrderList", false);
        }
        // setStateListener here is undone in onDestroy, so the shared manager no longer calls back
        // into a destroyed screen.
        keyManager = BluetoothKeyManager.getInstance(this);
        keyManager.setStateListener(this);
        if (!StringUtils.isEmpty(orderId)) {
            keyManager.bindOrder(orderId);
        }
        BluetoothKeyManager.Key key = keyManager.getKey();
        // A cached key counts as usable only if it has a lock MAC. Otherwise the user is prompted
        // to scan the car code.
        if (key != null && !StringUtils.isEmpty(key.lockMac)) {
            showCar(key.carId, key.carName, key.license);
            stateView.setText(R.string.key_ready);
        } else {
            stateView.setText(R.string.key_need_scan);
        }
        // This runs after the cached key is shown. Whichever of the order reply and a later scan
        // arrives last decides the car fields.
        loadOrder();
    }

    /** 订单的车辆信息 */
    private void loadOrder() {
        // Without an order no request is made, and the car is known only from a cached or scanned
        // key.
        if (StringUtils.isEmpty(orderId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        NetHelper.sendRequest(this, ApiUrls.ORDER_DETAIL, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                OrderDetailBean order = JsonUtils.fromJson(response, OrderDetailBean.class);
                // A null parse leaves the existing car display unchanged.
                if (order != null) {
                    showCar(order.carId, order.carName, order.license);
                }
            }
        });
    }

    private void showCar(String carId, String carName, String license) {
        this.carId = carId;
        setTextOrEmpty(carNameView, carName);
        setTextOrEmpty(licenseView, license);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:
                // Scanning uses the zxing IntentIntegrator with CustomScanAct as the capture
                // screen. The code comes back through onActivityResult.
                new IntentIntegrator(this).setCaptureActivity(CustomScanAct.class).initiateScan();
                break;
            case R.id.btn_open:
                control(BluetoothKeyManager.OPEN);
                break;
            case R.id.btn_lock:
                control(BluetoothKeyManager.LOCK);
                break;
            case R.id.btn_horn:
                control(BluetoothKeyManager.HORN);
                break;
            case R.id.btn_damage:
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putString("carId", carId);
                // orderId and carId may still be null here, for example before any key or order
                // detail has arrived.
                openActivity(CarDamageActivity.class, bundle);
                break;
        }
    }

    private void control(byte operation) {
        // The status shows "connecting" until the manager's callback replaces it with the result
        // message.
        stateView.setText(R.string.key_connecting);
        keyManager.control(operation, new BluetoothKeyManager.ControlCallback() {
            @Override
            public void onResult(ControlResult result) {
                if (state < 3) {
                    stateView.setText(result.getMessage());
                    ToastUtils.show(VehicleControlActivity2.this, result.getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String code = null;
        // Typed input is checked first because it returns the custom result code 233. Anything
        // else goes to zxing's parser, which yields null for requests it did not start.
        if (resultCode == RESULT_INPUT_CODE && data != null) {
            code = data.getStringExtra("scanResult");
        } else {
            IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scan != null) {
                code = scan.getContents();
            }
        }
        // Cancelled scans and empty input produce no code and no request. The code is trimmed
        // before it is sent.
        if (!StringUtils.isEmpty(code)) {
            requestKey(code.trim());
        }
    }

    /** 以车辆二维码上的编号向服务器确认车辆, 取得该车的蓝牙钥匙 */
    private void requestKey(String carCode) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("carCode", carCode);
        NetHelper.sendRequest(this, ApiUrls.CAR_KEY, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                BluetoothKeyManager.Key key = JsonUtils.fromJson(response, BluetoothKeyManager.Key.class);
                if (key != null) {
                    // The server's key is tagged with the current order before it is saved to the
                    // manager.
                    key.orderId = orderId;
                    keyManager.saveKey(key);
                    showCar(key.carId, key.carName, key.license);
                    stateView.setText(R.string.key_ready);
                }
            }

            @Override
            public void onPairResponse(String code, String msg) {
                // A server rejection shows its message both in the status line and as a toast. The
                // previous key and car display stay.
                stateView.setText(msg);
                ToastUtils.show(VehicleControlActivity2.this, msg);
            }
        });
    }

    @Override
    public void onStateChanged(BluetoothAdapterState adapterState) {
        // Only the on and off states change the status text. Any other adapter state leaves it as
        // it was.
        if (adapterState == BluetoothAdapterState.ABLE) {
            stateView.setText(R.string.bluetooth_on);
        } else if (adapterState == BluetoothAdapterState.UNABLE) {
            stateView.setText(R.string.bluetooth_off);
        }
    }

    @Override
    public void onBackPressed() {
        // 下单后直接进入用车的, 返回时去订单列表
        if (toOrderList) {
            Bundle bundle = new Bundle();
            // isClear=true is handed to the order list screen. super.onBackPressed then still
            // closes this screen.
            bundle.putBoolean("isClear", true);
            openActivity(OrdersManageActivity.class, bundle);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy so no adapter state change reaches this activity after
        // teardown.
        keyManager.setStateListener(null);
        super.onDestroy();
    }
}
