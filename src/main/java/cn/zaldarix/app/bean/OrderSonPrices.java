/*
 * One fee item of a sub-order: name, amount, count and item code as text.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 子订单费用项
 */
public class OrderSonPrices implements Serializable {
    public String chargeName;
    public String amount;
    public String chargeNum;
    public String itemCode;// PECCANCYFEE 违章费
}
