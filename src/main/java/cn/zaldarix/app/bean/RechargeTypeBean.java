/*
 * One recharge option; all three fields are display text from the server.
 */
package cn.zaldarix.app.bean;

/**
 * 充值金额: money like "100元", the bonus description and a short message shown under the amount.
 */
public class RechargeTypeBean {
    public String money;
    public String description;
    public String msg;
}
