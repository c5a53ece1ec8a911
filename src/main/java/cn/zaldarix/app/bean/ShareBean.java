/*
 * Coupons of a share campaign for the sharer and the invited user, with the share code and the
 * campaign and company ids.
 */
package cn.zaldarix.app.bean;

/**
 * 分享活动的优惠信息 (shareCampaignUrl); couponType 1 为折扣, 其他为金额.
 */
public class ShareBean {
    public double yourCouponType;
    public String yourFaceAmount;
    public String yourCouponName;
    public double hisCouponType;
    public String hisFaceAmount;
    public String hisCouponName;
    public String sharedCode;
    public String companyId;
    public String campaignId;
}
