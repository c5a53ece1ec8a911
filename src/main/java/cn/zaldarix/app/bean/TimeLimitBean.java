/*
 * Holds one hint string from the server and nothing else.
 */
package cn.zaldarix.app.bean;

/**
 * 意见反馈的结果: the hint shown to the user.
 */
public class TimeLimitBean {
    public String hint;
}
