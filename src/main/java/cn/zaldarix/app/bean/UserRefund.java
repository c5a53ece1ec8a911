/*
 * One refund row: order and refund ids, title, date, amount and order number as text.
 */
package cn.zaldarix.app.bean;

/**
 * 退款记录
 */
public class UserRefund {
    public String orderId;
    public String refundId;
    public String title;
    public String refundDate;
    public String refundPrice;
    public String orderNumber;
}
