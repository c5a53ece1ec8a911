/*
 * Recharge amounts and accepted pay types.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 充值信息: the recharge amounts on offer and the pay types ("1" 支付宝, "2" 银联, "10" SN支付, "12" 微信).
 */
public class CouponBean {
    public List<RechargeTypeBean> rechargeType;
    public List<String> payType;
}
