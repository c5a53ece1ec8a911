/*
 * Draws two markers for a walking route, at its first and last points, and can animate the map to
 * frame the route's bounding box. setRouteLine must be called before addToMap or zoomToSpan. Both
 * methods do nothing while the route is missing or has no points.
 */
package cn.zaldarix.app.views.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

import cn.zaldarix.yichuxing.R;

/**
 * 步行路线覆盖物: 在地图上标出路线的起点和终点, 并可把地图移到能看到整条路线的位置
 */
public class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    // 整条路线大约占用的屏幕像素
    private static final double SPAN_PIXELS = 300;

    private final BaiduMap baiduMap;
    private WalkingRouteLine routeLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setRouteLine(WalkingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void addToMap() {
        if (routeLine == null || routeLine.getPoints().isEmpty()) {
            return;
        }
        List<LatLng> points = routeLine.getPoints();
        // The start icon is centred on its point. The end icon is anchored at its bottom middle,
        // so its tip rests on the last point. A zIndex of 10 draws both above overlays with a
        // lower zIndex.
        baiduMap.addOverlay(new MarkerOptions().position(points.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_my_loc)).anchor(0.5f, 0.5f).zIndex(10));
        baiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.station_selected)).anchor(0.5f, 1f).zIndex(10));
    }

    /**
     * 地图中心移到路线范围的中心, 缩放到能看到整条路线 (缩放级别z时每像素约 2^(18-z) 米)
     */
    public void zoomToSpan() {
        if (routeLine == null || routeLine.getPoints().isEmpty()) {
            return;
        }
        // These sentinels sit at the ends of the valid ranges, so the first point sets all four
        // bounds.
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : routeLine.getPoints()) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        // The span is the diagonal of the bounding box, in metres.
        double spanMetres = DistanceUtil.getDistance(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
        // zoom = 18 - log2(span / 300). A 2400 m span gives 2400 / 300 = 8, log2 8 = 3, so zoom
        // 15. A one-point route has span 0, which is raised to 1 so the logarithm stays finite.
        float zoom = (float) (18 - Math.log(Math.max(spanMetres, 1) / SPAN_PIXELS) / Math.log(2));
        MapStatus status = new MapStatus.Builder().target(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2))
                .zoom(zoom).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    /**
     * 路线的起终点没有更多信息可显示, 点击不处理
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
