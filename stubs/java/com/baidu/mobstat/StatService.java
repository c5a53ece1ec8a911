// Stand-in for Baidu Mobile Statistics' StatService (not served by any registry): page and
// session statistics are not collected, so every call does nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void start(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
