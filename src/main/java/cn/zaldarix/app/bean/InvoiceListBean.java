/*
 * One order that can be invoiced; isSelect holds whether the row is selected on the client and is
 * changed through setSelect.
 */
package cn.zaldarix.app.bean;

/**
 * 可开发票的订单
 */
public class InvoiceListBean {
    public String orderId;
    public String orderNumber;
    /** 金额, a decimal number as text */
    public String amount;
    public String pickTime;
    public String returnTime;
    public boolean isSelect;

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
