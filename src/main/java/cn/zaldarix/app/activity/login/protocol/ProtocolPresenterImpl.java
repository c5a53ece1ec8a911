/*
 * Presenter for the agreement step of the login flow: it fetches the agreement text for the view
 * and runs a fast login with a randomly generated password. setLoginInfo must be called before
 * login(), because login() reads the stored phone and validCode fields when it builds the request.
 * A successful login saves the raw user JSON, phone and a password-strength flag in Prefs, sets
 * the push alias, and hands a Bundle to the view's goToRegister.
 */
package cn.zaldarix.app.activity.login.protocol;

import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;

import android.content.Context;
import android.os.Bundle;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.api.ProtocolTextRequest;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.JpushHelper;

import com.android.volley.VolleyError;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class ProtocolPresenterImpl implements ProtocolContract.ProtocolPresenter {

    private final Context context;
    private final ProtocolContract.ProtocolView view;
    private boolean fastLogin;
    private String phone;
    private String validCode;
    private ProtocolTextRequest protocolRequest;

    /**
     * Registers itself with the view, so the two hold references to each other; the single request
     * object is reused by every load.
     */
    public ProtocolPresenterImpl(Context context, ProtocolContract.ProtocolView view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
        protocolRequest = new ProtocolTextRequest();
    }

    /**
     * 请求协议
     */
    public void requestProtocol(){

        view.showLoading();
        EmptyResponseCallback callBack = new EmptyResponseCallback() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                view.hideLoading();
                // An empty body clears the loading indicator but shows nothing.
                if(!StringUtils.isEmpty(response)){
                    view.showProtocol(response);
                }
            }

            @Override
            public void onPairResponse(String code, String message) {
                // A server code/message pair is shown as a toast.
                super.onPairResponse(code, message);
                view.hideLoading();
                view.showToast(message);
            }

        };
        protocolRequest.request(context,callBack);
    }
    @Override
    public void loadProtocol() {
        requestProtocol();
    }

    /**
     * Values are only stored here; login() sends whatever was set last, or nulls if this was never
     * called.
     */
    public void setLoginInfo(boolean fastLogin, String phone, String validCode) {
        this.fastLogin = fastLogin;
        this.phone = phone;
        this.validCode = validCode;
    }

    @Override
    public void login() {
        // A fresh password is made on each call; the callback's strength check reuses this same
        // value.
        final String password = generatePassword();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("validCode", validCode);


        String deviceID = MyApplication.getDeviceId(context);
        LogUtil.logInfo("BalancePresenter", deviceID);
        // Without a device ID the method returns before showLoading, so no request is sent and the
        // view is not told.
        if (StringUtils.isEmpty(deviceID)) {
            LogUtil.logError("BalancePresenter", "设备唯一标示为null");
            return;
        } else {
            params.put("commonDevice", deviceID);
        }
        // 日志中不输出密码
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        LogUtil.logMap("BalancePresenter", logParams);
        view.showLoading();
        NetHelper.sendRequest(context, ApiUrls.FAST_LOGIN, params, new EmptyResponseCallback() {
            @Override
            public void onPairResponse(String code, String message) {
                view.hideLoading();
                // This code sends the user to showPhoneRegistered with the entered phone; any
                // other code is shown as a toast.
                if ("ec0003".equals(code)) {
                    view.showPhoneRegistered(phone);
                } else {
                    view.showToast(message);
                }
            }

            @Override
            public void onResponse(String response) {
                view.hideLoading();
                if (StringUtils.isEmpty(response)) {
                    return;
                }

                UserBean user = JsonUtils.fromJson(response, UserBean.class);
                // Unparseable JSON or a missing id ends the callback silently, with loading
                // already hidden.
                if (user == null || StringUtils.isEmpty(user.id)) {
                    return;
                }
                // 登录成功  保存相关数据
                Prefs.put(context, "login_user", response);
                // Stored as true when the generated password fails StringUtils.isStrongPassword.
                Prefs.putBoolean(context, "user_pwd_simple", !StringUtils.isStrongPassword(password));  // 密码是否过于简单
                Prefs.put(context, "user_phone", phone);  // 手机号

                // 极光推送设置别名
                JpushHelper.setUserAlias(context, user);


                Bundle bundle = new Bundle();
                bundle.putBoolean("isComefromRegist", true);
                bundle.putString("otherPicType", user.otherPicType);
                // The picture fields are added only when otherPicType is not "0"; a null type also
                // adds them, since "0".equals(null) is false.
                if (!"0".equals(user.otherPicType)) {
                    bundle.putString("otherPicDesc", user.otherPicDesc);
                    bundle.putString("otherPicFist", user.otherPicFist);
                    bundle.putString("otherPicFistContent", user.otherPicFistContent);
                    bundle.putString("otherPicSecond", user.otherPicSecond);
                    bundle.putString("otherPicSecondContent", user.otherPicSecondContent);
                }



                view.goToRegister(bundle);
            }

            // Network errors call no view method in this override.
            @Override
            public void onError(VolleyError error) {
            }

        });
    }

    /**
     * Keeps drawing 15-character candidates until StringUtils.isValidPassword accepts one, with no
     * limit on attempts.
     */
    private String generatePassword() {

        String password = "";
        while (!StringUtils.isValidPassword(password)) {
            password = randomString();
        }
        return password;
    }

    private String randomString() {
        StringBuffer sb = new StringBuffer();
        SecureRandom r = new SecureRandom();
        // 随机生产有默认字符串：0-9A-Za-z.-*~:^%&,;=?$@
        while (sb.length() < 15) {
            // Draws an ASCII code from 0 to 127 and keeps it only if it is in the allowed set, so
            // 76 of 128 values are accepted; for example, 65 appends 'A', while 32 (space) is
            // dropped and drawn again.
            int num = r.nextInt(128);
            if ((num >= '0' && num <= '9') || (num >= 'a' && num <= 'z') || (num >= 'A' && num <= 'Z')
                    || ".-*~:^%&,;=?$@".indexOf(num) >= 0) {
                sb.append((char) num);
            }
        }
        return sb.toString();
    }

    @Override
    public boolean isFastLogin() {
        // Returns the flag from setLoginInfo, or false if it was never called.
        return fastLogin;
    }

}
