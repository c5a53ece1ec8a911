/*
 * Pairs a date string with that day's rent as text.
 */
package cn.zaldarix.app.bean;

/**
 * 日历中的一天及其日租价格
 */
public class ReserveDayRentItem {
    /** "yyyy-MM-dd" */
    public String date;
    public String price;
}
