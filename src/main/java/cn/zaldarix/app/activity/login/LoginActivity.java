/*
 * Password login screen. validateInput checks the phone number and password and marks bad fields,
 * then login posts them with the device id and type. initViews calls MyApplication.unlogin and
 * reads the launch extras (back-to-home flag, last logged-in phone, target class name) before
 * binding views. A successful response is stored in Prefs; then either a weak-password dialog
 * leading to ResetPwdActivity or onLoginSuccess decides where to go. Error code ec00044 instead
 * forwards phone, password and target to ValidPhoneActivity, and other errors are shown as a
 * toast.
 */
package cn.zaldarix.app.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.login.smslogin.SMSLoginActivity;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.JpushHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView phoneEdit;     // 手机号码
    private TextView pwdEdit;            // 密码
    private Button loginButton;     // 登录按钮
    private TextView registText;
    private TextView forgetPwdText; // 忘记密码的文本
    private String phone;           // 手机号码
    private String pwd;                   // 密码

    private ImageView phoneErrorIcon;           // 手机号码输入错误的红色感叹号
    private ImageView pwdErrorIcon;             // 密码输入错误的红色感叹号
    private LoadingDialog loadingDialog;
    private TextView smsLoginText;
    private String target;          // 要跳转到的目的类名
    private String lastPhone;       // 上一次登录的手机号，用于与当前登录的手机号做比较

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        MyApplication.unlogin((Context) this);
        readIntentExtras();     // 读取意图参数
        findViews();
        setupViews();
    }

    @Override
    protected void initData() {
        // Prefills the phone field from the phone extra when one was passed; a missing extra
        // leaves the field empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phoneEdit.setText(bundle.getString("phone"));
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Extras are optional. Without them back2Home stays false and lastPhone and target
                // stay null, which onLoginSuccess treats as a same-phone login with no target.
                back2Home = extras.getBoolean("back2homePage");
                lastPhone = extras.getString("user_phone");
                target = extras.getString("target");
                LogUtil.logInfo(TAG, "target = = " + target);
            }
        }
    }

    // 返回时是否回到首页
    private boolean back2Home = false;
    @Override
    public void onBackPressed() {
        // When opened with back2homePage, the system back key opens HomeActivity instead of
        // popping this screen.
        if (back2Home) {
            openActivity(HomeActivity.class);
        } else {
            super.onBackPressed();
        }
    }

    private void setupViews() {
        loadingDialog = new LoadingDialog(this, getString(R.string
                .logining));
        if (toolbar != null) {
            // The toolbar back arrow follows the same rule but starts HomeActivity in a new task.
            ToolbarHelper.setupMapToolbar(this, toolbar, R.string.login, new ToolbarHelper.BackCallback() {
                @Override
                public void onBackClick() {
                    if (back2Home) {
                        openActivityNewTask(LoginActivity.this,
                                HomeActivity.class, null);
                    } else {
                        LoginActivity.this.finish();
                    }
                }
            });
        }
        // These clicks go to widgetClick; the SMS login link is registered in findViews instead,
        // which runs before this method.
        loginButton.setOnClickListener(this);
        registText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        phoneEdit = (TextView) findView(R.id.et_phone);
        pwdEdit = (TextView) findView(R.id.et_pwd);
        loginButton = (Button) findView(R
                .id.btn_login);
        registText = (TextView) findView(R.id.tv_regist);
        forgetPwdText = (TextView) findView(R.id.tv_forget_pwd);
        phoneErrorIcon =
                (ImageView) findView(R.id.iv_wrong_tip_4phone);
        pwdErrorIcon = (ImageView) findView(R.id.iv_wrong_tip_4pwd);
        smsLoginText = (TextView) findView(R.id.tv_sms_login);
        smsLoginText.setOnClickListener(this);

        /** Dialog */
        new CommonDialog(this, true, new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        }).setTextsWithIcon(getString(R.string.tip),R.drawable.tip_red,getString(R.string.pwd_error_four),getString(R.string.comfirm),getString(R.string.forget_pwd2));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // 登录
            case R.id.btn_login:
                if (validateInput()) {
                    login();
                }
                break;

            // 忘记密码
            case R.id.tv_forget_pwd:
                openActivity(ForgetPwdActivity.class);
                break;

            // 注册
            case R.id.tv_regist:
                openActivity(RegistStepOneActivity.class);
                break;

            // 短信登录
            case R.id.tv_sms_login:
                openActivity(SMSLoginActivity.class);
                break;
        }
    }

    /**
     * 校验输入的信息是否符合规范
     *
     * @return 符合返回true，否则返回false
     */
    private boolean validateInput() {
        // Both checks always run, so both error icons update on each tap. matchCount counts the
        // fields that pass, and the result is true only when it reaches 2.
        boolean bothGood = false;   // 是否两者输入的内容都满足规则
        int matchCount = 0;
        boolean phoneBad = false;
        phone = phoneEdit.getText().toString();
        pwd = pwdEdit.getText().toString();

        // 输入不为空且都是输入的正确的手机号码
        if (!StringUtils.isEmpty(phone)) {
            if (StringUtils.isPhone(phone)) {
                matchCount++;
                phoneErrorIcon.setVisibility(View.INVISIBLE);
            } else {
                // phoneBad suppresses the password toasts below, so one tap shows at most one
                // toast and the phone error wins.
                phoneBad = true;
                phoneErrorIcon.setVisibility(View.VISIBLE);
                ToastUtils.show(getApplicationContext(), getString(R.string.err_phone));
            }
        } else {
            phoneBad = true;
            phoneErrorIcon.setVisibility(View.VISIBLE);
            ToastUtils.show(getApplicationContext(), getString(R.string.please_full_info));
        }

        // 密码不为空且符合规则
        if (!StringUtils.isEmpty(pwd)) {
            if (StringUtils.isValidPassword(pwd)) {
                matchCount++;
                pwdErrorIcon.setVisibility(View.INVISIBLE);
            } else {
                pwdErrorIcon.setVisibility(View.VISIBLE);
                if (!phoneBad) {
                    // A length outside 6 to 16 gets err_pwd, so a 5-character password gets the
                    // length message. A password of allowed length that isValidPassword still
                    // rejects gets err_pwd_format.
                    if (pwd.length() < 6 || pwd.length() > 16) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.err_pwd));
                    } else {
                        ToastUtils.show(getApplicationContext(), getString(R.string.err_pwd_format));
                    }
                }
            }
        } else {
            pwdErrorIcon.setVisibility(View.VISIBLE);
            if (!phoneBad) {
                ToastUtils.show(getApplicationContext(), getString(R.string.please_full_info));
            }
        }
        if (matchCount == 2) {
            bothGood = true;
        }
        return bothGood;
    }

    /**
     * 登录请求
     */
    private void login() {
        String requestUrl = ApiUrls.loginUrl;
		Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("password", pwd);
        paramsMap.put("commonDevice", MyApplication.getDeviceId(this));        // 设备号
        paramsMap.put("deviceType", MyApplication.getDeviceType(this));     // 设备类型
        NetHelper.autoLogoutEnabled = false;
        loadingDialog.show();
		NetHelper.sendRequest(this, requestUrl, paramsMap, new EmptyResponseCallback() {

			@Override
			public void onResponse(String response) {
                loadingDialog.dismiss();
                LogUtil.logInfo(TAG, "获得返回的数据：" + response);
                if (!StringUtils.isEmpty(response)) {

                    UserBean userBean = JsonUtils.fromJson(response, UserBean.class);
                    // If the response does not parse into a user with an id, only the push alias
                    // is skipped; the raw response is still saved below.
                    if (userBean != null && !StringUtils.isEmpty(userBean.id)) {
                        JpushHelper.setUserAlias(getApplication(), userBean);
                    } else {
                        LogUtil.printDebug(TAG, "登录成功,解析UserBean 失败, UserBean is null.");
                    }

                    // 保存数据
                    Prefs.put(LoginActivity.this, "login_user", response);
                    Prefs.put(LoginActivity.this, "user_phone", phone);
                    Prefs.putBoolean(LoginActivity.this, "user_pwd_simple", !StringUtils.isStrongPassword(pwd));
                    if (userBean != null) {
                        // The token is saved whenever parsing produced a bean, even if its id was
                        // empty.
                        Prefs.put(LoginActivity.this, "user_login_token", userBean.loginToken);
                    }
                    // 清空蓝牙信息
                    Prefs.put(LoginActivity.this, "bluetoothInfo", "");

                    // A weak password stops here with a dialog whose button opens
                    // ResetPwdActivity; onLoginSuccess is not called.
                    if (!StringUtils.isStrongPassword(pwd)) {
                        dialog = new CommonDialog(LoginActivity.this, false);

                        dialog.setTextsWithListeners(null, getString(R.string.pwd_tosimple), getString(R.string.comfirm), null, new CommonDialog.LeftButtonListener() {
                            @Override
                            public void onClick() {
                                dialog.dismissDialog();
                                openActivity(ResetPwdActivity.class);
                            }
                        }, null);

                        dialog.showTipsDialog();
                    } else {

                        // 跳到目标页面或之前的页面或主界面
                        onLoginSuccess(response);

                    }
                }
			}

			@Override
			public void onPairResponse(String errorCode, String message) {
                loadingDialog.dismiss();
                // 跳转到手机号验证界面
                if ("ec00044".equals(errorCode)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("pwd", pwd);
                    bundle.putString("target", target);
                    bundle.putBoolean("isLastPhone", phone.equals(lastPhone) || lastPhone == null);
                    openActivity(ValidPhoneActivity.class, bundle);
                    message = "";
                }
                if (!StringUtils.isEmpty(message)) {
                    ToastUtils.show(getApplicationContext(), message);
                }
			}
		});
    }

    private void onLoginSuccess(String data) {
        ToastUtils.show(this, getString(R.string.login_success));
        // Same test as the isLastPhone value used on the verification path. A matching or unknown
        // previous phone opens the target class, or just closes this screen when no target was
        // given.
        if (phone.equals(lastPhone) || lastPhone == null) {
            if (!StringUtils.isEmpty(target)) {
                try {
                    Class tar = Class.forName(target);
                    openActivityAndFinish(tar);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                finish();
            }
        } else {
            // A different phone starts the home screen in a new task.
            openActivityNewTask(this, HomeActivity.class, null);
        }
    }

    private CommonDialog dialog;
    private boolean hasShownTip = false;
    @Override
    protected void onResume() {
        super.onResume();
    }
}
