package cn.zaldarix.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.Prefs;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.yichuxing.R;

import static org.robolectric.Shadows.shadowOf;

/** Steps the home-area tests share: a fresh app on the stub server, screens, clicks, dialogs. */
public final class HomeTestSupport {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private HomeTestSupport() {
    }

    /** Points the app at the stub server as a freshly started app (TestEnv.useStubServer). */
    public static void freshApp() {
        TestEnv.useStubServer();
    }

    /**
     * The set-up of a test (as a @Rule, so before the class's own @Before and after its @After):
     * freshApp, and when loggedIn the first seeded user logged in, before the test; closeAll after it.
     */
    public static TestRule freshAppRule(boolean loggedIn) {
        return new ExternalResource() {
            @Override
            protected void before() {
                freshApp();
                if (loggedIn) {
                    TestEnv.login("13800000001", "abc12345");
                }
            }

            @Override
            protected void after() {
                closeAll();
            }
        };
    }

    /** Destroys the screens a test started, so they leave the EventBus and the activity stack. */
    public static void closeAll() {
        for (ActivityController<?> c : STARTED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        STARTED.clear();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        STARTED.add(c);
        return c.setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Pauses and resumes a screen this test started (as when the user comes back to it). */
    public static void pauseAndResume(Activity a) {
        for (ActivityController<?> c : STARTED) {
            if (c.get() == a) {
                c.pause().resume();
            }
        }
    }

    /** The screen the given one asked for last; fails when it is another one. */
    public static Intent next(Activity from, Class<?> cls) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + intent);
        }
        return intent;
    }

    /** Starts the screen the given one asked for last (as the system would). */
    public static <T extends Activity> T startNext(Activity from, Class<T> cls) {
        return start(cls, next(from, cls));
    }

    /**
     * Runs the main looper (its clock too, so delayed messages and animations come due) until the
     * condition holds, 10 s at most; requests and timers on other threads go on meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idleFor(20);
        }
    }

    /** Lets the main looper and its clock run on for about the given time. */
    public static void idleFor(long millis) {
        for (long done = 0; done < millis; done += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows a non-empty text and returns it. */
    public static String waitForText(Activity a, int id) {
        waitFor(() -> !text(a, id).isEmpty());
        return text(a, id);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The tips dialog (CommonDialog.showTipsDialog) on screen whose text has the given words, or null. */
    public static Dialog tipsDialog(String words) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView content = d.isShowing() ? (TextView) d.findViewById(R.id.tv_content_tips) : null;
            if (content != null && content.getText().toString().contains(words)) {
                return d;
            }
        }
        return null;
    }

    public static Dialog waitForTips(String words) {
        waitFor(() -> tipsDialog(words) != null);
        return tipsDialog(words);
    }

    /** Clicks the left or right button of a tips dialog. */
    public static void clickIn(Dialog d, boolean left) {
        d.findViewById(left ? R.id.left_btn : R.id.right_btn).performClick();
    }

    /** Clicks a button of the dialog shown last. */
    public static void clickInLatest(boolean left) {
        clickIn(ShadowDialog.getLatestDialog(), left);
    }

    public static String waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The system's download manager, present on a phone. */
    public static void installDownloadManager() {
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(downloads);
        pm.setApplicationEnabledSetting(downloads.packageName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
    }

    public static String pref(String key) {
        return Prefs.getString(RuntimeEnvironment.getApplication(), key, "");
    }
}
