/*
 * Platform contact number and coupon switch.
 */
package cn.zaldarix.app.bean;

/**
 * 平台/商家信息 (COMPANY_INFO)
 */
public class CompanyInfo {
    private String companyContact;// 联系电话
    private String couponSwitch;// 0 套餐订单不可用优惠券

    public String getCompanyContact() {
        return companyContact;
    }

    public void setCompanyContact(String companyContact) {
        this.companyContact = companyContact;
    }

    /**
     * couponSwitch has no setter in this class.
     */
    public String getCouponSwitch() {
        return couponSwitch;
    }
}
