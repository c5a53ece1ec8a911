/*
 * Groups map points into markers on a Baidu map. Points wait in items; each time the map stops
 * moving, cluster rebuilds every marker from scratch for the new zoom. markers maps each drawn
 * marker back to its group, so onMarkerClick can route a tap to the item or cluster listener.
 */
package cn.zaldarix.app.views.cluster;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图点聚合: 每次地图状态变化结束后, 按当前缩放级别把相距不足CLUSTER_RADIUS_DP(屏幕距离)的点合成一个聚合点,
 * 聚合点显示点数, 单独的点显示自己的图标. 作为地图的marker点击和状态变化监听使用.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener {

    public interface ClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(ClusterMarker<T> cluster);
    }

    public interface ItemClickListener<T extends ClusterItem> {
        boolean onItemClick(T item);
    }

    /**
     * Given in dp; it is converted to pixels with the screen density and then to metres for the
     * zoom.
     */
    private static final int CLUSTER_RADIUS_DP = 40;

    private final Context context;
    private final BaiduMap baiduMap;
    private final List<T> items = new ArrayList<>();
    /**
     * Holds only the markers this class drew, which lets onMarkerClick tell them apart from other
     * overlays.
     */
    private final Map<Marker, ClusterMarker<T>> markers = new HashMap<>();
    private ClusterClickListener<T> clusterClickListener;
    private ItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, BaiduMap baiduMap) {
        this.context = context;
        this.baiduMap = baiduMap;
    }

    public void setClusterClickListener(ClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    /**
     * 加入的点在下一次地图状态变化结束后显示
     */
    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    /**
     * 清除所有点及地图上的聚合marker
     */
    public void clear() {
        items.clear();
        removeMarkers();
    }

    private void removeMarkers() {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        // Clearing the map afterwards means removed markers no longer resolve to groups.
        markers.clear();
    }

    /**
     * 按缩放级别zoom重新聚合并画出
     */
    private void cluster(float zoom) {
        // Old markers go first, so each pass redraws the whole set.
        removeMarkers();
        // 缩放级别zoom时每像素约 2^(18-zoom) 米
        double radiusMetres = CLUSTER_RADIUS_DP * context.getResources().getDisplayMetrics().density * Math.pow(2, 18 - zoom);
        // For example, at zoom 16 on a density 2 screen the radius is 40 × 2 × 4 = 320 metres.
        List<ClusterMarker<T>> clusters = new ArrayList<>();
        // Greedy single pass: each item joins the nearest existing group within the radius,
        // measured from that group's current position, or starts a new group. The result therefore
        // depends on item order.
        for (T item : items) {
            ClusterMarker<T> nearest = null;
            double nearestDistance = radiusMetres;
            for (ClusterMarker<T> cluster : clusters) {
                double d = DistanceUtil.getDistance(cluster.getPosition(), item.getPosition());
                // Using <= lets an item exactly at the radius still join, and on a tie the later
                // group wins.
                if (d <= nearestDistance) {
                    nearest = cluster;
                    nearestDistance = d;
                }
            }
            if (nearest == null) {
                nearest = new ClusterMarker<>();
                clusters.add(nearest);
            }
            nearest.add(item);
        }
        for (ClusterMarker<T> cluster : clusters) {
            // Anchored at bottom centre, so the icon's base sits on the point.
            MarkerOptions options = new MarkerOptions().position(cluster.getPosition()).anchor(0.5f, 1f).zIndex(9);
            if (cluster.getItems().size() == 1) {
                options.icon(cluster.getItems().get(0).getIcon());
            } else {
                options.icon(BitmapDescriptorFactory.fromView(countView(cluster.getItems().size())));
            }
            // The overlay is cast to Marker because marker options produce markers, and that key
            // drives click lookup.
            markers.put((Marker) baiduMap.addOverlay(options), cluster);
        }
    }

    /**
     * Builds a padded, centred white count label on a solid background; the caller turns it into a
     * bitmap icon.
     */
    private TextView countView(int count) {
        TextView view = new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF00A0E9);
        view.setText(String.valueOf(count));
        return view;
    }

    /**
     * 单独的点交给ItemClickListener, 聚合点交给ClusterClickListener; 不是聚合管理的marker返回false
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false here reports the tap on a foreign marker as not consumed.
        ClusterMarker<T> cluster = markers.get(marker);
        if (cluster == null) {
            return false;
        }
        if (cluster.getItems().size() == 1) {
            // With no listener set, the tap counts as unhandled.
            return itemClickListener != null && itemClickListener.onItemClick(cluster.getItems().get(0));
        }
        return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Reclustering only when movement ends avoids rebuilding markers on every frame of a pan
        // or zoom.
        cluster(status.zoom);
    }
}
