/*
 * Feeds fixes through LocationClient.setLocation and checks that LocationHelper answers a request
 * exactly once. A TypeServerError fix becomes a single onLocationFailed, a good fix becomes a
 * single onLocationReceived with latitude, longitude and city, and a later fix reaches neither.
 */
package cn.zaldarix.app.tools;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.zaldarix.app.TestEnv;

import static org.junit.Assert.assertEquals;

/** LocationHelper hands one judged fix to each request. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private final List<String> calls = new ArrayList<>();

    /** The helper is a singleton that keeps its last good fix for 2.5 s: each test starts without it, as a fresh process. */
    @Before
    public void noHelperYet() {
        // The string must match LocationHelper's private static field name; renaming that field
        // breaks this test at runtime, not at compile time.
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
    }

    /**
     * Each callback appends to the shared calls list, so its final toString shows both how many
     * answers came and in what order.
     */
    private LocationHelper.LocationCallback recorder() {
        return new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation location) {
                calls.add("received " + location.getLatitude() + "," + location.getLongitude() + " " + location.getCity());
            }

            @Override
            public void onLocationFailed() {
                calls.add("failed");
            }
        };
    }

    @Test
    public void serverErrorFixIsReportedAsFailureOnce() {
        BDLocation fix = new BDLocation();
        fix.setLatitude(39.91);
        fix.setLongitude(116.40);
        fix.setAddrStr("北京市东城区");
        fix.setLocType(BDLocation.TypeServerError);
        LocationClient.setLocation(fix);
        LocationHelper.getInstance(RuntimeEnvironment.getApplication()).requestLocation(recorder());
        TestEnv.idle(100);
        // The same error fix once more: a second "failed" entry would mean the request was
        // answered twice.
        LocationClient.setLocation(fix);
        TestEnv.idle(100);
        assertEquals("[failed]", calls.toString());
    }

    @Test
    public void setPositionIsDeliveredOnce() {
        // This overload sets coordinates, city and address in one call. The recorded line keeps
        // only latitude, longitude and city.
        LocationClient.setLocation(31.23, 121.47, "上海市", "上海市黄浦区");
        LocationHelper.getInstance(RuntimeEnvironment.getApplication()).requestLocation(recorder());
        TestEnv.idle(100);
        // a later fix of the still running client does not reach the answered request
        LocationClient.setLocation(31.24, 121.48, "上海市", "上海市黄浦区");
        TestEnv.idle(100);
        assertEquals("[received 31.23,121.47 上海市]", calls.toString());
    }
}
