/*
 * MVP contract for the user-agreement screen. The view shows loading state, toasts and the
 * agreement HTML. The presenter loads the text, and after agreement runs the fast
 * register-and-login flow. The outcome reaches the view either as showPhoneRegistered or as
 * goToRegister with a Bundle.
 */
package cn.zaldarix.app.activity.login.protocol;

import android.os.Bundle;

/**
 * 用户协议页面的 MVP 约定: ProtocolFragment is the view, ProtocolPresenterImpl the presenter.
 */
public interface ProtocolContract {

    interface ProtocolView {
        void showLoading();

        void hideLoading();

        void showToast(String message);

        /** 展示协议的 HTML 文本 */
        void showProtocol(String text);

        void setPresenter(ProtocolPresenter presenter);

        /** 快速注册时手机号已注册 */
        void showPhoneRegistered(String phone);

        /** 快速注册成功, 进入身份认证 */
        void goToRegister(Bundle bundle);
    }

    interface ProtocolPresenter {
        /** 请求协议文本 */
        void loadProtocol();

        /** 同意协议后快速注册并登录 */
        void login();

        boolean isFastLogin();
    }
}
