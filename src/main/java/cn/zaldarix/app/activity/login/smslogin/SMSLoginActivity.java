/*
 * Hosts the SMS code login screen. initViews binds the layout to a new SMSLoginViewModel and hands
 * it this activity. The view model calls back into showLoading, hideLoading, navigateAfterLogin
 * and jumpToProtocol. onResume refreshes the view model and onDestroy releases it.
 */
package cn.zaldarix.app.activity.login.smslogin;

import app.util.LoadingDialog;
import app.util.LogUtil;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

public class SMSLoginActivity extends VMBaseActivity {
    private SMSLoginViewModel viewModel;
    private ViewDataBinding binding;
    private LoadingDialog loadingDialog;

    @Override
    public void initViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sms_login);
        viewModel = new SMSLoginViewModel();
        // 1 为布局中 viewModel 变量的绑定 id
        binding.setVariable(1, viewModel);
        ToolbarHelper.setupBackToolbar(this, (Toolbar) findView(R.id.toolbar), R.string.sms_valid_code_login);
        loadingDialog = new LoadingDialog(this);
        // Runs after the binding and loading dialog exist, so the initial observable values reach
        // the layout and the callbacks have a dialog to show.
        viewModel.setup(getApplicationContext(), this);
    }

    public void showLoading() {
        // Posted to the UI thread so network callbacks may call it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });

    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.refreshView();
    }

    @Override
    protected void onDestroy() {
        viewModel.release();
        super.onDestroy();
    }

    public void navigateAfterLogin() {
        // Only asks AppManager to finish the login activities; no next screen is opened here.
        AppManager.getInstance().finishLoginActivities();
    }

    public void jumpToProtocol(String phone, String code) {
        LogUtil.logInfo(logTag, "jump2ProtocolPage");
        Bundle bundle = new Bundle();
        // ProtocolActivity receives the flag with keys "isFastLogin", "phone" and "code".
        bundle.putBoolean("isFastLogin", true);
        bundle.putString("phone", phone);
        bundle.putString("code", code);
        openActivity(ProtocolActivity.class, bundle);
    }
}
