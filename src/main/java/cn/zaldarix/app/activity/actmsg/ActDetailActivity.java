/*
 * Shows a campaign's detail page and an action button for it. initViews reads a GiftsBean from the
 * launching intent and shows the menu text only for campaigns with status 1 and type "1", "3", "4"
 * or "5". Each onResume posts the campaign id and company code to the detail endpoint with OkHttp.
 * The response body goes from the OkHttp worker thread to mHandler on the main thread, which loads
 * it into the web view as HTML with JavaScript off. A tap on the menu routes by campaign type to a
 * recharge check, the share screen or another screen, and sends users with no stored login to the
 * login screen first.
 */
package cn.zaldarix.app.activity.actmsg;

import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.ShareActivity;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.AccountInfoPayAfterActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 *
 */
public class ActDetailActivity extends BaseActivity {


    /**
     * Bound by the generated ViewBinder in the same package, which writes these fields directly,
     * so they must stay non-private.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.webview)
    WebView webview;
    /**
     * Read from the "giftsBean" extra; stays null when the extra is absent, in which case the menu
     * is hidden and loadDetail sends no request.
     */
    private GiftsBean giftsBean;
    /**
     * Created during construction on the main thread, so handleMessage runs there; what 0 carries
     * the raw response body from loadDetail's OkHttp callback, and any other what value is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://网络请求完成
                    String allData = (String) msg.obj;
                    showDataOnWebview(allData);
                    break;
            }
        }
    };
    @Bind(R.id.tv_menu)
    TextView mTvMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_detail;
    }

    @Override
    public void initViews() {
        // Must run before any use of toolbar or mTvMenu below, since the fields are null until
        // bound.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                giftsBean = (GiftsBean) extras.getSerializable("giftsBean");
                LogUtil.printDebug(TAG, "GiftsBean : " + giftsBean);
            }
        }
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.act_detail);
        if (giftsBean != null) {
            // Example: status 1 with type "3" shows the menu, while status 1 with type "2" or
            // status 0 with any type hides it.
            if (giftsBean.status == 1
                    && (giftsBean.campaignType.equals("1") || giftsBean.campaignType.equals("3") || giftsBean.campaignType.equals("4") || giftsBean.campaignType.equals("5"))) {
                setMenuEnabled(true);
            } else {
                setMenuEnabled(false);
            }
        } else {
            setMenuEnabled(false);
        }
    }

    /**
     * INVISIBLE hides the text but keeps its layout space; enabling registers the activity itself
     * as the click listener, and disabling removes it so a hidden view ignores taps.
     */
    private void setMenuEnabled(boolean isEnable) {
        if (isEnable) {
            mTvMenu.setVisibility(View.VISIBLE);
            mTvMenu.setClickable(true);
            mTvMenu.setOnClickListener(this);
        } else {
            mTvMenu.setVisibility(View.INVISIBLE);
            mTvMenu.setClickable(false);
            mTvMenu.setOnClickListener(null);
        }
    }


    @Override
    protected void onDestroy() {
        // Unbinding clears webview to null, which is what the null check in showDataOnWebview
        // relies on if a response arrives after destroy.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu:
                // giftsBean is non-null here, because setMenuEnabled(true) is the only place that
                // attaches the listener and it runs only for a non-null bean.
                if (giftsBean.campaignType.equals("1") || giftsBean.campaignType.equals("5")) {
                    if (!StringUtils.isEmpty(Prefs.getString(getApplicationContext(), "login_user", ""))) {
                        checkRecharge();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                } else if (giftsBean.campaignType.equals("3")) {//分享
                    if (!StringUtils.isEmpty(Prefs.getString(getApplicationContext(), "login_user", ""))) {
                        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                        Bundle bundle = new Bundle();
                        // The key is spelled "campaginId"; the share screen must read this exact
                        // key.
                        bundle.putString("campaginId", giftsBean.campaignId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                } else if (giftsBean.campaignType.equals("4")) {
                    Intent intent = new Intent(getApplicationContext(), MimeActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one, so the page is fetched again after the
        // user returns from the recharge, share or login screens.
        loadDetail();
    }


    /**
     * Asks the server whether a recharge is needed. If the JSON field "recharge" is true, the
     * balance screen opens. Otherwise the screen depends on the "orderChargeType" preference: "0",
     * which is also the default when the preference is unset, opens AccountInfoActivity; "1" opens
     * AccountInfoActivity for the six prepaid company codes and AccountInfoPayAfterActivity for
     * any other code; any other value opens nothing.
     */
    private void checkRecharge() {
        NetHelper.sendRequest(this, ApiUrls.checkRechargeUrl, null, new EmptyResponseCallback() {
            @Override
            public void onResponse(String s) {
                // An empty body does nothing, and malformed JSON is only printed, so in both cases
                // no screen opens.
                if (!StringUtils.isEmpty(s)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(s);
                        boolean recharge = object.optBoolean("recharge");
                        if (recharge) {//跳转充值
                            openActivity(BalanceActivity.class);
                        } else {
                            if (Prefs.getString(getApplicationContext(), "orderChargeType", "0").equals("0")) {
                                openActivity(AccountInfoActivity.class);
                            } else if (Prefs.getString(getApplicationContext(), "orderChargeType", "0").equals("1")) {
                                if (AppHelper.isFirstPrepaidComCode(MyApplication.getContext()) || AppHelper.isSecondPrepaidComCode(MyApplication.getContext()) || AppHelper.isThirdPrepaidComCode(MyApplication.getContext()) || AppHelper.isFourthPrepaidComCode(MyApplication.getContext()) || AppHelper.isFifthPrepaidComCode(MyApplication.getContext()) || AppHelper.isSixthPrepaidComCode(MyApplication.getContext())) {
                                    openActivity(AccountInfoActivity.class);
                                } else {
                                    openActivity(AccountInfoPayAfterActivity.class);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPairResponse(String s, String s1) {
                // Shows the second string as a toast when it is non-empty; errors are ignored in
                // onError below.
                if (!StringUtils.isEmpty(s1)) {
                    ToastUtils.show(getApplicationContext(), s1);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });
    }


    /***
     * 传递参，加载活动详情url
     ***/
    private void loadDetail() {
        if (giftsBean != null) {
            // A new client with 15-second connect, write and read timeouts is built on each call,
            // and each onResume makes one call.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            // POSTs form fields "id" (the campaign id) and "comCode" (from AppHelper) to the
            // campaign detail URL.
            Request request = new Request.Builder()
                    .url(ApiUrls.campaignDetailUrl)
                    .post(new FormBody.Builder()
                            .add("id", giftsBean.campaignId)
                            .add("comCode", AppHelper.getComCode((Context) this))
                            .build())
                    .build();
            // enqueue runs the request and both callbacks on an OkHttp background thread, which is
            // why the result goes through mHandler instead of touching the web view here.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure is only logged, so the web view keeps whatever it showed before,
                    // or stays blank on the first load.
                    LogUtil.logError(TAG, "OKHttpClient onFailure() e: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException, EOFException, InterruptedIOException, ProtocolException {
                    // Non-2xx responses are dropped without logging; string() reads the whole body
                    // into memory.
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        // Message.obtain takes a message from the shared pool; what 0 matches the
                        // only case handled in mHandler.
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = data;
                        mHandler.sendMessage(msg);
                    }
                }
            });

        } else {
            LogUtil.logError(TAG, "bean is null. reqNet fail");
        }
    }


    /***
     * 显示数据到webview上
     *
     ***/

    private void showDataOnWebview(String allData) {
        // Skips loading when webview was cleared by unbind or when the inherited state field is 3
        // or above.
        if (webview != null && this != null && this.state < 3) {
            if (!StringUtils.isEmpty(allData)) {
                // Before the server HTML is loaded, the three named JavaScript interfaces are
                // removed and JavaScript is switched off, so scripts in the page do not run.
                webview.removeJavascriptInterface("searchBoxJavaBridge_");
                webview.removeJavascriptInterface("accessibility");
                webview.removeJavascriptInterface("accessibilityTraversal");
                webview.getSettings().setJavaScriptEnabled(false);

                LogUtil.printDebug(TAG, "allData :" + allData);
                // The base URL from ApiUrls lets relative links and images in the HTML resolve
                // against the server; the history URL is null.
                webview.loadDataWithBaseURL(ApiUrls.getBaseUrl(), allData, "text/html", "utf-8", null);
            }
        } else {
            LogUtil.printDebug(TAG, "webview is null. or activity is destoryed showDataOnWebview() fail.");
        }
    }

}
