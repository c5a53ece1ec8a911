/*
 * Walks the app from its launcher screen by following the intents each screen starts, printing
 * rather than asserting. run sets up the environment once and then calls follow twice with the
 * launcher intent. The static fields shown and pushesShown survive between the two calls, so a
 * dialog or push that was already printed is not printed again.
 */
package cn.zaldarix.app;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothLockStandIn;

/**
 * The program's start, run in its host here (Robolectric) against the stub server: launches the
 * launcher intent, grants the permissions it asks for, puts the cars' Bluetooth locks in reach,
 * follows each screen the app opens and prints what it shows and the pushes that reached the app's
 * receivers; then starts the app a second time. Run it with README's start command; it is not part of
 * the test suite (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = cn.zaldarix.app.activity.StartTest.EdgeEffectAsOnAPhone.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // Pointing the app at the stub server comes first, before any screen or request reads the
        // saved address.
        TestEnv.useStubServer();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Granting everything the manifest requests keeps runtime permission checks from halting
        // the walk.
        Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
        // where the phone is (the location SDK's stand-in reports it)
        com.baidu.location.LocationClient.setLocation(39.915, 116.404, "北京市", "东城区", "北京市东城区东长安街");
        // the phone's Bluetooth is on, and the lock of each car that /carKey names is in reach
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (Map<String, Object> key : TestEnv.server().store.table("carKeys")) {
            // One lock is started per carKeys row, from its lockMac, pin and deviceId. deviceId is
            // cast through Number, so any numeric type in the row works.
            new BluetoothLockStandIn((String) key.get("lockMac"), (String) key.get("pin"),
                    ((Number) key.get("deviceId")).intValue()).start(app);
        }
        System.out.println("== first start (stub server at " + TestEnv.server().baseUrl() + ")");
        follow(launchIntent(app));
        System.out.println("== second start");
        // Nothing is reset in between, so the second start sees the preferences and cached files
        // the first start wrote.
        follow(launchIntent(app));
    }

    private static Intent launchIntent(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // The first activity that answers the launcher intent is used. If none answers, get(0)
        // throws here.
        return main.setClassName(app, found.get(0).activityInfo.name);
    }

    private static android.app.Dialog shown;

    /** Opens the screen of the intent and each one it goes on to, printing them. */
    private static void follow(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The walk follows at most 8 screens per start and ends as soon as a screen starts
        // nothing.
        for (int screens = 0; intent != null && screens < 8; screens++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // 2.5 s of looper time lets requests answer and delayed posts run before the screen is
            // printed.
            TestEnv.idle(2500);
            System.out.println("-- " + cls.getSimpleName());
            print(activity.getWindow().getDecorView(), "   ");
            printPushes();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // getLatestDialog keeps returning the last dialog across screens, so only a showing
            // dialog that differs from the one printed before is printed.
            if (dialog != null && dialog.isShowing() && dialog != shown) {
                shown = dialog;
                System.out.println("   [dialog]");
                print(dialog.getWindow().getDecorView(), "     ");
            }
            // This consumes the started intent, so each intent is followed once.
            intent = Shadows.shadowOf(app).getNextStartedActivity();
            // The pager is only searched for when the screen started nothing on its own.
            ViewPager pager = intent == null ? find(activity.getWindow().getDecorView(), ViewPager.class) : null;
            if (pager != null && pager.getAdapter() != null && cls.getSimpleName().startsWith("Guide")) {
                // the guide: show its other pages, then swipe past the last one
                for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page, false);
                    TestEnv.idle(200);
                    System.out.println("   (page " + (page + 1) + " of " + pager.getAdapter().getCount() + ")");
                }
                TestEnv.swipeLeft(pager);
                System.out.println("   (swiped past the last page)");
                // Polls up to 60 times at 50 ms, about 3 s in all, for the screen the guide starts
                // after the swipe.
                for (int i = 0; i < 60 && intent == null; i++) {
                    TestEnv.idle(50);
                    intent = Shadows.shadowOf(app).getNextStartedActivity();
                }
            }
            // Class.forName cannot load an intent with no component, such as one aimed at another
            // app. Such an intent is printed and ends the walk.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("   -> " + intent);
                intent = null;
            }
        }
    }

    private static int pushesShown;

    /** Prints the pushes that the JPush stand-in delivered to the app since the last call (from its log). */
    private static void printPushes() {
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("JPushInterface");
        // The log holds every JPushInterface line of the run, so starting from pushesShown prints
        // only the new ones.
        for (; pushesShown < log.size(); pushesShown++) {
            System.out.println("   [push] " + log.get(pushesShown).msg);
        }
    }

    private static <T> T find(View v, Class<T> type) {
        // Searches depth-first in child order and returns the first match, which may be v itself,
        // or null if there is none.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void print(View v, String indent) {
        // A view that is not VISIBLE is skipped along with its whole subtree. Every level uses the
        // same indent.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
