/*
 * Hosts the recharge screen by giving the base activity its layout, its container id and a
 * BalanceFragment as root fragment. Payment outcomes come in two ways: an Intent result in
 * onActivityResult and a PayResult posted on EventBus. Both are passed to the fragment as success
 * or failure. The fragment field set in createRootFragment is shared by these handlers, so the
 * root fragment must exist before any result arrives.
 */
package cn.zaldarix.app.activity.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.zaldarix.app.bean.PayResult;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.yichuxing.R;

import de.greenrobot.event.EventBus;

public class BalanceActivity extends MvpBaseActivity {

    private BalanceFragment fragment;

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected int getContainerId() {
        return R.id.balance_fragment;
    }

    @Override
    protected MvpBaseFragment createRootFragment() {
        fragment = BalanceFragment.newInstance();
        return fragment;
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void initDataAfterPresenter() {
        // Registering here pairs with the unregister in onDestroy; EventBus delivers PayResult to
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
        // The presenter is built with both this activity and the fragment, and it is not kept in a
        // field here.
        new BalancePresenter(this,fragment);
    }

    @OnClick(R.id.balance_back)
    void back(){
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode,resultCode,data);

        // A null Intent is ignored, so no dialog or toast appears.
        if (data != null){
            Bundle bundle = data.getExtras();
            String pay_result = bundle.getString("pay_result");
            // The comparison ignores case, and any other value, such as fail, shows the failure
            // dialog.
            if(pay_result.equalsIgnoreCase("success")) {
                //成功
                fragment.showPaySuccess();
            }else {
                //失败,自定义弹出框
                fragment.showPayFailed();
            }
        }

    }

    public void onEventMainThread(PayResult payResult) {
        if (payResult.isFlag()){
            //成功
            fragment.showPaySuccess();
        }else{
            //失败
            fragment.showPayFailed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later PayResult events from reaching a destroyed activity and its
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
