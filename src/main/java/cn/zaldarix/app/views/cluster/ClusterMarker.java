/*
 * Holds the items of one map cluster and keeps the cluster's position at the mean of their
 * coordinates.
 */
package cn.zaldarix.app.views.cluster;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个聚合点: 位置为其中各点的平均位置
 */
public class ClusterMarker<T extends ClusterItem> {

    private final ArrayList<T> items = new ArrayList<>();
    private LatLng position;

    /**
     * Each add sums over every item again: items at (30, 120) and (32, 122) give (31, 121). The
     * position stays null until the first add.
     */
    void add(T item) {
        items.add(item);
        double lat = 0;
        double lng = 0;
        for (T t : items) {
            lat += t.getPosition().latitude;
            lng += t.getPosition().longitude;
        }
        position = new LatLng(lat / items.size(), lng / items.size());
    }

    public LatLng getPosition() {
        return position;
    }

    public List<T> getItems() {
        return items;
    }
}
