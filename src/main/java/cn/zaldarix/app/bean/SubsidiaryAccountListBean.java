/*
 * One sub-account transaction: time, signed fee and type code, all text.
 */
package cn.zaldarix.app.bean;

/**
 * 副账户交易记录: dealFee carries its sign ("+10.00" / "-5.00"), dealType is "1".."5".
 */
public class SubsidiaryAccountListBean {
    public String dealTime;
    public String dealFee;
    public String dealType;
}
