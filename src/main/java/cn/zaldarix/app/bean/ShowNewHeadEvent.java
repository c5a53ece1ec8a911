/*
 * Single public flag set at construction; the field is not final and can still be changed.
 */
package cn.zaldarix.app.bean;

/**
 * EventBus event posted after a new head picture was uploaded, so screens showing it reload it.
 */
public class ShowNewHeadEvent {
    public boolean show;

    public ShowNewHeadEvent(boolean show) {
        this.show = show;
    }
}
