/*
 * Runs a WeChat Pay flow for its view. pay() sends the view's parameters to payModel.queryPayment,
 * parses the JSON reply into a WeChatBean, and hands it to the WeChat client through the IWXAPI
 * the view supplies. Later, queryPayResult or queryPayResultRetry waits two seconds, then asks the
 * server through submitPayment or recheckPayment with the same parameters, and marks the view
 * finished on any successful response. Each request shows a loading message first and hides it in
 * both callbacks.
 */
package cn.zaldarix.app.activity.wxpay;

import app.util.JsonUtils;
import app.util.StringUtils;

import android.content.Context;

import cn.zaldarix.app.api.PayServiceDelegate;
import cn.zaldarix.app.service.PayService;
import cn.zaldarix.app.bean.WeChatBean;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import rx.Observable;
import rx.functions.Action1;

import cn.zaldarix.app.network.EmptyResponseCallback;

import java.util.concurrent.TimeUnit;

/**
 * @desc 微信支付
 */
public class WxPayPresenter implements WxPayContract.Presenter {
    private Context context;
    private WxPayContract.View view;
    private PayService payModel;
    private IWXAPI wxApi;

    @Override
    public void onDetach() {

    }

    public WxPayPresenter(Context context, WxPayContract.View view) {
        this.context = context;
        this.view = view;
        // The presenter registers itself with the view before payModel is assigned, so presenter
        // calls made from inside setPresenter would find no model.
        view.setPresenter(this);
        // model implementation
        this.payModel = new PayServiceDelegate();
    }

    @Override
    public void pay() {
        view.showLoading("支付中...");
        payModel.queryPayment(view.getPayParams(), new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                view.hideLoading();
                // An empty body only hides the loader; no toast is shown.
                if (!StringUtils.isEmpty(response)) {
                    // A body that does not parse into the bean launches nothing.
                    WeChatBean bean = JsonUtils.fromJson(response, WeChatBean.class);
                    if (bean != null) {
                        launchWeChatPay(bean);
                    }
                }
            }

            @Override
            public void onPairResponse(String code, String errorInfo) {
                view.hideLoading();
                // The code argument is ignored; only a non-empty errorInfo reaches the user.
                if (!StringUtils.isEmpty(errorInfo)) {
                    view.showToast(errorInfo);
                }
            }
        });
    }

    private void launchWeChatPay(WeChatBean weChat) {
        // The IWXAPI comes from the view, keyed by the appId in the server reply, and is stored in
        // wxApi.
        wxApi = view.getWxApi(weChat.appId);
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        if (!wxApi.isWXAppInstalled()) {
            view.showToast("您还未安装微信客户端！");
        } else {
            // packageValue is overwritten before sending, whatever the server returned.
            weChat.packageValue = "Sign=WXPay";
            wxApi.sendReq(weChat);
        }
    }

    @Override
    public void queryPayResult() {
        view.showLoading("支付结果确认中...");
        // Without observeOn, the timer fires on RxJava's default computation scheduler, so
        // submitPayment is started off the UI thread.
        Observable.timer(2, TimeUnit.SECONDS).
                subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        payModel.submitPayment(view.getPayParams(), new EmptyResponseCallback() {
                            @Override
                            public void onResponse(String response) {
                                view.hideLoading();
                                // Any successful response counts as finished; the response body is
                                // not read.
                                view.setPayFinished(true);
                            }

                            @Override
                            public void onPairResponse(String code, String errorInfo) {
                                view.hideLoading();
                                if (!StringUtils.isEmpty(errorInfo)) {
                                    view.showToast(errorInfo);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void queryPayResultRetry() {
        view.showLoading("支付结果确认中...");
        // Same two-second delay and callbacks as queryPayResult; only the server call differs.
        Observable.timer(2, TimeUnit.SECONDS).
                subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        payModel.recheckPayment(view.getPayParams(), new EmptyResponseCallback() {
                            @Override
                            public void onResponse(String response) {
                                view.hideLoading();
                                view.setPayFinished(true);
                            }

                            @Override
                            public void onPairResponse(String code, String errorInfo) {
                                view.hideLoading();
                                if (!StringUtils.isEmpty(errorInfo)) {
                                    view.showToast(errorInfo);
                                }
                            }
                        });
                    }
                });
    }
}
