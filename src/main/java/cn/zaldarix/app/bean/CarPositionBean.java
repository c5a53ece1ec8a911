/*
 * A pick-up station with its free car count, both kept as strings.
 */
package cn.zaldarix.app.bean;

/**
 * 取车地点: a station and how many cars it has free.
 */
public class CarPositionBean {
    public String stationName;
    public String availableCarNum;
}
