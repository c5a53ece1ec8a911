/*
 * Drives the contact screen end to end. It checks the shown version, waits for the company phone
 * to arrive, dials it and opens the user protocol. It then publishes a newer build and walks the
 * update dialogs until exactly one download request is queued. The fresh-app rule resets the app
 * before each test. The download manager is installed before the screen starts, so the update flow
 * has a system service to hand its request to. The published build is withdrawn in the finally
 * block so later tests do not see a newer version.
 */
package cn.zaldarix.app.activity;

import android.app.DownloadManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.yichuxing.R;
import stub.UpdateService;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WaitressTest {

    @Rule
    public final TestRule setUp = freshAppRule(false);

    @Before
    public void phoneWithDownloadManager() {
        // Runs before the activity is built, so getSystemService on the screen finds the download
        // manager whose request count is checked later.
        installDownloadManager();
    }

    @Test
    public void contactScreenShowsVersionPhoneAndDownloadsANewerBuild() throws Exception {
        // The update service is started before the screen so the later update check has something
        // to ask; the key passed here must also appear in the download URL.
        UpdateService service = UpdateService.start(ApiUrls.PGY_API_KEY);
        WaitressActivity a = start(WaitressActivity.class);
        assertEquals("易出行1.0.22.0508", text(a, R.id.tv_version));
        // the phone is fetched when none is known yet; the screen reads it again on a call
        waitUntil(() -> !CompanyContactPresenter.getInstance(a).getCompanyInfo().getCompanyContact().isEmpty());
        click(a, R.id.rl_phone_togo);
        // The dial intent carries the phone fetched above as a tel: URI.
        assertEquals("tel:400-800-1234", shadowOf(a).getNextStartedActivity().getDataString());
        click(a, R.id.tv_protocol);
        assertTrue(next(a, ProtocolActivity.class).getBooleanExtra("user_protocol", false));

        Map<String, Object> build = new LinkedHashMap<>();
        build.put("aId", a.getString(R.string.aId));
        build.put("appName", "易出行");
        build.put("appVersion", "1.0.24.0701");
        build.put("appVersionNo", "57");
        build.put("appBuildVersion", "3");
        // Only after this build, with a higher version than the installed one, does the update
        // check report a new version.
        service.publish(build);
        try {
            click(a, R.id.check_update);
            click(waitForTips("检测到新版本，是否更新？"), R.id.right_btn);
            // not on Wi-Fi: asked once more
            click(waitForTips("继续下载会耗费手机流量"), R.id.right_btn);
            DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
            // The two confirmations together must produce exactly one queued request, not one per
            // dialog.
            assertEquals(1, shadowOf(dm).getRequestCount());
            assertEquals("https://www.pgyer.com/apiv1/app/install?aId=" + a.getString(R.string.aId) + "&_api_key="
                    + ApiUrls.PGY_API_KEY, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        } finally {
            service.withdraw(build);
        }
    }
}
