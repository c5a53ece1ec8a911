/*
 * City id and name resolved from a coordinate.
 */
package cn.zaldarix.app.bean;

/**
 * 经纬度所在的城市 (cityInfoUrl 的 "data").
 */
public class CityInfo {
    public String cityId;
    public String cityName;
}
