/*
 * One order row in the order list; status is a numeric code kept as text, which pairs with the
 * STATUS_TYPE labels.
 */
package cn.zaldarix.app.bean;

/**
 * 订单列表条目
 */
public class OrderBean {
    /**
     * 订单状态文字, 下标为状态码 (0,1 已预订, 2 使用中, 3 待查中, 6 已完成, 7 已取消)
     */
    public static final String[] STATUS_TYPE = {"已预订", "已预订", "使用中", "待查中", "", "", "已完成", "已取消"};

    public String orderId;
    public String orderNumber;
    public String orderAmount;
    public String pickCarDate;// yyyy-MM-dd HH:mm
    public String returnCarDate;
    public String orderTime;
    /**
     * Text code; parse it before indexing STATUS_TYPE, where codes 4 and 5 give an empty label and
     * anything outside 0..7 is out of range.
     */
    public String status;
    public String orderChargeType;// 1 后付费
    public String orderPayStatus;
    public String carName;
    public String carTypeName;
    public String license;
    public String pickCarAddress;
    public String returnCarAddress;
    public String pickCarStoreName;
    public String returnCarStoreName;
    public String peccancyStatus;
    public String returnViolationStatus;
    public String totalRest;
}
