// Stand-in for the Baidu Map SDK's UiSettings (not served by any registry): the map's gesture
// switches; the stand-in map has no gestures, so they are only kept.
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean overlookingGesturesEnabled = true;

    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }
}
