// Stand-in for the Baidu Map SDK's Stroke (not served by any registry): the outline width and
// ARGB colour of a circle or polygon overlay.
package com.baidu.mapapi.map;

public final class Stroke {
    public final int strokeWidth;
    public final int color;

    public Stroke(int width, int color) {
        this.strokeWidth = width;
        this.color = color;
    }
}
