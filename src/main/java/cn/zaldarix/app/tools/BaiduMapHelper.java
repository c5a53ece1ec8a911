/*
 * Wraps the Baidu map SDK for moving the map, adding markers, POI searches, reverse geocoding and
 * distance text. The map helpers act on a BaiduMap passed in by the caller. Each search call
 * creates its own PoiSearch or GeoCoder, registers an anonymous listener and starts the query, so
 * results reach the caller through its listener interface rather than as return values. Two static
 * fields are shared by every caller: mapStatus keeps the last status built by zoomTo, and
 * keywordIndex remembers which default nearby keyword was used last.
 */
package cn.zaldarix.app.tools;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import app.util.LogUtil;
import app.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BaiduMapHelper {
    private static final Object TAG = "BaiduMapHelper";

    /**
     * Holds the last status built by zoomTo; centerMap never updates it.
     */
    public static MapStatus mapStatus = null;

    private static int pageIndex = 0;
    private static List<PoiInfo> poiCache = new ArrayList<PoiInfo>();
    private static int keywordIndex = 0;
    public static final String[] categoryKeywords = {"交通设施", "房地产", "宾馆"};
    //附近检索未指定关键字时轮换使用的关键字
    public static final String[] nearbyKeywords = {"购物中心", "交通设施", "饭店", "旅游景点"};


    /**
     * Receives the outcome of searchNearbyPoi; for each POI result the SDK delivers, exactly one
     * of these two methods is called.
     */
    public interface PoiNearbyListener {
        void onSuccess(List<PoiInfo> poiInfoList);

        void onFailure();
    }

    /**
     * Receives the outcome of searchPoiInCity; both methods get back the searched keyword, so one
     * shared listener can tell which search finished.
     */
    public interface PoiCitySearchListener {
        void onSuccess(String key, List<PoiInfo> poiInfoList);

        void onFailure(String key);
    }

    /**
     * Receives reverseGeocode outcomes together with the point that was queried, which is the
     * caller's own LatLng and not the location echoed inside the result.
     */
    public interface ReverseGeocodeListener {
        void onGetResult(ReverseGeoCodeResult result, LatLng location);

        void onGetFailed(LatLng location);
    }

    /**
     * Animates the given map so the point becomes the target of its status; it returns nothing and
     * reports problems only to the log.
     */
    public static void centerMap(BaiduMap mBaiduMap, double latitude, double longitude) {
        // Any latitude or longitude at or below zero, including exactly 0.0, is logged and
        // ignored, so only points with both values positive move the map.
        if (latitude <= 0 || longitude <= 0) {
            LogUtil.logInfo(TAG, "centerPoint() param : latitude or longitude is smaller than 0.");
            return;
        }
        LatLng latLng = new LatLng(latitude, longitude);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(latLng).build());

        if (mBaiduMap != null && mapStatusUpdate != null) {
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        } else {
            LogUtil.logInfo(TAG, "centerPoint param : mBaiduMap is null");
        }
    }
    /**
     * 修改地图缩放级别
     */
    public static void zoomTo(BaiduMap mBaiduMap, float status) {
        // Accepted zoom levels lie strictly between 2 and 19: 18.5 animates, while 2, 19 or a null
        // map only log an error and return.
        if (mBaiduMap == null || status <= 2 || status >= 19) {
            LogUtil.logError(TAG, "mBaiduMap is null or status is err; mBaiduMap = " + mBaiduMap + ", status = " + status);
            return;
        }
        // Only the zoom is set on the builder, and the built status is kept in the shared
        // mapStatus field for later readers.
        mapStatus = new MapStatus.Builder().zoom(status).build();
        //改变地图状态
        MapStatusUpdate statusUpdate =  MapStatusUpdateFactory.newMapStatus(mapStatus);

        mBaiduMap.animateMapStatus(statusUpdate);
    }



    /**
     * 地图上添加marker
     *
     * @param mBaiduMap
     * @param lat
     * @param lng
     */
    public static Marker addMarker(BaiduMap mBaiduMap, double lat, double lng, int resourceId, Bundle bundle) {
        LatLng latLng = new LatLng(lat, lng);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(resourceId);
        // The anchor (0.5, 1) puts the bottom centre of the icon on the coordinate, and zIndex 9
        // orders it against other overlays; the marker starts hidden, so the caller must call
        // setVisible(true) on the returned marker to show it.
        MarkerOptions mMarkerOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor)
                .anchor(0.5f, 1f).flat(true).visible(false).zIndex(9);
        Marker marker = null;
        // With a null map no overlay is added and null is returned, so callers must check the
        // result before using it.
        if (mBaiduMap != null && mMarkerOptions != null) {
            marker = (Marker) (mBaiduMap.addOverlay(mMarkerOptions));
            // The bundle is attached as extra info so code holding the marker can read it back
            // with getExtraInfo; a null bundle attaches nothing.
            if (bundle != null) {
                marker.setExtraInfo(bundle);
            }
        }

        return marker;
    }


    /**
     * poi附近搜索
     *
     * @param latLng
     * @param listener
     */
    public static void searchNearbyPoi(LatLng latLng, String keyword, final PoiNearbyListener listener) {
        // Every call makes a new PoiSearch with its own result listener; the caller's listener is
        // invoked without a null check, so it must be non-null once a result arrives.
        PoiSearch mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A null result, a not-found result, any other error and a zero total all end in
                // onFailure, so the listener gets exactly one callback per result.
                if (poiResult != null && poiResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    // Only NO_ERROR with a positive total reaches onSuccess; every other error
                    // code falls through to onFailure.
                    if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        List<PoiInfo> poiInfoList = poiResult.getAllPoi();
                        if (poiResult.getTotalPoiNum() > 0) {
                            listener.onSuccess(poiInfoList);
                        } else {
                            LogUtil.logInfo(TAG, "当前检索出来到 数据量为0");
                            listener.onFailure();
                        }
                    } else {
                        listener.onFailure();
                    }
                } else {
                    LogUtil.logInfo(TAG, "当前检索没有任何内容");
                    listener.onFailure();
                }
            }

            // Detail results only go to the log and never reach the caller's listener.
            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                LogUtil.logInfo(TAG, "-----------位置检索,附近检索,poiDetailResult---------------");
                LogUtil.logInfo(TAG, poiDetailResult.getAddress());
                LogUtil.logInfo(TAG, poiDetailResult.getName());
                LogUtil.logInfo(TAG, poiDetailResult.getType());
                LogUtil.logInfo(TAG, poiDetailResult.getLocation().latitude + ", " + poiDetailResult.getLocation().longitude);
                LogUtil.logInfo(TAG, "-----------位置检索,附近检索,poiDetailResult---------------");
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
        // 以 latLng为中心搜索

        if (latLng != null) {
            // Reached only for a non-null latLng; with null, nothing is searched and the listener
            // never hears back.
            LogUtil.logInfo(TAG, "附近检索: 经纬度: " + latLng.latitude + "," + latLng.longitude);
            PoiNearbySearchOption mPoiOption = new PoiNearbySearchOption();
            mPoiOption.location(latLng);
            if (StringUtils.isEmpty(keyword)) {
                // With no keyword the shared index advances before use and wraps to 0 at the array
                // length, so from a fresh start successive calls use indexes 1, 2, 3, 0, 1 and the
                // first default keyword is the second entry.
                keywordIndex++;
                keywordIndex = keywordIndex >= nearbyKeywords.length ? 0 : keywordIndex;
                LogUtil.logInfo(TAG, "关键字:" + nearbyKeywords[keywordIndex]);
                mPoiOption.keyword(nearbyKeywords[keywordIndex]);
                // Default-keyword searches cover 1000 m and return at most 5 results; an explicit
                // keyword widens this to 5000 m and 20 results, and both ask only for page 0.
                mPoiOption.radius(1000);
                mPoiOption.pageNum(0);
                mPoiOption.pageCapacity(5);
            } else {
                mPoiOption.keyword(keyword);
                mPoiOption.radius(5000);
                mPoiOption.pageNum(0);
                mPoiOption.pageCapacity(20);
            }
            // The result comes back through the listener registered above, not as a return value.
            mPoiSearch.searchNearby(mPoiOption);
        }
    }

    /**
     * poi城市内检索
     *
     * @param city
     * @param keyword
     * @param listener
     */
    public static void searchPoiInCity(String city, final String keyword, final PoiCitySearchListener listener) {
        // Declared final so the result callback can destroy this same PoiSearch once it has
        // reported.
        final PoiSearch mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                LogUtil.logInfo(TAG, "PoiResult : " + poiResult.toString());
                // Success needs NO_ERROR and a positive total; a zero total or any error falls
                // through to the shared failure path below.
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> poiInfoList = poiResult.getAllPoi();
                    if (poiResult.getTotalPoiNum() > 0) {
                        listener.onSuccess(keyword, poiInfoList);
                        // Returning right after destroy keeps the failure path from also running,
                        // so each result yields one callback and one destroy.
                        mPoiSearch.destroy();
                        return;
                    } else {
                        LogUtil.logInfo(TAG, "当前检索出来到 数据量为0");
                    }
                }
                LogUtil.logInfo(TAG, "当前检索没有任何内容");
                listener.onFailure(keyword);
                mPoiSearch.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                LogUtil.logInfo(TAG, "poiDetailResult : " + poiDetailResult.toString());
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
        // Searches only the first page, with up to 10 results, inside the named city.
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.keyword(keyword);
        option.city(city);
        option.pageNum(0);
        option.pageCapacity(10);
        mPoiSearch.searchInCity(option);
    }

    /**
     * 反地理编码
     */
    public static void reverseGeocode(LatLng latLng, final ReverseGeocodeListener listener) {
        // A fresh GeoCoder is created per call; the point is captured by the callback so it can be
        // handed back to the listener with either outcome.
        GeoCoder mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                }
            }

            // Both paths return the caller's latLng, so the caller can match the answer to its
            // request even when the result carries no usable location.
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A null result or any error reports onGetFailed with the queried point. Both paths
                // are skipped when listener is null.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    LogUtil.logInfo(TAG, "反地理编码 ---> 没有检测到结果");
                    if (listener != null) {
                        listener.onGetFailed(latLng);
                    }
                } else {
                    if (listener != null) {
                        LogUtil.logInfo(TAG, "=========反地理编码查询结果回调函数==========");
                        LogUtil.logInfo(TAG, "latitude : " + reverseGeoCodeResult.getLocation().latitude);
                        LogUtil.logInfo(TAG, "longitude : " + reverseGeoCodeResult.getLocation().longitude);
                        LogUtil.logInfo(TAG, "addr : " + reverseGeoCodeResult.getAddress());
                        LogUtil.logInfo(TAG, "BusinessCircle : " + reverseGeoCodeResult.getBusinessCircle());
                        LogUtil.logInfo(TAG, "=========反地理编码查询结果回调函数==========");
                        listener.onGetResult(reverseGeoCodeResult, latLng);
                    }
                }
            }
        });
        // The address arrives later through the reverse callback above.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * 格式化距离，保留两位小数；不大于1000时，以“米”为单位;大于1000时，以公里为单位。坐标不大于0时返回空字符串
     */

    public static String formatDistance(double startLat, double startLng, double endLat, double endLng) {
        // Returns an empty string if any of the four coordinates is at or below zero, before any
        // distance is computed.
        if (startLat <= 0 || startLng <= 0 || endLat <= 0 || endLng <= 0) {
            return "";
        }
        // DistanceUtil gives the distance between the two points in meters.
        double distance = DistanceUtil.getDistance(new LatLng(startLat, startLng), new LatLng(endLat, endLng));
        DecimalFormat df = new DecimalFormat("0.00");
        boolean isKilometer = false;
        LogUtil.logInfo(TAG, "计算出来的2个经纬度之间的距离: " + distance);
        // Values over 1000 m are converted to kilometers, while exactly 1000 stays in meters:
        // 856.4 gives "856.40米", 1000 gives "1000.00米", and 2345.678 becomes 2.345678, formatted
        // as "2.35公里".
        if (distance > 1000) {
            isKilometer = true;
            distance = distance / 1000;
        }
        StringBuilder strDistance = new StringBuilder();
        strDistance.append(df.format(distance));
        if (distance >= 0) {
            if (isKilometer) {
                strDistance.append("公里");
            } else {
                strDistance.append("米");
            }
        } else {
            // A negative distance discards the formatted number and yields "0.0米", which has one
            // decimal rather than two.
            strDistance = new StringBuilder("0.0米");
        }
        return strDistance.toString();

    }

}
