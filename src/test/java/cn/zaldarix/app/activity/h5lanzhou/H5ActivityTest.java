package cn.zaldarix.app.activity.h5lanzhou;

import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @Rule
    public final TestRule setUp = freshAppRule(true);

    @Test
    public void chargingPageListsTheStationsWithChargingPiles() throws Exception {
        H5Activity a = start(H5Activity.class);
        String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ApiUrls.VEHICLE_CHARGE + "?comCode=" + a.getString(R.string.comCode) + "&validateToken="));
        // what the web view shows there
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            String page = in.useDelimiter("\\A").next();
            for (Map<String, Object> st : TestEnv.server().store.table("stations")) {
                Object piles = st.get("chargingPileNum");
                String line = st.get("stationName") + " 充电桩" + piles + "个";
                assertTrue(page, piles == null ? !page.contains(st.get("stationName") + " ") : page.contains(line));
            }
        }
    }
}
