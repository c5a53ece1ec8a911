/*
 * A help center screen that hosts a WebView. It loads the URL given in the "urlStr" extra, or
 * otherwise builds the help-center endpoint URL with the company code and an encrypted validation
 * token. Page titles replace the toolbar title, cut to ten characters. Both the toolbar back
 * button and the system back button step back through the web history before they close the
 * activity.
 */
package cn.zaldarix.app.activity.person.helpCenter;

import app.util.LogUtil;
import app.util.StringUtils;

import android.net.http.SslError;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.EncryptToken;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮助中心
 **/
public class HelpCenterActivity extends BaseActivity {
    @Bind(R.id.webview)
    WebView webView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;


    private String url = "";
    private TextView toolbarTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    public void initViews() {
        // Binding must happen first, because webView and toolbar stay null until it runs and every
        // later line uses them.
        ButterKnife.bind(this);
        this.toolbarTitle = ToolbarHelper.setupMapToolbar(this, toolbar, R.string.help_center, new ToolbarHelper.BackCallback() {
            @Override
            public void onBackClick() {
                goBackOrFinish();
            }
        });
        // A single line keeps the trimmed page title from wrapping inside the toolbar.
        toolbarTitle.setSingleLine(true);

        String urlStr = getIntent().getStringExtra("urlStr");

        if (!StringUtils.isEmpty(urlStr)) {
            url = urlStr;
        } else {
            // The token is computed over exactly the "comCode=<code>" text, and that same code is
            // then sent in the query string beside the token.
            String comCode = AppHelper.getComCode(getApplication());
            String validateStr = "comCode=" + comCode;
            String validateToken = EncryptToken.getInstance().encrypt(validateStr);
            url = ApiUrls.HELP_CENTER + "?comCode=" + comCode + "&validateToken=" + validateToken;
        }
        LogUtil.printFormatted("nihao", url);
        // JavaScript is turned on, and the wide-viewport and overview-mode settings make the page
        // fit the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default handling cancels loading pages with invalid certificates
                super.onReceivedSslError(view, handler, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles are ignored unless state is 0 and the toolbar title view exists.
                if (toolbarTitle == null || state != 0) {
                    return;
                }
                if (!StringUtils.isEmpty(title)) {
                    // Long titles are cut to their first ten characters plus "..", so a
                    // 14-character title is shown as 12 characters.
                    if (title.length() > 10) {
                        title = new StringBuilder(title.substring(0, 10)).append("..").toString();
                    }
                    toolbarTitle.setText(title);
                }
            }
        });
        Map<String, String> extraHeaders = new HashMap<>();
        // Every request made through this load call sends a fixed versionCode header.
        extraHeaders.put("versionCode", "55");
        webView.loadUrl(url, extraHeaders);
    }

    /**
     * Steps back through the page history while there is any, and closes the activity only when
     * the WebView is on its first page.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Unbind runs before super.onDestroy and clears the bound view fields.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }
}
