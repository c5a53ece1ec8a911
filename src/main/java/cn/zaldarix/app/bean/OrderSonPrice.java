/*
 * One sub-order with its type code, paid amount, time span, mileage and fee items; Serializable
 * together with its nested list.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 子订单 (租车/续租/超时...)
 */
public class OrderSonPrice implements Serializable {
    public String type;// 1 租车, 2 续租, 3 超时, 4 优惠, 5 实付
    public String actuallyAmount;
    public String startTime;
    public String endTime;
    public String mileage;
    public List<OrderSonPrices> orderSonPrices;
}
