/*
 * Detail of one bookable car model at one store: the model, store contact and location as text, a
 * unit price with its period code, and the list of daily prices.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 可预订车型的详情 (RESERVE_CAR_DETAIL): 车型、提供该车型的门店、租期单价和近期每日的日租价
 */
public class ReserveCarDetailBean {
    public String carTypeId;
    public String carTypeName;
    public String carTypePic;
    public String companyName;
    public String storeId;
    public String storeName;
    public String storeAddress;
    public String storeContract;
    /**
     * Latitude and longitude are text; parse them before placing the store on a map.
     */
    public String storeLatitude;
    public String storeLongitude;
    /** "0" 手动, "1" 自动 */
    public String transmission;
    /** "0" 燃油, "1" 电动 */
    public String power;
    /** 每个租期的价格 */
    public String price;
    /** 2 日租, 3 月租, 4 季租, 5 半年, 6 年租 */
    public String priceType;
    /** 从今天起每天的日租价 */
    public List<ReserveDayRentItem> days;
}
