/*
 * Drives the time-share car map against the test server, with six cars freed and the device
 * located in Beijing. openMap builds the activity with the filter the car list would pass and then
 * gives it window focus. Clustering, address look-ups and reloads run on timers, so the tests poll
 * with waitUntil and idle. They find markers by latitude and count only the visible ones. The
 * tests cover car and cluster taps, station cards in book mode, the rent-type tab, the centre pin,
 * district and address search, and the list button.
 */
package cn.zaldarix.app.activity.divid;

import android.content.Intent;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.divid.RentTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DividTimeMapActivity2Test {

    @Before
    public void setUp() {
        freshAppInBeijing();
        // Only these cars are freed before each test, which fixes how many markers each station
        // gets.
        freeCars("C2", "C3", "C4", "C5", "C6", "C8");
        LocationClient.setLocation(39.915, 116.404, "北京市", "东城区", "北京市东城区");
    }

    /** Opens the map as the list's map button does (filter of the list: hour rent, time-share cars). */
    private DividTimeMapActivity2 openMap(boolean book, String type) {
        CarListToMap filter = new CarListToMap();
        filter.setType(type);
        // Charge type 0 is the hour price, shown as /时均 in a car's window.
        filter.setOrderChargeType("0");
        filter.setBook(book);
        Intent intent = intent(DividTimeMapActivity2.class).putExtra("filter", filter);
        ActivityController<DividTimeMapActivity2> controller =
                Robolectric.buildActivity(DividTimeMapActivity2.class, intent).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    private static BaiduMap map(DividTimeMapActivity2 activity) {
        return ((MapView) activity.findViewById(R.id.mapview)).getMap();
    }

    private static List<Marker> markersAt(BaiduMap map, double latitude) {
        List<Marker> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            // Latitudes are compared within 1e-6 because positions are doubles, and invisible
            // markers are left out.
            if (overlay instanceof Marker && Math.abs(((Marker) overlay).getPosition().latitude - latitude) < 1e-6
                    && ((Marker) overlay).isVisible()) {
                found.add((Marker) overlay);
            }
        }
        return found;
    }

    /** Lets the map (and its clustering) run until that many visible markers stand at the latitude. */
    private static void waitForMarkers(BaiduMap map, double latitude, int count) {
        // The idle inside the condition advances the looper by 100 ms on every poll, so the timed
        // map work keeps running while the test waits.
        TestEnv.waitUntil(() -> {
            idle(100);
            return markersAt(map, latitude).size() == count;
        });
    }

    @Test
    public void showsTheCarsAroundAndATappedCarOpensItsDetail() {
        DividTimeMapActivity2 activity = openMap(false, "3");
        BaiduMap map = map(activity);
        // the car of 东直门网点 stands alone, the two cars of 中关村网点 are drawn as one cluster
        TestEnv.waitUntil(() -> {
            idle(100);
            return markersAt(map, 39.9410).size() == 1 && markersAt(map, 39.9834).size() == 1;
        });

        // The only visible marker at 39.9410 is that car, and tapping it opens its info window.
        map.performMarkerClick(markersAt(map, 39.9410).get(0));
        InfoWindow window = map.getInfoWindow();
        assertNotNull(window);
        assertEquals("大众朗逸", text(window.getView(), R.id.tv_car_name));
        assertEquals("￥24", text(window.getView(), R.id.tv_price));
        assertEquals("/时均", text(window.getView(), R.id.tv_hour_day));
        assertEquals("东直门网点", text(window.getView(), R.id.tv_station_name));

        // A tap on the window itself opens the car's detail, with the car id and, as business
        // type, the type passed to openMap.
        window.getView().performClick();
        Intent detail = next(activity, DivideCarDetailActivity2.class);
        assertEquals("C8", detail.getStringExtra("carId"));
        assertEquals("3", detail.getStringExtra("businessType"));
    }

    @Test
    public void inBookModeAStoresCardOpensItsCarType() {
        // Book mode with type 2 shows stores, and the single marker at 39.9834 is the store of
        // 中关村网点.
        DividTimeMapActivity2 activity = openMap(true, "2");
        BaiduMap map = map(activity);
        waitForMarkers(map, 39.9834, 1);
        Marker store = markersAt(map, 39.9834).get(0);
        // performMarkerClick returns whether the tap was handled, so a false result fails here.
        assertTrue(map.performMarkerClick(store));
        // 中关村网点 has a GL8 and an EU260
        Intent detail = openFirstCard(activity, map, ReserveCarDetailActivity.class);
        assertEquals("T3", detail.getStringExtra("carId"));
    }

    /** The shown window's switcher is on its first of two cards, a GL8; a tap on that card opens the next screen. */
    private static Intent openFirstCard(DividTimeMapActivity2 activity, BaiduMap map, Class<?> screen) {
        View window = map.getInfoWindow().getView();
        assertEquals("1/2", text(window, R.id.tv_index_in_page));
        // The card view appears after the window, so it is polled for before its fields are read.
        TestEnv.waitUntil(() -> {
            idle(100);
            return window.findViewById(R.id.prl_car_info) != null;
        });
        assertEquals("别克GL8", text(window, R.id.tv_car_name));
        window.findViewById(R.id.prl_car_info).performClick();
        return next(activity, screen);
    }

    /** Two cars at one station stay one cluster: tapped until the map is close enough, it shows a card per car. */
    @Test
    public void aClusterOfCarsShowsACardPerCar() {
        DividTimeMapActivity2 activity = openMap(false, "3");
        BaiduMap map = map(activity);
        TestEnv.waitUntil(() -> {
            idle(1000);
            List<Marker> cluster = markersAt(map, 39.9834);
            // The test taps again only while no window is open and the cluster is still a single
            // marker, then idles 1 s after each tap.
            if (map.getInfoWindow() == null && cluster.size() == 1) {
                map.performMarkerClick(cluster.get(0));
                idle(1000);
            }
            return map.getInfoWindow() != null;
        });
        Intent detail = openFirstCard(activity, map, DivideCarDetailActivity2.class);
        assertEquals("C3", detail.getStringExtra("carId"));
    }

    @Test
    public void theRentTypeTabsAskForDayRent() {
        DividTimeMapActivity2 activity = openMap(false, "3");
        BaiduMap map = map(activity);
        waitForMarkers(map, 39.9410, 1);
        // the map takes the pin's place as the search centre once the user closed a car's window
        idle(1600);
        map.performMarkerClick(markersAt(map, 39.9410).get(0));
        // A click on the map closes the car's window before the tab is clicked.
        map.performMapClick(map.getMapStatus().target);
        click(activity, R.id.mrl_title2);
        // the tab asks for the cars again: the car's marker then shows its day price
        TestEnv.waitUntil(() -> {
            idle(100);
            // The marker is tapped again on every poll because the reload can replace it; the poll
            // ends when a fresh window shows the day price 175.
            return markersAt(map, 39.9410).size() == 1 && map.performMarkerClick(markersAt(map, 39.9410).get(0))
                    && "￥175".equals(text(map.getInfoWindow().getView(), R.id.tv_price));
        });
        assertEquals("/日均", text(map.getInfoWindow().getView(), R.id.tv_hour_day));
    }

    @Test
    public void theCentrePinShowsItsAddressAndADistrictCentresTheMap() {
        DividTimeMapActivity2 activity = openMap(true, "3"); // stores: the pin follows the map
        TestEnv.idle(1700); // the map takes address look-ups 1.5 s after locating
        // the user drags the map: the pin's point is looked up
        map(activity).animateMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newMapStatus(
                new com.baidu.mapapi.map.MapStatus.Builder().target(new com.baidu.mapapi.model.LatLng(39.92, 116.41)).build()));
        TestEnv.waitUntil(() -> "北京市东城区".equals(text(activity, R.id.tv_loc)));
        // The zone button opens the district list for the current city.
        click(activity, R.id.rl_zone);
        android.widget.ListView districts = activity.findViewById(R.id.listview_district);
        TestEnv.waitUntil(() -> districts.getAdapter().getCount() == 5); // the header and Beijing's four districts
        assertEquals("北京市", text(activity, R.id.tv_current_city));
        // Position 1 skips the header row at position 0.
        districts.performItemClick(null, 1, 1); // 东城区
        TestEnv.waitUntil(() -> {
            idle(100);
            // 39.9288 is the centre found for the chosen district, and the map must move exactly
            // there.
            return Math.abs(map(activity).getMapStatus().target.latitude - 39.9288) < 1e-6;
        });
        // the looked-up centre shows its district and the place nearest to it
        TestEnv.waitUntil(() -> "东城区".equals(text(activity, R.id.tv_zone)));
        assertEquals("北京市东城区", text(activity, R.id.tv_loc_nearby));
    }

    @Test
    public void anAddressSearchCentresTheMapOnTheChosenPlace() {
        DividTimeMapActivity2 activity = openMap(false, "3");
        TestEnv.idle(500);
        activity.findViewById(R.id.et_search).performClick();
        TestEnv.idle(1000); // the places around the pin are looked up first
        // Typing into the search field starts a place query, and exactly one match is expected.
        activity.searchEdit.setText("东城区");
        android.widget.ListView places = activity.findViewById(R.id.listview);
        TestEnv.waitUntil(() -> places.getAdapter().getCount() == 1);
        places.performItemClick(null, 0, 0);
        TestEnv.waitUntil(() -> {
            idle(100);
            return Math.abs(map(activity).getMapStatus().target.latitude - 39.915) < 1e-6;
        });
        // The chosen place's full name replaces the text that was typed.
        assertEquals("北京市东城区", activity.searchEdit.getText().toString());
    }

    @Test
    public void withoutAChosenCityTheMapCentresOnTheDevicesPosition() {
        // With no current city, the map falls back to the device location set on the next line.
        cn.zaldarix.app.MyApplication.resetCurrentCity();
        LocationClient.setLocation(39.9834, 116.3164, "北京市", "北京市海淀区");
        DividTimeMapActivity2 activity = openMap(false, "3");
        BaiduMap map = map(activity);
        waitForMarkers(map, 39.9834, 2); // my position and the cars of 中关村网点
        assertEquals(39.9834, map.getMapStatus().target.latitude, 1e-6);
        // The filter's search latitude is taken from the device position and stored as a string.
        assertEquals("39.9834", DividTimeMapActivity2.carFilter.getaLatitude());
    }

    @Test
    public void theListButtonOpensTheListWithTheMapsFilter() {
        DividTimeMapActivity2 activity = openMap(false, "2");
        // The list button is reached through a static field of ToolbarHelper rather than through
        // the activity's views.
        assertEquals("车辆列表", cn.zaldarix.app.tools.ToolbarHelper.carListButton.getText().toString());
        cn.zaldarix.app.tools.ToolbarHelper.carListButton.performClick();
        Intent list = next(activity, DividTimeRentalActivity2.class);
        // The list is told it was opened from the map and receives the map's filter back, here
        // with type 2.
        assertEquals("DividTimeMapActivity2", list.getStringExtra("activityName"));
        assertEquals("2", ((CarListToMap) list.getSerializableExtra("returnFilter")).getType());
    }
}
