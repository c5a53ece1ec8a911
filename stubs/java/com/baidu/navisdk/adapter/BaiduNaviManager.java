// Stand-in for the Baidu Navigation SDK's BaiduNaviManager (not served by any registry): there is
// no navigation engine, so it answers "not available": init reports, on the main looper, a failed
// authorisation and a failed start, the engine is never loaded or initialised, and a route plan
// fails.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviSoLoadSuccess() {
        return false;
    }

    public boolean isNaviInited() {
        return false;
    }

    /** ttsCallback: a voice player the app could pass; unused. */
    public void init(Activity activity, String sdcardPath, String appFolderName, final NaviInitListener listener, Object ttsCallback) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                listener.onAuthResult(-1, "navigation not available");
                listener.initFailed();
            }
        });
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean realGps, final RoutePlanListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRoutePlanFailed();
                }
            });
        }
        // This is always false, besides the posted onRoutePlanFailed; nodes, preference and
        // realGps are never read.
        return false;
    }
}
