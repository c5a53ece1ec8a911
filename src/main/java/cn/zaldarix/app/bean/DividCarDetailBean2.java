/*
 * Holds one car's detail for both time-share and pay-after-use screens. Flat fields cover
 * location, prices, insurance, rental limits and tips. Nested types hold car specs, combo pricing
 * and activity text, with comboInfo null for cars without a combo.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 车辆详情 (CAR_DETAIL 的 "data"): 分时租赁和先用后付的车辆详情页共用.
 * 时间格式 "yyyy-MM-dd HH:mm"; 金额为字符串.
 */
public class DividCarDetailBean2 {
    public String carId;
    public String carName;
    public String license;
    public String latitude;
    public String longitude;
    /** 取车网点地址 */
    public String pickCarAddress;
    public String pickCarStationName;
    /** 默认还车网点 (车辆所在网点) */
    public String returnCarStationName;
    /** 车辆所在网点id */
    public String stationId;
    /** 门店电话 */
    public String storeContact;
    public String companyName;
    public String carBigPic;
    public String hourPrice;
    /**
     * Daily price, a string like every other amount here.
     */
    public String dayPrice;
    /** 每公里价格 */
    public String mileagePrice;
    /** 日租每公里价格 */
    public String dayMileagePrice;
    /** 基本保险费: 一次性 / 每天 */
    public String oneInsurance;
    public String dayInsurance;
    /** 不计免赔费 */
    public String sdewPrice;
    /** 超过该小时数按日租计费 (可带小数) */
    public String convertTime;
    /** 最多提前预订的分钟数 */
    public String advTimeMax;
    /** 最短租期(小时) */
    public String rentTime;
    /** 最长租期(天) */
    public String rentDay;
    /** 满减说明 */
    public String fullCut;
    /** 套餐的取车/还车时间 */
    public String pickCarDate;
    /**
     * Pairs with pickCarDate for the combo's return time.
     */
    public String returnCarDate;
    public String wzcToken;
    /** 区域还车的说明和价格 */
    public String regionalRemark;
    public String regionalPrice;
    /** 下单前的提示 */
    public String createOrderTipMsg;
    /**
     * Technical specs shown on the detail page.
     */
    public CarInfo carInfo;
    /** 套餐信息, 非套餐车辆为 null */
    public ComboInfo comboInfo;
    /** 活动 */
    public List<ActiveInfos> activeInfos;

    public static class CarInfo {
        public String license;
        /** "0" 燃油, "1" 电动 */
        public String power;
        /** 燃油标号 */
        public String fuel;
        /** 排量 */
        public String sweptVolume;
        /**
         * Remaining range and the fuel percentage that goes with it.
         */
        public String mileLeft;
        public String fuelPercentage;
        /**
         * Electric counterparts of the fuel fields.
         */
        public String electricVolume;
        public String electricPercent;
        /** 座位数 */
        public String capacity;
        /** 驾龄要求 */
        public String age;
    }

    /**
     * Combo prices: time limit, rent, mileage, insurance and timeout fee.
     */
    public static class ComboInfo {
        public String limitTime;
        public String rentPrice;
        public String mileagePrice;
        public String insurancePrice;
        public String timeOutFee;
    }

    /**
     * One activity description.
     */
    public static class ActiveInfos {
        public String activeDescription;
    }
}
