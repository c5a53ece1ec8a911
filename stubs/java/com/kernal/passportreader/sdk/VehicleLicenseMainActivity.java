// Stand-in for com.kernal.passportreader.sdk.VehicleLicenseMainActivity, the vehicle-licence start
// screen of the kernal OCR SDK (a vendor SDK that is not served). It has no screen of its own: it
// closes at once, which returns to the screen that opened the scan.
package com.kernal.passportreader.sdk;

import android.app.Activity;
import android.os.Bundle;

public class VehicleLicenseMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No setResult, so a waiting caller gets RESULT_CANCELED.
        finish();
    }
}
