/*
 * Shows the user's deposit amount and offers a recharge or refund action that depends on what the
 * server reports. Each resume calls loadBailInfo, which parses three string fields and passes them
 * to updateBailState. updateBailState sets the amount text, the action label, the click listener
 * and the info message. A click on the action label is routed by comparing its current text with
 * string resources. Recharge opens a payment screen, and refund asks for confirmation before
 * calling the refund endpoint. A BailChargeEvent arriving through EventBus changes allowRecharge
 * and chargeMoney, which the next updateBailState reads.
 */
package cn.zaldarix.app.activity.person;

import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.BailChargeEvent;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class BailActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView actionView;
    private TextView amountView;
    private TextView infoView;
    private LoadingDialog loadingDialog;
    private CommonDialog noticeDialog;

    /**
     * paid and needPay hold the raw server strings; needPay is later reused unchanged as the
     * payment amount when recharging.
     */
    private String paid;//已支付金额
    private String needPay;//需支付金额
    private String bondPaymentType;//保证金支付方式：1 线上，0 线下
    /**
     * Stays "0.00" until a BailChargeEvent replaces it; shown unformatted in place of the paid
     * amount when online recharge is not offered.
     */
    private String chargeMoney = "0.00";//已充值的保证金
    // 充值成功后不再显示充值入口
    private boolean allowRecharge = true;

    /**
     * Each value pairs a channel (shop or app) with a direction (recharge or refund);
     * showActionLabel maps each to one info string.
     */
    private enum PayMode {
        OFFLINE_PAY_RECHARGE,
        OFFLINE_PAY_REFUND,
        ONLINE_PAY_RECHARGE,
        ONLINE_PAY_REFUND;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bail;
    }

    @Override
    public void initViews() {
        // Registration lets onEventMainThread receive BailChargeEvent; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);
        createLoadingDialog();
        findViews();
    }

    private void createLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume means returning from the payment screen refreshes the deposit
        // state; loadingDialog must already exist, since loadBailInfo shows it first.
        loadBailInfo();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadBailInfo() {
        loadingDialog.show();
        // No parameters are sent; a success delivers the raw JSON text, and an error delivers a
        // code and a message that is toasted.
        NetHelper.sendRequest(this, ApiUrls.BAIL_INFO, null, new EmptyResponseCallback() {
            @Override
            public void onResponse(String message) {
                loadingDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(message);
                    paid = json.optString("paied");
                    needPay = json.optString("needPay");
                    bondPaymentType = json.optString("bondPaymentType");
                    // -1 marks a value that could not be parsed; if any of the three is still -1,
                    // a server_error toast replaces the update, so a blank bondPaymentType or a
                    // paid of "abc" both end there.
                    double paidValue = -1;
                    double needPayValue = -1;
                    int bondPaymentTypeValue = -1;
                    // paid and needPay are converted only when bondPaymentType is non-empty and
                    // the field itself is numeric.
                    if (!StringUtils.isEmpty(bondPaymentType) && StringUtils.isNumeric(paid)) {
                        paidValue = StringUtils.toDouble(paid);
                    }
                    if (!StringUtils.isEmpty(bondPaymentType) && StringUtils.isNumeric(needPay)) {
                        needPayValue = StringUtils.toDouble(needPay);
                    }
                    if (!StringUtils.isEmpty(bondPaymentType) && StringUtils.isNumeric(bondPaymentType)) {
                        Integer bondPaymentTypeInt = StringUtils.toInteger(bondPaymentType);
                        // toInteger can return null, which is folded into the same -1 failure
                        // marker.
                        bondPaymentTypeValue = bondPaymentTypeInt == null ? -1 : bondPaymentTypeInt;
                    }
                    if (paidValue != -1 && needPayValue != -1 && bondPaymentTypeValue != -1) {
                        updateBailState(paidValue, needPayValue, bondPaymentTypeValue);
                    } else {
                        ToastUtils.show(getApplicationContext(), getString(R.string.server_error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPairResponse(String errorCode, String message) {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), message);
            }
        });
    }

    /**
     * Starts by resetting the view: formatted paid amount, empty label, no click listener, so an
     * action from an earlier load cannot survive. For type 1 with paid 0, needPay 500 and
     * allowRecharge true, it offers a clickable recharge label. Type 1 with paid 200 offers
     * refund. Type 0 only sets an info text, with no clickable action. infoView is not reset at
     * the start, so for other types or a negative paid amount it keeps its old text.
     */
    public void updateBailState(double paidValue, double needPayValue, int bondPaymentTypeValue) {
        String bail = StringUtils.formatMoney(paidValue);
        setAmountAndAction(bail, "");
        actionView.setOnClickListener(null);

        if (1 == bondPaymentTypeValue) {
            // bondPaymentType是1再去判断paied和needPay
            if (paidValue == 0) {
                if (needPayValue > 0 && allowRecharge) {// 需要充值并且允许充值
                    setAmountAndAction(bail, getString(R.string.add_more_money));
                    actionView.setOnClickListener(this);
                    showActionLabel(PayMode.ONLINE_PAY_RECHARGE);
                } else {
                    // Reached when nothing needs paying or after a successful charge event;
                    // chargeMoney replaces the zero amount and the info line is cleared.
                    setAmountAndAction(chargeMoney, "");
                    infoView.setText("");
                }
            } else if (paidValue > 0) {
                setAmountAndAction(bail, getString(R.string.refund));
                actionView.setOnClickListener(this);
                showActionLabel(PayMode.ONLINE_PAY_REFUND);
            }
        } else if (bondPaymentTypeValue == 0) {
            if (paidValue == 0) {
                showActionLabel(PayMode.OFFLINE_PAY_RECHARGE);
            } else if (paidValue > 0) {
                showActionLabel(PayMode.OFFLINE_PAY_REFUND);
            }
        }
    }

    /**
     * The -1 guard leaves infoView unchanged when no case matches; all four enum values are
     * handled, so any non-null mode sets a text.
     */
    public void showActionLabel(PayMode payMode) {
        int resId = -1;
        switch (payMode) {
            case OFFLINE_PAY_RECHARGE:
                resId = R.string.bond_shop_recharge;
                break;
            case OFFLINE_PAY_REFUND:
                resId = R.string.bond_shop_refund;
                break;
            case ONLINE_PAY_RECHARGE:
                resId = R.string.bond_app_recharge;
                break;
            case ONLINE_PAY_REFUND:
                resId = R.string.bond_app_refund;
                break;
            default:
                break;
        }
        if (-1 != resId) {
            infoView.setText(resId);
        }
    }

    private void setAmountAndAction(String bail, String action) {
        // Prefixes the yuan sign; callers pass either a formatted number or chargeMoney as
        // received.
        amountView.setText("￥" + bail);
        actionView.setText(action);
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupBackIconToolbar(this, toolbar, R.string.bail);

        actionView = (TextView) findView(R.id.tv_value);

        amountView = (TextView) findView(R.id.tv_bail);

        infoView = (TextView) findView(R.id.tv_info);
    }

    /**
     * The action is chosen by the label's displayed text, so these comparisons must use the same
     * string resources that updateBailState puts on the label; an empty label does nothing.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_value:
                String actionLabel = actionView.getText().toString();
                if (actionLabel.equals(getString(R.string.add_more_money))) {
                    // 跳转到支付
                    DividOrderBean bean = new DividOrderBean();
                    // The order bean uses type 8 and the raw needPay string as both needPay and
                    // orderAmount; it travels as JSON under the "order" key.
                    bean.orderType = 8;
                    bean.needPay = needPay;
                    bean.orderAmount = bean.needPay;
                    Bundle bundle = new Bundle();
                    bundle.putString("order", JsonUtils.toJson(bean));
                    Intent timelyPayIntent = new Intent();
                    timelyPayIntent.putExtras(bundle);
                    timelyPayIntent.setClass(this, DividTimePayActivity.class);
                    startActivity(timelyPayIntent);
                } else if (actionLabel.equals(getString(R.string.refund))) {
                    // Confirmation dialog: the left button only dismisses, and the right button
                    // dismisses and then starts the refund request.
                    noticeDialog = new CommonDialog(this, true);
                    String notice = getString(R.string.notice);
                    String content = getString(R.string.content2);
                    String cancel = getString(R.string.cancel1);
                    String sure = getString(R.string.comfirm);
                    noticeDialog.setTextsWithListeners(
                            notice, content, cancel, sure,
                            new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            // 取消
                            noticeDialog.dismissDialog();
                        }
                    }, new CommonDialog.RightButtonListener() {
                        @Override
                        public void onClick() {
                            // 确认
                            noticeDialog.dismissDialog();
                            requestRefund();
                        }
                    });
                    noticeDialog.showTipsDialog();
                }
                break;
        }
    }

    /**
     * 保证金退款
     */
    private void requestRefund() {
        // On success it logs the reply, reloads the deposit info so the view shows the refund, and
        // tells the user the content1 text followed by the company contact.
        loadingDialog.show();
        NetHelper.sendRequest(this, ApiUrls.BAIL_REFUND,
                null, new EmptyResponseCallback() {

                    @Override
                    public void onResponse(String message) {
                        LogUtil.logInfo(TAG, message);
                        loadingDialog.dismiss();
                        loadBailInfo();
                        noticeDialog = new CommonDialog(BailActivity.this, true);
                        String notice = getString(R.string.notice);
                        String content = getString(R.string.content1)
                                + CompanyContactPresenter.getInstance(BailActivity.this).getCompanyInfo()
                                .getCompanyContact();
                        String sure = getString(R.string.comfirm);
                        // Only a confirm button is labelled here: the left text is empty and no
                        // right listener is given.
                        noticeDialog.setTextsWithListeners(notice, content, "", sure,
                                new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onClick() {
                                        noticeDialog.dismissDialog();
                                    }
                                }, null);
                        noticeDialog.showTipsDialog();
                    }

                    @Override
                    public void onPairResponse(String code, String message) {
                        loadingDialog.dismiss();
                        // For code ec00061 the server message is shown with a check button that
                        // opens order management with "bail" set true; every other code just
                        // toasts the message.
                        if (code.equals("ec00061")) {
                            noticeDialog = new CommonDialog(BailActivity.this, true);
                            String notice = getString(R.string.notice);
                            String check = getString(R.string.check);
                            String sure = getString(R.string.comfirm);
                            noticeDialog.setTextsWithListeners(notice, message, check, sure,
                                    new CommonDialog.LeftButtonListener() {
                                        @Override
                                        public void onClick() {
                                            // 查看
                                            noticeDialog.dismissDialog();
                                            // 跳转到订单管理
                                            Intent intent = new Intent(BailActivity.this,
                                                    OrdersManageActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("bail", true);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }, new CommonDialog.RightButtonListener() {
                                        @Override
                                        public void onClick() {
                                            // 确认

                                            noticeDialog.dismissDialog();
                                        }
                                    });
                            noticeDialog.showTipsDialog();
                        } else if (code.equals("ec00064")) {
                            ToastUtils.show(getApplicationContext(), message);

                        } else {
                            ToastUtils.show(getApplicationContext(), message);
                        }
                    }
                });
    }

    /**
     * Only stores state and does not redraw; the effect shows on the next updateBailState. For
     * example, a success event sets allowRecharge false, so a later load with type 1 and paid 0
     * shows chargeMoney with no action.
     */
    public void onEventMainThread(BailChargeEvent bailChargeEvent) {
        boolean success = bailChargeEvent.isSuccess;
        allowRecharge = !success;
        chargeMoney = bailChargeEvent.chargeMoney;
    }
}
