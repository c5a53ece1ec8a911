// Stand-in for the Baidu Map SDK's Overlay (not served by any registry): something drawn on a
// BaiduMap (circle, polygon, or a Marker). It keeps its options and extra info; remove() takes
// it off its map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    final OverlayOptions options;
    BaiduMap map;
    private Bundle extraInfo;
    private boolean visible = true;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    /** The options this overlay was added with (CircleOptions, PolygonOptions or MarkerOptions). */
    public OverlayOptions getOptions() {
        return options;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
