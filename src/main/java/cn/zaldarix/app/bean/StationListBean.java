/*
 * One station where a car can be returned, with its location as text, a station type and an
 * optional return area; the nested types mirror the JSON and are Serializable.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 网点 (可还车网点列表)
 */
public class StationListBean implements Serializable {
    public String stationId;
    public String stationName;
    public String address;
    public String latitude;
    public String longitude;
    /** "0" 网点, "1" 非共享网点, "2" 共享网点 */
    public String type;
    /** 网点的还车区域 */
    public RegionalEnclosure regionalEnclosure;

    /** 还车区域: type "2" 圆形 (圆心 coordVOs[0], 半径 radius 米), "3" 多边形 (顶点 coordVOs) */
    public static class RegionalEnclosure implements Serializable {
        public String type;
        /**
         * Radius is text here, unlike the double in the other area beans; parse it before use.
         */
        public String radius;
        public java.util.List<Coord> coordVOs;
    }

    public static class Coord implements Serializable {
        public double lat;
        public double lng;
    }
}
