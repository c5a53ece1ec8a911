/*
 * Checks that ProtocolActivity loads the registration agreement as HTML data into its WebView,
 * with the stub server as base URL, and hides the button row.
 */
package cn.zaldarix.app.activity.login;

import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    @Before
    public void setUp() {
        useStubServer();
    }

    @Test
    public void agreementIsShownWithoutButtons() {
        ProtocolActivity p = start(ProtocolActivity.class);
        WebView web = p.findViewById(R.id.webview);
        // The agreement is fetched asynchronously, so the test waits until data has been loaded
        // into the WebView.
        TestEnv.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        assertTrue(loaded.data.contains("用户注册协议"));
        // The base URL is the stub server's, so relative links in the agreement resolve against
        // it.
        assertEquals(TestEnv.server().baseUrl(), loaded.baseUrl);
        assertEquals(View.GONE, p.findViewById(R.id.ll_btn_container).getVisibility());
    }
}
