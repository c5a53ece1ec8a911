/*
 * Android version checks that gate features by API level: KitKat (19) for translucent status bars
 * and M (23) for runtime permission requests.
 */
package cn.zaldarix.app.tools;

import android.os.Build;

/**
 * 设备能力判断
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * 是否支持透明状态栏 (4.4 及以上)
     */
    public static boolean isTranslucentStatusSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 是否需要运行时权限检查 (6.0 及以上)
     */
    public static boolean needsPermissionCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
