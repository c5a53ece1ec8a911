/*
 * Serializable, so lists of points can travel inside other Serializable beans.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 围栏的一个坐标点
 */
public class LatAndLong implements Serializable {
    public double lat;
    public double lng;
}
