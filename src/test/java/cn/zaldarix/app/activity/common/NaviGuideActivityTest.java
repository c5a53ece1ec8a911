/*
 * Both tests build their activity directly with Robolectric. The first opens the map in pick-up
 * mode and taps go-there twice, before and after external storage is mounted, following the
 * toasts. The second passes start and end route nodes to the guidance screen and checks that it is
 * finishing after a short idle.
 */
package cn.zaldarix.app.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.baidu.location.LocationClient;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.TestEnv;

/**
 * "Go there": it needs the SD card, and the navigation engine stand-in is not available, so the map says so; the guidance
 * screen ends at once when the guidance (stand-in) ends.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviGuideActivityTest {

    @Test
    public void goThereReportsTheEngineCouldNotStart() {
        TestEnv.useStubServer();
        LocationClient.setLocation(39.915, 116.404, "北京市", "东城区");
        ActivityController<CarOrStationLocActivity2> c = Robolectric.buildActivity(CarOrStationLocActivity2.class,
                new Intent().putExtra("type", "1").putExtra("latitude", "39.9087").putExtra("longitude", "116.4605")
                        .putExtra("pickCarAddress", "朝阳区建国门外大街1号")).setup();
        c.windowFocusChanged(true);
        c.get().findViewById(cn.zaldarix.yichuxing.R.id.rl_go_there).performClick();
        // External storage is not mounted at this point, so the first tap stops at the SD card
        // check.
        assertEquals("启动百度导航失败,你的SD卡不能使用", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Idling runs any work queued by the first tap before the retry.
        TestEnv.idle(50);
        c.get().findViewById(cn.zaldarix.yichuxing.R.id.rl_go_there).performClick();
        assertEquals("导航启动中...", ShadowToast.getTextOfLatestToast());
        // The start toast shows at once, but the engine failure comes later, so it is waited for.
        TestEnv.waitUntil(() -> "百度导航引擎启动失败,请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guidanceScreenClosesWhenTheGuidanceEnds() {
        Intent intent = new Intent()
                .putExtra("start_node", new BNRoutePlanNode(116.404, 39.915, "东城区", "起始位置", BNRoutePlanNode.CoordinateType.BD09LL))
                .putExtra("end_node", new BNRoutePlanNode(116.4605, 39.9087, "国贸网点", "终点位置", BNRoutePlanNode.CoordinateType.BD09LL))
                .putExtra("end_address", "朝阳区建国门外大街1号");
        NaviGuideActivity a = Robolectric.buildActivity(NaviGuideActivity.class, intent).setup().get();
        TestEnv.idle(100);
        assertTrue(a.isFinishing());
    }
}
