/*
 * Ids returned after placing a renewal.
 */
package cn.zaldarix.app.bean;

/**
 * 续租下单结果 (submitDelay)
 */
public class DelayOrderBean {
    public String orderId;
    public String needPay;
    public String sonRenewalId;
    public String sonTimeOutId;
}
