/*
 * A city with its pinyin initial and numeric coordinates.
 */
package cn.zaldarix.app.bean;

/**
 * 城市
 */
public class City {
    public String cityId;
    public String cityName;
    /** 拼音首字母 */
    public String initial;
    public double latitude;
    public double longitude;
}
