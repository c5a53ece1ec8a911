/*
 * Holds the state and rules of the SMS login screen. Phone and code edits arrive through
 * onPhoneChanged and onValidCodeChanged, which recompute the observable enable flags and button
 * text bound by the layout. sendValidCode requests a code and starts a 60-second countdown that
 * blocks resending. login posts the phone and code to SMS_LOGIN and, on success, saves the user
 * data; on "ec0002" it sends the user to the protocol page. setup must run first, because it sets
 * the context, the activity and the timer.
 */
package cn.zaldarix.app.activity.login.smslogin;

import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Context;
import android.databinding.ObservableField;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.JpushHelper;

import java.util.HashMap;
import java.util.Map;

public class SMSLoginViewModel {
    private static final Object logTag = "SMSLoginVM";
    /**
     * These observables are filled in setup and stay null until then.
     */
    public ObservableField<Boolean> getCodeEnabled = new ObservableField<>();
    public ObservableField<Boolean> loginEnabled = new ObservableField<>();
    public ObservableField<String> getCodeText = new ObservableField<>();
    private Context context;
    private SMSLoginActivity activity;
    private CountDownTimer countDownTimer;

    /**
     * The code returned by the last successful send and the phone it was sent to, used to validate
     * the inputs.
     */
    private String sentCode = null;
    private String sentPhone = null;

    private String validCode = null;
    private String phone = null;
    /**
     * True from the first tick until onFinish, so the send button cannot be re-enabled by typing
     * during the countdown.
     */
    private boolean isCounting = false;

    public void setup(Context context, final SMSLoginActivity activity) {
        this.context = context;
        this.activity = activity;
        getCodeText.set("获取验证码");
        getCodeEnabled.set(false);
        loginEnabled.set(false);
        // Runs 60000 ms with 1000 ms ticks, and the text shows whole seconds left: 42500 ms gives
        // 42500/1000 = 42, shown as "42s".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isCounting = true;
                getCodeText.set((millisUntilFinished / 1000) + "s");
                getCodeEnabled.set(false);
            }

            @Override
            public void onFinish() {
                isCounting = false;
                // Re-enables sending without rechecking the phone; the next phone edit applies the
                // phone check again.
                getCodeEnabled.set(true);
                getCodeText.set("获取验证码");
            }
        };
    }

    public void refreshView() {
        // During a countdown the seconds text is kept; otherwise it is reset.
        if (!isCounting) {
            getCodeText.set("获取验证码");
        }

        // Replays the stored inputs through the change handlers so both enable flags are
        // recomputed after a resume.
        if (!StringUtils.isEmpty(phone)) {

            onPhoneChanged(new SpannableStringBuilder().append(phone));
        }
        if (!StringUtils.isEmpty(validCode)) {
            onValidCodeChanged(new SpannableStringBuilder().append(validCode));
        }
    }

    public void release() {
    }


    public void login() {
        // Disabled during the request and re-enabled in both callbacks.
        loginEnabled.set(false);
        activity.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("validCode", validCode);
        params.put("isCommon", "true");
        params.put("deviceType", MyApplication.getDeviceType(activity));
        params.put("commonDevice", MyApplication.getDeviceId(activity));

        NetHelper.sendRequest(activity, ApiUrls.SMS_LOGIN, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                activity.hideLoading();
                loginEnabled.set(true);
                // An empty body hides loading and re-enables login but stores nothing.
                if (!StringUtils.isEmpty(response)) {
                    UserBean user = JsonUtils.fromJson(response, UserBean.class);
                    if (user == null || StringUtils.isEmpty(user.id)) {
                        LogUtil.printDebug(logTag, "登录成功,解析UserBean 失败, UserBean is null.");
                        return;
                    }
                    // 极光推送设置别名
                    JpushHelper.setUserAlias(context, user);
                    // 登录成功  保存相关数据

                    Prefs.put(context, "login_user", response);
                    Prefs.put(context, "user_phone", phone);  // 手机号
                    Prefs.put(context, "user_login_token", user.loginToken);  // 登录的token
                    Prefs.put(context, "bluetoothInfo", "");
                    activity.navigateAfterLogin();
                }
            }

            @Override
            public void onPairResponse(String code, String message) {
                activity.hideLoading();
                loginEnabled.set(true);

                // Code "ec0002" opens the protocol page with the entered phone and code; other
                // codes are shown as a toast.
                if ("ec0002".equals(code)) {
                    activity.jumpToProtocol(phone, validCode);
                } else {
                    ToastUtils.show(activity, message);
                }
            }
        });
    }

    public void sendValidCode() {
        getCodeEnabled.set(false);
        activity.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "3");

        NetHelper.sendRequest(activity, ApiUrls.VALID_CODE, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                activity.hideLoading();
                // The response body is taken as the sent code, and the phone is recorded so that
                // later edits to it disable login.
                sentCode = response;
                sentPhone = phone;
                // The countdown starts only after a successful send; a failure re-enables the
                // button right away.
                countDownTimer.start();

            }

            @Override
            public void onPairResponse(String code, String message) {
                activity.hideLoading();
                getCodeEnabled.set(true);

                ToastUtils.show(activity, message);
            }
        });
    }

    public void onPhoneChanged(Editable editable) {
        if (editable != null && editable.length() > 0) {
            phone = editable.toString();
        } else {
            phone = null;
        }
        // Sending requires a valid phone number and no running countdown.
        getCodeEnabled.set(StringUtils.isPhone(phone) && !isCounting);
        updateLoginEnabled();
    }

    private void updateLoginEnabled() {
        // If the server returned a code, the typed code must equal it and the phone must equal
        // sentPhone. For example, with sent "123456" and phone P, typing "123456" enables login,
        // and editing the phone disables it. Without a stored code, any 6-character code with the
        // sent phone passes. Before any send, sentPhone is null and login stays off.
        if (StringUtils.isEmpty(validCode) || StringUtils.isEmpty(phone)) {
            loginEnabled.set(false);
        } else if (!StringUtils.isEmpty(sentCode)) {
            loginEnabled.set(validCode.equals(sentCode) && phone.equals(sentPhone));
        } else {
            loginEnabled.set(validCode.length() == 6 && phone.equals(sentPhone));
        }
    }


    public void onValidCodeChanged(Editable editable) {
        if (editable != null && editable.length() > 0) {
            validCode = editable.toString();
        } else {
            validCode = null;
        }
        updateLoginEnabled();
    }


}
