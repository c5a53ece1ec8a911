/*
 * One user coupon with status, kind, value limits and expiry.
 */
package cn.zaldarix.app.bean;

/**
 * 优惠券
 */
public class CouponListBean {
    public String userCouponId;
    public String status;// 0 可用, 1 已使用, 2 已过期, 3 已作废
    public String type;// 0 现金券, 1 折扣券, 2 租金券, 3 乘车券
    public String faceAmount;
    public String maxDeduction;
    public String restrictionOrderMoney;
    public String endDate;
    public String appName;
}
