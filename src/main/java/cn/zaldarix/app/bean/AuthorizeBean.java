/*
 * Plain holder of four public string fields, with no behaviour of its own.
 */
package cn.zaldarix.app.bean;

public class AuthorizeBean {
    public String params;
    public String sign;
    public String zmScore;
    public String scoreLine;
}
