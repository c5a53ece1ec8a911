/*
 * One store marker on the booking map with its car models; the three string arrays turn the coded
 * text fields of CarInStore into short labels by index. The arrays are instance fields, so every
 * bean holds and serializes its own copies.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地图上的一个门店及其可租车型 (预订模式的 storeListUrl "data" 数组元素).
 */
public class StoreInMapBean implements Serializable {
    public String latitude;
    public String longitude;
    /** 门店的车型数, 显示在地图气泡上 */
    public String carTypeCount;
    /**
     * Declared as ArrayList, not List, so the field's declared type is itself Serializable.
     */
    public ArrayList<CarInStore> carTypes;

    /** 计价单位, 以 priceType 为下标: 2 日, 3 月, 4 季, 5 半年, 6 年 */
    public String[] priceTypeName = {"时", "日", "日", "月", "季", "半年", "年"};
    /** 以 transmission 为下标: 0 手动, 1 自动 */
    public String[] transmissionTypeName = {"手", "自"};
    /** 以 power 为下标: 0 燃油, 1 电动 */
    public String[] powerTypeName = {"油", "电"};

    /**
     * 门店中的一个车型
     */
    public static class CarInStore implements Serializable {
        public String carTypeId;
        public String carTypePic;
        public String carTypeName;
        /**
         * To label the price, parse priceType and index priceTypeName: "3" gives 月 and "6" gives
         * 年, while codes above 6 or non-numeric text fail.
         */
        public String price;
        /** 2 日租, 3 月租, 4 季租, 5 半年, 6 年租 */
        public String priceType;
        public String companyName;
        /** "0" 手动, "1" 自动 */
        public String transmission;
        /** "0" 燃油, "1" 电动 */
        public String power;
        public String storeName;
        public String distance;
    }
}
