/*
 * In-app web page for vehicle charging. It loads the VEHICLE_CHARGE address with the company code
 * and a token derived from that code.
 */
package cn.zaldarix.app.activity.h5lanzhou;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.EncryptToken;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

/**
 * 车辆充电 (网页): 打开服务端的充电页面, 链接带公司编码和校验串
 */
public class H5Activity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    public void initViews() {
        ToolbarHelper.setupBackToolbar(this, (Toolbar) findView(R.id.toolbar), R.string.vehicle_charge);
        WebView webView = findView(R.id.webview);
        String comCode = AppHelper.getComCode(getApplication());
        // The token is computed over the exact text "comCode=" plus the code, matching the query
        // parameter sent alongside it.
        String validateToken = EncryptToken.getInstance().encrypt("comCode=" + comCode);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of handing them to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ApiUrls.VEHICLE_CHARGE + "?comCode=" + comCode + "&validateToken=" + validateToken);
    }

    @Override
    public void widgetClick(View v) {

    }
}
