/*
 * Connects the personal-center view to the credit service. On resume it treats a non-empty stored
 * "login_user" value as logged in and then loads user info, storing the returned JSON under that
 * key. Credit authorization runs as a chain: submitPhone either returns an existing score or gives
 * sign and params for the SDK's authorize call, whose completion is sent to submitCreditInfo
 * before the result page is shown. Logout clears local state and returns home only after the
 * server accepts the request.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import app.util.JsonUtils;
import app.util.Prefs;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.AuthorizeBean;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.service.CreditService;
import cn.zaldarix.app.api.CreditServiceDelegate;
import cn.zaldarix.yichuxing.R;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.HashMap;
import java.util.Map;

public class MimePresenterImpl implements MimeContract.MimePresenter {

    private final String tag = "MimePresenter";
    private MimeContract.MimeView view;
    private Context context;
    private CreditApp creditApp;
    private CreditService creditService;

    /**
     * Registers itself with the view through setPresenter, so the caller need not hold a
     * reference.
     */
    public MimePresenterImpl(Context context, MimeContract.MimeView view, CreditApp creditApp) {
        this.context = context;
        this.view = view;
        this.creditApp = creditApp;
        creditService = new CreditServiceDelegate();
        view.setPresenter(this);
    }

    @Override
    public void onResume() {
        checkLoginAndLoad();
    }

    /**
     * 判断当前用户是否处于登录状态
     */
    private void checkLoginAndLoad() {
        // The login state comes entirely from whether this preference is non-empty.
        boolean isLogin = !StringUtils.isEmpty(Prefs.getString(context, "login_user", ""));
        view.setLoginState(isLogin);
        if (isLogin) {
            loadUserInfo();
        }
    }

    /**
     * 获取用户资料
     */
    @Override
    public void loadUserInfo() {
        view.showLoading();
        creditService.openCreditRecord(context, new EmptyResponseCallback() {
            @Override
            public void onResponse(String responseBody) {
                view.hideLoading();
                UserBean result = JsonUtils.fromJson(responseBody, UserBean.class);
                if (result != null) {
                    // Overwrites the stored login with the latest response body, keeping the
                    // preference current.
                    Prefs.put(context, "login_user", responseBody);
                    view.showUserInfo(result);
                } else {
                    view.showToast(context.getString(R.string.user_info_not_full));
                    // An unparsable response clears the local login, and the check is re-run so
                    // the view switches to the state that unlogin leaves behind.
                    MyApplication.unlogin(context);
                    checkLoginAndLoad();
                }
            }

            @Override
            public void onPairResponse(String errorCode, String errorMsg) {
                view.hideLoading();
                view.showErrorDialog(errorCode, errorMsg);
                // Only "ec0002" triggers a fresh login check after the error dialog; other codes
                // show the dialog alone.
                if ("ec0002".equals(errorCode)) {
                    checkLoginAndLoad();
                }
            }
        });
    }

    @Override
    public void logout() {
        view.showLoading();
        creditService.openCreditPage(context, new EmptyResponseCallback() {
            @Override
            public void onResponse(String responseBody) {
                view.hideLoading();
                // Local login is cleared only on success; on error the user stays logged in and
                // only sees a toast.
                MyApplication.unlogin(context);
                view.navigateHome();
            }

            @Override
            public void onPairResponse(String errorCode, String errorMsg) {
                view.hideLoading();
                view.showToast(errorMsg);
            }
        });
    }

    /**
     * 芝麻信用认证
     */
    @Override
    public void authorizeZhiMa(final String phone) {
        view.showLoading();
        creditService.submitPhone(context, phone, new EmptyResponseCallback() {
            @Override
            public void onResponse(String responseBody) {
                view.hideLoading();
                AuthorizeBean authBean = JsonUtils.fromJson(responseBody, AuthorizeBean.class);
                // An unparsable response hides the loading dialog and shows nothing more.
                if (authBean == null) {
                    return;
                }
                // A non-empty zmScore means authorization already happened, so the result page
                // opens directly; otherwise the SDK is started with the returned sign and params.
                if (!StringUtils.isEmpty(authBean.zmScore)) {
                    // 已经授权过，直接返回授权结果
                    view.showZhiMaResult(authBean.zmScore, authBean.scoreLine, "授权成功", true);
                } else {
                    // 未授权，需要调用芝麻信用接口
                    startZhiMaCredit(view.getHostActivity(), authBean.sign, authBean.params, phone, authBean.scoreLine);
                }
            }

            @Override
            public void onPairResponse(String errorCode, String errorMsg) {
                view.hideLoading();
                view.showToast(errorMsg);
            }
        });
    }

    private void startZhiMaCredit(Activity activity, String sign, String postStr, final String phone, final String scoreLine) {
        creditService.authorize(activity, creditApp, sign, postStr, new ICreditListener() {
            @Override
            public void onComplete(Bundle params) {
                // 返回数据
                Map<String, String> stringMap = new HashMap<>();
                // Copies every SDK result entry as a string, then adds "phone", overwriting any
                // key of that name the SDK returned.
                for (String key : params.keySet()) {
                    stringMap.put(key, params.getString(key));
                }
                stringMap.put("phone", phone);

                // 将芝麻信用返回的信息传递到服务器，以便服务器查询芝麻信用的分数
                submitZhiMaAuth(stringMap, scoreLine);
            }

            @Override
            public void onError(final Bundle params) {
                // 授权失败处理，返回错误码
                view.hideLoading();
                // Joins each error value with a trailing semicolon, e.g. values "a" and "b" give
                // "a;b;"; an empty bundle gives "", and the failure page shows score "0".
                StringBuilder sb = new StringBuilder();
                for (String key : params.keySet()) {
                    sb.append(params.getString(key)).append(";");
                }
                String msgStr = sb.toString();
                if (!StringUtils.isEmpty(msgStr)) {
                    msgStr = sb.toString();
                } else {
                    msgStr = "";
                }
                view.showZhiMaResult("0", scoreLine, msgStr, false);
            }

            @Override
            public void onCancel() {
                // Cancelling only hides the loading dialog and opens no result page.
                view.hideLoading();
            }
        });
    }

    /**
     * 将通过芝麻信用返回的信息传递到服务器，以便服务器查询芝麻信用分数。
     */
    private void submitZhiMaAuth(Map<String, String> params, final String scoreLine) {
        creditService.submitCreditInfo(context, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String responseBody) {
                AuthorizeBean result = JsonUtils.fromJson(responseBody, AuthorizeBean.class);
                view.hideLoading();
                if (result == null) {
                    return;
                }
                // Shows the score and threshold from the server response rather than the scoreLine
                // passed in.
                view.showZhiMaResult(result.zmScore, result.scoreLine, "授权成功", true);
            }

            @Override
            public void onPairResponse(String errorCode, String errorMsg) {
                view.hideLoading();
                // Only "ec00117" opens the failure page with the earlier scoreLine; any other
                // error just hides the loading dialog.
                if ("ec00117".equals(errorCode)) {
                    view.showZhiMaResult("0", scoreLine, errorMsg, false);
                }
            }
        });
    }
}
