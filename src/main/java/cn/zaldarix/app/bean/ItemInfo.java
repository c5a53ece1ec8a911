/*
 * One named fee with its price as text.
 */
package cn.zaldarix.app.bean;

/**
 * 费用条目
 */
public class ItemInfo {
    public String itemName;
    public String price;
}
