/*
 * One payment of a long-term rental schedule, with its amount, deadline and overdue and paid flags
 * as text.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 长租分期
 */
public class Instalments implements Serializable {
    public String type;// 1 分期, 2/3 现金
    public String money;
    public String deadLineTime;
    public String deadLineStatus;// 1 逾期
    public String payStatus;// 0 未支付, 1 已支付
}
