/*
 * Lets the user change their password by entering the old password, a new one and the new one
 * again. Each field is checked when it loses focus and again on commit, and a failing field shows
 * a wrong-answer icon beside it. Only when all three pass are the old and new passwords sent to
 * the reset endpoint, with a loading dialog shown until a reply arrives. On success the screen
 * records whether the new password is weak, then shows a dialog whose confirm logs the user out
 * and opens the login screen. Pressing back asks in a dialog instead of simply leaving the screen.
 */
package cn.zaldarix.app.activity.login;

import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdActivity extends BaseActivity implements View.OnFocusChangeListener {
    private LoadingDialog loadingDialog;
    /**
     * Declared as Object but holds a string, and serves only as the tag for LogUtil calls.
     */
    private static final Object TAG = "ResetPwdActivity";
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_reset_info)
    TextView tvResetInfo;
    @Bind(R.id.et_reset_old_pwd)
    EditText etResetOldPwd;
    @Bind(R.id.et_reset_new_pwd)
    EditText etResetNewPwd;
    @Bind(R.id.et_reset_repeat_pwd)
    EditText etResetRepeatPwd;
    @Bind(R.id.btn_commit)
    Button btnCommit;
    @Bind(R.id.iv_et_reset_old_pwd)
    ImageView ivEtResetOldPwd;
    @Bind(R.id.iv_et_reset_new_pwd)
    ImageView ivEtResetNewPwd;
    @Bind(R.id.iv_et_reset_repeat_pwd)
    ImageView ivEtResetRepeatPwd;
    private CommonDialog successDialog;
    private CommonDialog logoutDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void initViews() {
        // Binding must run before any @Bind field below is used, or those fields are still null.
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        ToolbarHelper.addTitleView(this, toolbar, R.string.reset_pwd);

        // The hint is split into two colours, with the first string in grey and the second in a
        // darker tone, rendered through Html.fromHtml.
        String str = "<span><font color=\"#999999\">" + getString(R.string.reset_simple_pwd)
                + "</font><font color='#333333'>" + getString(R.string.reset_simple_pwd1)
                + "</font></span>";
        tvResetInfo.setText(Html.fromHtml(str));

        btnCommit.setOnClickListener(this);
        // These focus listeners make a field show its result as soon as the user leaves it, not
        // only on commit.
        etResetOldPwd.setOnFocusChangeListener(this);
        etResetNewPwd.setOnFocusChangeListener(this);
        etResetRepeatPwd.setOnFocusChangeListener(this);

        // This dialog has only a confirm button, because its second text and listener are null,
        // and confirming starts the logout so the user must sign in with the new password.
        successDialog = new CommonDialog(this,false);
        successDialog.setTextsWithListeners(null,
                getString(R.string.pwd_modify_success_relogin),
                getString(R.string.comfirm),null,
                new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        LogUtil.logInfo(TAG, "successDialog -> confirm");
                        successDialog.dismissDialog();
                        logout();
                    }
                },null);

        // Shown on back press: confirm finishes every activity held by AppManager, and cancel only
        // closes the dialog.
        logoutDialog = new CommonDialog(this, false);
        logoutDialog.setTextsWithListeners(null, getString(R.string.pwd_simple_logout),
                getString(R.string.comfirm),
                getString(R.string.cancel1), new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        logoutDialog.dismissDialog();
                        AppManager.getInstance().finishAllActivities();
                    }
                }, new CommonDialog.RightButtonListener() {
                    @Override
                    public void onClick() {
                        logoutDialog.dismissDialog();
                    }
                });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // Each field is validated in its own statement rather than in one && chain, so
                // every icon is refreshed; with short-circuiting, a failing old password would
                // leave the other two icons stale.
                boolean isOldPwdValid = validateField(etResetOldPwd);
                boolean isNewPwdValid = validateField(etResetNewPwd);
                boolean isRepeatPwdValid = validateField(etResetRepeatPwd);
                if (isOldPwdValid && isNewPwdValid && isRepeatPwdValid) {
                    submitNewPwd();
                } else {
                    LogUtil.logInfo(TAG, "输入内容校验失败,不能发起重新设置密码网络请求");
                }
                break;
        }
    }

    /**
     * Only oldPwd and newPwd are sent, because the repeat field was already matched against newPwd
     * during validation. The loading dialog is dismissed in both callbacks.
     */
    private void submitNewPwd() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("oldPwd", etResetOldPwd.getText().toString());
        params.put("newPwd", etResetNewPwd.getText().toString());

        NetHelper.sendRequest(this, ApiUrls.RESET_PWD, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                super.onResponse(response);
                // Stores true under "user_pwd_simple" when StringUtils.isStrongPassword rejects
                // the new password, and false when it accepts it.
                Prefs.putBoolean(getApplicationContext(), "user_pwd_simple",
                        !StringUtils.isStrongPassword(etResetNewPwd.getText().toString()));
                LogUtil.logInfo(TAG, "设置密码成功, 然后需要显示确认对话框, 将用户退出登录,然后跳转到登录界面");
                successDialog.showTipsDialog();
            }

            @Override
            public void onPairResponse(String code, String errorMsg) {
                loadingDialog.dismiss();
                super.onPairResponse(code, errorMsg);
                LogUtil.logInfo(TAG, "设置密码失败");
                // A toast appears only when the server sent a message; with an empty message only
                // the log line records the failure.
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtils.show(getApplicationContext(), errorMsg);
                }
            }
        });
    }

    private void logout() {
        loadingDialog.show();
        // The logout request carries no parameters.
        NetHelper.sendRequest(this, ApiUrls.LOGOUT, null, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                LogUtil.logInfo(TAG, "用户退出登录成功,跳转到登录界面让用户重新登录");
                // Local login state is cleared before the login screen opens.
                MyApplication.unlogin((Context) ResetPwdActivity.this);
                Bundle bundle = new Bundle();
                // These extras ask the login screen to return to the home activity named in
                // "target".
                bundle.putBoolean("back2homePage", true);
                bundle.putString("target", "cn.zaldarix.app.activity.HomeActivity");
                // This activity is closed, so back from the login screen does not land here again.
                openActivityAndFinish(LoginActivity.class, bundle);
            }

            @Override
            public void onPairResponse(String code, String errorMsg) {
                // On failure the success dialog is already gone, so the user stays on this screen
                // and can press back.
                loadingDialog.dismiss();
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtils.show(ResetPwdActivity.this, errorMsg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The views are unbound before the base class tears the activity down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checking only on focus loss keeps a field from being marked wrong while the user is
        // still typing in it.
        if (hasFocus) return;
        validateField(v);
    }

    /**
     * Returns false for any view that is not one of the three password fields, without touching
     * any icon.
     */
    private boolean validateField(View view) {
        boolean isFieldValid = false;
        switch (view.getId()) {
            case R.id.et_reset_new_pwd:
                LogUtil.logInfo(TAG, "et_reset_new_pwd");
                isFieldValid = isNewPwdValid();
                updateValidIcon(ivEtResetNewPwd, isFieldValid);
                break;
            case R.id.et_reset_old_pwd:
                LogUtil.logInfo(TAG, "et_reset_old_pwd");
                isFieldValid = isOldPwdValid();
                updateValidIcon(ivEtResetOldPwd, isFieldValid);
                break;
            case R.id.et_reset_repeat_pwd:
                LogUtil.logInfo(TAG, "et_reset_repeat_pwd");
                isFieldValid = isRepeatPwdValid();
                updateValidIcon(ivEtResetRepeatPwd, isFieldValid);
                break;
        }
        return isFieldValid;
    }

    /**
     * INVISIBLE rather than GONE hides the icon but keeps its space, so the layout does not shift
     * when the state changes.
     */
    private void updateValidIcon(ImageView imageView, boolean isFieldValid) {
        if (isFieldValid) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.icon_answer_wrong);
        }
    }

    private boolean isOldPwdValid() {
        String oldPwd = etResetOldPwd.getText().toString();
        // The empty case is rejected here, before StringUtils.isValidPassword is ever called.
        if (StringUtils.isEmpty(oldPwd)) return false;
        return StringUtils.isValidPassword(oldPwd);
    }

    private boolean isNewPwdValid() {
        String newPwd = etResetNewPwd.getText().toString();
        return isPwdValid(newPwd);
    }

    private boolean isRepeatPwdValid() {
        String repeatPwd = etResetRepeatPwd.getText().toString();
        String newPwd = etResetNewPwd.getText().toString();
        // The match is tested before the password rules: with new "abc123" and repeat "abc124",
        // the check fails here without calling isPwdValid.
        if (!newPwd.equals(repeatPwd)) return false;

        return isPwdValid(repeatPwd);
    }

    private boolean isPwdValid(String pwd) {
        // This is shared by the new and repeat checks, so both fields follow the same rules.
        if (StringUtils.isEmpty(pwd)) return false;
        return StringUtils.isValidPassword(pwd);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen stays open unless the user confirms in
        // the dialog.
        logoutDialog.showTipsDialog();
    }
}
