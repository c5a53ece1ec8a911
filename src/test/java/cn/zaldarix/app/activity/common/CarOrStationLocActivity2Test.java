/*
 * Opens the station and car location map with different type extras and checks the markers, icons,
 * buttons and map centre each mode produces, and what a marker tap does. setUp points the app at
 * the test server, fixes the device location and registers the test on the default EventBus before
 * any activity is built. onEvent then collects every ReturnCarEvent the activity posts. tearDown
 * unregisters the test so events from later tests are not routed to it. markerOf identifies a
 * station by the StationListBean that the marker keeps in its extra info under the key station.
 */
package cn.zaldarix.app.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.yichuxing.R;
import de.greenrobot.event.EventBus;

/** The station / car location map in its four modes, and changing an order's return station. */
@RunWith(RobolectricTestRunner.class)
public class CarOrStationLocActivity2Test {

    /** Three return stations as the app receives them (types 0, 1, 2; the first has a circular zone). */
    private static final String STATIONS = "["
            + "{\"stationId\":\"S1\",\"stationName\":\"国贸网点\",\"address\":\"朝阳区建国门外大街1号\",\"latitude\":\"39.9087\","
            + "\"longitude\":\"116.4605\",\"type\":\"0\",\"regionalEnclosure\":{\"type\":\"2\",\"radius\":\"300\","
            + "\"coordVOs\":[{\"lat\":39.9087,\"lng\":116.4605}]}},"
            + "{\"stationId\":\"S2\",\"stationName\":\"中关村网点\",\"address\":\"海淀区中关村大街27号\",\"latitude\":\"39.9834\","
            + "\"longitude\":\"116.3164\",\"type\":\"1\"},"
            + "{\"stationId\":\"S3\",\"stationName\":\"西单网点\",\"address\":\"西城区西单北大街120号\",\"latitude\":\"39.913\","
            + "\"longitude\":\"116.374\",\"type\":\"2\"}]";

    /**
     * Filled by onEvent on the posting thread, so it can be checked right after a marker click.
     */
    private final List<ReturnCarEvent> events = new ArrayList<>();

    /**
     * Must stay public and be named onEvent, because this EventBus finds subscriber methods by
     * that name.
     */
    public void onEvent(ReturnCarEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        TestEnv.useStubServer();
        LocationClient.setLocation(39.915, 116.404, "北京市", "东城区");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private CarOrStationLocActivity2 open(Intent intent) {
        // After setup runs create, start and resume, the window gets focus and the looper runs for
        // 300 ms, so work posted during start-up has run before the overlays are inspected.
        ActivityController<CarOrStationLocActivity2> c = Robolectric.buildActivity(CarOrStationLocActivity2.class, intent).setup();
        c.windowFocusChanged(true);
        TestEnv.idle(300);
        return c.get();
    }

    private static BaiduMap map(CarOrStationLocActivity2 a) {
        return ((MapView) a.findViewById(R.id.mapview)).getMap();
    }

    private static List<Marker> markers(CarOrStationLocActivity2 a) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map(a).getOverlays()) {
            if (o instanceof Marker) {
                out.add((Marker) o);
            }
        }
        return out;
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given string;
     * partial matches do not count.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Marker markerOf(CarOrStationLocActivity2 a, String stationName) {
        for (Marker m : markers(a)) {
            // Markers without extra info are skipped, and the first station whose name matches
            // wins; null means no such marker.
            if (m.getExtraInfo() != null
                    && stationName.equals(((StationListBean) m.getExtraInfo().getSerializable("station")).stationName)) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void pickUpStoreAndFindCarShowTheTargetWithoutStationChoice() {
        // Type 1 with station type 0 shows one store marker at the given point, the go-there
        // button and no station change.
        CarOrStationLocActivity2 pick = open(new Intent().putExtra("type", "1").putExtra("stationType", "0")
                .putExtra("latitude", "39.9087").putExtra("longitude", "116.4605").putExtra("pickCarAddress", "朝阳区建国门外大街1号"));
        assertTrue(shows(pick.getWindow().getDecorView(), pick.getString(R.string.get_car_store)));
        assertEquals(1, markers(pick).size());
        assertEquals(R.drawable.store, markers(pick).get(0).getIcon().getResourceId());
        assertEquals(39.9087, markers(pick).get(0).getPosition().latitude, 1e-6);
        assertEquals(View.GONE, pick.findViewById(R.id.mrl_change_station).getVisibility());
        assertEquals(View.VISIBLE, pick.findViewById(R.id.mrl_go_there).getVisibility());

        // Type 4 shows the car's marker at the given point under the find-car title.
        CarOrStationLocActivity2 find = open(new Intent().putExtra("type", "4").putExtra("latitude", "39.913")
                .putExtra("longitude", "116.374").putExtra("license", "京A·R4004").putExtra("carName", "大众捷达"));
        assertTrue(shows(find.getWindow().getDecorView(), find.getString(R.string.map_find_car)));
        assertEquals(116.374, markers(find).get(0).getPosition().longitude, 1e-6);
    }

    @Test
    public void returnStationChoiceDrawsEveryStationAndTellsTheDetailScreen() {
        // Type 0 draws all three stations; stationId S2 is the current choice and sets the map
        // centre.
        CarOrStationLocActivity2 a = open(new Intent().putExtra("type", "0").putExtra("data", STATIONS).putExtra("stationId", "S2"));
        assertEquals(3, markers(a).size());
        // Station type 1 gets the unshared icon and type 2 the shared one.
        assertEquals(R.drawable.store_unshared, markerOf(a, "中关村网点").getIcon().getResourceId());
        assertEquals(R.drawable.store_share, markerOf(a, "西单网点").getIcon().getResourceId());
        boolean circle = false;
        for (Overlay o : map(a).getOverlays()) {
            // Only the first station has an enclosure, of type 2 with a radius, and it is drawn as
            // a circle overlay.
            circle |= o.getOptions() instanceof CircleOptions;
        }
        assertTrue(circle);
        // the map is centred on the station chosen so far
        assertEquals(39.9834, map(a).getMapStatus().target.latitude, 1e-6);

        // In type 0 a tap only posts an event carrying the station's id and its name as the return
        // address.
        map(a).performMarkerClick(markerOf(a, "西单网点"));
        assertEquals(1, events.size());
        assertEquals("S3", events.get(0).returnCarStationId);
        assertEquals("西单网点", events.get(0).returnCarStationAddress);
    }

    @Test
    public void changingAnOrdersReturnStationIsSavedOnTheServer() {
        // Type 3 needs a logged-in user and an existing order, because the chosen station is sent
        // to the server for that order.
        TestEnv.login("13800000001", "abc12345");
        Map<String, Object> order = TestEnv.add("orders", "orderId", "UC-RS-1", "userId", "1", "carId", "C1");
        CarOrStationLocActivity2 a = open(new Intent().putExtra("type", "3").putExtra("data", STATIONS)
                .putExtra("stationId", "S1").putExtra("orderId", "UC-RS-1"));
        Marker xidan = markerOf(a, "西单网点");
        assertNotNull(xidan);
        map(a).performMarkerClick(xidan);
        TestEnv.waitUntil(() -> "修改订单还车网点位置成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The server changes the order row in place, so the map returned by add shows the new
        // station.
        assertEquals("S3", order.get("returnStationId"));
        assertEquals("西单网点", order.get("returnCarAddress"));
        // In this mode no event is posted; the choice goes only to the server.
        assertTrue(events.isEmpty());
    }
}
