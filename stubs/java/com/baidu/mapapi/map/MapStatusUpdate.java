// Stand-in for the Baidu Map SDK's MapStatusUpdate (not served by any registry): a change to the
// map's status (a new target and/or zoom, or a zoom step), applied by BaiduMap.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final float zoomStep;

    MapStatusUpdate(MapStatus status, float zoomStep) {
        this.status = status;
        this.zoomStep = zoomStep;
    }

    /** The status after this change is applied to current. */
    MapStatus applyTo(MapStatus current) {
        if (status == null) {
            return new MapStatus(current.target, current.zoom + zoomStep);
        }
        return new MapStatus(status.target != null ? status.target : current.target,
                Float.isNaN(status.zoom) ? current.zoom : status.zoom);
    }
}
