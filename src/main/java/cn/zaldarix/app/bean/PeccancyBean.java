/*
 * One traffic violation record tied to an order: fine, points, description, time, place, plate and
 * status code, all text.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 违章记录
 */
public class PeccancyBean implements Serializable {
    public String orderId;
    public String peccancyId;
    public String peccancyCode;
    public String peccancyCost;// 罚款
    public String peccancyCore;// 扣分
    public String peccancyDescribe;
    public String peccancyTime;// yyyy-MM-dd HH:mm
    public String peccancyPlace;
    public String plates;
    public String status;// 0 未处理, 1 审核中, 2 未处理, 3 已处理
}
