/*
 * Holds what the order confirm dialog shows. It is filled once through the constructor and exposes
 * only getters.
 */
package cn.zaldarix.app.bean;

/**
 * 提交订单确认框显示的内容
 */
public class CommitDialogBean {
    private String carName;
    private String license;
    private String pickCarStationName;
    private String returnCarAddress;
    private String comboId;
    /** "yyyy-MM-dd HH:mm" */
    private String takeCarTime;
    private String returnCarTime;
    /**
     * Total already formatted for display.
     */
    private String realTotal;
    /** "1" 网点, 其它: 门店 */
    private String rentType;

    /**
     * Argument order matters because all nine are strings. ReserveCarDetailActivity passes "2" in
     * the comboId position and an empty license.
     */
    public CommitDialogBean(String carName, String license, String pickCarStationName,
                            String returnCarAddress, String comboId, String takeCarTime,
                            String returnCarTime, String realTotal, String rentType) {
        this.carName = carName;
        this.license = license;
        this.pickCarStationName = pickCarStationName;
        this.returnCarAddress = returnCarAddress;
        this.comboId = comboId;
        this.takeCarTime = takeCarTime;
        this.returnCarTime = returnCarTime;
        this.realTotal = realTotal;
        this.rentType = rentType;
    }

    public String getCarName() {
        return carName;
    }

    public String getLicense() {
        return license;
    }

    public String getPickCarStationName() {
        return pickCarStationName;
    }

    public String getReturnCarAddress() {
        return returnCarAddress;
    }

    public String getComboId() {
        return comboId;
    }

    public String getTakeCarTime() {
        return takeCarTime;
    }

    public String getReturnCarTime() {
        return returnCarTime;
    }

    public String getRealTotal() {
        return realTotal;
    }

    public String getRentType() {
        return rentType;
    }
}
