/*
 * One app build in a distribution group, with three version strings and the app name.
 */
package cn.zaldarix.app.bean;

/**
 * 蒲公英应用分组中的一个版本
 */
public class PgyAppGroupItem {
    /** 外部版本号 */
    public String appVersionNo;
    /** 内部版本号 */
    public String appBuildVersion;
    /** 展示的版本 */
    public String appVersion;
    public String appName;
}
