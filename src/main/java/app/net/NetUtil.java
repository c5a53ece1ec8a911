/*
 * Checks the device's network state through the system ConnectivityManager. One helper reports
 * whether any network is connected, and the other reports whether the active network is Wi-Fi.
 * Neither method keeps state between calls.
 */
package app.net;

import app.util.LogUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    
    
    /**
     * 判断当前网络是否可用
     *
     * @param context
     * @return 有已连接的网络时为 true
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as having no network, so callers may pass one without checking it
        // first.
        if (context == null) {
            return false;
        }
        // 1.获取网络管理者
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // The method scans every network the manager reports, not only the active one. It
            // returns true as soon as any one of them is connected, and logs that only on success.
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos != null) {
                for (NetworkInfo ni : networkInfos) {
                    if (ni != null && ni.isConnected()) {
                        LogUtil.printFormatted("NetUtil", "the net is ok");
                        return true;
                    }
                }
            }
        }
        // This is reached when the manager or its array is null, or when no network in the array
        // is connected.
        return false;
    }
    
    /**
     * This looks only at the active network. It is false when there is no active network, and also
     * when the active network is mobile data or another non-Wi-Fi type.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    
}
