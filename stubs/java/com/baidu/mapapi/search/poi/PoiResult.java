// Stand-in for the Baidu Map SDK's PoiResult (not served by any registry): the places a POI
// search found, and how many there are in all.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois = new ArrayList<>();

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    /**
     * This counts only this page's list, which holds 0 or 1 place here; the Baidu SDK gives the
     * total over all pages.
     */
    public int getTotalPoiNum() {
        return pois.size();
    }
}
