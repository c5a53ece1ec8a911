/*
 * One station on the pay-after-use map, with coordinates, car and parking counts as text, and its
 * fence list. Enclosure gives each fence a numeric type, a radius in metres and its points, so one
 * station may carry several fences.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 先用后付地图上的网点 (stationListUrl 的 "data" 数组元素), 也作为 Marker 的 extra "station".
 */
public class StationMarksBean implements Serializable {
    public String stationId;
    public String stationName;
    public String stationAddress;
    /** "0" 普通, "1" 专属, "2" 共享 */
    public String stationType;
    public String baiduLatitude;
    /**
     * Coordinates are text; parse them before building a map point.
     */
    public String baiduLongitude;
    /** 可用车辆数 */
    public String avaliableCarNum;
    /** 车位总数 / 空车位数 / 充电桩数, 没有时为 null */
    public String parkingNum;
    public String avaliableParkingNum;
    public String chargingPileNum;
    /** 网点的电子围栏 */
    public List<Enclosure> appEnclosureVoList;

    public static class Enclosure implements Serializable {
        /** 2 圆形 (以第一个坐标为圆心), 3 多边形 */
        public int type;
        /** 圆形的半径(米) */
        public double radius;
        public List<LatAndLong> coordVOs;
    }
}
