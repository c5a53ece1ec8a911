/*
 * Drives a balance top-up screen: it loads recharge options and the current balance into the view,
 * then runs a payment in two server round trips before handing off to a payment SDK.
 * submitRecharge first calls requestOrder; on success type 6 goes to the view, and any other type
 * fetches a pay order from a URL chosen by type, which handlePayResult routes to WeChat (12),
 * Alipay (1) or UnionPay (2). Only the Alipay path comes back here: its result travels through
 * PayHandler to submitRechargeOrder, which records the top-up after a two second delay.
 */
package cn.zaldarix.app.activity.balance;

import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.StringUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.service.impl.OrderRequestImpl;
import cn.zaldarix.app.bean.CouponBean;
import cn.zaldarix.app.bean.RechargeTypeBean;
import cn.zaldarix.app.bean.UnionBean;
import cn.zaldarix.app.bean.WeChatBean;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.service.OrderRequest;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unionpay.UPPayAssistEx;

import rx.Observable;
import rx.functions.Action1;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BalancePresenter implements BalanceContract.Presenter{

    private Context context;
    private BalanceContract.View view;
    private IWXAPI wxApi;
    private OrderRequest model;
    private boolean paying = false;
    private final String unionPayCode = ApiUrls.UNIONPAY_MODE;
    private final PayHandler payHandler;

    public BalancePresenter(Context context, BalanceContract.View view) {
        // Handler's no-argument constructor binds to the current thread's Looper, so the presenter
        // must be built on a thread that has one; Alipay results and failure toasts are delivered
        // on that thread.
        payHandler = new PayHandler(this);
        this.context = context;
        this.view = view;
        view.setPresenter(this);
        model=new OrderRequestImpl();
    }

    @Override
    public void loadRechargeInfo() {
        view.showLoading();
        // Every callback path hides the loading indicator; a body that does not parse into
        // CouponBean leaves the view unchanged, and an error message is toasted only when
        // non-empty.
        model.loadRechargeInfo(context, new EmptyResponseCallback() {
            @Override
            public void onResponse(String json) {
                view.hideLoading();
                CouponBean rechargeInfo= JsonUtils.fromJson(json, CouponBean.class);
                if (rechargeInfo != null) {
                    view.showRechargeInfo(rechargeInfo);
                }
            }

            @Override
            public void onPairResponse(String errCode, String errMsg) {
                view.hideLoading();
                if (!StringUtils.isEmpty(errMsg))
                    view.showToast(errMsg);
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        });
    }

    @Override
    public void selectRechargeType(List<RechargeTypeBean> types, int index) {
        if (types != null && types.size() > 0) {
            RechargeTypeBean data = types.get(index);
            if (data != null) {
                this.view.setMoney(data.money);
                this.view.setChargeDesc(data.description);
            }
        }
    }

    @Override
    public void submitRecharge(int type, String money) {
        startPayment(type, money);
    }

    @Override
    public void loadBalance() {
        // No loading indicator is shown here. The availableFunds value becomes the view's extra
        // description, which submitRechargeOrder later sends as originalMoney; malformed JSON is
        // only logged.
        model.loadBalance(new EmptyResponseCallback() {
            @Override
            public void onResponse(String json) {
                String balance = null;
                if(json!=null){
                     try {
                         JSONObject obj = new JSONObject(json);
                         balance = obj.optString("availableFunds");
                         view.setExtraDesc(balance);
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }

                }
            }

            @Override
            public void onPairResponse(String errCode, String errMsg) {

            }
        });
    }

    /**
     * Reached only from PayHandler after an Alipay result, and reads money and the extra
     * description from the view at that moment, so both must still hold the values the payment
     * used.
     */
    private void submitRechargeOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("consumType", "1");
        params.put("money", this.view.getMoney());
        params.put("originalMoney", this.view.getExtraDesc());
        this.view.showLoading();
        // RxJava 1 runs Observable.timer on its computation scheduler by default, so submitOrder
        // is called two seconds later from that thread, not the main thread.
        Observable.timer(2L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long tick) {

                // Any plain response counts as success and a paired error shows the failure
                // screen; both hide the loading shown before the delay.
                model.submitOrder(params, new EmptyResponseCallback() {
                    @Override
                    public void onResponse(String json) {
                        view.hideLoading();
                        view.showPaySuccess();
                    }

                    @Override
                    public void onPairResponse(String errCode, String errMsg) {
                        view.hideLoading();
                        view.showPayFailed();
                    }
                });

            }
        });
    }

    /**
     * First round trip, sent with an empty parameter map; only a plain response moves on, to
     * view.goToPay for type 6 or to a pay order request for the chosen channel otherwise.
     */
    private void startPayment(final int type, final String money) {
        Map<String, String> params = new HashMap();
        view.showLoading();
        EmptyResponseCallback callback = new EmptyResponseCallback() {
            @Override
            public void onResponse(String json) {
                view.hideLoading();
                if (type == 6) {
                    view.goToPay();
                } else {
                    requestPayOrder(type, money);
                }
            }

            @Override
            public void onPairResponse(String errCode, String errMsg) {
                //其它错误情况
                view.hideLoading();
                if (!StringUtils.isEmpty(errMsg))
                    view.showToast(errMsg);
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        };
        model.requestOrder(context,params,callback);
    }

    /**
     * Second round trip: posts money to a channel-specific recharge URL and passes the body to
     * handlePayResult; only type 1 also carries the app's version code from MyApplication.
     */
    private void requestPayOrder(final int type,String money) {
        Map<String, String> params = new HashMap();
        params.put("money", money);
        if (type == 1) {
            params.put("versionCode", "" + ((MyApplication) MyApplication.getContext().getApplicationContext()).getVersionCode());
        }

        view.showLoading();
      String url = "";
        switch (type) {
            case 1:
             url = ApiUrls.ALIPAY_RECHARGE_URL ;
                break;
            case 2:
                url = ApiUrls.UNIONPAY_RECHARGE_URL;
                break;
            case 12:
                url = ApiUrls.WECHAT_RECHARGE_URL;
                break;
        }
        // Unlike startPayment, a paired error without a message and a network error both fall back
        // to a generic failure toast.
        EmptyResponseCallback callback = new EmptyResponseCallback() {
            @Override
            public void onResponse(String json) {
                view.hideLoading();
                handlePayResult(type, json);
            }

            @Override
            public void onPairResponse(String errCode, String errMsg) {
                //其它错误情况
                view.hideLoading();
                if (!StringUtils.isEmpty(errMsg))
                    view.showToast(errMsg);
                else
                    view.showToast("支付失败");
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
                view.showToast("支付失败");
            }
        };

        model.requestPayOrder(context,url, params, callback);
    }

    /**
     * An empty body is a failure. WeChat and UnionPay bodies are parsed into beans and dropped
     * without notice if parsing yields null; the Alipay body is used verbatim as the order string.
     */
    private void handlePayResult(int type, String json) {
        if (StringUtils.isEmpty(json)) {
            view.showToast("支付失败");
        } else {
            switch (type) {
                case 12:
                    WeChatBean weChat = JsonUtils.fromJson(json, WeChatBean.class);
                    if (weChat != null) {
                        payWithWeChat(weChat);
                    }
                    break;
                case 1:
                    payWithAlipay(json);
                    break;
                case 2:
                    UnionBean bean =  JsonUtils.fromJson(json, UnionBean.class);
                    if (bean != null) {
                        payWithUnionPay(bean.tn,unionPayCode);
                    }
                    break;
            }
        }
    }
    /**
     * The view registers the WeChat API with the server-supplied appId and the instance is kept in
     * wxApi; without the WeChat app installed only a toast is shown.
     */
    private void payWithWeChat(final WeChatBean data) {
        wxApi = view.registerWechat(data.appId);
        if (!wxApi.isWXAppInstalled()) {
            view.showToast("您还未安装微信客户端！");
        } else {
            // The WeChat SDK expects this fixed package value on app payment requests, so it is
            // set on the bean just before sending.
            data.packageValue = "Sign=WXPay";
            wxApi.sendReq(data);
        }
    }
    /**
     * context must be an MvpBaseActivity or the cast throws. Return codes 2 and -1 from startPay
     * open a dialog offering the plugin install; other codes do nothing here.
     */
    public void payWithUnionPay(String tn,String mode) {

        int ret = UPPayAssistEx.startPay((MvpBaseActivity)context, null, null, tn, mode);
        if (ret == 2 || ret == -1) {
             AlertDialog.Builder builder = new AlertDialog.Builder(context);
             builder.setTitle("提示");
             builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
             // The negative button carries the confirm label and starts the install, while the
             // positive button carries the cancel label and only dismisses.
             builder.setNegativeButton("确定",
                     new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             UPPayAssistEx.installUPPayPlugin(context);
                             dialog.dismiss();
                         }
                     });
             builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                 }
             });
             builder.create().show();
        }

    }
    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; the raw result
     * goes to payHandler as message 1 and is handled on payHandler's thread.
     */
    private void payWithAlipay(final String orderInfo) {

        try {
            Thread payThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PayTask alipay = new PayTask((MvpBaseActivity) context);
                        String version = alipay.getVersion();
                        LogUtil.logInfo("BalancePresenter","version1---------"+version);
                        String result = alipay.pay(orderInfo,true);
                        view.hideLoading();
                        LogUtil.logInfo("BalancePresenter","》》》》》》》》》》》》  "+result);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    } catch (Exception e) {
                        view.hideLoading();
                        // Posted through payHandler so the toast runs on its thread, not this
                        // worker thread.
                        payHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.showToast("支付失败");
                            }
                        });
                    }
                }
            });
            payThread.start();
        } catch (Exception e) {
            view.hideLoading();
            payHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.showToast("支付失败");
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Holds the presenter through a SoftReference so it is not kept reachable by queued messages;
     * once the reference is cleared, messages are dropped.
     */
    private static class PayHandler extends Handler {
        private SoftReference<BalancePresenter> presenterRef;

        public PayHandler(BalancePresenter presenter) {
            presenterRef = new SoftReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BalancePresenter presenter = presenterRef.get();
            if (presenter != null) {
                switch (msg.what) {
                    case 1:
                        String rs = (String) msg.obj;
                        // Only a result string containing 9000 continues to submitRechargeOrder;
                        // any other result ends without feedback.
                        if (rs.contains("9000")) {
                            presenter.submitRechargeOrder();
                        }
                        break;
                    case 100:
                        presenter.view.showPayFailed();
                        break;
                }

            }
        }
    }
}
