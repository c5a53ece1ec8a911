// Stand-in for the UnionPay SDK's UPPayAssistEx (not served by any registry): there is no UnionPay
// payment plugin here, so startPay starts nothing and answers -1 (plugin missing), and installing
// the plugin does nothing. The app never sees a successful payment.
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public class UPPayAssistEx {

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return -1;
    }

    public static void installUPPayPlugin(Context context) {
    }
}
