/*
 * Holds a renewal cost calculation: a grand total plus priced parts, each with its own item lines.
 */
package cn.zaldarix.app.bean;

import java.util.ArrayList;

/**
 * 续租费用计算结果 (calDelay)
 */
public class CalDelayInfo {
    public String orderRentCount;// 合计
    public ArrayList<PriceInfo> priceInfo;

    public static class PriceInfo {
        public String type;// 2 续租租金, 3 超时费用
        public String totalPrice;
        /**
         * Length of the period that a priced part covers.
         */
        public String duration;
        public ArrayList<PriceItem> priceItem;

        public static class PriceItem {
            public String itemCode;// ORDERRENT, ORDERMILEAGE, ORDERINSURANCE
            /**
             * Amount of one item, kept as a string.
             */
            public String amount;
        }
    }
}
