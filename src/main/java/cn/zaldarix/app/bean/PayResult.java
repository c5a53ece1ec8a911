/*
 * Carries one success flag, fixed in the constructor and read through isFlag.
 */
package cn.zaldarix.app.bean;

/**
 * EventBus event with the result of a client-side payment (e.g. WeChat).
 */
public class PayResult {
    private boolean flag;

    public PayResult(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
