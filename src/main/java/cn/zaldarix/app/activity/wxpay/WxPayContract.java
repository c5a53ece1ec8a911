/*
 * Defines the MVP contract for the WeChat Pay screen: the view supplies payment parameters, a
 * WeChat API object, loading and toast display, and the presenter drives ordering, launch and
 * result checking.
 */
package cn.zaldarix.app.activity.wxpay;

import cn.zaldarix.app.manager.mvpbase.IPresenter;
import cn.zaldarix.app.manager.mvpbase.IView;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

public interface WxPayContract {
    interface View extends IView<Presenter> {
        void showToast(String message);

        void showLoading(String message);

        void hideLoading();

        IWXAPI getWxApi(String appId);

        /**
         * The presenter passes true whenever a result query gets any successful response.
         */
        void setPayFinished(boolean finished);

        Map<String, String> getPayParams();

    }

    interface Presenter extends IPresenter {
        void pay();

        void queryPayResult();

        /**
         * Same as queryPayResult but calls recheckPayment.
         */
        void queryPayResultRetry();
    }
}
