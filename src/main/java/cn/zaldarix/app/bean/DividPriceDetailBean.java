/*
 * Price breakdown of a rental: the deposit-waiver flag, the total as text and the list of
 * individual price items.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 价格明细 (PRICE_DETAIL 的 "data").
 */
public class DividPriceDetailBean {
    /** "0" 不支持免押金, "2" 保证金退款中, 其它: 可免押金 */
    public String allowFreeDeposit;
    /** 总价 (含押金和必选项) */
    public String totalPrice;
    public List<DividPriceOption> priceItem;
}
