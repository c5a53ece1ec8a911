/*
 * Serializable record of one invoice entry, with its time, status, amount, title, taxpayer number,
 * mailing and logistics details, all as strings.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class InvoiceHistoryBean implements Serializable {
    public String createTime;
    public String status;
    public String amount;
    public String invoiceTitle;
    public String invoiceTaxpayerNo;
    public String mailAddress;
    public String logisticsCompany;
    public String logisticsNo;
}
