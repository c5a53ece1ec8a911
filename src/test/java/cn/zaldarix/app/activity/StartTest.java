/*
 * Walks the app's start. The permission gate hands over to the splash, which opens the guide on a
 * first run and Home after that, asks whether to go on when offline, and starts the update screen
 * when a newer build is published. setUp points the app at the stub server and grants every
 * permission the gate asks for, so each test changes only the condition it checks. Tests that
 * change the shared version record put the old value back in a finally block.
 */
package cn.zaldarix.app.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EdgeEffect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.yichuxing.R;
import stub.UpdateService;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher gate, splash (version, company phone, no network), guide, update offer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        useStubServer();
        // Granting these up front lets the gate finish at once; a test that wants a refusal denies
        // one again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void launcherOpensTheGuideOnTheFirstRunAndHomeOnTheNext() {
        PermissionActivity gate = start(PermissionActivity.class);
        // With every permission held, the gate finishes straight away and hands over to the
        // splash.
        assertTrue(gate.isFinishing());
        SplashActivity splash = startNext(gate, SplashActivity.class);
        next(splash, GuideActivity.class);
        // The company contact is saved to preferences from the server's answer without blocking,
        // hence the wait.
        waitUntil(() -> !pref("companyContact").isEmpty());
        assertEquals("400-800-1234", pref("companyContact"));

        // A second splash start, after the guide has been opened once, goes to Home.
        SplashActivity again = start(SplashActivity.class);
        next(again, HomeActivity.class);
    }

    @Test
    public void deniedPermissionExplainsAndLeaves() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PermissionActivity gate = start(PermissionActivity.class);
        // Feeds a refusal straight into the callback with request code 1, as if the system prompt
        // had been answered.
        gate.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The explanation dialog's negative button leaves the app.
        d.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(20);
        assertTrue(gate.isFinishing());
        Intent started = shadowOf(gate).getNextStartedActivity();
        // Leaving must not start the splash; no intent at all, or one without a component, also
        // passes.
        assertTrue(started == null || started.getComponent() == null
                || !SplashActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    @Test
    public void withoutNetworkTheDialogsCancelGoesOn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks every network as disconnected so the splash sees no connection.
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        SplashActivity splash = start(SplashActivity.class);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("未连接网络，请检查WIFI或数据是否开启", text(d, R.id.dialog_textView_content));
        // The offline dialog's left button is the cancel that goes on to the guide.
        d.findViewById(R.id.dialog_textView_left).performClick();
        next(splash, GuideActivity.class);
    }

    @Test
    public void aFailingVersionCheckOpensOneScreenOnly() {
        Map<String, Object> v = TestEnv.server().store.find("appVersions", "systemType", "1");
        // put returns the previous code, which the finally block restores.
        Object code = v.put("versionCode", "none"); // the server answers HTTP 500
        try {
            SplashActivity splash = start(SplashActivity.class);
            next(splash, GuideActivity.class);
            // Gives a failed check time to start anything extra; nothing but the guide may be
            // started.
            idle(1500);
            assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        } finally {
            v.put("versionCode", code);
        }
    }

    /** Robolectric turns the over-scroll edge effect off; a phone shows it (the guide reads it). */
    @Implements(EdgeEffect.class)
    public static class EdgeEffectAsOnAPhone {
        @Implementation
        protected int getCurrentEdgeEffectBehavior() {
            return 0; // EdgeEffect.TYPE_GLOW
        }
    }

    @Test
    @Config(shadows = EdgeEffectAsOnAPhone.class)
    public void swipingPastTheLastGuidePageOpensHome() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The guide has three pages, and from the last one a left over-scroll is what starts Home.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        idle(50);
        // Landing on the last page must not start anything by itself.
        assertEquals(null, shadowOf(guide).peekNextStartedActivity());
        swipeLeft(pager);
        next(guide, HomeActivity.class);
    }

    @Test
    public void aNewerBuildOpensTheUpdateScreen() throws Exception {
        // Starts a stub of the build service under the app's key and publishes build version 2
        // with version number 56.
        UpdateService service = UpdateService.start(ApiUrls.PGY_API_KEY);
        Map<String, Object> build = new LinkedHashMap<>();
        build.put("aId", RuntimeEnvironment.getApplication().getString(R.string.aId));
        build.put("appName", "易出行");
        build.put("appVersion", "1.0.23.0601");
        build.put("appVersionNo", "56");
        build.put("appBuildVersion", "2");
        service.publish(build);
        Map<String, Object> v = TestEnv.server().store.find("appVersions", "systemType", "1");
        // Setting the version record to 56 makes the published build count as newer; the finally
        // block resets the record and withdraws the build.
        v.put("versionCode", 56);
        try {
            SplashActivity splash = start(SplashActivity.class);
            // the update screen follows the guide once the check answers (the last started comes first)
            waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null
                    && UpdateActivity.class.getName().equals(shadowOf(splash).peekNextStartedActivity().getComponent().getClassName()));
            Intent update = next(splash, UpdateActivity.class);
            next(splash, GuideActivity.class);
            assertEquals("易出行", update.getStringExtra("appName"));
            assertFalse(update.getBooleanExtra("forceUpdate", true));
            assertEquals("2", pref("APK_PGY_BUILD_NO"));
        } finally {
            v.put("versionCode", 55);
            service.withdraw(build);
        }
    }

    @Test
    public void aForcedUpdateCanOnlyBeDownloaded() {
        // The download is checked on the DownloadManager that installDownloadManager puts in
        // place.
        installDownloadManager();
        UpdateActivity update = start(UpdateActivity.class, "appName", "易出行", "forceUpdate", true);
        Dialog offer = waitForTips(update.getString(R.string.update_content));
        // A forced offer hides its right button, and back does not close the screen, so
        // downloading is the only way on.
        assertEquals(View.GONE, offer.findViewById(R.id.right_btn).getVisibility());
        update.onBackPressed();
        assertFalse(update.isFinishing());
        click(offer, R.id.left_btn);
        // off Wi-Fi it asks once more
        click(waitForTips(update.getString(R.string.update_notwifi_content)), R.id.right_btn);
        DownloadManager dm = (DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued, and its description carries the app name.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("易出行正在下载", shadowOf(shadowOf(dm).getRequest(0)).getDescription().toString());
    }
}
