/*
 * One district name with string coordinates.
 */
package cn.zaldarix.app.bean;

/**
 * 城市的一个区县 (districtsUrl 的 districts 数组元素).
 */
public class District {
    public String districtName;
    public String latitude;
    public String longitude;
}
