/*
 * One selectable text entry together with its good or bad level.
 */
package cn.zaldarix.app.bean;

/**
 * 取消订单原因/评价条目
 */
public class EvaluateBean {
    public String content;
    /** 评价标签: 0 好评, 1 差评 */
    public int level;
}
