/*
 * Holds one order awaiting payment: its ids, the order amount and amount due as text, its type,
 * and the optional sub-order, fee and violation ids that narrow what is paid.
 */
package cn.zaldarix.app.bean;

/**
 * 支付订单: passed to DividTimePayActivity as JSON in the extra "order".
 */
public class DividOrderBean {
    public String orderId;
    public String orderNumber;
    public String orderAmount;//订单金额
    public String needPay;//需支付金额
    /**
     * 1/2/3 租车, 5 违章, 7 长租/欠费, 8, 9 后付费结算
     */
    public int orderType;
    public String sonRenewalId;//续租子订单
    public String sonTimeOutId;//超时子订单
    public String extrafees;//未付扣费序号, 如 "2X5X"
    public String illegalRecordId;//违章记录id
    public boolean illegalRecordFromOrder;//违章记录来自订单
    public boolean isShowEvaluate;//支付后显示评价
}
