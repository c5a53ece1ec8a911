/*
 * Final step of a password reset: it takes the phone number and verification code passed from the
 * previous screen, lets the user type a new password twice, and sends them with the device id to
 * the reset endpoint. Two text watchers share the password and confirmPassword fields, and each
 * one decides again whether the next button is enabled whenever its own box changes. A click on
 * the enabled button reaches submitNewPassword through widgetClick. A successful response opens a
 * dialog whose left button starts the login screen and closes this one.
 */
package cn.zaldarix.app.activity.login;

import app.util.StringUtils;
import app.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.network.ResponseCallback;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置新密码
 */
public class ForgetPwdActivityStep2 extends BaseActivity {
    private Toolbar toolbar;
    private EditText pwdEditText;
    private EditText newPwdEditText;
    private Button nextButton;

    /**
     * phone and validCode are read once from the launching intent. password and confirmPassword
     * hold the current text of the two boxes and stay null until each box is first typed in.
     */
    private String phone;
    private String validCode;
    private String password;
    private String confirmPassword;
    private ImageView newPwdIcon;
    private ImageView newPwdIcon1;

    @Override
    protected void initData() {
        // The launching intent must carry extras, because getExtras returns null when there are
        // none and the next line would then throw.
        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("phone");
        validCode = bundle.getString("validCode");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd_step2;
    }

    @Override
    public void initViews() {
        bindViews();
        // Views are bound first because the toolbar setup and the click listener both use fields
        // that bindViews fills.
        this.setupToolbarAndListeners();
    }

    private void setupToolbarAndListeners() {
        ToolbarHelper.setupBackToolbar(ForgetPwdActivityStep2.this, toolbar, R.string.title_setNewPwd);
        // The activity itself is the listener, and clicks on this button are handled in
        // widgetClick.
        nextButton.setOnClickListener(this);
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        pwdEditText = (EditText) findView(R.id.et_pwd);//密码文本框
        newPwdEditText = (EditText) findView(R.id.et_newpwd);//确认密码文本框
        nextButton = (Button) findView(R.id.btn_next);
        newPwdIcon1 = (ImageView) findView(R.id.iv_pwd_new1);//对号or错号1
        newPwdIcon = (ImageView) findView(R.id.iv_pwd_new);//对号or错号2
        /**
         * 密码文本变化监听
         */
        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher checks only that the two texts match, not isValidPassword. While
                // confirmPassword is still null, equals returns false and the button stays
                // disabled.
                password = s.toString();
                if (!password.equals(confirmPassword)) {
                    nextButton.setBackgroundResource(R.drawable.selector_btn_newgray);
                    nextButton.setEnabled(false);//设置不可用状态
                } else {
                    nextButton.setBackgroundResource(R.drawable.selector_btn_green);
                    nextButton.setEnabled(true);//设置可用状态

                }
                // This icon shows only the format check, not whether the texts match. It is hidden
                // while the box is empty, so an empty field shows neither mark.
                if (StringUtils.isValidPassword(s.toString())) {
                    newPwdIcon.setImageResource(R.drawable.icon_answer_right);
                } else {
                    newPwdIcon.setImageResource(R.drawable.icon_answer_wrong);

                }
                if (!StringUtils.isEmpty(s.toString())) {
                    newPwdIcon.setVisibility(View.VISIBLE);
                } else {
                    newPwdIcon.setVisibility(View.INVISIBLE);
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        /**
         * 密码确认文本变化监听
         */
        newPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the first watcher, this one needs both a valid format and a match. For
                // example, "abc123" in both boxes enables the button only if isValidPassword
                // accepts it. Whichever watcher fired last sets the button's state.
                confirmPassword = s.toString();
                if (StringUtils.isValidPassword(s.toString()) && confirmPassword.equals(password)) {
                    newPwdIcon1.setImageResource(R.drawable.icon_answer_right);
                    nextButton.setBackgroundResource(R.drawable.selector_btn_green);
                    nextButton.setEnabled(true);//设置可用状态
                } else {
                    newPwdIcon1.setImageResource(R.drawable.icon_answer_wrong);
                    nextButton.setBackgroundResource(R.drawable.selector_btn_newgray);
                    nextButton.setEnabled(false);//设置不可用状态
                }
                if (!StringUtils.isEmpty(s.toString())) {
                    newPwdIcon1.setVisibility(View.VISIBLE);
                } else {
                    newPwdIcon1.setVisibility(View.INVISIBLE);
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // Only btn_next has a case, and any other id falls through without action.
        switch (v.getId()) {
            case R.id.btn_next:
                submitNewPassword();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private static final Object TAG = "ForgetPwdActivitySetp2";

    /**
     * 提交新密码
     */
    private void submitNewPassword() {
        // The map keys are the request's parameter names. The password value is the one last
        // stored by the first watcher, not read again from the box.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("validCode", validCode);
        params.put("password", password);
        params.put("commonDevice", MyApplication.getDeviceId(ForgetPwdActivityStep2.this));

        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(String json) {
                System.out.println(json);
                // The success dialog is shown whenever onResponse runs, and the JSON body is only
                // printed.
                showResetSuccessDialog();
            }

            @Override
            public void onMessage(String message) {
                // Server messages reach the user only as a toast, and the screen stays open so the
                // user can retry.
                ToastUtils.show(ForgetPwdActivityStep2.this, message);
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        // The request is sent asynchronously, and the outcome comes back only through the callback
        // above.
        NetHelper.sendRequest(ForgetPwdActivityStep2.this, ApiUrls.resetPwdUrl, params, callback);
    }

    private void showResetSuccessDialog() {
        final CommonDialog dialog = new CommonDialog(ForgetPwdActivityStep2.this, false, new CommonDialog.DialogCallback() {

            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                // The login screen is started before finish, so this step is closed only after the
                // next screen has been requested. onRightClick has no action.
                openActivityNewTask(ForgetPwdActivityStep2.this, LoginActivity.class, null);
                finish();
            }
        });
        dialog.setTexts("\u6e29\u99a8\u63d0\u793a", "\u5bc6\u7801\u4fee\u6539\u6210\u529f",
                "\u73b0\u5728\u767b\u5f55", null);

        // Texts are set before showDialog so that the dialog opens with them already in place.
        dialog.showDialog();
    }


}
