/*
 * Checks the help page web view: the default address carries the company code and token and is
 * sent with a versionCode header, and an address passed in urlStr is loaded unchanged.
 */
package cn.zaldarix.app.activity.person.helpCenter;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

    /** The page is asked for with the company code and its token. */
    @Test
    public void loadsTheHelpPage() {
        useStubServer();
        HelpCenterActivity a = start(HelpCenterActivity.class);
        WebView web = (WebView) a.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // Both query parts must be present; their values are not checked.
        assertTrue(url, url.contains("/app/helpCenter?comCode=") && url.contains("&validateToken="));
        // The page is requested with the extra header versionCode set to "55".
        assertEquals("55", shadowOf(web).getLastAdditionalHttpHeaders().get("versionCode"));
    }

    @Test
    public void givenAddressIsLoadedAsIs() {
        useStubServer();
        // The urlStr extra replaces the built address, so no company code or token is added.
        HelpCenterActivity a = start(HelpCenterActivity.class, "urlStr", "file:///android_asset/none.html");
        assertEquals("file:///android_asset/none.html", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
