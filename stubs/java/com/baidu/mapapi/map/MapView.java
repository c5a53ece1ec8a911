// Stand-in for the Baidu Map SDK's MapView (not served by any registry): a plain layout that draws
// no map; it owns the BaiduMap that keeps what the app puts on the map, and holds the view of the
// info window shown, laid out with its bottom centre at the window's point shifted by its yOffset.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private InfoWindow infoWindow;
    private View infoWindowView;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Puts the window's view on the map in place of the one shown before; null takes it off. */
    void setInfoWindow(InfoWindow window) {
        if (infoWindowView != null) {
            removeView(infoWindowView);
        }
        infoWindow = window;
        infoWindowView = window == null ? null : window.getView();
        if (infoWindowView != null) {
            if (infoWindowView.getParent() instanceof ViewGroup) {
                ((ViewGroup) infoWindowView.getParent()).removeView(infoWindowView);
            }
            addView(infoWindowView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindowView != null) {
            Point point = map.getProjection().toScreenLocation(infoWindow.getPosition());
            int width = infoWindowView.getMeasuredWidth();
            int height = infoWindowView.getMeasuredHeight();
            int x = point.x - width / 2;
            int y = point.y + infoWindow.getYOffset() - height;
            infoWindowView.layout(x, y, x + width, y + height);
        }
    }

    /**
     * This is empty in this stub, whereas the Baidu MapView shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * This is empty in this stub, whereas the Baidu MapView resumes drawing the map here.
     */
    public void onResume() {
    }

    /**
     * This is empty in this stub, whereas the Baidu MapView pauses drawing the map here.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
