/*
 * Refund summary of one order, with one Detail per account refunded to; amounts and dates stay
 * text.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 退款详情: the refund of one order and its entries per account.
 */
public class UserRefundDetail {
    /** 消费类型, a number as text; the order screen gets it plus one as rentType */
    public String consumerType;
    public String totalRefund;
    public String orderNumber;
    public String carName;
    public List<Detail> details;

    /**
     * Static, so entries can be created without an enclosing UserRefundDetail; the list holds one
     * entry per account.
     */
    public static class Detail {
        /** 退款账户类型 (pay type code); "5" is the balance */
        public String accountType;
        public String refundPrice;
        public String createTime;
        /** 1/2 已申请, 3 退款失败, 4 退款成功 */
        public String refundStatus;
        public String successTime;
    }
}
