/*
 * One line of a price breakdown, identified by its item code; price and required stay as server
 * text and are read through plain getters with no parsing.
 */
package cn.zaldarix.app.bean;

/**
 * 价格明细中的一项: ORDERRENT 租金, ORDERINSURANCE 基本保险费, ORDERDEPOSIT 押金,
 * ORDERSOFMP 不计免赔, ORDERMILEAGE 公里费, FIIRSTRENT 首日租金.
 */
public class DividPriceOption {
    /**
     * Item code such as ORDERRENT; compare it as an exact string.
     */
    public String itemId;
    public String itemName;
    /** 金额, "0.00" 格式 */
    public String price;
    /** "0" 可选, 其它: 必选 */
    public String required;

    public String getItemId() {
        return itemId;
    }

    public String getPrice() {
        return price;
    }

    public String getRequired() {
        return required;
    }
}
