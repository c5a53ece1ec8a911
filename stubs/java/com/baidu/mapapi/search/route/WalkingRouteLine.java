// Stand-in for the Baidu Map SDK's WalkingRouteLine (not served by any registry): one walking
// route, from its starting point to its end point, through the points of its path.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteLine {
    private final List<LatLng> points;

    public WalkingRouteLine(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /** The points of the path, the starting point first and the end point last. */
    public List<LatLng> getPoints() {
        return points;
    }
}
