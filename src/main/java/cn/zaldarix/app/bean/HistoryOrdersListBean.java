/*
 * One past order row: number, status code, plate, and pick-up and return times and addresses, all
 * text.
 */
package cn.zaldarix.app.bean;

/**
 * 历史订单
 */
public class HistoryOrdersListBean {
    public String orderNumber;
    public String status;
    public String license;
    public String pickCarTime;
    public String returnCarTime;
    public String pickCarAddress;
    public String returnCarAddress;
}
