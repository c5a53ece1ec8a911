/*
 * Event that carries whether a deposit payment succeeded and the amount charged.
 */
package cn.zaldarix.app.bean;

/**
 * EventBus event posted when a deposit payment ends, with the charged amount.
 */
public class BailChargeEvent {
    public boolean isSuccess;
    /**
     * Amount kept as a string.
     */
    public String chargeMoney;

    public BailChargeEvent(boolean isSuccess, String chargeMoney) {
        this.isSuccess = isSuccess;
        this.chargeMoney = chargeMoney;
    }
}
