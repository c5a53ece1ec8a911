// Stand-in for the Baidu Map SDK's PoiSearch (not served by any registry): there is no place
// search service. The only place it knows is the one a run set on the location stand-in
// (LocationClient.setLocation): a search whose keyword is in that place's address (in its city, or
// within the radius of a nearby search) finds it; every other search is answered, asynchronously on
// the main looper, with a PoiResult whose error is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        PoiInfo known = knownPlace(option.keyword);
        boolean near = known != null && option.location != null
                && DistanceUtil.getDistance(option.location, known.location) <= option.radius;
        return answer(near ? known : null);
    }

    /**
     * pageNum and pageCapacity are never read in either search, so every page finds the same
     * single place; the Baidu SDK pages through its results.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        PoiInfo known = knownPlace(option.keyword);
        return answer(known != null && known.city.equals(option.city) ? known : null);
    }

    /** The place set on the location stand-in, when the keyword (if any) is in its address. */
    private static PoiInfo knownPlace(String keyword) {
        BDLocation location = LocationClient.lastLocation();
        if (location == null || location.getCity() == null || location.getAddrStr() == null
                || (keyword != null && !location.getAddrStr().contains(keyword))) {
            return null;
        }
        PoiInfo place = new PoiInfo();
        // The found place's name is its address string; results from the Baidu service carry the
        // place's own name.
        place.name = location.getAddrStr();
        place.address = location.getAddrStr();
        place.city = location.getCity();
        place.location = new LatLng(location.getLatitude(), location.getLongitude());
        return place;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private boolean answer(final PoiInfo found) {
        if (destroyed) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    PoiResult result = new PoiResult();
                    if (found != null) {
                        result.error = SearchResult.ERRORNO.NO_ERROR;
                        result.getAllPoi().add(found);
                    }
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
