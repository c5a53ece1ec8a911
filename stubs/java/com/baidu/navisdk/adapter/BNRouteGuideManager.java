// Stand-in for the Baidu Navigation SDK's BNRouteGuideManager (not served by any registry): there
// is no turn-by-turn guidance, so onCreate gives no view and ends the guidance at once (the
// listener's onNaviGuideEnd, on the main looper); a back press ends it too. The other calls do
// nothing.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class BNRouteGuideManager {
    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnNavigationListener listener;

    public interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }

    /** A drawable placed at a point of the guidance map. */
    public static class CustomizedLayerItem {
        private final double longitude;
        private final double latitude;
        private final BNRoutePlanNode.CoordinateType coordinateType;
        private final Drawable icon;
        private final int alignType;

        public CustomizedLayerItem(double longitude, double latitude, BNRoutePlanNode.CoordinateType coordinateType, Drawable icon, int alignType) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.coordinateType = coordinateType;
            this.icon = icon;
            this.alignType = alignType;
        }
    }

    private BNRouteGuideManager() {
    }

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    public View onCreate(Activity activity, OnNavigationListener listener) {
        this.listener = listener;
        endGuidance();
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        listener = null;
    }

    public void onBackPressed(boolean showExitDialog) {
        endGuidance();
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void showCustomizedLayer(boolean show) {
    }

    public void setCustomizedLayerItems(List<CustomizedLayerItem> items) {
    }

    public void resetEndNodeInNavi(BNRoutePlanNode endNode) {
    }

    private void endGuidance() {
        // The listener is captured now, so an end already posted still reaches it after onDestroy
        // clears the field.
        final OnNavigationListener target = listener;
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onNaviGuideEnd();
                }
            });
        }
    }
}
