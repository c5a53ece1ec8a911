/*
 * Takes payment for a rental order. It reads the order from the launching intent and asks the
 * server which payment channels that order allows. It then lets the user pick a channel, checks
 * the logged-in user's document status, and runs that channel: balance, Alipay, UnionPay, WeChat
 * through the presenter, or a separate SN pay screen. The fields order, payType and isRenewOrDelay
 * are shared state that every request builder reads, so readIntentExtras must run before any
 * request. Results come back through Volley callbacks, the Alipay handler, onActivityResult,
 * EventBus PayResult events and setPayFinished, and each success path ends in onPaySuccess, which
 * picks the next screen from orderType.
 */
package cn.zaldarix.app.activity.divid;

import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.activity.evaluate.EvaluatePage;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.ShopOrderNoticeActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.wxpay.WxPayContract;
import cn.zaldarix.app.activity.wxpay.WxPayPresenter;
import cn.zaldarix.app.bean.BailChargeEvent;
import cn.zaldarix.app.bean.CarDamageBean;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.PayResult;
import cn.zaldarix.app.bean.UnionBean;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.ExtendedResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.pay.PayResult2;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.PhotoHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分时订单支付页面
 */
public class DividTimePayActivity extends BaseActivity implements WxPayContract.View {

    /**
     * Container that EvaluatePage draws into after a successful payment of an orderType 9 order
     * that asks for an evaluation.
     */
    private RelativeLayout rootLayout;
    /**
     * Shown when the channel query returns an error pair or an empty body.
     */
    private CommonDialog partPayDialog;//部分支付不可用弹框提醒

    /**
     * Environment mode handed to UPPayAssistEx.startPay together with the transaction number.
     */
    private final String unionPayMode = ApiUrls.UNION_PAY_MODE;
    /**
     * Set by a non-empty "fromeDelay" extra, by renewal or timeout ids on the order, or by
     * orderType 3. When true, the request builders send a sorId made of sonRenewalId and
     * sonTimeOutId.
     */
    private boolean isRenewOrDelay = false;//是否是续租或延时

    /**
     * Read from the "newOrder" extra. It only changes where back navigation goes.
     */
    @Deprecated
    private boolean isNewOrder = false;

    private TextView amountView;//金额
    private TextView tip1View;
    private TextView tip2View;
    private CheckBox snPayCheck;
    private CheckBox alipayCheck;
    private CheckBox unionPayCheck;
    private CheckBox visaCheck;
    private CheckBox wechatCheck;
    private CheckBox balanceCheck;

    private RelativeLayout snPayLayout;
    private RelativeLayout alipayLayout;
    private RelativeLayout wechatLayout;
    private RelativeLayout unionPayLayout;
    private RelativeLayout balanceLayout;

    private Button commitButton;

    /**
     * Parsed from the "order" JSON extra. readIntentExtras may rewrite orderType to 3 or 5, and
     * that type drives consumType, the orderId prefixes and the screen opened after payment.
     */
    private DividOrderBean order;//订单对象
    private boolean isFlagSet = false;

    /**
     * Appended to extrafees, or used alone, as the sorId of an orderType 9 balance payment. It
     * defaults to "" when the extra is absent.
     */
    private String derateStr = "";
    /**
     * Stays null while the payment view is shown. Once onPaySuccess creates it, back goes to the
     * order detail and camera results are routed into it.
     */
    private EvaluatePage evaluatePage = null;
    /**
     * Request code that onActivityResult matches to recognise photos taken for the evaluation
     * page.
     */
    private int photoRequestCode = 1010;

    /**
     * True when the launcher passed comeFromPreOrderSuccessActivity. Together with the stored
     * longOrderId it sends back navigation to the booking notice screen.
     */
    private boolean comeFromPreOrderSuccess;
    /**
     * Backs showTipDialog. The content view below is inflated once and then reused.
     */
    private CommonDialog tipsDialog;//提示框
    private View tipView;
    private TextView tipTextView;

    private CommonDialog payFailDialog;
    /**
     * One non-cancelable dialog shared by the requests. Each request shows it before sending and
     * each of its callbacks dismisses it.
     */
    private LoadingDialog loadingDialog;//加载弹框 

    /**
     * Selected channel, sent as accountType. Values set in widgetClick: 1 Alipay, 2 UnionPay, 3
     * VISA, 5 balance, 10 SN, 12 WeChat. It starts at 5 (balance).
     */
    private int payType = 5;

    /**
     * Created at the end of initViews and also replaceable through setPresenter. It runs the
     * WeChat payment and its result queries.
     */
    private WxPayContract.Presenter presenter;//微信支付presenter
    private IWXAPI wxApi;//微信api

    @Override
    protected int getLayoutId() {
        return R.layout.activity_divid_time_pay;
    }

    /**
     * Order matters here. readIntentExtras fills order, which refreshOrderViews and requestPayInfo
     * read. setupViews creates partPayDialog and the rows that the channel query callback touches.
     */
    @Override
    public void initViews() {
        // Unregistered in onDestroy. While registered, PayResult events reach onEventMainThread.
        EventBus.getDefault().register(this);
        readIntentExtras();

        setupViews();

        refreshOrderViews();
        //加载框
        loadingDialog = new LoadingDialog(this, "请稍后...");
        // Made non-cancelable so a pending request's dialog cannot be dismissed by the user.
        loadingDialog.setCancelable(false);

        //向服务器请求可用支付方式
        requestPayInfo();

        //微信支付
        presenter = new WxPayPresenter(getApplicationContext(), this);
    }

    /**
     * 请求该订单能够使用的支付方式
     */
    private void requestPayInfo() {
        // The server answers with a JSON array of allowed channel codes as strings, for example
        // ["1","12"]. The order's consumType is sent with the request.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", order.orderId);
        params.put("isAppPay", "true");//安卓端支付
        params.put("consumType", String.valueOf(getConsumType()));

        EmptyResponseCallback callback = new EmptyResponseCallback() {

            @Override
            public void onPairResponse(String code, String msg) {
                // Error pair from the server: its message is shown as a toast and partPayDialog
                // warns that some channels failed. For a deposit order (type 8) the balance row
                // and the commit button are also hidden.
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(getApplicationContext(), msg);
                }
                //至此要弹出一个提示框
                partPayDialog.showTipsDialog();

                //如果为押金订单则不显示余额支付
                if (8 == order.orderType) {
                    balanceLayout.setVisibility(View.GONE);
                    commitButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                // A non-empty body configures the channel rows. An empty body is handled the same
                // way as an error pair.
                if (!StringUtils.isEmpty(response)) {
                    setupPayOptions(response);
                } else {
                    //至此要弹出一个提示框
                    partPayDialog.showTipsDialog();

                    //如果为押金订单则不显示余额支付
                    if (8 == order.orderType) {
                        balanceLayout.setVisibility(View.GONE);
                        commitButton.setVisibility(View.GONE);
                    }
                }
            }
        };

        NetHelper.sendRequest(getApplicationContext(), ApiUrls.PAY_CHECK_URL, params, callback);
    }

    /**
     * 选中多选框
     *
     * @param cbx
     */
    private void selectCheckBox(CheckBox cbx) {
        // Clears five boxes and checks the given one. The VISA box is left alone, and the caller
        // must set payType itself.
        wechatCheck.setChecked(false);
        snPayCheck.setChecked(false);
        balanceCheck.setChecked(false);
        alipayCheck.setChecked(false);
        unionPayCheck.setChecked(false);
        cbx.setChecked(true);
    }

    /**
     * 显示支付界面可用的支付方式
     *
     * @param response
     */
    private void setupPayOptions(String response) {
        //解析可用于此订单的支付方式列表
        List<String> optionList = JsonUtils.fromJsonToList(response, String[].class);

        // The balance row is hidden only when the server leaves out "5" and the order is a deposit
        // order. In that case a default channel is picked. The checks run 10, 2, 1, 12, and each
        // later match overrides the earlier one, so WeChat wins over Alipay, Alipay over UnionPay,
        // and UnionPay over SN. Example: ["2","10"] gives payType 2 with the UnionPay box checked.
        // If none match, the WeChat box is checked and payType keeps its current value.
        if (!optionList.contains("5")) {
            //如果后台未允许余额支付此类订单则不显示
            if (8 == order.orderType) {
                //如果为押金类型的订单则不显示余额支付
                balanceLayout.setVisibility(View.GONE);

                CheckBox cbx = wechatCheck;
                if (optionList.contains("10")) {
                    payType = Integer.parseInt("10");
                    cbx = snPayCheck;
                }

                if (optionList.contains("2")) {
                    payType = 2;
                    cbx = unionPayCheck;
                }

                if (optionList.contains("1")) {
                    payType = 1;
                    cbx = alipayCheck;
                }

                if (optionList.contains(String.valueOf(12))) {
                    payType = 12;
                    cbx = wechatCheck;
                }

                selectCheckBox(cbx);
            } else {
                balanceLayout.setVisibility(View.VISIBLE);
            }
        } else {
            balanceLayout.setVisibility(View.VISIBLE);
        }

        // Each of the four channel rows below is shown exactly when its code is in the list,
        // whatever the order type.
        if (optionList.contains("1")) {
            alipayLayout.setVisibility(View.VISIBLE);
        } else {
            alipayLayout.setVisibility(View.GONE);
        }

        if (optionList.contains("2")) {
            unionPayLayout.setVisibility(View.VISIBLE);
        } else {
            unionPayLayout.setVisibility(View.GONE);
        }

        if (optionList.contains(String.valueOf(12))) {
            wechatLayout.setVisibility(View.VISIBLE);
        } else {
            wechatLayout.setVisibility(View.GONE);
        }

        if (optionList.contains("10")) {
            snPayLayout.setVisibility(View.VISIBLE);
        } else {
            snPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新订单视图
     */
    private void refreshOrderViews() {
        // The two tip lines are shown only for orderType 1, 2 or 3, which includes renewals
        // rewritten to 3.
        if (order != null) {
            if ((order.orderType == 1) || (order.orderType == 2)
                    || (order.orderType == 3)) {
                tip1View.setVisibility(View.VISIBLE);
                tip2View.setVisibility(View.VISIBLE);
            } else {
                tip1View.setVisibility(View.GONE);
                tip2View.setVisibility(View.GONE);
            }
        }

        // The amount gets a yuan sign and StringUtils.formatMoney. If needPay is empty, the
        // layout's default text stays.
        if ((order != null) && (!StringUtils.isEmpty(order.needPay))) {
            amountView.setText("￥" + StringUtils.formatMoney(order.needPay));
        }
    }

    /**
     * 获取传递过来的参数并初始化
     */
    private void readIntentExtras() {
        // Fills order and the flags used by every later request. Without extras the fields keep
        // their defaults and order stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isNewOrder = bundle.getBoolean("newOrder", false);
            String orderJson = bundle.getString("order");
            // Read under the key spelled "fromeDelay". Any non-empty value marks a renewal or
            // delay payment.
            String fromDelay = bundle.getString("fromeDelay");//是否是延时
            derateStr = bundle.getString("derateStr", "");
            //是否为立即预定成功页面跳过来的
            comeFromPreOrderSuccess = bundle.getBoolean("comeFromPreOrderSuccessActivity", false);

            if (!StringUtils.isEmpty(fromDelay)) {
                isRenewOrDelay = true;
            }

            if (!StringUtils.isEmpty(orderJson)) {
                order = JsonUtils.fromJson(orderJson, DividOrderBean.class);
                //押金订单没有orderId时使用登录用户ID
                if (StringUtils.isEmpty(order.orderId) && (order.orderType == 8)) {
                    // Stays null when no user is stored, because getLoginUserId returns null then.
                    order.orderId = getLoginUserId(this);
                }

                if (StringUtils.isEmpty(order.orderNumber)) {
                    // orderNumber falls back to orderId. EvaluatePage receives it after payment.
                    order.orderNumber = order.orderId;
                }

                //续租、延时费用
                if (!StringUtils.isEmpty(order.sonRenewalId) || !StringUtils.isEmpty(order.sonTimeOutId)) {
                    // Any renewal or timeout id forces orderType 3, whatever type the launcher
                    // sent.
                    isRenewOrDelay = true;
                    order.orderType = 3;
                } else if (3 == order.orderType) {
                    isRenewOrDelay = true;
                }
                //违章处理费
                if (!StringUtils.isEmpty(order.illegalRecordId)) {
                    // Checked after the renewal branch, so a violation id wins the type. Example:
                    // sonRenewalId and illegalRecordId both set give orderType 5 while
                    // isRenewOrDelay stays true.
                    order.orderType = 5;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A null evaluatePage means the user is still on the payment view, so leaving asks for
        // confirmation first.
        if (evaluatePage == null) {//说明当前正在处于支付页面
            final CommonDialog dialog = new CommonDialog(DividTimePayActivity.this, false, null);
            dialog.setTextsWithListeners("温馨提示", "是否放弃本次支付?", "取消", "确定", new CommonDialog.LeftButtonListener() {

                @Override
                public void onClick() {
                    dialog.dismissDialog();
                }
            }, new CommonDialog.RightButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismissDialog();
                    String longOrderId = Prefs.getString(getApplicationContext(), "longOrderId", "");
                    // An immediate booking is recognised by matching the orderId stored under
                    // longOrderId, which onPaySuccess clears. This branch opens the notice screen
                    // without finishing this activity.
                    if ((comeFromPreOrderSuccess) && (!StringUtils.isEmpty(longOrderId)) && (order.orderId.equals(longOrderId))) {
                        //立即预定的订单跳转至预定提示页面
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", order.orderId);
                        openActivity(ShopOrderNoticeActivity.class, bundle);
                    } else {
                        // Otherwise: a type 9 order reopens its detail with isClear, a new order
                        // opens its detail with rentType 1, and any other order just finishes.
                        if (order.orderType == 9) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", order.orderId);
                            bundle.putBoolean("isClear", true);
                            openActivityAndFinish(OrderDetailActivity.class, bundle);
                        } else if (isNewOrder) {//如果为新订单   
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", order.orderId);//传递订单ID
                            bundle.putInt("rentType", 1);
                            openActivityAndFinish(OrderDetailActivity.class, bundle);
                        } else {
                            finish();
                        }
                    }
                }
            });
            dialog.showTipsDialog();
        } else {
            // After the evaluation page has appeared, back skips the dialog and returns to the
            // order detail.
            backToOrderDetail();
        }
    }

    /**
     * 初始化视图
     */
    private void setupViews() {
        // The toolbar back arrow goes through onBackPressed so the same confirmation applies.
        ToolbarHelper.BackCallback backCallback = new ToolbarHelper.BackCallback() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        };
        Toolbar toolbar = findView(R.id.toolbar);
        if (toolbar != null) {
            ToolbarHelper.setupMapToolbar(this, toolbar, R.string.pay, backCallback);
        }

        rootLayout = findView(R.id.prl_root_pay);
        amountView = findView(R.id.tv_amount);

        commitButton = findView(R.id.btn_commit);
        // This activity is the click listener; widgetClick switches on these view ids.
        commitButton.setOnClickListener(this);

        // Only the checkbox is looked up. No row click listener is registered for VISA here.
        visaCheck = findView(R.id.cb_visa);

        wechatLayout = findView(R.id.rl_wechatpay);
        wechatCheck = findView(R.id.cb_wechat);
        wechatLayout.setOnClickListener(this);

        alipayLayout = findView(R.id.rl_alipay);
        alipayLayout.setOnClickListener(this);

        unionPayLayout = findView(R.id.rl_unionpay);
        unionPayLayout.setOnClickListener(this);

        alipayCheck = findView(R.id.cb_yes_no);
        // The change listeners on both boxes have empty bodies. Selection is driven by the row
        // clicks.
        alipayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });

        unionPayCheck = findView(R.id.cb_yes_no1);
        unionPayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });

        balanceLayout = findView(R.id.rl_balance_pay);
        balanceCheck = findView(R.id.cb_yes_no0);

        balanceLayout.setOnClickListener(this);
        snPayLayout = findView(R.id.rl_snpay);
        snPayLayout.setOnClickListener(this);
        snPayCheck = findView(R.id.cb_sn_yes_no);

        // The deposit row is always hidden on this screen.
        RelativeLayout rl_deposit_pay = findView(R.id.rl_deposit_pay);
        rl_deposit_pay.setVisibility(View.GONE);

        tip1View = findView(R.id.tv_tip1);
        tip2View = findView(R.id.tv_tip2);
        //提示框
        tipsDialog = new CommonDialog(DividTimePayActivity.this, false);

        //部分付款方式不可用提示框
        partPayDialog = new CommonDialog(this, false);

        // Single-button notice whose left button only dismisses it.
        partPayDialog.setTextsWithListeners("温馨提示",
                "部分支付方式遇到了问题，如用其他支付方式请稍后再试。",
                "确定", null, new CommonDialog.LeftButtonListener() {

                    @Override
                    public void onClick() {
                        partPayDialog.dismissDialog();
                    }
                }, null);
    }

    /**
     * 控件点击事件
     */
    @Override
    public void widgetClick(View view) {
        // Each row click sets payType and checks exactly one box by hand. The commit button starts
        // the login and document checks in commitPay.
        int id = view.getId();
        switch (id) {
            case R.id.btn_commit: {//提交订单
                commitPay();

                break;
            }
            case R.id.rl_alipay: { // 支付宝支付

                payType = 1;

                snPayCheck.setChecked(false);
                wechatCheck.setChecked(false);
                balanceCheck.setChecked(false);

                alipayCheck.setChecked(true);
                unionPayCheck.setChecked(false);

                visaCheck.setChecked(false);

                break;
            }
            case R.id.rl_balance_pay: { // 余额支付

                payType = 5;

                snPayCheck.setChecked(false);
                wechatCheck.setChecked(false);
                balanceCheck.setChecked(true);

                alipayCheck.setChecked(false);
                unionPayCheck.setChecked(false);

                visaCheck.setChecked(false);

                break;
            }
            case R.id.rl_snpay: { // SN支付
                // Parses to 10, the SN code, the same value the channel list uses as "10".
                payType = Integer.parseInt("10");

                snPayCheck.setChecked(true);
                wechatCheck.setChecked(false);
                balanceCheck.setChecked(false);

                alipayCheck.setChecked(false);
                unionPayCheck.setChecked(false);

                visaCheck.setChecked(false);

                break;
            }
            case R.id.rl_unionpay: { // 银联支付

                payType = 2;

                snPayCheck.setChecked(false);
                wechatCheck.setChecked(false);
                balanceCheck.setChecked(false);

                alipayCheck.setChecked(false);
                unionPayCheck.setChecked(true);

                visaCheck.setChecked(false);

                break;
            }
            case R.id.rl_visa: { // VISA支付

                payType = 3;

                snPayCheck.setChecked(false);
                wechatCheck.setChecked(false);
                balanceCheck.setChecked(false);

                alipayCheck.setChecked(false);
                unionPayCheck.setChecked(false);

                visaCheck.setChecked(true);

                break;
            }
            case R.id.rl_wechatpay: { // 微信支付

                payType = 12;

                wechatCheck.setChecked(true);
                snPayCheck.setChecked(false);
                balanceCheck.setChecked(false);

                alipayCheck.setChecked(false);
                unionPayCheck.setChecked(false);

                visaCheck.setChecked(false);

                break;
            }
            default:
                break;
        }
    }

    /**
     * 执行付款请求
     */
    private void startPay() {
        // Routes by order type. It is reached only after commitPay confirms the user's documents.
        if (order == null) return;

        // Types above 3 other than 7 send UnionPay and balance straight to payment, while Alipay,
        // SN and WeChat are checked with the server first. Types 1 to 3 and 7 always go through
        // checkPayable. Example: orderType 5 with payType 2 calls payByUnion at once.
        if ((order.orderType > 3) && (order.orderType != 7)) {
            switch (payType) {

                case 2: {
                    payByUnion();

                    break;
                }
                case 1:
                case 10:
                case 12: {
                    checkPayable(payType);

                    break;
                }
                case 5: {
                    payByBalance();

                    break;
                }
                default:
                    break;
            }
        } else {
            //选择的支付方式是否可用
            checkPayable(payType);
        }
    }

    /**
     * 此处查询该支付方式是否可用,在查询完毕之后执行相应的支付方式
     *
     * @param type
     */
    private void checkPayable(final int type) {
        // Asks the server whether this order can be paid now, then runs the channel given by type.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", order.orderId);
        params.put("consumType", String.valueOf(getConsumType()));

        StringBuilder sb = new StringBuilder();

        // For renewals the sub-ids are joined with "AND". Example: sonRenewalId "R1" and
        // sonTimeOutId "T9" give "R1ANDT9". A timeout id without a renewal id adds nothing.
        if (order.orderType == 3) {
            if (!StringUtils.isEmpty(order.sonRenewalId)) {
                sb.append(order.sonRenewalId);
                if (!StringUtils.isEmpty(order.sonTimeOutId)) {
                    sb.append("AND").append(order.sonTimeOutId);
                }
            }
        } else if (((order.orderType == 5) || (order.orderType == 6))
                && (!StringUtils.isEmpty(order.illegalRecordId))) {
            sb.append(order.illegalRecordId);
        }

        // sorId is left out entirely when nothing was collected.
        if (sb.length() > 0) {
            params.put("sorId", sb.toString());
        }

        LogUtil.logInfo("PayActivity", "查询是否可以支付 , 参数列表:");
        LogUtil.logMap("PayActivity", params);
        // Every one of the four callbacks below dismisses this dialog.
        loadingDialog.show();

        ExtendedResponseCallback callback = new ExtendedResponseCallback() {

            @Override
            public void onPairResponse(String code, String msg) {
                loadingDialog.dismiss();
                //如果该订单状态为已经取消,提示一下用户，然后跳入订单详情
                if ("ec00030".equalsIgnoreCase(code)) {
                    ToastUtils.show(getApplicationContext(), "您的订单已经取消");

                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", order.orderId);
                    bundle.putBoolean("delay", true);
                    if (order.orderType == 7) {
                        bundle.putInt("rentType", 2);
                    }
                    openActivityNewTask(DividTimePayActivity.this, OrderDetailActivity.class, bundle);
                    finish();
                } else {
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(getApplicationContext(), msg);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();

                // Dispatches on the type captured when checkPayable was called, not on the current
                // payType.
                if (type == 1) {
                    requestAlipayOrder();
                } else if (type == 2) {
                    payByUnion();
                } else if (type == 12) {
                    //微信支付
                    presenter.pay();
                } else if (type == 5) {
                    payByBalance();
                } else if (type == Integer.parseInt("10")) {
                    openSnPay();
                }
            }

            @Override
            public void onMessage(String message) {
                loadingDialog.dismiss();
            }
        };

        NetHelper.sendRequest(this, ApiUrls.PAY_QUERY_URL, params, callback);
    }

    /**
     * 执行支付宝的支付请求
     */
    private void requestAlipayOrder() {
        // Requests a signed Alipay order string from the server. accountType is the current
        // payType, which is 1 when reached from checkPayable.
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountType", payType + "");
        // The app's version code is sent as a string.
        params.put("versionCode", ((MyApplication) getApplication()).getVersionCode() + "");

        params.put("consumType", String.valueOf(getConsumType()));
        if ((order != null) && (!StringUtils.isEmpty(order.orderId))) {
            params.put("orderId", order.orderId);//普通订单传订单ID
            // For renewals sorId is always sent, even as an empty string. For violation types 5
            // and 6 it is the violation record id.
            if (isRenewOrDelay) {//如果是续租 、 延时费
                StringBuilder idBuilder = new StringBuilder();
                if (!StringUtils.isEmpty(order.sonRenewalId)) {
                    idBuilder.append(order.sonRenewalId);
                    if (!StringUtils.isEmpty(order.sonTimeOutId)) {
                        idBuilder.append("AND").append(order.sonTimeOutId);
                    }
                }
                params.put("sorId", idBuilder.toString());
            } else if (((order.orderType == 5) || (order.orderType == 6))
                    && (!StringUtils.isEmpty(order.illegalRecordId))) {//如果是 违章处理费 
                params.put("sorId", order.illegalRecordId);//消费者业务号：为消费类别的业务号 
            }

            loadingDialog.show();
            EmptyResponseCallback callback = new EmptyResponseCallback() {
                @Override
                public void onResponse(String response) {
                    loadingDialog.dismiss();
                    if (!StringUtils.isEmpty(response)) {
                        // The body is the order info string handed to the Alipay SDK. An empty
                        // body ends the flow without a message.
                        startAlipay(response);
                    }
                }

                @Override
                public void onPairResponse(String code, String msg) {
                    loadingDialog.dismiss();
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(DividTimePayActivity.this, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    loadingDialog.dismiss();
                }
            };
            NetHelper.sendRequest(getApplicationContext(), ApiUrls.ALIPAY_ORDER_URL, params, callback);
        } else {
            // Reached when order or its orderId is empty.
            ToastUtils.show(this, "无网络");
        }
    }

    /**
     * 余额支付
     */
    private void payByBalance() {
        // Parameter layout depends on the type. Types 7 and 8 send the raw orderId, and renewals
        // send the raw orderId plus buildSorIdBuilder. Every other type gets a one-letter prefix
        // from getOrderPrefix, for example orderType 1 with orderId "123" sends "A123". Because
        // the renewal check comes first, a violation order that also carries renewal ids takes the
        // renewal branch.
        try {
            Map<String, String> params = new HashMap<String, String>();

            if ((order.orderType == 8) || (order.orderType == 7)) {
                params.put("orderId", order.orderId);
            } else if (isRenewOrDelay) {
                params.put("orderId", order.orderId);
                params.put("sorId", buildSorIdBuilder().toString());
            } else if ((order.orderType == 5) || (order.orderType == 6)) {
                params.put("orderId", getOrderPrefix() + order.orderId);
                params.put("sorId", order.illegalRecordId);
            } else if (order.orderType == 4) {
                params.put("orderId", getOrderPrefix() + order.orderId);

                if (!StringUtils.isEmpty(order.extrafees)) {
                    params.put("sorId", order.extrafees);
                }
            } else if (order.orderType == 9) {
                params.put("orderId", getOrderPrefix() + order.orderId);

                if (!StringUtils.isEmpty(order.extrafees)) {
                    // Example: extrafees "F1" and derateStr "D2" send sorId "F1D2". With no extra
                    // fees, derateStr alone is sent, possibly "".
                    params.put("sorId", order.extrafees + derateStr);
                } else {
                    params.put("sorId", derateStr);
                }
            } else {
                params.put("orderId", getOrderPrefix() + order.orderId);
            }

            params.put("consumType", String.valueOf(getConsumType()));

            LogUtil.logInfo("PayActivity", "余额支付 : 参数列表: ");
            LogUtil.logMap("PayActivity", params);

            loadingDialog.show();
            NetHelper.sendRequest(this, ApiUrls.BALANCE_PAY_URL, params, new EmptyResponseCallback() {
                @Override
                public void onResponse(String response) {
                    loadingDialog.dismiss();
                    onPaySuccess();
                }

                @Override
                public void onPairResponse(String code, final String msg) {
                    loadingDialog.dismiss();
                    // Posted through the field handler, which was created on the activity's thread
                    // and therefore runs on the main looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(DividTimePayActivity.this, msg);
                        }
                    });
                }

                @Override
                public void onError(VolleyError error) {
                    loadingDialog.dismiss();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPayFailToast();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, e.getMessage());
        }
    }

    /**
     * 跳转至SN支付界面
     */
    private void openSnPay() {
        // Opens the SN screen with the raw orderId, the consumType, and extrafees as sorId, or ""
        // when there are none.
        Bundle bundle = new Bundle();
        bundle.putString("payFrom", "normal_pay_from");
        bundle.putString("orderId", order.orderId);
        bundle.putString("consumType", String.valueOf(getConsumType()));

        if (!StringUtils.isEmpty(order.extrafees)) {
            bundle.putString("sorId", order.extrafees);
        } else {
            bundle.putString("sorId", "");
        }

        openActivity(SnPayActivity.class, bundle);
    }

    /**
     * 支付成功
     */
    private void onPaySuccess() {
        // Re-enables commit first, then picks the follow-up screen by orderType.
        ToastUtils.show(this, "支付成功！");
        setCommitClickable(true);

        Bundle bundle = new Bundle();

        // Both branches put the same orderId. The renewal branch only adds an extra toast.
        if (isRenewOrDelay) {
            bundle.putString("orderId", order.orderId);
            ToastUtils.show(getApplicationContext(), "续租成功");
        } else {
            bundle.putString("orderId", order.orderId);//传递订单ID
        }

        // Violation payments open the order's violation screen when the record came from an order,
        // otherwise the violation centre. This activity is not finished in this branch.
        if (order.orderType == 5) {//如果是处理违章费
            if (order.illegalRecordFromOrder) {//违章记录来自订单
                Bundle b = new Bundle();
                b.putString("orderId", order.orderId);
                openActivityNewTask(getApplicationContext(), ViolationActivity.class, b);
            } else {//违章记录不是来自订单
                openActivityNewTask(getApplicationContext(), ViolationCenterActivity.class, null);
            }
        } else if (order.orderType == 8) {
            //在完成押金充值的情况下，通知余额界面的显示
            if ((1 == payType) || (2 == payType)) {
                EventBus.getDefault().post(new BailChargeEvent(true, order.needPay));
            }
            finish();
        } else if ((order.orderType == 9) && (order.isShowEvaluate)) {//需要显示评价
            ToastUtils.show(getApplicationContext(), "支付成功");
            evaluatePage = new EvaluatePage(DividTimePayActivity.this, rootLayout, order.orderId, order.orderNumber);
            evaluatePage.showEvaluate();
        } else {//其他
            // A paid immediate booking clears the stored longOrderId and its notice flag, so the
            // back logic no longer treats the order as a pending booking.
            String longOrderId = Prefs.getString(this, "longOrderId", "");
            //清除保存的立即预定订单ID
            if ((!StringUtils.isEmpty(longOrderId)) && (order.orderId.equals(longOrderId))) {
                Prefs.put(this, "longOrderId", "");
                Prefs.putBoolean(this, "longOrderNotice", false);
            }

            if (order.orderType == 7) {
                bundle.putInt("rentType", 2);
            }

            if ((order.orderType == 1) || (order.orderType == 2)) {
                bundle.putBoolean("isNormalOrder", true);
            }

            bundle.putBoolean("isClear", true);
            bundle.putBoolean("delay", true);

            //跳转至订单明细界面
            Intent intent = new Intent();
            // CLEAR_TOP brings an existing OrderDetailActivity forward and removes the activities
            // above it, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            intent.setClass(this, OrderDetailActivity.class);
            startActivity(intent);

            finish();
        }
    }

    /**
     * 设置提交按钮可点击
     *
     * @param flag
     */
    private void setCommitClickable(boolean flag) {
        // Calls setClickable only when the requested state differs from the current one.
        if (flag && !commitButton.isClickable()) {
            commitButton.setClickable(true);
        } else if (!flag && commitButton.isClickable()) {
            commitButton.setClickable(false);
        }
    }

    /**
     * 银联支付
     */
    private void payByUnion() {
        // Builds the same sorId as requestAlipayOrder, always with accountType 2, then starts the
        // UnionPay plugin with the returned transaction number.
        Map<String, String> params = new HashMap<String, String>();
        if ((order != null) && (!StringUtils.isEmpty(order.orderId))) {
            params.put("orderId", order.orderId);
            if (isRenewOrDelay) {//如果是续租 、 延时
                StringBuilder idBuilder = new StringBuilder();
                if (!StringUtils.isEmpty(order.sonRenewalId)) {
                    idBuilder.append(order.sonRenewalId);
                    if (!StringUtils.isEmpty(order.sonTimeOutId)) {
                        idBuilder.append("AND").append(order.sonTimeOutId);
                    }
                }
                params.put("sorId", idBuilder.toString());
            } else if (((order.orderType == 5) || (order.orderType == 6))
                    && (!StringUtils.isEmpty(order.illegalRecordId))) {//如果是处理违章费 
                params.put("sorId", order.illegalRecordId);//消费者业务号：为消费类别的业务号 
            }

            params.put("accountType", "2");//银联支付
            params.put("consumType", String.valueOf(getConsumType()));

            LogUtil.logMap("PayActivity", params);
            String url = ApiUrls.UNION_PAY_URL;

            loadingDialog.show();
            NetHelper.sendRequest(DividTimePayActivity.this, url, params, new EmptyResponseCallback() {

                @Override
                public void onResponse(String response) {
                    loadingDialog.dismiss();
                    System.out.println(response);
                    if (!StringUtils.isEmpty(response)) {
                        // The body is parsed into UnionBean, and its tn field goes to the plugin
                        // with unionPayMode.
                        String tn = JsonUtils.fromJson(response, UnionBean.class).tn;
                        startUnionPay(DividTimePayActivity.this, tn, unionPayMode);
                    }
                }

                @Override
                public void onPairResponse(String code, String msg) {
                    loadingDialog.dismiss();
                    ToastUtils.show(DividTimePayActivity.this, msg);
                }

                @Override
                public void onError(VolleyError error) {
                    loadingDialog.dismiss();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 请求出错时提示支付失败
                            showPayFailToast();
                        }
                    });
                }
            });
        } else {
            ToastUtils.show(this, "无网络");
        }
    }

    /**
     * 返回消费类型
     *
     * @return 消费类型，未知订单类型时为-1
     */
    private int getConsumType() {
        // Maps orderType to the server's consumption category. Example: types 4 and 9 both give 7.
        // An unknown type gives -1.
        switch (order.orderType) {
            case 1:
            case 2: {
                return 5;
            }
            case 3: {
                return 6;
            }
            case 4:
            case 9: {
                return 7;
            }
            case 5: {
                return 8;
            }
            case 6: {
                return 9;
            }
            case 7: {
                return 10;
            }
            case 8:
                return 16;
            default: {
                return -1;
            }
        }
    }

    /**
     * 显示支付失败提示弹框
     */
    private void showPayFailDialog() {
        // The dialog is shown only while state is 0.
        if (this != null && state == 0) {
            // Reached from handler message 100. Its only button re-enables the commit button.
            payFailDialog = new CommonDialog(this, false, null);

            payFailDialog.setTextsWithListeners("提示", "支付失败", "确定", null, new CommonDialog.LeftButtonListener() {

                @Override
                public void onClick() {
                    payFailDialog.dismissDialog();
                    setCommitClickable(true);
                }
            }, null);

            payFailDialog.showTipsDialog();
        }
    }

    private void showPayFailToast() {
        ToastUtils.show(DividTimePayActivity.this, "支付失败");
    }

    /**
     * @param activity 当前Activity
     * @param tn       交易流水号
     * @param mode     支付环境模式
     */
    public void startUnionPay(Activity activity, String tn, String mode) {
        // Return codes 2 and -1 are treated as "plugin not installed", and the user is offered an
        // install. The button labelled "确定" is the negative button and starts the install, while
        // "取消" only closes the dialog.
        int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
        if (ret == 2 || ret == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UPPayAssistEx.installUPPayPlugin(DividTimePayActivity.this);
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw result
     * string goes back to handler as message 1 to be handled on the main thread.
     */
    private void startAlipay(final String orderInfo) {
        try {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        PayTask alipay = new PayTask(DividTimePayActivity.this);
                        // 调用支付接口，获取支付结果
                        String version = alipay.getVersion();
                        System.out.println(version);
                        // The true argument asks the SDK to show its own loading UI while paying.
                        String prepayId = alipay.pay(orderInfo, true);

                        loadingDialog.dismiss();

                        LogUtil.logVerbose("PayActivity", prepayId);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = prepayId;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showPayFailToast();
                            }
                        });
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            loadingDialog.dismiss();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showPayFailToast();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Builds the prefixed sorId for balance payments and returns the StringBuilder, typed as
     * Object, so the caller uses toString. Examples: type 3 gives "B"+"R1ANDT9". Type 4 or 9 with
     * orderId "77" and extrafees "X" gives "C77ANDX", and without extra fees "C77AND" plus six
     * random digits. Type 8 gives "G"+userId+"AND"+digits. The result is empty when the needed ids
     * are missing.
     */
    private Object buildSorIdBuilder() {
        StringBuilder sb = new StringBuilder();
        String type = getOrderPrefix();

        if (order.orderType == 3) {
            if (!StringUtils.isEmpty(order.sonRenewalId)) {
                sb.append(type).append(order.sonRenewalId);
                if (!StringUtils.isEmpty(order.sonTimeOutId)) {
                    sb.append("AND").append(order.sonTimeOutId);
                }
            }
        } else if (order.orderType == 4) {
            if (!StringUtils.isEmpty(order.extrafees)) {
                sb.append(type).append(order.orderId).append("AND").append(order.extrafees);
            } else {
                String str = randomCode();
                sb.append(type).append(order.orderId).append("AND").append(str);
            }
        } else if (order.orderType == 5) {
            if (!StringUtils.isEmpty(order.illegalRecordId)) {
                sb.append(type).append(order.illegalRecordId);
            }
        } else if (order.orderType == 8) {
            String userId = getLoginUserId(this);
            if (!StringUtils.isEmpty(userId)) {
                sb.append(type).append(userId).append("AND").append(randomCode());
            }
        } else if (order.orderType == 9) {
            if (!StringUtils.isEmpty(order.extrafees)) {
                sb.append(type).append(order.orderId).append("AND").append(order.extrafees);
            } else {
                String str = randomCode();
                sb.append(type).append(order.orderId).append("AND").append(str);
            }
        } else {
            sb.append(type).append(order.orderId);
        }
        return sb;
    }

    /**
     * Reads the stored login_user JSON and returns its id. Returns null when nothing is stored or
     * the JSON parses to null.
     */
    public static String getLoginUserId(BaseActivity context) {
        String userJson = Prefs.getString(context, "login_user", null);
        if (!StringUtils.isEmpty(userJson)) {
            UserBean user = JsonUtils.fromJson(userJson, UserBean.class);
            if (null != user) {
                return user.id;
            }
        }
        return null;
    }

    /**
     * 生成随机6位数字
     *
     * @return
     */
    public static String randomCode() {
        // Math.random is in [0,1), so the value is 0 to 999999, left-padded with zeros to six
        // digits. Example: 0.0042157 gives 4215, which becomes "004215".
        String str = String.valueOf((int) (Math.random() * 1000000));
        while (str.length() < 6) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Letter prefix per order type, used for balance payment ids: A for 1 and 2, B for 3, C for 4
     * and 9, D for 5, E for 6, F for 7, G for 8. Returns null for any other type.
     */
    private String getOrderPrefix() {
        String type = null;

        switch (order.orderType) {
            case 1: {
                type = "A";
                break;
            }
            case 2: {
                type = "A";
                break;
            }
            case 3: {
                type = "B";
                break;
            }
            case 4:
            case 9: {
                type = "C";
                break;
            }
            case 5: {
                type = "D";
                break;
            }
            case 6: {
                type = "E";
                break;
            }
            case 7: {
                type = "F";
                break;
            }
            case 8:
                type = "G";
                break;
            default: {
                break;
            }
        }

        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity re-enables the commit button, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        setCommitClickable(true);//赋予按钮可点击
        // Camera result for the evaluation page. The photo is decoded at 600x800 with rotation,
        // and the camera's temporary file is deleted. The image is then saved as a new file when
        // clickAction is "0", or over the selected picture's path when it is "1". Finally it is
        // reloaded from the saved path and put into carDamages.
        if (resultCode == RESULT_OK && requestCode == photoRequestCode) {//说明是拍照
            Bitmap bitmap = PhotoHelper.loadRotatedBitmap(evaluatePage.photoPath, 600, 800);
            if (evaluatePage.photoFile != null) {
                if (!evaluatePage.photoFile.delete()) {
                }
            }

            //如果是点击的添加照片,则对其进行保存，并增加数据源
            String picPath = null;
            if (evaluatePage.clickAction.equals("0")) {
                // evaluateDirName appears twice: once as the folder and once as the file name
                // prefix before the generated image name.
                picPath = FileUtils.saveBitmap(bitmap, File.separator + MyApplication.appDirName + File.separator + MyApplication.evaluateDirName + File.separator + MyApplication.evaluateDirName + FileUtils.generateImageName());
            } else if (evaluatePage.clickAction.equals("1")) {
                // The selected picture's path has the external storage root and its slash stripped
                // before it is passed to saveBitmap.
                picPath = FileUtils.saveBitmap(bitmap, evaluatePage.selectedPicPath.replace(Environment.getExternalStorageDirectory().getPath() + "/", ""));
            }
            Bitmap mBitmap = PhotoHelper.loadRotatedBitmap(picPath, 600, 800);

            CarDamageBean carDamageBean = new CarDamageBean();
            carDamageBean.picBitmap = mBitmap;//转图片
            carDamageBean.picPath = picPath;//保存路径
            if (evaluatePage.clickAction.equals("0")) {//点击的添加而非重拍
                evaluatePage.carDamages.add(carDamageBean);
            } else if (evaluatePage.clickAction.equals("1")) {
                // A retaken photo removes the old entry at selectedIndex and appends the new one,
                // so it moves to the end of the list.
                evaluatePage.carDamages.remove(evaluatePage.selectedIndex);
                evaluatePage.carDamages.add(carDamageBean);
            }
            evaluatePage.picAdapter.notifyDataSetChanged();
        }

        // Any result carrying a pay_result extra is read as a payment outcome. "success" (case
        // ignored) from UnionPay (payType 2) is confirmed with the server first, and other
        // channels are accepted directly. Any other value shows a failure toast.
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            String payResult = bundle.getString("pay_result");
            System.out.println("2222222222222222222222222" + payResult);

            Log.v("PayActivity", "2 " + data.getExtras().getString("merchantOrderId"));
            if ("success".equalsIgnoreCase(payResult)) {
                //银联支付成功后需要向服务器确认支付结果
                if (payType == 2) {
                    confirmPayResult();
                } else {
                    onPaySuccess();
                }
            } else {
                ToastUtils.show(getApplicationContext(), "支付失败");
            }
        }

    }

    /**
     * 向服务器确认支付结果
     */
    private void confirmPayResult() {
        // Uses its own loading dialog instead of the shared one. Any error pair or network error
        // ends in a failure toast, and only a normal response continues to onPaySuccess.
        final LoadingDialog loading = new LoadingDialog(DividTimePayActivity.this);
        loading.setMessage("支付结果确认中...");
        loading.show();

        // Uses the same parameters the WeChat presenter reads through getPayParams.
        Map<String, String> params = getPayParams();

        EmptyResponseCallback callback = new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                onPaySuccess();//开始显示支付成功后的相应的订单界面
            }

            @Override
            public void onPairResponse(String code, String msg) {
                loading.dismiss();
                showPayFailToast();
            }

            @Override
            public void onError(VolleyError error) {
                loading.dismiss();
                showPayFailToast();
            }
        };

        NetHelper.sendRequest(this, ApiUrls.PAY_RESULT_URL, params, callback);
    }

    /**
     * 提交订单,支付状态
     */
    private void commitPay() {
        // A missing stored login sends the user to login. Otherwise the current user detail is
        // fetched, and payment starts only if checkUserAuth passes.
        String userJson = Prefs.getString(getApplicationContext(), "login_user", "");
        if (StringUtils.isEmpty(userJson)) {//用户未登录
            //用户还未登陆跳转至登录页面
            openActivity(LoginActivity.class);
        } else {
            EmptyResponseCallback userCallback = new EmptyResponseCallback() {

                @Override
                public void onPairResponse(String code, String msg) {
                    loadingDialog.dismiss();

                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(DividTimePayActivity.this, msg);
                    }
                }

                @Override
                public void onResponse(String response) {
                    loadingDialog.dismiss();
                    if (!StringUtils.isEmpty(response)) {
                        UserDetailBean bean = JsonUtils.fromJson(response, UserDetailBean.class);
                        if ((bean != null) && (checkUserAuth(bean))) {
                            startPay();
                        }
                    }
                }
            };

            loadingDialog.show();
            // The user detail request is sent without parameters.
            NetHelper.sendRequest(this, ApiUrls.USER_DETAIL_URL, null, userCallback);
        }
    }

    /**
     * Status checks run in order: "2" (rejected), then "0" (pending), then "3" (not uploaded).
     * Each compares the id and driver statuses, and the first match shows its dialog and blocks
     * payment. Example: idStatus "1" with driverStatus "0" gets the pending message. Any other
     * combination, including null statuses, passes.
     */
    private boolean checkUserAuth(UserDetailBean u) {
        // Four tab characters indent the first line of the message.
        String tipMessage = "\t\t\t\t";
        boolean flag = false;
        if ("2".equals(u.idStatus) || "2".equals(u.driverStatus)) {
            //用户认证信息审核未通过 ( 2:未通过 )
            tipMessage += "您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：";
            showTipDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", tipMessage + CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact(), Gravity.LEFT, null);
        } else if ("0".equals(u.idStatus) || "0".equals(u.driverStatus)) {
            //用户证件与驾照审核中( 0 : 待审核)
            tipMessage += "您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：";
            showTipDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", tipMessage + CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact(), Gravity.LEFT, null);
        } else if ("3".equals(u.idStatus) || "3".equals(u.driverStatus)) {
            //用户证件与驾照资料不完整( 3 :未上传)
            tipMessage += "您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：";
            showTipDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", tipMessage + CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact(), Gravity.LEFT, null);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 显示一个提示弹框
     *
     * @param title    弹框标题
     * @param content  内容
     * @param gravity  内容对齐方式
     * @param listener 左边按钮监听，可以为null
     */
    private void showTipDialog(String title, String content, int gravity, CommonDialog.LeftButtonListener listener) {
        // Does nothing if tipsDialog has not been created yet by setupViews.
        if (null != tipsDialog) {
            // The view is inflated only once; every call refills its content and gravity.
            if (null == tipView) {
                tipView = View.inflate(this, R.layout.dialog_common_tips, null);
                tipTextView = (TextView) tipView.findViewById(R.id.tv_content_tips);
            }
            tipTextView.setGravity(gravity);
            tipTextView.setText(content);
            tipsDialog.setContentViewAndLeftListener(title, tipView, listener);
            tipsDialog.showTipsDialog();
        }
    }

    /**
     * 返回订单详情页面
     */
    private void backToOrderDetail() {
        // AppManager is asked for a live OrderDetailActivity. If there is none, a new one opens
        // with isClear. If there is one, the orderId string is posted on EventBus for subscribers
        // and this screen closes.
        if (AppManager.getInstance().getActivity(OrderDetailActivity.class) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", order.orderId);//传递订单ID
            bundle.putBoolean("isClear", true);
            openActivityAndFinish(OrderDetailActivity.class, bundle);
            finish();
        } else {
            EventBus.getDefault().post(order.orderId);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches this activity after it is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 支付结果回调
     */
    public void onEventMainThread(PayResult payResult) {
        // EventBus delivers onEventMainThread on the main thread. A WeChat success (payType 12) is
        // double-checked through presenter.queryPayResult, any other flagged success goes straight
        // to onPaySuccess, and an unflagged result shows a failure toast.
        if ((payType == 12) && payResult.isFlag()) {
            presenter.queryPayResult();
        } else if (payResult.isFlag()) {
            onPaySuccess();
        } else {
            showPayFailToast();
        }
    }

    @Override
    public void setPresenter(WxPayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        // Runs through runOnUiThread, so callers on other threads can use it. The application
        // context is used for the toast.
        final String toast = msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(MyApplication.getContext(), toast);
            }
        });
    }

    @Override
    public void showLoading(String tip) {
        // The message is set first. If the dialog is already showing it is dismissed and shown
        // again, so it ends up showing in both cases.
        loadingDialog.setMessage(tip);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    @Override
    public IWXAPI getWxApi(String appId) {
        // The appId is stored under wechat_appId. A new API instance is created and registered on
        // each call, with signature checking turned on by the true argument.
        Prefs.put(getApplicationContext(), "wechat_appId", appId);
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
        return wxApi;
    }

    @Override
    public void hideLoading() {
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public Map<String, String> getPayParams() {
        // Shared payment parameters for server result checks, used by confirmPayResult and through
        // the WeChat contract. Renewals send the joined sub-ids as sorId, otherwise extrafees when
        // present. Example: payType 12, orderType 1, extrafees "X" give accountType "12",
        // consumType "5", sorId "X".
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountType", payType + "");
        params.put("consumType", String.valueOf(getConsumType()));

        if ((order != null) && (!StringUtils.isEmpty(order.orderId))) {
            params.put("orderId", order.orderId);
        }

        if (isRenewOrDelay) {
            StringBuilder sb = new StringBuilder();

            if ((order != null) && (!StringUtils.isEmpty(order.sonRenewalId))) {
                sb.append(order.sonRenewalId);
                if (!StringUtils.isEmpty(order.sonTimeOutId)) {
                    sb.append("AND").append(order.sonTimeOutId);
                }
            }

            params.put("sorId", sb.toString());
        } else if ((order != null) && (!StringUtils.isEmpty(order.extrafees))) {
            params.put("sorId", order.extrafees);
        }

        return params;
    }

    @Override
    public void setPayFinished(boolean isSuccess) {
        // Reports the presenter's final verdict, reusing the common success and failure paths.
        if (isSuccess) {
            onPaySuccess();
        } else {
            showPayFailToast();
        }
    }

    /**
     * Created when the activity is constructed on the main thread, so messages run on the main
     * looper. Message 1 comes from startAlipay. Codes 100 and 2 show the failure dialog and the
     * memo toast.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A PayResult2 is built from msg.obj, cast to String, before the switch, for every
            // message code.
            PayResult2 payResult = new PayResult2((String) msg.obj);
            switch (msg.what) {
                case 100:
                    showPayFailDialog();

                    break;

                case 1:
                    // Only the two cancel memo texts count as a user cancel. Any other memo,
                    // including a success, is confirmed with the server through
                    // presenter.queryPayResultRetry.
                    if (payResult.getMemo().equals("用户取消")
                            || payResult.getMemo().equals("操作已经取消。")) {
                        ToastUtils.show(getApplicationContext(),
                                "用户已取消支付！");
                    } else {
                        presenter.queryPayResultRetry();
                    }

                    break;

                case 2:
                    Toast.makeText(DividTimePayActivity.this, payResult.getMemo(), Toast.LENGTH_SHORT).show();

                    break;

                default:
                    break;
            }
        }
    };
}
