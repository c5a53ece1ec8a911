/*
 * Checks that H5Activity loads the vehicle charge URL with the company code from resources and a
 * validateToken parameter.
 */
package cn.zaldarix.app.activity.h5lanzhou;

import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    /**
     * Each test gets a fresh app from TestEnv's rule, called here with true.
     */
    @Rule
    public final TestRule setUp = freshAppRule(true);

    @Test
    public void chargingPageIsAskedForWithTheCompanyCodeAndItsToken() {
        H5Activity a = start(H5Activity.class);
        String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
        // Only the prefix is checked because the token value is not fixed. Passing the URL as the
        // message shows the actual value when the check fails.
        assertTrue(url, url.startsWith(ApiUrls.VEHICLE_CHARGE + "?comCode=" + a.getString(R.string.comCode) + "&validateToken="));
    }
}
