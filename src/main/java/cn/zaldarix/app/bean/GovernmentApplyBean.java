/*
 * Car-use application settings; limitTime is an Integer, so it may be null, unlike an int.
 */
package cn.zaldarix.app.bean;

/**
 * 用车申请信息: limitTime is how many minutes ahead a pick-up time may be chosen.
 */
public class GovernmentApplyBean {
    public Integer limitTime;
}
