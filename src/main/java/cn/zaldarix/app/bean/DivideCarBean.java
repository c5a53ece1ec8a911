/*
 * Describes one time-share car for lists and the map, keeping most values as server text with
 * coded flags. Equality and hash code depend only on carId, so two beans for the same car collapse
 * into one entry of a hash set even when their other fields differ.
 */
package cn.zaldarix.app.bean;

/**
 * 分时租赁的车辆 (车辆列表和地图找车的 "data" 数组元素).
 * 同一辆车 (carId) 只算一次: 分页结果经 LinkedHashSet 去重.
 */
public class DivideCarBean {
    public String carId;
    public String carPic;
    public String carName;
    public String companyName;
    public String stationName;
    public String price;
    /** 距离, 如 "1.2km" */
    public String distance;
    public String license;
    /** "0" 时均价, "1" 日均价 */
    public String priceType;
    /** "0" 燃油, "1" 电动 */
    public String power;
    /** "0" 手动, "1" 自动 */
    public String transmission;
    /** 续航 */
    public String electricVolume;
    /** 电量 */
    public String electricPercent;
    /** 燃油车剩余续航 */
    public String mileLeft;
    /** 油量 */
    public String fuelPercentage;
    public String latitude;
    public String longitude;
    /** 该车的计费方式: "0" 分时, "1" 先用后付 */
    public String orderChargeType;
    /** 区域还车的区域id */
    public String regionalId;

    /**
     * Two beans are equal when both carIds are equal or both are null; every other field is
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DivideCarBean)) {
            return false;
        }
        DivideCarBean other = (DivideCarBean) o;
        return carId != null ? carId.equals(other.carId) : other.carId == null;
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal beans share a hash code; a null carId
        // hashes to 0.
        return carId != null ? carId.hashCode() : 0;
    }
}
