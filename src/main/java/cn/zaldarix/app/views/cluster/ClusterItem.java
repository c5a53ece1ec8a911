/*
 * Contract a map point must meet for ClusterManager to group it: a position and its own icon.
 */
package cn.zaldarix.app.views.cluster;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 可以聚合显示在地图上的一个点
 */
public interface ClusterItem {

    LatLng getPosition();

    /**
     * 单独显示(未聚合)时的图标
     */
    BitmapDescriptor getIcon();
}
