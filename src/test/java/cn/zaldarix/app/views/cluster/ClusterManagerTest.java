/*
 * Adds three cars to a ClusterManager that serves as the map's marker-click and map-status
 * listener. At zoom 13 it expects two markers: one cluster for the two close cars and one marker
 * for the far car, with each tap going to the matching listener. At zoom 21 the cluster splits and
 * every car gets its own marker.
 */
package cn.zaldarix.app.views.cluster;

import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zaldarix.app.TestEnv;

import static org.junit.Assert.assertEquals;

/** Cars close together on the map are drawn as one cluster; a tap opens the cluster or the car. */
@RunWith(RobolectricTestRunner.class)
public class ClusterManagerTest {

    /**
     * A minimal ClusterItem with a fixed position and an icon from a fixed resource id, just
     * enough to satisfy the interface.
     */
    static class Car implements ClusterItem {
        final LatLng position;

        Car(double lat, double lng) {
            position = new LatLng(lat, lng);
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public BitmapDescriptor getIcon() {
            return BitmapDescriptorFactory.fromResource(1);
        }
    }

    @Test
    public void nearCarsClusterUntilZoomedIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaiduMap map = new MapView(activity).getMap();
        ClusterManager<Car> manager = new ClusterManager<>(activity, map);
        // Both hookups are needed. Marker taps reach the manager's click listeners, and status
        // changes let it redraw after zoomTo.
        map.setOnMarkerClickListener(manager);
        map.setOnMapStatusChangeListener(manager);
        final List<String> taps = new ArrayList<>();
        manager.setClusterClickListener(cluster -> taps.add("cluster of " + cluster.getItems().size()));
        manager.setItemClickListener(car -> taps.add("car " + car.position.latitude));
        // two cars 30 m apart, one 5 km away
        manager.addItems(Arrays.asList(new Car(39.9000, 116.40), new Car(39.90027, 116.40), new Car(39.945, 116.40)));

        map.setMapStatus(MapStatusUpdateFactory.zoomTo(13));
        TestEnv.idle(50);
        List<Marker> markers = markers(map);
        assertEquals(2, markers.size());
        // Markers come in overlay order, and the assertion expects the cluster first. So the test
        // relies on the manager adding the cluster's marker before the lone car's.
        map.performMarkerClick(markers.get(0));
        map.performMarkerClick(markers.get(1));
        assertEquals("[cluster of 2, car 39.945]", taps.toString());

        map.setMapStatus(MapStatusUpdateFactory.zoomTo(21));
        TestEnv.idle(50);
        assertEquals(3, markers(map).size());
    }

    /**
     * Keeps only Marker overlays, so the counts ignore any other overlay the map holds.
     */
    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }
}
