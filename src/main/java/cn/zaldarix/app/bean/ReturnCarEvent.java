/*
 * Carries the chosen return station's id and address, both set at construction, to the listeners
 * of the event.
 */
package cn.zaldarix.app.bean;

/**
 * EventBus: 选择了还车网点
 */
public class ReturnCarEvent {
    public String returnCarStationId;
    public String returnCarStationAddress;

    public ReturnCarEvent(String returnCarStationId, String returnCarStationAddress) {
        this.returnCarStationId = returnCarStationId;
        this.returnCarStationAddress = returnCarStationAddress;
    }
}
