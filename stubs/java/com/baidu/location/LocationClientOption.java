// Stand-in for the Baidu Location SDK's LocationClientOption (not served by any registry): how a
// LocationClient locates. The stand-in uses only the scan span (the interval of repeated
// reports); the other settings are kept.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    private LocationMode locationMode;
    private String coorType;
    private boolean openGps;
    private boolean needAddress;
    private boolean cacheDisabled;
    private boolean ignoreKillProcess;
    private String prodName;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Interval of repeated reports in ms; under 1000 means a single report per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void disableCache(boolean disable) {
        cacheDisabled = disable;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }
}
