/*
 * Payment screen for an order or a balance top-up. The intent extras decide whether the order
 * number or a top-up label is shown, and whether an amount appears. Pressing the pay button starts
 * no payment and only shows a failure toast.
 */
package cn.zaldarix.app.activity.divid;

import app.util.StringUtils;
import app.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

/**
 * SN(苏宁)支付页面: 订单支付 (payFrom "normal_pay_from": orderId, consumType, sorId) 或余额充值
 * (payFrom "balance_charge_from": orderId, consumType, money) 跳转至此.
 * SN 支付服务不在本程序内, 支付一律得到未支付的结果.
 */
public class SnPayActivity extends BaseActivity {

    /**
     * Read from the intent with "" as the default, so the equals checks below never see null from
     * a missing key.
     */
    private String payFrom;
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sn_pay;
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findView(R.id.toolbar);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.sunning_pay2);

        Bundle extras = getIntent().getExtras();
        String money = null;
        if (extras != null) {
            // When there are no extras at all, payFrom and orderId stay null. Any value other than
            // "balance_charge_from" shows the order-number text.
            payFrom = extras.getString("payFrom", "");
            orderId = extras.getString("orderId", "");
            money = extras.getString("money");
        }
        TextView orderView = findView(R.id.tv_order_id);
        orderView.setText("balance_charge_from".equals(payFrom) ? "余额充值" : "订单号：" + orderId);
        TextView amountView = findView(R.id.tv_amount);
        // The amount row is hidden when money is absent or empty, as for an order payment that
        // passes no money.
        if (!StringUtils.isEmpty(money)) {
            amountView.setText("￥" + money);
            amountView.setVisibility(View.VISIBLE);
        } else {
            amountView.setVisibility(View.GONE);
        }
        Button payButton = findView(R.id.btn_sn_pay);
        payButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.btn_sn_pay) {
            //SN支付服务不可用，支付未完成
            ToastUtils.show(getApplicationContext(), "支付失败");
        }
    }
}
