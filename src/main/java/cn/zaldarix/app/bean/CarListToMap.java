/*
 * Carries the car filter both ways between the list and the map. Every string starts as "" so
 * callers can call equals without a null check, and the no-argument constructor keeps those
 * defaults. Implements Serializable so it can travel as an intent extra.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 车辆列表与地图找车之间传递的筛选条件 (intent extras "filter" / "returnFilter").
 * 所有字符串默认为 "", 调用方直接在其上调用 equals.
 */
public class CarListToMap implements Serializable {
    /** 租赁类型: 3 月租/分时, 2 日租, 4 季租, 5 半年, 6 年租 */
    public String type = "";
    /**
     * Lower price bound, kept as a string like the upper bound.
     */
    public String minPrice = "";
    /** "不限" 表示没有上限 */
    public String maxPrice = "";
    /** 变速箱: "01" 自动, "02" 自动(电), "00" 手动 */
    public String transmission = "";
    /** 车型, 逗号分隔的编号 */
    public String carType = "";
    /** 组合套餐id */
    public String comboId = "";
    /** 计费方式: "0" 分时, "1" 先用后付 */
    public String orderChargeType = "";
    /** 地图上选定的位置 */
    public String aLatitude = "";
    public String aLongitude = "";
    /** true: 门店/车型 (预订) 模式 */
    public boolean book;

    /**
     * Leaves every string as "" and book as false.
     */
    public CarListToMap() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getComboId() {
        return comboId;
    }

    public void setComboId(String comboId) {
        this.comboId = comboId;
    }

    public String getOrderChargeType() {
        return orderChargeType;
    }

    public void setOrderChargeType(String orderChargeType) {
        this.orderChargeType = orderChargeType;
    }

    /**
     * Named getBook rather than isBook, which bean tools that expect "is" for booleans may not
     * recognise.
     */
    public boolean getBook() {
        return book;
    }

    public void setBook(boolean book) {
        this.book = book;
    }

    /**
     * Accessor names keep the lowercase "a" of the field name.
     */
    public String getaLatitude() {
        return aLatitude;
    }

    public void setaLatitude(String aLatitude) {
        this.aLatitude = aLatitude;
    }

    public String getaLongitude() {
        return aLongitude;
    }

    public void setaLongitude(String aLongitude) {
        this.aLongitude = aLongitude;
    }
}
