/*
 * Drives a small BaseActivity subclass through its lifecycle with Robolectric. It checks that
 * initViews and initData each run once, that the state field reads 0 after setup, 2 after stop and
 * 3 after destroy, and that AppManager tracks the screen as current until it is destroyed or
 * finished by class.
 */
package cn.zaldarix.app.manager;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.zaldarix.yichuxing.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** BaseActivity runs the screen's set-up once, keeps its state for NetHelper and registers it with AppManager. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Counts its initViews and initData calls, so the test can tell each ran exactly once during
     * setup. It sets AppTheme itself because it has no manifest entry.
     */
    public static class Screen extends BaseActivity {
        int views;
        int data;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            setTheme(R.style.AppTheme); // not in the manifest, so no theme of its own
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_common_tips;
        }

        @Override
        public void initViews() {
            views++;
            findView(R.id.tv_content_tips).setOnClickListener(this);
        }

        @Override
        protected void initData() {
            data++;
        }

        @Override
        public void widgetClick(View v) {
            setTextOrEmpty(this.<android.widget.TextView>findView(R.id.tv_content_tips), null);
        }
    }

    @Test
    public void lifeCycleStateAndActivityStack() {
        ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
        Screen s = c.get();
        assertEquals(1, s.views);
        assertEquals(1, s.data);
        assertEquals(0, s.state);
        assertSame(s, AppManager.getInstance().currentActivity());
        assertTrue(AppManager.getInstance().getTopActivityName(s).endsWith("Screen"));

        c.pause().stop();
        assertEquals(2, s.state);
        c.destroy();
        assertEquals(3, s.state);
        // assertNotSame, not assertNull: this only proves that getActivity no longer returns the
        // destroyed screen.
        assertNotSame(s, AppManager.getInstance().getActivity(Screen.class));
    }

    @Test
    public void finishActivityByClassFinishesIt() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        AppManager.getInstance().finishActivityByClass(Screen.class);
        // isFinishing proves finish() was called on this instance, even though the controller
        // never moved past setup.
        assertTrue(s.isFinishing());
        assertNotSame(s, AppManager.getInstance().currentActivity());
    }
}
