/*
 * Shows one order's details in a hosted fragment. createRootFragment reads an order id and a clear
 * flag from the intent extras, builds the fragment and keeps it so initDataAfterPresenter can
 * attach an OrderDetailsPresenter to it. On back, the flag decides between finishing and opening
 * the order-management screen as a new task.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.yichuxing.R;

import de.greenrobot.event.EventBus;

/**
 * 订单详情
 */
public class PostPayOrderDetailsActivity extends MvpBaseActivity {
    private String orderId;
    /**
     * Stays false when the intent has no extras or no isClear key.
     */
    private Boolean clear = false;
    private PostPayOrderDetailsFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_pay_order_details;
    }

    @Override
    protected int getContainerId() {
        return R.id.orderDetails_fragment;
    }

    @Override
    protected MvpBaseFragment createRootFragment() {
        // Extras must be read before newInstance, or the fragment gets a null order id and a false
        // flag.
        readIntentExtras();
        fragment = PostPayOrderDetailsFragment.newInstance(orderId, clear);
        return fragment;
    }

    @Override
    public void initViews() {

    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            orderId = bundle.getString("orderId");
            clear = bundle.getBoolean("isClear");
        }
    }

    @Override
    public void widgetClick(View v) {

    }


    @Override
    protected void initDataAfterPresenter() {
        new OrderDetailsPresenter(this, fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Posted on every key press, back or not, before the key is checked.
        EventBus.getDefault().post(new FromOrderDetailsEvent());
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (clear) {
                Bundle extras = new Bundle();
                extras.putBoolean("isClear", true);
                // Passes isClear on, so the next screen also gets the flag.
                openActivityNewTask(this, OrdersManageActivity.class, extras);
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);

        }
        // Reached only after a back press, which both branches consume.
        return true;
    }
}
