// Stand-in for the Baidu Map SDK's BitmapDescriptor (not served by any registry): a marker or
// info-window image. Nothing is rendered; it keeps the drawable resource id or the view it was
// made from, so a test can tell which image a marker shows.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
    private final int resourceId;
    private View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** The drawable id it was made from, or 0 when it was made from a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** The view it was made from, or null. */
    public View getView() {
        return view;
    }

    /**
     * This stub only drops the view reference, whereas the Baidu class frees the image's bitmap
     * memory.
     */
    public void recycle() {
        view = null;
    }
}
