// Stand-in for the Baidu Map SDK's SDKInitializer (not served by any registry): there is no map
// engine to start, so initialising does nothing; the map stand-ins need no set-up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
