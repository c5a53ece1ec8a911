/*
 * Drives the recharge form: it lists the recharge amounts, lets the user pick one pay method, and
 * passes the choice to a BalanceContract.Presenter. initView binds the views, builds the loading
 * dialog and the three-column grid, then asks the presenter for recharge info. showRechargeInfo
 * fills the grid, sets money and description from the selected tile, and shows only the pay rows
 * named in the info. Tile taps go to the presenter through onItemClick, while the four select
 * methods keep payType and the checkboxes in step. The throttled commit button sends payType and
 * money to the presenter, and goToPay, showPaySuccess and showPayFailed handle the later steps.
 */
package cn.zaldarix.app.activity.balance;

import app.util.LoadingDialog;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.activity.divid.SnPayActivity;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CouponBean;
import cn.zaldarix.app.bean.RechargeTypeBean;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyGridLayoutManager;
import cn.zaldarix.yichuxing.R;

import com.jakewharton.rxbinding.view.RxView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BalanceFragment extends MvpBaseFragment implements BalanceContract.View
        ,OnItemClickListener {

    @Bind(R.id.balance_recyclerView)
    RecyclerView mRecyclerView;

    @Bind(R.id.balance_unionpay)
    RelativeLayout balance_unionpay;
    @Bind(R.id.balance_alipay)
    RelativeLayout balance_alipay;
    @Bind(R.id.balance_snpay)
    RelativeLayout balance_snpay;

    @Bind(R.id.balance_cb_unionpay)
    CheckBox balance_cb_unionpay;
    @Bind(R.id.balance_cb_alipay)
    CheckBox balance_cb_alipay;
    @Bind(R.id.balance_cb_sn)
    CheckBox balance_cb_sn;


    @Bind(R.id.balance_btn_commit)
    Button balance_btn_commit;

    /**
     * Created in initView, so showLoading and hideLoading need initView to have run first.
     */
    private LoadingDialog loadingDialog;
    private CommonDialog confirmDialog;

    private BalanceAdapter adapter;
    /**
     * Holds the last non-empty rechargeType list, which is handed to the presenter on tile taps so
     * it can find the tapped entry by position.
     */
    private List<RechargeTypeBean> rechargeTypes;

    private BalanceContract.Presenter payPresenter;
    /**
     * Pay method code sent on commit, as set by the select methods: 12 for the WeChat row, 2 for
     * union pay, 1 for alipay and 6 for sn pay. The default 2 matches unionpaySelect.
     */
    private int payType = 2;
    /**
     * Amount with the unit suffix removed by setMoney; it stays "0" until recharge info arrives.
     */
    private String money = "0";
    private String extraDesc = "0";
    /**
     * Suffix cut off amounts in setMoney, so that for example 50元 becomes 50.
     */
    private String unit = "元";



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_balance;
    }

    public static BalanceFragment newInstance(){
        BalanceFragment fragment = new BalanceFragment();
        return fragment;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        // Not cancelable, so the user cannot dismiss it by hand; hideLoading is what closes it.
        loadingDialog = new LoadingDialog(mActivity, getString(R.string.waiting));
        loadingDialog.setCancelable(false);
        initRecyclerView();
        // payPresenter has to be set through setPresenter before the view is created, or this
        // call fails on null.
        payPresenter.loadRechargeInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setPresenter(BalanceContract.Presenter presenter){
        this.payPresenter = presenter;
    }

    private void initRecyclerView(){
        rechargeTypes = new ArrayList<>();
        mRecyclerView.setHasFixedSize(true);
        // Three tiles per row, and orientation 1 is the vertical orientation constant.
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(mActivity,3);
        fullyGridLayoutManager.setOrientation(1);
        fullyGridLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(fullyGridLayoutManager);
        // The fragment is the adapter's item listener, so tile taps arrive in onItemClick.
        adapter = new BalanceAdapter(mActivity,this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Needs balance_btn_commit to be bound already.
        setupCommitButton();
    }

    @Override
    public void showRechargeInfo(CouponBean rechargeInfo){

        // A missing or empty list leaves the grid, money and description unchanged, but the pay
        // types below are updated in both cases.
        if (rechargeInfo.rechargeType != null && rechargeInfo.rechargeType.size() > 0){
            rechargeTypes.clear();
            rechargeTypes.addAll(rechargeInfo.rechargeType);
            adapter.setData(rechargeInfo.rechargeType);

            // The adapter's selectedPosition picks the tile, and it is 0 before any tap. For
            // example, a first list of 30元 and 50元 sets money to 30.
            setMoney(rechargeInfo.rechargeType.get(adapter.getSelectedPosition()).money);
            setChargeDesc(rechargeInfo.rechargeType.get(adapter.getSelectedPosition()).description);
        }

        updatePayTypes(rechargeInfo.payType);

    }

    @Bind(R.id.rl_wechatpay)
    RelativeLayout rl_wechatpay;
    @Bind(R.id.cb_wechat)
    CheckBox cb_wechat;
    @Bind(R.id.charge_send)
    LinearLayout charge_send;
    @Bind(R.id.charge_item)
    TextView charge_item;
    private void updatePayTypes(List<String> payType){

        // The commit button is shown only when at least one pay type is offered.
        if (payType != null && payType.size() > 0){
            balance_btn_commit.setVisibility(View.VISIBLE);
        }else {
            balance_btn_commit.setVisibility(View.GONE);
        }

        // no pay types given: hide every pay option
        if (payType == null) {
            payType = new ArrayList<>();
        }

        // Each offered type calls its select method, so the last offered one in this fixed order
        // wins: sn pay, then union pay, then alipay, then WeChat. For example, with "1" and "10",
        // snpaySelect runs and then alipaySelect, which leaves payType 1 and only the alipay box
        // checked. If no type is offered, payType and the boxes keep their earlier state.
        if (payType.contains("10")) {
            snpaySelect();
            balance_snpay.setVisibility(View.VISIBLE);
        } else {
            balance_snpay.setVisibility(View.GONE);
        }

        //银联
        if (payType.contains("2")){
            unionpaySelect();
            balance_unionpay.setVisibility(View.VISIBLE);
        }else {
            balance_unionpay.setVisibility(View.GONE);
        }

        //支付宝
        if (payType.contains("1")){
            alipaySelect();
            balance_alipay.setVisibility(View.VISIBLE);
        }else {
            balance_alipay.setVisibility(View.GONE);
        }

        //微信
        if (payType.contains("12")){
            wechatpaySelect();
            rl_wechatpay.setVisibility(View.VISIBLE);
        }else {
            rl_wechatpay.setVisibility(View.GONE);
        }

    }

    @Override
    public void setMoney(String money){
        // split keeps the text before the first unit, so "100元" gives "100", and text without the
        // unit is kept whole.
        this.money = money.split(unit)[0];
        // The label becomes the immediately_add_money text followed by ¥ and the trimmed amount,
        // for example ¥100.
        balance_btn_commit.setText(getString(R.string.immediately_add_money)+"¥"+this.money);
    }

    @Override
    public void showPayFailed() {
        // If the fragment is no longer added to an activity, a failure report shows nothing.
        if (mActivity!=null&&isAdded()){
            confirmDialog = new CommonDialog(mActivity, false, null);
            confirmDialog.setTextsWithListeners(getString(R.string.tip), getString(R.string.pay_failed), getString(R.string.confirm), null, null, null);
            confirmDialog.showTipsDialog();
        }
    }

    @Override
    public void showPaySuccess() {
        showToast("支付成功");
        // Success closes the whole recharge activity, not only this fragment.
        mActivity.finish();
    }

    @Override
    public void goToPay() {
        
        Bundle bundle = new Bundle();
        bundle.putString("payFrom", "balance_charge_from");

        // A fresh order id is made on each call, and money is the trimmed amount from setMoney.
        bundle.putString("orderId", createOrderId());
        bundle.putString("consumType", "1");
        bundle.putString("money", money);
        mActivity.openActivity(SnPayActivity.class,bundle);
    }

    @Override
    public void setChargeDesc(String desc){
        if (!StringUtils.isEmpty(desc)){
            charge_send.setVisibility(View.VISIBLE);
            charge_item.setText(desc);
        }else {
            charge_send.setVisibility(View.GONE);
        }
    }

    /*
  注册微信
   */
    @Override
    public IWXAPI registerWechat(String appId){
        // The app id is saved in Prefs under wechat_appId. Then the API is created with signature
        // checking on (the true argument) and registered with the same id.
        Prefs.put(mActivity.getApplicationContext(), "wechat_appId", appId);
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), appId, true);
        api.registerApp(appId);
        return api;
    }

    @Override
    public String getMoney() {
        return money;
    }

    @Override
    public void setExtraDesc(String desc) {
        extraDesc = desc;
    }

    @Override
    public String getExtraDesc() {
        return extraDesc;
    }

    public String createOrderId(){
        // The id has 12 digits: the last six digits of the current millisecond time, followed by a
        // random number from 0 to 999999 left-padded with zeros to six digits. For example, a time
        // ending in 123456 with a random 42 gives 123456000042.
        String time = String.valueOf(System.currentTimeMillis());
        time = time.substring(time.length()-6,time.length());
        Random random = new Random();
        String orderId = String.valueOf(random.nextInt(1000000));
        while (orderId.length()<6){
            orderId = '0'+ orderId;
        }
        orderId = time + orderId;
        return orderId;
    }

    @Override
    public void showLoading(){
        // The isShowing checks make repeated show or hide calls harmless.
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void hideLoading(){
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showToast(String hint){
        ToastUtils.show(mActivity,hint);
    }


    @Override
    public void onItemClick(View v, int position) {
        // Nothing here updates money or the description; the presenter gets the stored list and
        // the tapped index.
        payPresenter.selectRechargeType(rechargeTypes,position);
    }

    void setupCommitButton() {

        // throttleFirst passes the first tap and drops any more for three seconds, so a quick
        // double tap submits once. payType and money are read when the tap is handled, after any
        // row or tile changes.
        RxView.clicks(balance_btn_commit).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                payPresenter.loadBalance();
                payPresenter.submitRecharge(payType,money);
            }
        });

    }

    @OnClick(R.id.rl_wechatpay)
    void wechatpaySelect(){
        // Each select method sets payType and checks exactly one of the four boxes, which keeps
        // the choices mutually exclusive.
        payType = 12;
        cb_wechat.setChecked(true);
        balance_cb_unionpay.setChecked(false);
        balance_cb_alipay.setChecked(false);
        balance_cb_sn.setChecked(false);
    }

    @OnClick(R.id.balance_unionpay)
    void unionpaySelect(){
        payType = 2;
        balance_cb_unionpay.setChecked(true);
        cb_wechat.setChecked(false);
        balance_cb_alipay.setChecked(false);
        balance_cb_sn.setChecked(false);
    }

    @OnClick(R.id.balance_alipay)
    void alipaySelect(){
        payType = 1;
        balance_cb_unionpay.setChecked(false);
        cb_wechat.setChecked(false);
        balance_cb_alipay.setChecked(true);
        balance_cb_sn.setChecked(false);
    }

    @OnClick(R.id.balance_snpay)
    void snpaySelect(){
        // This row is shown for the offered code "10" but sends payType 6.
        payType = 6;
        balance_cb_unionpay.setChecked(false);
        cb_wechat.setChecked(false);
        balance_cb_alipay.setChecked(false);
        balance_cb_sn.setChecked(true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets every bound view field to null, so view-updating methods such as setMoney
        // or updatePayTypes must not run after this.
        ButterKnife.unbind(this);
    }
}
