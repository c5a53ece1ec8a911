package cn.zaldarix.app.bean;

/**
 * 版本检查结果
 */
public class UpdateBean {
    /** "true" 时强制更新 */
    public String forceUpdate;
}
