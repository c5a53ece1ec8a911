// Stand-in for the Baidu Map SDK's GeoCoder (not served by any registry): there is no geocoding
// service. The only place it knows is the one a run set on the location stand-in
// (LocationClient.setLocation): a point within 20 km of it is answered with that place's city,
// district and address, and that place as the one POI found; any other point with RESULT_NOT_FOUND.
// Answers come asynchronously on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        final BDLocation known = LocationClient.lastLocation();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    boolean near = point != null && known != null && known.getCity() != null
                            && DistanceUtil.getDistance(point, new LatLng(known.getLatitude(), known.getLongitude())) <= 20000;
                    if (!near) {
                        listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
                        return;
                    }
                    PoiInfo place = new PoiInfo();
                    place.name = known.getAddrStr();
                    place.address = known.getAddrStr();
                    place.city = known.getCity();
                    place.location = new LatLng(known.getLatitude(), known.getLongitude());
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(point, known.getAddrStr(),
                            known.getCity(), known.getDistrict(), place));
                }
            }
        });
        return true;
    }
}
