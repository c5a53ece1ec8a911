// Stand-in for the Zhima (Sesame) Credit SDK's ICreditListener (not served by any registry):
// receives the end of an authorisation.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.os.Bundle;

public interface ICreditListener {
    void onComplete(Bundle result);

    void onError(Bundle result);

    void onCancel();
}
