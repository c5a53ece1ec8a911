// Stand-in for the Zhima (Sesame) Credit SDK's CreditApp (not served by any registry): there is no
// credit service, so every authorisation is answered "not authorised" through the listener's
// onError, asynchronously on the main looper.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class CreditApp {
    private static CreditApp instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CreditApp() {
    }

    public static synchronized CreditApp getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new CreditApp();
        }
        return instance;
    }

    public void authenticate(Activity activity, String appId, String channel, String params, String sign,
                             Map<String, String> extParams, final ICreditListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                result.putString("error_message", "未授权");
                listener.onError(result);
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static synchronized void destroy() {
        instance = null;
    }
}
