// Stand-in for the Alipay SDK's PayTask (not served by any registry): there is no Alipay here, so
// every payment ends unpaid, as if the user cancelled it: pay() answers resultStatus 6001.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * A fixed text here, not the SDK's version number.
     */
    public String getVersion() {
        return "stand-in";
    }

    /** Answers at once with the "user cancelled" result; nothing is paid. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
