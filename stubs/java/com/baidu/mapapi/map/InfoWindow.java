// Stand-in for the Baidu Map SDK's InfoWindow (not served by any registry): a view or image shown
// above a point of the map, shifted by yOffset pixels; BaiduMap.showInfoWindow puts its view on
// the MapView.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {
    private final View view;
    private final BitmapDescriptor bitmap;
    private final LatLng position;
    private final int yOffset;
    private final OnInfoWindowClickListener listener;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public InfoWindow(View view, LatLng position, int yOffset) {
        this(view, null, position, yOffset, null);
    }

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this(null, bitmap, position, yOffset, listener);
    }

    private InfoWindow(View view, BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.view = view;
        this.bitmap = bitmap;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    /** The view shown (for a window made from a view), else the view of its image, or null. */
    public View getView() {
        return view != null ? view : (bitmap != null ? bitmap.getView() : null);
    }

    public LatLng getPosition() {
        return position;
    }

    int getYOffset() {
        return yOffset;
    }
}
