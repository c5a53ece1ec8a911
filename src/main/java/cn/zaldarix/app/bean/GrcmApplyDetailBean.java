/*
 * Full detail of one car-use application: status, requested dates, pick-up station, the approver's
 * reply and the nested car.
 */
package cn.zaldarix.app.bean;

/**
 * 用车申请详情: status "0" 待审核, "1" 未通过, "2" 已通过, "3" 已取消.
 */
public class GrcmApplyDetailBean {
    public String applyDate;
    public String status;
    public String cardNum;
    public CarInfo carInfo;
    public String pickCarDate;
    public String returnCarDate;
    public String pickCarStationName;
    public String approver;
    public String approverPhone;
    public String approverNote;

    /**
     * Static, so it can be created without an enclosing GrcmApplyDetailBean.
     */
    public static class CarInfo {
        public String carName;
        public String license;
    }
}
