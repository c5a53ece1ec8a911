/*
 * Robolectric tests of the pay-after map, covering station markers, the car panel of a tapped
 * station, the nearest-station button and the switch to the car list. With no city chosen, the map
 * follows a device position. setUp waits until the S4 marker is drawn, so that markers can be
 * looked up. The station helper finds a marker by the StationMarksBean it carries, and
 * waitForPanel waits for the car panel.
 */
package cn.zaldarix.app.activity.divid;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.bean.StationMarksBean;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.divid.RentTestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PayAfterMapActivityTest {

    private PayAfterMapActivity activity;
    private BaiduMap map;

    @Before
    public void setUp() {
        freshAppInBeijing();
        MyApplication.resetCurrentCity(); // no city chosen: the map follows the device's position
        freeCars("C5", "C6");
        // near 中关村网点
        LocationClient.setLocation(39.9800, 116.3200, "北京市", "北京市海淀区");
        activity = start(PayAfterMapActivity.class);
        map = ((MapView) activity.findViewById(R.id.mapview)).getMap();
        // The S4 marker appearing shows the station list has been drawn on the map.
        TestEnv.waitUntil(() -> station("S4") != null);
    }

    /** The marker of a station, as drawn from the station list. */
    private Marker station(String stationId) {
        // Only markers with a StationMarksBean under the station key count; other overlays are
        // skipped, and null is returned when none matches.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && overlay.getExtraInfo() != null) {
                StationMarksBean s = (StationMarksBean) overlay.getExtraInfo().getSerializable("station");
                if (s != null && stationId.equals(s.stationId)) {
                    return (Marker) overlay;
                }
            }
        }
        return null;
    }

    private void waitForPanel() {
        TestEnv.waitUntil(() -> {
            // Idling 100 ms before each check lets posted UI work run, so the panel can become
            // visible between checks.
            idle(100);
            return activity.findViewById(R.id.pll_car_list).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void aTappedStationListsItsCarsAndACarOpensItsDetail() {
        // S4 is drawn with 0 available cars, while S2 holds C5.
        assertEquals("0", ((StationMarksBean) station("S4").getExtraInfo().getSerializable("station")).avaliableCarNum);
        map.performMarkerClick(station("S2"));
        waitForPanel();
        assertEquals("中关村网点", text(activity, R.id.tv_station_name));
        // x 1 counts the single free car, C5.
        assertEquals("x 1", text(activity, R.id.tv_cars_total));
        assertEquals("空位 5", text(activity, R.id.tv_chargers_parkers_2));

        RecyclerView cars = activity.findViewById(R.id.my_recycler);
        layout(cars);
        cars.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = next(activity, PayAfterCarDetailActivity.class);
        assertEquals("C5", detail.getStringExtra("carId"));
        // The car detail receives the station's regionalId and businessType 3.
        assertEquals("R1", detail.getStringExtra("regionalId"));
        assertEquals("3", detail.getStringExtra("businessType"));
    }

    @Test
    public void findsTheNearestStationWithCars() {
        // btn_find is expected to choose 中关村网点, the station nearest the set position that has
        // cars.
        click(activity, R.id.btn_find);
        waitForPanel();
        assertEquals("中关村网点", text(activity, R.id.tv_station_name));
        assertEquals("海淀区中关村大街27号", text(activity, R.id.tv_address));
    }

    @Test
    public void theListButtonSwitchesToThePayAfterCarList() {
        click(activity, R.id.tv_to_car_list);
        Intent list = next(activity, DividTimeRentalActivity2.class);
        // Lists opened from here use orderChargeType 1, unlike the 0 used by
        // DividTimeRentalActivity2Test.
        assertEquals("1", list.getStringExtra("orderChargeType"));
    }
}
