// Stand-in for the Baidu Map SDK's OverlayOptions (not served by any registry): the values of an
// overlay (marker, circle, polygon) before BaiduMap.addOverlay makes it.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
