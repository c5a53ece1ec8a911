/*
 * Shows the pay-after account screen: main, subsidiary and frozen balances, plus entries for
 * recharge, the subsidiary account, bail, bills, invoices and an instructions page. ButterKnife
 * fills the view fields in onCreate, and setupViews attaches the activity as click listener. Each
 * resume fetches account info unless a request is flagged as running. The response fills four
 * string fields; three are shown as amounts, and the instructions text is passed on only when the
 * notice icon is tapped.
 */
package cn.zaldarix.app.activity.person;

import app.util.LoadingDialog;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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

public class AccountInfoPayAfterActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_zhu)
    TextView tv_zhu;
    @Bind(R.id.tv_fu)
    TextView tv_fu;
    @Bind(R.id.tv_grant)
    TextView tv_grant;
    @Bind(R.id.ll_zhu)
    LinearLayout ll_zhu;
    @Bind(R.id.ll_fu)
    LinearLayout ll_fu;

    @Bind(R.id.rl_grant)
    RelativeLayout rl_grant;
    @Bind(R.id.rl_refund)
    RelativeLayout rl_refund;
    @Bind(R.id.iv_notice)
    ImageView iv_notice;
    @Bind(R.id.rl_invoice)
    RelativeLayout rl_invoice;
    /**
     * Initialised empty so the screen and the notice extra see an empty string rather than null
     * before the first load.
     */
    private String availableFunds = "";
    private String freezingFunds = "";
    private String subsidiaryFunds = "";
    private String instructions = "";
    private LoadingDialog loadingDialog;
    /**
     * Guards onResume against starting a second load; it is cleared by every callback of both the
     * account and recharge-check requests.
     */
    private boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupViews, which uses the bound fields and would otherwise find them
        // null.
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!requesting) {
            loadAccountInfo();
            requesting = true;
        }
    }

    /**
     * Left empty because setup happens in onCreate, after ButterKnife binds the views.
     */
    @Override
    public void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info_pay_after;
    }

    private void setupViews() {
        loadingDialog = new LoadingDialog(this);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.my_account);
        // One listener, this activity, serves all six views; their ids are the cases in
        // widgetClick.
        ll_zhu.setOnClickListener(this);
        ll_fu.setOnClickListener(this);

        rl_grant.setOnClickListener(this);
        rl_refund.setOnClickListener(this);
        rl_invoice.setOnClickListener(this);

        iv_notice.setOnClickListener(this);

    }

    // 请求数据
    private void loadAccountInfo() {
        loadingDialog.show();
        NetHelper.sendRequest(this, ApiUrls.accountInfo, null, new EmptyResponseCallback() {
            @Override
            public void onResponse(String result) {
                loadingDialog.dismiss();
                requesting = false;
                // Only null is skipped here. An empty body makes the JSONObject constructor throw,
                // which is caught and leaves the screen as it was.
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        availableFunds = object.optString("availableFunds");
                        freezingFunds = object.optString("freezingFunds");
                        subsidiaryFunds = object.optString("subsidiaryFunds");
                        // Missing keys become empty strings through optString, which
                        // showAccountInfo then displays as a bare currency sign.
                        instructions = object.optString("instructions");
                        showAccountInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPairResponse(String left, String right) {
                // Failures only close the dialog and clear the flag; no message or retry is
                // offered.
                loadingDialog.dismiss();
                requesting = false;
            }
        });
    }

    // 设置数据
    private void showAccountInfo() {
        // freezingFunds goes to tv_grant and subsidiaryFunds to tv_fu. Empty values are written
        // too, each as a lone currency sign.
        tv_zhu.setText("¥" + availableFunds);
        tv_grant.setText("¥" + freezingFunds);
        tv_fu.setText("¥" + subsidiaryFunds);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zhu:
                requestRecharge();
                break;
            case R.id.ll_fu://点击跳转到子账户
                openActivity(SubsidiaryAccountActivity.class);
                break;
            case R.id.rl_grant://点击跳转到保证金页面
                openActivity(BailActivity.class);
                break;
            case R.id.rl_refund://点击跳转到账单/退款
                openActivity(MyBillAvtivity.class);
                break;
            case R.id.iv_notice://点击跳转文本说明
                Intent intent = new Intent(this, Direction4SubsidiaryAccountActivity.class);
                // Passes the last loaded instructions, or an empty string if none have loaded yet.
                intent.putExtra("instructions", instructions);
                startActivity(intent);
                break;
            case R.id.rl_invoice:
                openActivity(InvoiceListActivity.class);
                break;
        }
    }

    /***
     * 账户余额点击充值事件，先向服务器确认是否可以充值，可以则进入充值页面
     */
    private void requestRecharge() {
        // Same recharge check as on the other account screen: no dialog, and the recharge screen
        // opens only when the server sends recharge as true.
        NetHelper.sendRequest(AccountInfoPayAfterActivity.this, ApiUrls.checkRecharge, null, new EmptyResponseCallback() {
            @Override
            public void onResponse(String result) {
                requesting = false;
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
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
                // An empty message shows no toast.
                if (!StringUtils.isEmpty(right)) {
                    ToastUtils.show(AccountInfoPayAfterActivity.this, right);
                }
            }

            @Override
            public void onError(VolleyError error) {
                requesting = false;
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the superclass teardown runs.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
