// Stand-in for com.kernal.passport.sdk.utils.RecogManager of the kernal passport OCR SDK (a vendor
// SDK that is not served). The stand-in recognises nothing, so there is no recognition state to
// reset.
package com.kernal.passport.sdk.utils;

public class RecogManager {
    private static final RecogManager INSTANCE = new RecogManager();

    public static RecogManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
    }
}
