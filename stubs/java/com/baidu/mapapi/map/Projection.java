// Stand-in for the Baidu Map SDK's Projection (not served by any registry): converts a pixel of the
// map view to a point on the map, and back (for the info window's place). The view's centre is the
// map's target, and at zoom level z one pixel spans 2^(18 - z) metres.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private static final double METRES_PER_DEGREE_LAT = 110574;
    private static final double METRES_PER_DEGREE_LNG_AT_EQUATOR = 111320;
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null || status.target == null) {
            return null;
        }
        double metresPerPixel = Math.pow(2, 18 - status.zoom);
        double dx = (point.x - width / 2.0) * metresPerPixel;
        double dy = (point.y - height / 2.0) * metresPerPixel;
        double lat = status.target.latitude - dy / METRES_PER_DEGREE_LAT;
        double lng = status.target.longitude
                + dx / (METRES_PER_DEGREE_LNG_AT_EQUATOR * Math.cos(Math.toRadians(status.target.latitude)));
        return new LatLng(lat, lng);
    }

    /**
     * This method is package-private in this stub, whereas the Baidu Projection offers
     * toScreenLocation publicly.
     */
    Point toScreenLocation(LatLng latLng) {
        double metresPerPixel = Math.pow(2, 18 - status.zoom);
        double dy = (status.target.latitude - latLng.latitude) * METRES_PER_DEGREE_LAT;
        double dx = (latLng.longitude - status.target.longitude)
                * METRES_PER_DEGREE_LNG_AT_EQUATOR * Math.cos(Math.toRadians(status.target.latitude));
        return new Point((int) Math.round(width / 2.0 + dx / metresPerPixel),
                (int) Math.round(height / 2.0 + dy / metresPerPixel));
    }
}
