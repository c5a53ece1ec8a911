/*
 * One withdrawal bill: amount, target account and its type, status code, requested and actual
 * processing dates, trade number and remark.
 */
package cn.zaldarix.app.bean;

/**
 * 提现账单详情 (BILL_DETAIL); status 1 审核中, 2 审核通过, 3 审核不通过, 4 提现成功, 5 提现失败.
 */
public class Ransom {
    public String amount;
    public String tradeName;
    public String accountType;// 1 支付宝
    public String account;
    public String status;
    public String operationDate;
    public String realOperationDate;
    public String tradeDate;
    public String tradeNumber;
    public String remark;
}
