/*
 * One extra refund or reduction, all values as server text; Serializable, so it can be put into a
 * Bundle or Intent.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 应补款/扣款
 */
public class ExtraRefundsBean implements Serializable {
    public String refundType;// 1 退款, 2 减免
    public String refundStatus;
    public String refundMoney;
    public String sequence;
}
