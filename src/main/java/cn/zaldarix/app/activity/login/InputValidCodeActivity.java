/*
 * Second step of a password login that needs an SMS code. It takes the phone number and password
 * from the launching intent, requests a code for that number on entry, and blocks the get-code
 * button for sixty seconds between sends. It then posts the phone, password, code and device
 * details to the code-login endpoint. The countdown lives in two static fields, so every instance
 * shares it, and leaving and reopening the screen for the same number resumes the wait instead of
 * sending a new code. The handler posts message 7 to itself once a second until the sixty seconds
 * are up. A successful login stores the response, then opens the target class, finishes the login
 * activities, or opens the home screen.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.AppManager;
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
 * 输入验证码界面
 */
public class InputValidCodeActivity extends BaseActivity {

    /**
     * Both come from the intent extras and must be non-empty, or readIntentExtras throws; pwd is
     * sent again together with the code in login.
     */
    private String phone;
    private String pwd;

    // 用于获取校验码与登录按钮
    private Button getCodeButton, loginButton;
    private EditText validCodeEdit;
    private TextView phoneText;
    private CheckBox commonDeviceCheckBox;// 常用设备与非常用设备的选择框
    private LoadingDialog loadingDialog;
    /**
     * Set once initViews has fired the first automatic request, so that branch does not send again
     * on this instance.
     */
    private boolean codeRequested = false;
    private Toolbar toolbar;


    /**
     * Static so the send time outlives this activity instance; -1 means no countdown is running,
     * and initViews resets it to -1 when the phone differs from lastSendPhone.
     */
    private static long lastSendTime = -1L; // 上次发送验证码的时间
    private static String lastSendPhone = null; // 上次发送验证码的手机号

    /**
     * 检查上次发送验证码的时间，若要重新发送验证码，需过60s才可发送
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each tick works out the remaining time from lastSendTime instead of decrementing
                // a counter. For example, 15000 ms elapsed gives 60 - 15 = 45, shown before the
                // second_get text, and the tick reposts itself after 1000 ms.
                case 7:
                    long now = System.currentTimeMillis();
                    long deltaTime = now - lastSendTime;
                    // The countdown ends when nothing was sent, when more than sixty seconds have
                    // passed, or when the clock now reads earlier than the send time. Clearing
                    // lastSendPhone lets the next screen for any number start fresh.
                    if (lastSendTime < 0 || deltaTime > 60000 || deltaTime < 0) {
                        lastSendTime = -1L; // 重置为-1
                        lastSendPhone = null;
                        getCodeButton.setText(getString(R.string.get_valid_code));
                        getCodeButton.setEnabled(true);

                    } else {
                        // Integer division truncates, so 59999 ms elapsed gives 59 and the button
                        // shows 1.
                        long restSeconds = 60 - deltaTime / 1000;
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(restSeconds + getString(R.string.second_get));
                        timerHandler.sendEmptyMessageDelayed(7, 1000);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Fully qualified class name opened after login through Class.forName; may be null.
     */
    private String target;
    /**
     * After login, chooses between opening target and finishing the login activities, or starting
     * the home screen in a new task.
     */
    private boolean isLastPhone;
    private CommonDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_valid_code;
    }

    @Override
    public void initViews() {
        // Must run first, because setupViews and the phone comparison below both read phone.
        readIntentExtras(); // 读取Activity参数
        findViews();
        setupViews();
        // codeRequested变量用于标识是否已经请求校验码，是则不重复请求

        // 判断手机号与上次请求过的手机号是否一致
        if (!phone.equals(lastSendPhone)) {
            lastSendTime = -1L; // 手机号不一致时重置为-1
            lastSendPhone = null;
        }
        // No countdown is running, so the first automatic request fires. lastSendTime is stamped
        // at once so the tick handler sees an active countdown before the response arrives.
        if (lastSendTime <= 0) {
            if (!codeRequested) {
                sendValidCode();
                getCodeButton.setEnabled(false);
                lastSendTime = System.currentTimeMillis();
                lastSendPhone = phone;
                timerHandler.sendEmptyMessageDelayed(7, 1000);
                codeRequested = true;
            } else {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getString(R.string.get_valid_code));
            }
        } else {
            // A countdown already exists for this number. A new code is sent only if it has
            // expired or the clock went backwards; otherwise ticking just resumes with the button
            // disabled.
            long deltaTime = System.currentTimeMillis() - lastSendTime;
            if (deltaTime >= 60000 || deltaTime <= 0) {
                sendValidCode();
                getCodeButton.setEnabled(false);
                lastSendTime = System.currentTimeMillis();
                lastSendPhone = phone;
                timerHandler.sendEmptyMessageDelayed(7, 1000);
            } else {
                timerHandler.sendEmptyMessageDelayed(7, 1000);
                getCodeButton.setEnabled(false);
            }
        }
    }

    private void setupViews() {
        loadingDialog = new LoadingDialog(this, getString(R.string
                .logining));
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.validMsgCode);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // The phone needs at least seven characters or the second insert throws. For example,
        // 13812345678 becomes 138 12345678, then 138 1234 5678, then +86 138 1234 5678.
        StringBuilder s = new StringBuilder(phone);
        s.insert(3, " ");
        s.insert(8, " ");
        s.insert(0, "+86 ");
        phoneText.setText(s.toString());
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        getCodeButton = (Button) findView(R.id.btn_get_valid_code);
        commonDeviceCheckBox = (CheckBox) findView(R.id.cbx);
        //默认是常用设备，故选中
        commonDeviceCheckBox.setChecked(true);
        loginButton = (Button) findView(R.id.btn_login);
        validCodeEdit = (EditText) findView(R.id.et_valid_code);
        phoneText = (TextView) findView(R.id.tv_phone);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                phone = extras.getString("phone");
                pwd = extras.getString("pwd");
                target = extras.getString("target");
                isLastPhone = extras.getBoolean("isLastPhone");
                LogUtil.logInfo(TAG, "target = = " + target);
                LogUtil.logInfo(TAG, "isLastPhone = = " + isLastPhone);
                // A missing phone or password throws a RuntimeException, because login cannot run
                // without them; with no intent or no extras nothing is checked.
                if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(pwd)) {
                    // 密码不写入日志，只标明是否为空
                    LogUtil.logError(TAG, "传递过来的参数 phone= " + phone + ", pwd == "
                            + (StringUtils.isEmpty(pwd) ? pwd : "******"));
                    throw new RuntimeException();
                }
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The button is disabled at once so it cannot be tapped twice. It is re-enabled by the
            // tick handler sixty seconds after a successful send, or by the error callback.
            case R.id.btn_get_valid_code:
                sendValidCode();
                getCodeButton.setEnabled(false);
                break;

            case R.id.btn_login:
                String validCode = validCodeEdit.getText().toString();
                // Empty input and input rejected by isValidCode get different toasts; only a code
                // that passes isValidCode reaches login.
                if (StringUtils.isEmpty(validCode)) {
                    ToastUtils.show(this, getString(R.string.please_full_info));
                } else if (StringUtils.isValidCode(validCode)) {
                    login(validCode);
                } else {
                    ToastUtils.show(this, getString(R.string.input_correct_code));
                }
                break;
        }
    }

    private void login(String validCode) {
        Map<String, String> paramsMap = new HashMap<>();
        // The server receives isCommon as the text true or false, taken from the checkbox that
        // findViews checks by default.
        String isCommonDevice = "false";
        if (commonDeviceCheckBox.isChecked())
            isCommonDevice = "true";
        paramsMap.put("phone", phone);
        paramsMap.put("password", pwd);
        paramsMap.put("validCode", validCode);
        paramsMap.put("isCommon", isCommonDevice);
        paramsMap.put("commonDevice", MyApplication.getDeviceId(this));
        paramsMap.put("deviceType", MyApplication.getDeviceType(this));
        // 日志中不输出密码
        Map<String, String> logParams = new HashMap<>(paramsMap);
        logParams.remove("password");
        LogUtil.logMap(TAG, logParams);
        loadingDialog.show();
        NetHelper.sendRequest(this,
                ApiUrls.validCodeLoginUrl, paramsMap, new
                        EmptyResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        if (!StringUtils.isEmpty(response)) {
                            UserBean userBean = JsonUtils.fromJson(response, UserBean.class);
                            // A missing user id only skips the push alias; the login flow
                            // continues.
                            if (userBean != null && !StringUtils.isEmpty(userBean.id)) {
                                JpushHelper.setUserAlias(getApplication(), userBean);
                            } else {
                                LogUtil.printDebug(TAG,
                                        "登录成功,解析UserBean 失败, UserBean is null or UserBean" +
                                                ".id is empty.");
                            }

                            // For a password that isStrongPassword rejects, a dialog is shown
                            // whose button opens ResetPwdActivity, and nothing is written to
                            // Prefs.
                            if (!StringUtils.isStrongPassword(pwd)) {
                                dialog = new CommonDialog(InputValidCodeActivity.this, false);

                                dialog.setTextsWithListeners(null, getString(R.string.pwd_tosimple), getString(R.string.comfirm), null, new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismissDialog();
                                        openActivity(ResetPwdActivity.class);
                                    }
                                }, null);
                                dialog.showTipsDialog();
                            } else {
                                // 保存用户登录信息
                                Prefs.put(getApplicationContext(), "login_user",
                                        response);
                                Prefs.put(getApplicationContext(), "user_phone",
                                        phone);
                                Prefs.putBoolean(getApplicationContext(), "user_pwd_simple",
                                        !StringUtils.isStrongPassword(pwd));

                                // For a same-phone login, the target class is opened if it
                                // resolves. finishValidActivities runs on every path of this
                                // branch, even when the class lookup fails.
                                if (isLastPhone) {
                                    if (!StringUtils.isEmpty(target)) {
                                        try {
                                            Class tar = Class.forName(target);
                                            openActivity(tar);
                                            AppManager.getInstance().
                                                    finishValidActivities();
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                            AppManager.getInstance()
                                                    .finishValidActivities();
                                        }
                                    } else {
                                        AppManager.getInstance().
                                                finishValidActivities();
                                    }
                                } else {
                                    // When isLastPhone is false, the home screen starts in a new
                                    // task.
                                    openActivityNewTask(getApplicationContext(),
                                            HomeActivity.class, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPairResponse(
                            String errorCode, String
                            message) {
                        loadingDialog.dismiss();
                        // The spinner is dismissed before anything else so it does not stay up
                        // after a failed request; the server message is then shown as a toast.
                        super.onPairResponse(errorCode, message);
                        ToastUtils.show(InputValidCodeActivity.this,
                                message);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the button state after onPause cleared pending ticks. Inside the sixty-second
        // window ticking resumes; otherwise the button is enabled with its default label.
        if (lastSendTime > 0) {
            long deltaTime = System.currentTimeMillis() - lastSendTime;
            if (deltaTime < 60000 && deltaTime > 0) {
                timerHandler.sendEmptyMessageDelayed(7, 1000);
                getCodeButton.setEnabled(false);
            } else {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getString(R.string.get_valid_code));
            }
        } else {
            getCodeButton.setEnabled(true);
            getCodeButton.setText(getString(R.string.get_valid_code));
        }
    }

    @Override
    public void onPause() {
        // Drops every pending tick so the handler stops updating the button while the screen is
        // paused; onResume restarts it.
        timerHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private boolean isFirstLoad = false;

    private void sendValidCode() {
        // No request is made unless the trimmed phone passes isPhone.
        if (!StringUtils.isEmpty(phone) && StringUtils.isPhone(phone.trim())) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("phone", phone);
            paramsMap.put("type", "2");
            NetHelper.sendRequest(this,
                    ApiUrls.sendValidCodeUrl, paramsMap, new EmptyResponseCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtil.logInfo(TAG,
                            "获取校验码获得的数据：" + response);
                    ToastUtils.show(
                            InputValidCodeActivity.this, getString(R.string.check_code));
                    // On success the send time is restamped, so the countdown runs from when the
                    // response arrived, and the tick loop starts.
                    lastSendTime = System.currentTimeMillis();
                    lastSendPhone = phone;
                    timerHandler.sendEmptyMessageDelayed(7, 1000);
                }
                @Override
                public void onPairResponse(
                        String errorCode, String message) {
                    // On failure the button becomes usable again at once, and this callback starts
                    // no countdown.
                    getCodeButton.setEnabled(true);
                    if (!StringUtils.isEmpty(message)) {
                        ToastUtils.show(
                                InputValidCodeActivity.this, message);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
