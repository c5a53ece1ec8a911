// Stand-in for com.kernal.passport.sdk.utils.SharedPreferencesHelper of the kernal passport OCR SDK
// (a vendor SDK that is not served): reads the SDK's saved settings.
package com.kernal.passport.sdk.utils;

import android.content.Context;

public class SharedPreferencesHelper {
    private static final String FILE = "kernal_passport_sdk";

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
