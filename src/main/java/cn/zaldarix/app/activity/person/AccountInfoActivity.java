/*
 * Shows the user's available and frozen funds and routes taps to the bail, recharge, bill and
 * invoice screens. Views are bound by hand in initViews. Account info is fetched on each resume
 * unless the request flag is set, and the response fills two string fields that showAccountInfo
 * writes to the screen. Tapping the balance row first asks the server whether recharging is
 * allowed before opening the recharge screen.
 */
package cn.zaldarix.app.activity.person;

import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.person.invoice.InvoiceListActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends BaseActivity {

    private static final Object TAG = "AccountInfoActivity";
    private Toolbar toolbar;
    private TextView availableFundsView, frozenFundsView, tradeDetailView;
    private TextView invoiceView;
    private LinearLayout bailLayout, balanceLayout;
    private LoadingDialog loadingDialog;

    /**
     * Raw strings from the accountInfo response, kept between the request callback and
     * showAccountInfo.
     */
    private String availableFunds, freezingFunds;
    /**
     * Set in onResume after a load starts and cleared by every callback of both the account and
     * recharge-check requests; while set, onResume skips reloading.
     */
    private boolean requesting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    public void initViews() {
        bindViews();
        initToolbar();
    }

    private void initToolbar() {
        // loadAccountInfo relies on this dialog having been created first.
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.my_account);
        loadingDialog = new LoadingDialog(this);
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        availableFundsView = (TextView) findView(R.id.tv_money_can_get_value);
        frozenFundsView = (TextView) findView(R.id.tv_money_cannot_get_value);
        tradeDetailView = (TextView) findView(R.id.tv_trade_detail);
        bailLayout = (LinearLayout) findView(R.id.ll_bail);
        // Bail, balance and invoice get their listeners here; the trade detail view gets its
        // listener only in showAccountInfo, after a successful load.
        bailLayout.setOnClickListener(this);
        balanceLayout = (LinearLayout) findView(R.id.balance_ll);
        balanceLayout.setOnClickListener(this);
        invoiceView = (TextView) findView(R.id.tv_invoice);
        invoiceView.setOnClickListener(this);
    }


    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bail:
                openActivity(BailActivity.class);
                break;
            case R.id.balance_ll:
                requestRecharge();
                break;
            case R.id.tv_trade_detail:
                openActivity(MyBillAvtivity.class);
                break;
            case R.id.tv_invoice:
                openActivity(InvoiceListActivity.class);
                break;
            default:
                break;
        }
    }

    /***
     * 账户余额点击充值事件，先向服务器确认是否可以充值，可以则进入充值页面
     */
    private void requestRecharge() {
        // No loading dialog is shown for this check.
        NetHelper.sendRequest(AccountInfoActivity.this, ApiUrls.checkRecharge, null, new EmptyResponseCallback() {
            @Override
            public void onResponse(String result) {
                requesting = false;
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A missing key reads as false, so the recharge screen opens only when the
                        // server sends recharge as true.
                        boolean recharge = object.optBoolean("recharge");
                        if (recharge) {
                            openActivity(BalanceActivity.class);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPairResponse(String left, String right) {
                requesting = false;
                // An empty message produces no toast, so the tap then has no visible effect.
                if (!StringUtils.isEmpty(right)) {
                    ToastUtils.show(AccountInfoActivity.this, right);
                }
            }

            @Override
            public void onError(VolleyError error) {
                requesting = false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen refreshes the figures, but a resume while a request is still
        // flagged as running does not start a second one.
        if (!requesting) {
            loadAccountInfo();
            requesting = true;
        }
    }

    private void loadAccountInfo() {
        loadingDialog.show();
        NetHelper.sendRequest(this, ApiUrls.accountInfo, null,
                new EmptyResponseCallback() {

                    @Override
                    public void onResponse(String result) {
                        loadingDialog.dismiss();
                        requesting = false;
                        LogUtil.logInfo(TAG, result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // optString yields an empty string for a missing key, which
                            // showAccountInfo then leaves off the screen.
                            availableFunds = object.optString("availableFunds");
                            freezingFunds = object.optString("freezingFunds");

                            showAccountInfo();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPairResponse(String left, String right) {
                        loadingDialog.dismiss();
                        requesting = false;
                        // handleError receives a retry action that repeats the whole load, dialog
                        // included.
                        handleError(left, right, new OnRetryListener() {
                            @Override
                            public void onRetry(View v) {
                                loadAccountInfo();
                            }
                        });
                    }
                });
    }

    private void showAccountInfo() {
        // Attaching the listener here keeps the trade detail entry inert until account info has
        // loaded once.
        tradeDetailView.setOnClickListener(this);
        // Empty values keep whatever text the view already had instead of showing a bare currency
        // sign.
        if (!StringUtils.isEmpty(availableFunds)) {
            availableFundsView.setText("￥" + availableFunds);
        }
        if (!StringUtils.isEmpty(freezingFunds)) {
            frozenFundsView.setText("￥" + freezingFunds);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

}
