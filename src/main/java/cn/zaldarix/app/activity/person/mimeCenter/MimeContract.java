/*
 * Declares the personal-centre contract. The presenter checks login on resume, loads the profile,
 * logs out and starts credit authorization. The view only renders what it is told, such as loading
 * state, profile, login state, errors, toasts and authorization results. It also lends its host
 * activity when the presenter asks for it.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.app.Activity;

import cn.zaldarix.app.bean.UserBean;

/**
 * 个人中心的 MVP 约定: MimeFragment is the view, MimePresenterImpl the presenter.
 */
public interface MimeContract {

    interface MimeView {
        void setPresenter(MimePresenter p);

        void showLoading();

        void hideLoading();

        void showUserInfo(UserBean result);

        /** 已登录显示用户头部, 未登录显示登录入口 */
        void setLoginState(boolean isLogin);

        /**
         * Passes the server code together with the message, so the view can react to the kind of
         * error as well as show text.
         */
        void showErrorDialog(String code, String msg);

        /** 退出登录后回到首页 */
        void navigateHome();

        /** 打开芝麻信用的授权结果页 */
        void showZhiMaResult(String score, String scoreLine, String msg, boolean success);

        void showToast(String msg);

        /** 芝麻信用 SDK 需要的 Activity */
        Activity getHostActivity();
    }

    interface MimePresenter {
        /** 每次回到页面时检查登录并加载用户资料 */
        void onResume();

        void loadUserInfo();

        void logout();

        /**
         * Takes the phone number to authorize with. The outcome is reported back through the view
         * rather than returned.
         */
        void authorizeZhiMa(String phone);
    }
}
