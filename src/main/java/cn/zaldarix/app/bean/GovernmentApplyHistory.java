/*
 * One past car-use application: result code, car, and pick-up and return dates as text.
 */
package cn.zaldarix.app.bean;

/**
 * 用车申请历史: status "1" 已通过, "2" 未通过, "3" 已取消.
 */
public class GovernmentApplyHistory {
    public String applyDate;
    public String status;
    public String carName;
    public String license;
    public String pickCarDate;
    public String returnCarDate;
}
