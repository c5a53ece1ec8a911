/*
 * Holds only the tn value returned by the server.
 */
package cn.zaldarix.app.bean;

/**
 * 银联支付的交易流水号
 */
public class UnionBean {
    public String tn;
}
