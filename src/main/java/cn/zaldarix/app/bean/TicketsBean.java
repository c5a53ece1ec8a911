/*
 * Holds one hint string from the server and nothing else.
 */
package cn.zaldarix.app.bean;

/**
 * 兑换优惠券的结果: the hint shown to the user.
 */
public class TicketsBean {
    public String hint;
}
