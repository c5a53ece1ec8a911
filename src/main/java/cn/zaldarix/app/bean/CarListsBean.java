/*
 * A pay-after-use car at a station, as listed for that station.
 */
package cn.zaldarix.app.bean;

/**
 * 网点中的先用后付车辆 (carListUrl 的 "data" 数组元素).
 */
public class CarListsBean {
    public String carId;
    /** 区域还车的区域id */
    public String regionalId;
    /**
     * Picture of the car.
     */
    public String carBigPic;
    public String brandName;
    public String seriesName;
    public String comCartypeStyle;
    /** "1" 电动车 */
    public String electrombile;
    /** 剩余续航 */
    public String mileLeft;
    /** 电量或油量 */
    public String fuelPercentage;
    /** 时租价 */
    public String hourPrice;
    /** 公里价 */
    public String lcf;
    /**
     * Plate number.
     */
    public String license;
}
