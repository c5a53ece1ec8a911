/*
 * Exercises the environment settings screen end to end. The chosen service address and company
 * code are saved to a FileCache entry under KEY and applied as the base URL, and the clear button
 * removes them again. confirm presses a screen button and accepts the dialog it opens, while
 * saved() rereads the stored entry, so the test polls it until the save or removal lands.
 */
package cn.zaldarix.app.activity;

import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.FileCache;
import app.util.JsonUtils;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.BuildConfig;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.bean.EnvSetData;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EnvSetTest {
    /**
     * The cache key under which the settings are read back.
     */
    private static final String KEY = "ENV_SERVICE_ADDRESS-ENV_COMCODE";

    @Before
    public void setUp() {
        // a phone with its storage mounted keeps the setting apart from the caches it clears
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        useStubServer();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Builds a new FileCache on every call, so each poll sees what is stored now; null means no
     * setting is kept.
     */
    private static FileCache.Entry saved() {
        return new FileCache(RuntimeEnvironment.getApplication()).get(KEY);
    }

    private static void confirm(EnvSetActivity env, int button) {
        click(env, button);
        // The left button of the latest dialog is the one that confirms in these flows.
        click(ShadowDialog.getLatestDialog(), R.id.left_btn);
        // Gives the work posted after the confirmation a moment to run.
        idle(50);
    }

    @Test
    public void savedAddressIsUsedNextTimeAndClearingForgetsIt() {
        EnvSetActivity env = start(EnvSetActivity.class);
        String stub = TestEnv.server().baseUrl();
        // the address in use is offered and shown
        Spinner services = env.findViewById(R.id.spinner_service);
        // The spinner offers at least nine addresses, and the text box starts with the address in
        // use, which is the stub's.
        assertTrue(services.getCount() >= 9);
        assertEquals(stub, text(env, R.id.et_service));
        waitUntil(() -> text(env, R.id.tv_cache_size).startsWith("app数据缓存 : "));

        // an empty address is refused
        ((EditText) env.findViewById(R.id.et_service)).setText("");
        confirm(env, R.id.btn_clear_save_quit);
        // An empty address is rejected with a toast and nothing is saved.
        assertEquals("配置错误或者保存数据失败", waitForToast());

        ((EditText) env.findViewById(R.id.et_service)).setText(stub);
        ((EditText) env.findViewById(R.id.et_comcode)).setText("YWX00002");
        confirm(env, R.id.btn_clear_save_quit);
        // The save is not immediate, so the test waits for an entry holding the new code before
        // checking that the screen closes.
        waitUntil(() -> saved() != null && saved().value.contains("YWX00002"));
        waitUntil(env::isFinishing);
        EnvSetData data = JsonUtils.fromJson(saved().value, EnvSetData.class);
        assertEquals(stub, data.service);
        // The saved address also becomes the base URL used for requests.
        assertEquals(stub, ApiUrls.getBaseUrl());

        // after the restart: clear the setting
        EnvSetActivity again = start(EnvSetActivity.class);
        assertEquals(stub, text(again, R.id.et_service));
        confirm(again, R.id.btn_clear_set_quit);
        waitUntil(() -> saved() == null);
        // Clearing falls back to the build's default base URL.
        assertEquals(BuildConfig.BASE_URL, ApiUrls.getBaseUrl());
        // Drops recorded toasts, so an earlier one cannot satisfy the wait below.
        ShadowToast.reset();
        EnvSetActivity third = start(EnvSetActivity.class);
        // With no entry left, a second clear only reports that there is nothing to do.
        confirm(third, R.id.btn_clear_set_quit);
        assertEquals("没有配置文件,不需要处理", waitForToast());
        assertNull(saved());
    }
}
