/*
 * Payment summary of a post-paid order: amounts as text, coupon and red-packet values, the return
 * region and the fee items.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 后付费订单支付明细
 */
public class PayDetailBean {
    public String orderAmount;
    public String totalAmount;
    public String discountAmount;
    public String couponsNumber;
    public String redPacketAmonut;
    public String regionalId;
    public String orderNumber;
    public List<ItemInfo> itemInfo;
}
