/*
 * One return region: its id, shape type, a radius for circles and the list of coordinates.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 城市中的还车区域 (regionalListUrl 的 "data" 数组元素).
 */
public class RegionalBean {
    public String regionalId;
    /** "2" 圆形 (以每个坐标为圆心), 其它: 多边形 */
    public String type;
    /** 圆形的半径(米) */
    public double radius;
    public List<LatAndLong> coordVOs;
}
