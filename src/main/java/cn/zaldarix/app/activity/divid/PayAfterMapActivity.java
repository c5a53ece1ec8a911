/*
 * Shows the map of rental stations for the pay-after-use business, lets the user pick a station or
 * the nearest one that has cars, and lists that station's cars. A one-shot location fix, or the
 * city chosen elsewhere in the app, decides which coordinates are sent to load city info. City
 * info in turn loads stations and regional data, and each station is drawn as a marker labelled
 * with its car count. Clicking a marker or the find button loads the car list, redraws the markers
 * with one highlighted and draws that station's enclosures. Delayed handler messages then add a
 * walking route and resize the map. The nearestMode and forceLocate flags, together with the
 * shared location and station lists, decide which station and which coordinates each step uses.
 */
package cn.zaldarix.app.activity.divid;

import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.adapter.CarListAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.adapter.RecyclerWrapperAdapter;
import cn.zaldarix.app.bean.CarListsBean;
import cn.zaldarix.app.bean.CityInfo;
import cn.zaldarix.app.bean.RegionalBean;
import cn.zaldarix.app.bean.StationMarksBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.DeviceUtils;
import cn.zaldarix.app.tools.LocationHelper;
import cn.zaldarix.app.tools.OrientationSensorHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.tools.overlay.BaiduMapHelper;
import cn.zaldarix.app.tools.map.marker.MarkerIconHelper;
import cn.zaldarix.app.views.overlay.WalkingRouteOverlay;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 先使用后付费车辆选取的地图
 */
public class PayAfterMapActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView backView;
    private PercentLinearLayout toolbarLayout;
    private TextView toCarListView;

    private MapView mapView;
    private BaiduMap baiduMap;
    private OrientationSensorHelper sensorHelper;

    /**
     * Start point of the nearest-station route; searchNearest sets it from the latest fix and
     * handler message 3 reads it.
     */
    private LatLng currentLatLng;

    /**
     * Stations whose available car count is not the string "0", rebuilt by each searchNearest
     * call; entry i lines up with entry i of distances.
     */
    private List<StationMarksBean> stationMarks;
    /**
     * Straight-line metres from the user to each entry of stationMarks, or to each of stations
     * when stationMarks is empty; the index of the minimum picks the nearest station.
     */
    private List<Double> distances;
    /**
     * Station chosen by findNearestStation; the car list, station info and route code read it
     * while nearestMode is true.
     */
    private StationMarksBean nearestStation;

    /**
     * Compass heading in whole degrees from the orientation sensor, shown as the direction of the
     * my-location dot.
     */
    private int direction = 0;

    private Button findButton;
    private ImageView myLocView;
    private ImageView locMyselfView;
    private MyLocationConfiguration.LocationMode locationMode;
    private LocationClient locationClient;
    /**
     * Receives every fix from the repeating location client that startLocating creates.
     */
    public BaiduLocationListener locationListener = new BaiduLocationListener();
    /**
     * True until the first fix from the repeating client has centred the map; later fixes only
     * move the location dot.
     */
    private boolean firstLocate = true;
    /**
     * Milliseconds used for every animated camera move.
     */
    private int animDuration = 800;

    /**
     * Most recent fix, from either the one-shot request or the repeating client; its coordinates
     * feed GPS-based requests, routes and distances.
     */
    private BDLocation location;
    /**
     * City name from the one-shot fix; while it is null, moveToMyLocation refuses to move.
     */
    private String city;

    /**
     * Stations of the current city as returned by the server; markers, enclosures, the nearest
     * search and the stored car counts all read this list.
     */
    private List<StationMarksBean> stations;

    private MarkerIconHelper markerHelper;
    /**
     * Regional data; bindListeners starts it as an empty list and loadRegionals replaces it. A
     * non-empty list adds regional tags to marker icons.
     */
    private List<RegionalBean> regionals;

    /**
     * Cars of the last loaded station; showStationInfo takes the car total from its size.
     */
    private List<CarListsBean> carList;

    private PercentLinearLayout carListLayout;
    private PercentRelativeLayout dismissLayout;
    private TextView stationNameView;
    private TextView distanceView;
    private View separatorView;
    private TextView addressView;
    private PercentRelativeLayout carsLayout;
    private PercentRelativeLayout noticeLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * One percent of the screen width in pixels, used to size the car panel.
     */
    private int screenUnit;

    /**
     * Layout params that scaleMap reapplies to the map view each time it changes the bottom
     * margin.
     */
    private RelativeLayout.LayoutParams mapLayoutParams;


    private PercentLinearLayout carChargerParkLayout;
    private TextView carsTotalView;
    private TextView chargersView;
    private TextView parkersView;

    private CityInfo cityInfo;

    /**
     * Icon caches keyed by the car count text; LruCache counts entries when sizeOf is not
     * overridden, so the 4 MiB figure works as an entry limit.
     */
    private LruCache<String, BitmapDescriptor> bitmapCache;
    private LruCache<String, BitmapDescriptor> selectedBitmapCache;
    /**
     * Markers added by drawStations; drawStationMarkers and refreshMarkers leave this list alone,
     * so its positions come from the last drawStations call.
     */
    private List<Marker> stationMarkers;

    private WalkingRouteOverlay routeOverlay;
    private BaiduMap.OnMarkerClickListener markerClickListener;
    /**
     * Straight-line metres from the start to the destination of the last route, truncated to int.
     */
    private int distance;
    /**
     * Station from the last marker click that carried station data; handler message 4 routes to
     * it.
     */
    private StationMarksBean selectedStation;
    /**
     * True after the find-button path and false after a marker click; decides whether
     * nearestStation or selectedStation drives the car list response and the panel text.
     */
    private boolean nearestMode = false;
    /**
     * Once moveToMyLocation sets this it is never cleared here, so later city-info and station
     * requests use the GPS fix even when a city was chosen.
     */
    private boolean forceLocate = false;

    /**
     * Station whose enclosures are drawn after a car list loads.
     */
    private String currentStationId = "";
    @Bind(R.id.v_status_bar)
    View v_status_bar;
    private int statusBarHeight;

    /**
     * Bottom margin in pixels applied to the map while the car panel is open; showCarList sets it
     * together with the panel height.
     */
    private int mapPadding = 0;

    /**
     * Last route search created; onDestroy detaches its listener.
     */
    private RoutePlanSearch routePlanSearch = null;

    /**
     * Position of the marker that last loaded a car list; a click on a marker at exactly this
     * position is swallowed. toggleCarListPanel(false) resets both values to 0.
     */
    private double lastLat = 0;
    private double lastLng = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Where a translucent status bar is supported, the bar is made transparent and the spacer
        // at the top takes the bar's height, so the content below starts under the bar rather than
        // behind it.
        if (DeviceUtils.isTranslucentStatusSupported()) {
            AppHelper.setTransparentStatusBar(this);
            statusBarHeight = AppHelper.getSystemBarHeight(this, 0);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v_status_bar.getLayoutParams();
            lp.height = statusBarHeight;
            v_status_bar.setLayoutParams(lp);
        }
    }

    @Override
    protected int getLayoutId() {
        // The map SDK is initialized here, before the layout holding the MapView is inflated from
        // the returned id.
        SDKInitializer.initialize(this.getApplicationContext());
        return R.layout.activity_pay_after_map;
    }

    @Override
    public void initViews() {
        // Views must be found before listeners are bound, because bindListeners uses them and
        // starts the location request that later draws on the map.
        findViews();
        bindListeners();
    }

    @Override
    public void widgetClick(View v) {
        // Dispatches clicks for the views registered in bindListeners.
        switch (v.getId()) {
            case R.id.btn_find:
                //点击附近车辆找车
                searchNearest();
                break;
            case R.id.iv_myloc:
                moveToMyLocation();
                break;
            // Closes the car panel, sends message 2 to remove the map's bottom margin, then
            // recentres on the user.
            case R.id.iv_locmyself:
                toggleCarListPanel(false);
                handler.sendEmptyMessageDelayed(2, 0);
                moveToMyLocation();
                break;
            case R.id.tv_backtohome:
                finish();
                break;
            // Opens the timed-rental screen with order charge type "1" and closes this one.
            case R.id.tv_to_car_list:
                //跳转到时租跳点
                Bundle bundle = new Bundle();
                bundle.putString("orderChargeType", "1");
                openActivity(DividTimeRentalActivity2.class, bundle);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Recentres on the latest fix at zoom 14. With no city chosen it only redraws the station
     * markers. Otherwise it switches to GPS mode: it restarts the repeating client, shows the find
     * button and distances, sets forceLocate, and reloads city info, stations and regionals from
     * the fix.
     */
    private void moveToMyLocation() {
        // city is set only by the one-shot fix, so until that fix arrives there is nothing to
        // centre on.
        if (city == null) {
            ToastUtils.show(this.getApplicationContext(), "获取位置失败！");
            return;
        }

        if (location == null || Double.valueOf(location.getLatitude()) == null || Double.valueOf(location.getLongitude()) == null) {
            ToastUtils.show(this.getApplicationContext(), "经纬度获取失败！");
            return;
        }

        LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(currentLatLng).zoom(14f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), animDuration);

        if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
            // clear removes every overlay, including any route and enclosures, so the station
            // markers are drawn again from the stored list.
            baiduMap.clear();
            drawStationMarkers();
        } else {
            //重新定位获取城市信息，并显示距离
            baiduMap.clear();
            startLocating();
            findButton.setVisibility(View.VISIBLE);
            if (location == null) {
                ToastUtils.show(getApplicationContext(), "location获取失败！");
                return;
            }
            setDistanceVisible(true);
            // forceLocate must be set before loadCityInfo so that it reads coordinates from the
            // fix rather than from the chosen city.
            forceLocate = true;
            loadCityInfo(location, null);
        }
    }

    /**
     * Shows the straight-line distance from latLng to nearestStation and requests a walking route
     * between them; the route is drawn when the search answers. Each call creates a new search
     * object.
     */
    private void routeToNearest(LatLng latLng) {
        //定点路线规划
        routePlanSearch = RoutePlanSearch.newInstance();

        WalkingRoutePlanOption option = new WalkingRoutePlanOption();
        PlanNode stNode = PlanNode.withLocation(latLng);
        PlanNode enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(nearestStation.baiduLatitude), Double.parseDouble(nearestStation.baiduLongitude)));

        option.from(stNode);
        option.to(enNode);

        DecimalFormat df = null;

        // Example: 850.7 m truncates to 850 and shows "850米"; 1534 m is divided by 1000.0 and
        // formatted with one decimal as "1.5公里".
        distance = (int) DistanceUtil.getDistance(latLng, new LatLng(Double.parseDouble(nearestStation.baiduLatitude), Double.parseDouble(nearestStation.baiduLongitude)));

        if (distance >= 0 && distance <= 1000) {
            distanceView.setText(distance + "米");
        } else if (distance >= 1000) {
            df = new DecimalFormat("0.0");
            distanceView.setText(df.format(distance / 1000.0) + "公里");
        }

        routePlanSearch.walkingSearch(option);// 发起步行路线规划检索请求，异步请求，结果在OnGetRoutePlanResultListener回调里处理

        // Only the walking result is used; the other route kinds are left empty.
        routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                // Only a null result or RESULT_NOT_FOUND stops here, with a toast.
                if (result == null || SearchResult.ERRORNO.RESULT_NOT_FOUND == result.error) {
                    ToastUtils.show(getApplicationContext(), "未搜索到路线!");
                    return;
                }

                routeOverlay = new WalkingRouteOverlay(baiduMap);
                // Marker clicks stay with bindListeners' listener, which ignores the route
                // overlay's markers.
                baiduMap.setOnMarkerClickListener(markerClickListener);

                if (result.getRouteLines() != null) {
                    // The first route line offered is drawn, and the camera zooms to fit it.
                    routeOverlay.setRouteLine(result.getRouteLines().get(0));
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                }
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }

        });
    }

    /**
     * Same flow as routeToNearest, but from the latest fix to the given station coordinates. lat
     * and lng are parsed as decimal text, so non-numeric text throws NumberFormatException.
     */
    private void routeToStation(String lat, String lng) {
        //定点路线规划
        routePlanSearch = RoutePlanSearch.newInstance();

        WalkingRoutePlanOption option = new WalkingRoutePlanOption();

        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        LatLng ll2 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

        PlanNode stNode = PlanNode.withLocation(ll);
        PlanNode enNode = PlanNode.withLocation(ll2);

        option.from(stNode);
        option.to(enNode);

        DecimalFormat df = null;

        // Same display rule as for the nearest route: distances up to 1000 m show in metres,
        // larger ones in kilometres with one decimal, e.g. 2049 m shows "2.0公里".
        distance = (int) DistanceUtil.getDistance(ll, ll2);

        if (distance >= 0 && distance <= 1000) {
            distanceView.setText(distance + "米");
        } else if (distance >= 1000) {
            df = new DecimalFormat("0.0");
            distanceView.setText(df.format(distance / 1000.0) + "公里");
        }

        routePlanSearch.walkingSearch(option);// 发起步行路线规划检索请求，异步请求，结果在OnGetRoutePlanResultListener回调里处理

        routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                if (result == null || SearchResult.ERRORNO.RESULT_NOT_FOUND == result.error) {
                    ToastUtils.show(getApplicationContext(), "未搜索到路线!");
                    return;
                }

                routeOverlay = new WalkingRouteOverlay(baiduMap);
                // Keeps marker clicks on the station listener after the route is added.
                baiduMap.setOnMarkerClickListener(markerClickListener);

                if (result.getRouteLines() != null) {
                    routeOverlay.setRouteLine(result.getRouteLines().get(0));
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                }
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }

        });
    }

    /**
     * Picks the station closest to currentLatLng and loads its car list in nearest mode. When no
     * station has cars, distances is still empty here, so it is filled for every station and the
     * nearest of all stations is used. Otherwise the minimum's index is looked up in stationMarks.
     */
    private void findNearestStation(LatLng currentLatLng) {
        if (distances.size() == 0) {
            for (int i = 0; i < stations.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude), Double.parseDouble(stations.get(i).baiduLongitude));
                Double dis = DistanceUtil.getDistance(currentLatLng, latLng);
                distances.add(dis);
            }

            // Collections.min finds the smallest value and indexOf returns its first position, so
            // on a tie the earlier station wins.
            Double min = Collections.min(distances);
            nearestStation = stations.get(distances.indexOf(min));
        } else {
            Double dis = Collections.min(distances);
            nearestStation = stationMarks.get(distances.indexOf(dis));
        }
        // Set before loadCarList so that the response handler takes the nearest-station branch.
        nearestMode = true;
        loadCarList(nearestStation.stationId, null);
    }


    /**
     * 计算定位点与各网点的距离
     *
     * @param currentLatLng
     */
    private void computeDistances(LatLng currentLatLng) {
        if (distances == null) {
            distances = new ArrayList<>();
        } else {
            distances.clear();
        }

        for (int i = 0; i < stationMarks.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(stationMarks.get(i).baiduLatitude), Double.parseDouble(stationMarks.get(i).baiduLongitude));
            Double dis = DistanceUtil.getDistance(currentLatLng, latLng);
            distances.add(dis);
        }

        // Entry i is the distance to stationMarks entry i, which findNearestStation relies on when
        // it maps the minimum back to a station.
        findNearestStation(currentLatLng);
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backView = (TextView) findViewById(R.id.tv_backtohome);
        toolbarLayout = (PercentLinearLayout) findViewById(R.id.pll_toolbar);
        toCarListView = (TextView) findViewById(R.id.tv_to_car_list);

        mapView = (MapView) findViewById(R.id.mapview);
        baiduMap = mapView.getMap();

        findButton = (Button) findViewById(R.id.btn_find);
        myLocView = (ImageView) findViewById(R.id.iv_myloc);

        carListLayout = (PercentLinearLayout) findViewById(R.id.pll_car_list);
        dismissLayout = (PercentRelativeLayout) findViewById(R.id.prl_dismiss);
        stationNameView = (TextView) findViewById(R.id.tv_station_name);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        separatorView = findViewById(R.id.v_seperator);
        addressView = (TextView) findViewById(R.id.tv_address);
        carsLayout = (PercentRelativeLayout) findViewById(R.id.prl_cars);
        noticeLayout = (PercentRelativeLayout) findViewById(R.id.pll_notice);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler);
        locMyselfView = (ImageView) findViewById(R.id.iv_locmyself);

        // New wrap-content params for the map; scaleMap puts these in place of the map's own
        // params and changes only their bottom margin.
        mapLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        carChargerParkLayout = (PercentLinearLayout) findViewById(R.id.pll_car_charger_park);
        carsTotalView = (TextView) findViewById(R.id.tv_cars_total);
        chargersView = (TextView) findViewById(R.id.tv_chargers_parkers_1);
        parkersView = (TextView) findViewById(R.id.tv_chargers_parkers_2);
    }

    private void bindListeners() {
        // screenUnit must be known before any car panel is sized.
        computeScreenUnit();
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.map_cars);
        toCarListView.setOnClickListener(this);
        backView.setOnClickListener(this);
        findButton.setOnClickListener(this);
        myLocView.setOnClickListener(this);
        locMyselfView.setOnClickListener(this);
        mapView.showZoomControls(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // Tapping the empty map while the panel is open closes it: overlays are cleared, the
        // markers are redrawn and the map returns to full height.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //地图点击，返回默认状态
                if (carListLayout.getVisibility() == View.VISIBLE) {
                    baiduMap.clear();
                    //返回列表时重新画网点
                    if (stations != null) {
                        drawStationMarkers();
                    }
                    toggleCarListPanel(false);
                    handler.sendEmptyMessageDelayed(2, 0);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // The listener is kept in a field so that the route callbacks can set it on the map again.
        baiduMap.setOnMarkerClickListener(markerClickListener = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // A second click on the marker whose car list is already shown is consumed without
                // reloading anything.
                if (marker.getPosition().latitude == lastLat && marker.getPosition().longitude == lastLng) {
                    lastLat = marker.getPosition().latitude;
                    lastLng = marker.getPosition().longitude;
                    return true;
                }

                // Only markers whose extra info holds a station with an id load a car list; the
                // click is consumed for all other markers too.
                Bundle extraInfo = marker.getExtraInfo();
                if (extraInfo != null) {
                    selectedStation = (StationMarksBean) extraInfo.getSerializable("station");
                    if (selectedStation != null && selectedStation.stationId != null) {
                        nearestMode = false;
                        loadCarList(selectedStation.stationId, marker);

                        lastLat = marker.getPosition().latitude;
                        lastLng = marker.getPosition().longitude;
                    }
                }
                return true;
            }
        });

        // regionals starts as an empty list, so anything drawn before loadRegionals answers gets
        // no regional tags.
        regionals = new ArrayList<>();
        markerHelper = new MarkerIconHelper(new BaiduMapHelper(baiduMap));
        // The sensor and location requests start last, after the map listeners are in place,
        // because location results lead to map drawing.
        initSensor();
        initLocationHelper();
    }

    /**
     * Turns on the my-location layer in normal mode and starts a repeating location client. Any
     * earlier client is stopped first, so only one keeps sending fixes to locationListener.
     */
    private void startLocating() {
        //开启定位图层
        baiduMap.setMyLocationEnabled(true);

        //设置定位图层配置信息
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));

        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for coordinates in the map SDK's coordinate system; with a 1000 ms scan span
        // the client reports about one fix per second.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Stores carCount on every station whose coordinate text equals the marker's position, then
     * replaces the marker with one that uses the selected icon. The match compares strings: "" +
     * 30.5 gives "30.5", so a stored "30.50" would not match. A null marker does nothing.
     */
    private void updateMarkerCarCount(Marker marker, int carCount) {
        if (marker != null) {
            for (int i = 0; i < stations.size(); i++) {
                if (stations.get(i).baiduLatitude.equals("" + marker.getPosition().latitude) && stations.get(i).baiduLongitude.equals("" + marker.getPosition().longitude)) {
                    stations.get(i).avaliableCarNum = carCount + "";
                }
            }

            Bundle extraInfo = marker.getExtraInfo();
            StationMarksBean station = (StationMarksBean) extraInfo.getSerializable("station");
            // The old marker's station gives the position for the new selected-style marker. The
            // new marker gets no extra info, so clicking it loads nothing.
            marker.remove();
            LatLng current = new LatLng(Double.parseDouble(station.baiduLatitude), Double.parseDouble(station.baiduLongitude));

            BitmapDescriptor bitmapDescriptor = getSelectedBitmap(carCount + "");
            OverlayOptions optionsCurrent = new MarkerOptions();
            ((MarkerOptions) optionsCurrent).position(current);
            ((MarkerOptions) optionsCurrent).icon(bitmapDescriptor);
            ((MarkerOptions) optionsCurrent).anchor(0.5f, 1.0f);
            ((MarkerOptions) optionsCurrent).flat(true);
            ((MarkerOptions) optionsCurrent).visible(true);
            ((MarkerOptions) optionsCurrent).zIndex(9);
            baiduMap.addOverlay(optionsCurrent);
        }
    }

    private void computeScreenUnit() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division: a 1080 px wide screen gives 10, a 720 px one gives 7.
        screenUnit = dm.widthPixels / 100;
    }

    /**
     * Requests the cars of one station (business type 3, regional cars included) behind a loading
     * dialog that cannot be cancelled. marker is the clicked marker, or null in nearest mode. A
     * successful response fills carList and the panel, redraws markers with the station
     * highlighted, draws its enclosures and schedules the walking route. Errors only restore the
     * normal markers.
     */
    private void loadCarList(String stationId, final Marker marker) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        Map<String, String> params = new HashMap<>();
        String url = ApiUrls.carListUrl;
        params.put("businessType", "3");
        params.put("stationId", stationId);
        params.put("showRegionalCar", "1");

        // The coordinates sent are the latest fix when no city is chosen, otherwise the chosen
        // city's centre; forceLocate does not change this request.
        if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
            params.put("longitude", location.getLongitude() + "");
            params.put("latitude", location.getLatitude() + "");
        } else {
            params.put("longitude", MyApplication.currentCity.longitude + "");
            params.put("latitude", MyApplication.currentCity.latitude + "");
        }

        NetHelper.sendRequest(this, url, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                LogUtil.logInfo("carlist", response);
                loadingDialog.dismiss();

                carList = JsonUtils.fromJsonToList(response, CarListsBean[].class);
                // showCarList runs before the null check, so a failed parse still shows its toast.
                showCarList(carList);
                if (carList == null) {
                    return;
                }

                // In nearest mode the map is cleared and redrawn with the nearest station
                // highlighted only when an entry of stationMarkers sits exactly at its
                // coordinates; if none does, currentStationId keeps its earlier value. The route
                // follows 500 ms later through message 3.
                if (nearestMode == true) {
                    for (int i = 0; i < stationMarkers.size(); i++) {
                        if (stationMarkers.get(i).getPosition().latitude == Double.parseDouble(nearestStation.baiduLatitude)
                                && stationMarkers.get(i).getPosition().longitude == Double.parseDouble(nearestStation.baiduLongitude)) {
                            baiduMap.clear();
                            refreshMarkers(nearestStation, carList.size());
                            currentStationId = nearestStation.stationId;
                        }
                    }
                    handler.sendEmptyMessageDelayed(3, 500);
                } else {
                    // In marker-click mode the markers are redrawn and the clicked one is replaced
                    // by a selected icon. A route to it is scheduled only when distances come from
                    // GPS, that is with forceLocate set or no city chosen.
                    baiduMap.clear();
                    drawStationMarkers();
                    currentStationId = selectedStation.stationId;
                    updateMarkerCarCount(marker, carList.size());

                    if (forceLocate) {
                        handler.sendEmptyMessageDelayed(4, 500);
                    } else if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
                        handler.sendEmptyMessageDelayed(4, 500);
                    }
                }

                // Enclosures are drawn last because the redraw above cleared the map.
                drawEnclosures(currentStationId);
            }

            @Override
            public void onPairResponse(String code, String message) {
                loadingDialog.dismiss();

                // After a server error code or a network failure, the map goes back to the normal
                // markers.
                baiduMap.clear();
                drawStationMarkers();

                ToastUtils.show(getApplicationContext(), code + ":" + message);
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();

                baiduMap.clear();
                drawStationMarkers();

                ToastUtils.show(getApplicationContext(), "获取网点失败！");
            }
        });
    }

    /**
     * Fills the panel's list and station text and sets the panel's size, then opens the panel, or
     * resizes the map at once if the panel is already open. A null list shows a toast and leaves
     * the panel as it was.
     */
    private void showCarList(final List<CarListsBean> cars) {
        if (cars == null) {
            ToastUtils.show(getApplicationContext(), "获取车辆列表失败！");
            return;
        }
        // The extra 400 px of layout space lets the list lay out rows beyond the visible area in
        // advance.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        // 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        CarListAdapter mAdapter = new CarListAdapter(this, new OnItemClickListener() {
            // A tapped car opens its detail screen with business type 3, as in the list request; a
            // car without an id shows a toast instead.
            @Override
            public void onItemClick(View view, int position) {
                if (cars.get(position).carId == null) {
                    ToastUtils.show(getApplicationContext(), "获取车辆详情失败！");
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), PayAfterCarDetailActivity.class);
                intent.putExtra("carId", cars.get(position).carId);
                intent.putExtra("regionalId", cars.get(position).regionalId);
                intent.putExtra("comboId", "");
                intent.putExtra("businessType", "3");
                startActivity(intent);
            }
        });
        RecyclerWrapperAdapter adapter = new RecyclerWrapperAdapter<CarListAdapter>(mAdapter, recyclerView);
        recyclerView.setAdapter(adapter);
        mAdapter.getCars().addAll(cars);
        mAdapter.notifyDataSetChanged();

        // The text comes from nearestStation or from selectedStation, depending on the mode set
        // before the request.
        if (nearestMode == true) {
            stationNameView.setText(nearestStation.stationName);
            addressView.setText(nearestStation.stationAddress);
            //显示剩余桩、剩余位模块
            showStationInfo(nearestStation.parkingNum, nearestStation.avaliableParkingNum, nearestStation.chargingPileNum);
        } else {
            stationNameView.setText(selectedStation.stationName);
            addressView.setText(selectedStation.stationAddress);
            //显示剩余桩、剩余位模块
            showStationInfo(selectedStation.parkingNum, selectedStation.avaliableParkingNum, selectedStation.chargingPileNum);
        }

        // Tapping the dismiss area closes the panel, restores the map's height and redraws the
        // plain markers, the same as the back key.
        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCarListPanel(false);
                handler.sendEmptyMessageDelayed(2, 0);

                baiduMap.clear();
                drawStationMarkers();
            }
        });

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) carsLayout.getLayoutParams();

        // The panel's height grows by 25 screen units per car, up to three cars, plus 30 px; an
        // empty list gets one row's height for the notice. Example: screenUnit 10 with 2 cars
        // gives 530 px. mapPadding takes the same value so that the map's bottom margin matches
        // the panel.
        if (cars.size() == 0) {
            noticeLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            mapPadding = 25 * screenUnit * 1 + 30;
            layoutParams.height = 25 * screenUnit * 1 + 30;
        } else if (cars.size() == 1) {
            noticeLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mapPadding = 25 * screenUnit * 1 + 30;
            layoutParams.height = 25 * screenUnit * 1 + 30;
        } else if (cars.size() == 2) {
            noticeLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mapPadding = 25 * screenUnit * 2 + 30;
            layoutParams.height = 25 * screenUnit * 2 + 30;
        } else if (cars.size() >= 3) {
            noticeLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mapPadding = 25 * screenUnit * 3 + 30;
            layoutParams.height = 25 * screenUnit * 3 + 30;
        }

        carsLayout.setLayoutParams(layoutParams);

        // If the panel is already open, only the map shrinks; otherwise the panel slides in and
        // message 1 shrinks the map after 600 ms.
        if (carListLayout.getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessageDelayed(1, 0);
        } else if (carListLayout.getVisibility() == View.GONE) {
            toggleCarListPanel(true);
            handler.sendEmptyMessageDelayed(1, 600);
        }
    }

    /**
     * Fills the summary row: the car total from carList, plus free parking spaces and the charger
     * count, depending on which totals are present. With both totals null the row is hidden. With
     * only chargers, parkersView shows the charger icon and count and chargersView is hidden. With
     * only parking, just the free spaces show.
     */
    private void showStationInfo(String parkingTotal, String parkingLeft, String chargersTotal) {
        carChargerParkLayout.setVisibility(View.VISIBLE);
        parkersView.setVisibility(View.VISIBLE);
        chargersView.setVisibility(View.VISIBLE);
        // Texts are cleared and both views shown first, so values from the previous station do not
        // carry over.
        parkersView.setText("");
        chargersView.setText("");

        if (parkingTotal == null && chargersTotal == null) {
            carChargerParkLayout.setVisibility(View.GONE);
        } else {
            carChargerParkLayout.setVisibility(View.VISIBLE);
            carsTotalView.setText("x " + carList.size());
            if (parkingTotal != null && chargersTotal != null) {
                parkersView.setText("空位 " + parkingLeft);
                chargersView.setText("x " + chargersTotal);
            } else if (parkingTotal == null && chargersTotal != null) {
                Drawable nav_up = getResources().getDrawable(R.drawable.chargers_total);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                parkersView.setCompoundDrawables(nav_up, null, null, null);
                parkersView.setText("x " + chargersTotal);
                chargersView.setVisibility(View.GONE);
            } else if (parkingTotal != null && chargersTotal == null) {
                parkersView.setText("空位 " + parkingLeft);
                chargersView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * With true the map gets a bottom margin of mapPadding, so its visible part ends above the car
     * panel; with false the margin returns to 0. Handler messages 1 and 2 call this.
     */
    private void scaleMap(boolean originSize) {
        if (mapLayoutParams != null && mapView != null) {
            //让地图向上缩短
            if (originSize) {
                mapLayoutParams.setMargins(0, 0, 0, mapPadding);
            } else {
                mapLayoutParams.setMargins(0, 0, 0, 0);//恢复原样
            }
            mapView.setLayoutParams(mapLayoutParams);
        } else {
            LogUtil.logError(TAG, "scaleMap() fail, layoutParams is null or mMapView is null");
        }


    }

    /**
     * Draws one marker per station with its car-count icon and attaches the station as extra info
     * for click handling; stationMarkers is left unchanged. Callers clear the map first. With no
     * stations it only shows a toast.
     */
    private void drawStationMarkers() {
        // Hands the current regional data to the icon helper before any icon is built.
        if (regionals != null) {
            markerHelper.setRegionals(regionals);
        }

        if (stations == null) {
            ToastUtils.show(getApplicationContext(), "未获取到网点信息！");
            return;
        }

        for (int i = 0; i < stations.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude), Double.parseDouble(stations.get(i).baiduLongitude));
            BitmapDescriptor bitmapDescriptor = getStationBitmap(stations.get(i).avaliableCarNum, stations.get(i).stationId, stations.get(i).stationType);

            OverlayOptions options = new MarkerOptions();
            ((MarkerOptions) options).position(latLng);
            ((MarkerOptions) options).icon(bitmapDescriptor);
            ((MarkerOptions) options).anchor(0.5f, 1.0f);
            ((MarkerOptions) options).flat(true);
            ((MarkerOptions) options).visible(true);
            ((MarkerOptions) options).zIndex(9);
            Marker addMarker = (Marker) baiduMap.addOverlay(options);

            //向Marker设置所需的信息
            Bundle bundle = new Bundle();
            bundle.putSerializable("station", stations.get(i));
            addMarker.setExtraInfo(bundle);
        }
    }

    /**
     * Stores carCount on the stations at the given station's coordinates, then draws every station
     * marker, using the selected icon for those stations and the normal icon for the rest.
     * Matching compares the exact coordinate text.
     */
    private void refreshMarkers(StationMarksBean station, int carCount) {
        if (regionals != null) {
            markerHelper.setRegionals(regionals);
        }

        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).baiduLatitude.equals(station.baiduLatitude) && stations.get(i).baiduLongitude.equals(station.baiduLongitude)) {
                stations.get(i).avaliableCarNum = carCount + "";
            }
        }

        for (int i = 0; i < stations.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude), Double.parseDouble(stations.get(i).baiduLongitude));
            BitmapDescriptor bitmapDescriptor;

            if (stations.get(i).baiduLatitude.equals(station.baiduLatitude) && stations.get(i).baiduLongitude.equals(station.baiduLongitude)) {
                bitmapDescriptor = getSelectedBitmap(carCount + "");
            } else {
                bitmapDescriptor = getStationBitmap(stations.get(i).avaliableCarNum, stations.get(i).stationId, stations.get(i).stationType);
            }

            OverlayOptions options = new MarkerOptions();
            ((MarkerOptions) options).position(latLng);
            ((MarkerOptions) options).icon(bitmapDescriptor);
            ((MarkerOptions) options).anchor(0.5f, 1.0f);
            ((MarkerOptions) options).flat(true);
            ((MarkerOptions) options).visible(true);
            ((MarkerOptions) options).zIndex(9);
            Marker addMarker = (Marker) baiduMap.addOverlay(options);

            //向Marker设置所需的信息
            Bundle bundle = new Bundle();
            bundle.putSerializable("station", stations.get(i));
            addMarker.setExtraInfo(bundle);
        }
    }

    /**
     * Showing slides the panel in, hides the my-location button and the toolbar, and lays the
     * content out full screen with a light status bar. Hiding reverses this and resets lastLat and
     * lastLng, so the same marker can load its car list again.
     */
    private void toggleCarListPanel(boolean show) {
        if (show) {
            Animation popShowAnim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            carListLayout.setAnimation(popShowAnim);
            carListLayout.setVisibility(View.VISIBLE);
            myLocView.setVisibility(View.GONE);

            Animation toolbarHidden = AnimationUtils.loadAnimation(this, R.anim.toolbar_hiddem_anim);
            toolbarLayout.setAnimation(toolbarHidden);
            toolbarLayout.setVisibility(View.GONE);

            if (DeviceUtils.isTranslucentStatusSupported()) {
                // 设置活动欲拉起的窗口全屏显示
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } else {
            Animation popHiddenAnim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
            carListLayout.setAnimation(popHiddenAnim);
            carListLayout.setVisibility(View.GONE);
            myLocView.setVisibility(View.VISIBLE);

            Animation toolbarShow = AnimationUtils.loadAnimation(this, R.anim.toolbar_show_anim);
            toolbarLayout.setAnimation(toolbarShow);
            toolbarLayout.setVisibility(View.VISIBLE);

            if (DeviceUtils.isTranslucentStatusSupported()) {
                // 设置活动欲拉起的窗口全屏显示
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(uiOptions);
            }

            lastLat = 0;
            lastLng = 0;
        }
    }

    /**
     * The sensor only updates direction; the value reaches the map with the next fix, through
     * updateMyLocation.
     */
    private void initSensor() {
        sensorHelper = new OrientationSensorHelper(getApplicationContext());
        sensorHelper.setListener(new OrientationSensorHelper.ValueChangedListener() {
            @Override
            public void onValueChanged(float newValue) {
                direction = (int) newValue;
            }
        });
        sensorHelper.startListening();
    }

    /**
     * Requests one fix and stores it along with its city. With no city chosen it starts the
     * repeating client and loads city info from the fix. With a chosen city it hides the find
     * button and the distances, centres on the city and loads city info from the city's
     * coordinates.
     */
    private void initLocationHelper() {
        LocationHelper.getInstance(getApplication()).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation bdLocation) {
                location = bdLocation;
                city = bdLocation.getCity();

                if (city == null) {
                    ToastUtils.show(getApplicationContext(), "获取位置失败！");
                    return;
                } else if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
                    //使用定位的地址获取cityid
                    startLocating();
                    loadCityInfo(bdLocation, null);
                } else {
                    //使用切换的城市获取cityid
                    findButton.setVisibility(View.GONE);
                    LatLng currentLatLng = new LatLng(MyApplication.currentCity.latitude, MyApplication.currentCity.longitude);

                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(currentLatLng).zoom(14f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), animDuration);

                    // loadCityInfo reads either the location or the coordinates, whichever the
                    // current mode needs, so the other argument may be null.
                    loadCityInfo(null, currentLatLng);
                    setDistanceVisible(false);
                }
            }

            @Override
            public void onLocationFailed() {
                ToastUtils.show(getApplicationContext(), "获取地理位置失败！");
            }
        });
    }

    private void setDistanceVisible(boolean visible) {
        if (visible) {
            distanceView.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
        } else {
            distanceView.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends coordinates to the city-info service and, on success, loads stations and regionals for
     * the returned city id. The coordinates come from location when forceLocate is set or no city
     * is chosen, otherwise from currentLatLng, so the caller must pass the argument that the mode
     * reads.
     */
    private void loadCityInfo(BDLocation location, LatLng currentLatLng) {
        String url = ApiUrls.cityInfoUrl;
        Map<String, String> params = new HashMap<>();

        if (forceLocate) {
            params.put("longitude", location.getLongitude() + "");
            params.put("latitude", location.getLatitude() + "");
        } else {
            if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
                params.put("longitude", location.getLongitude() + "");
                params.put("latitude", location.getLatitude() + "");
            } else {
                params.put("longitude", currentLatLng.longitude + "");
                params.put("latitude", currentLatLng.latitude + "");
            }
        }

        NetHelper.sendRequest(this, url, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                LogUtil.logInfo("cityinfo", response);
                cityInfo = JsonUtils.fromJson(response, CityInfo.class);
                // Both loads start together, so stations may be drawn before the regional data
                // arrives.
                loadStations(cityInfo.cityId);
                loadRegionals(cityInfo.cityId);
            }

            @Override
            public void onPairResponse(String code, String message) {
                ToastUtils.show(getApplicationContext(), code + ":" + message);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.show(getApplicationContext(), "获取城市信息失败！");
            }
        });
    }

    /**
     * An empty response leaves the previous regionals in place; a server message is shown only
     * when it is not empty.
     */
    private void loadRegionals(String cityId) {
        Map<String, String> params = new HashMap<>();
        params.put("cityId", cityId);

        NetHelper.sendRequest(getApplicationContext(), ApiUrls.regionalListUrl, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    regionals = JsonUtils.fromJsonToList(response, RegionalBean[].class);
                    markerHelper.setRegionals(regionals);
                }
            }

            @Override
            public void onPairResponse(String code, String message) {
                if (!StringUtils.isEmpty(message)) {
                    ToastUtils.show(getApplicationContext(), message);
                }
            }
        });
    }

    /**
     * Coordinates follow the same rule as in loadCityInfo, except that for a chosen city they come
     * from the city's stored centre. A null parse result shows a toast and leaves the map
     * unchanged; otherwise the stations are drawn and recorded in stationMarkers.
     */
    private void loadStations(String currentCityId) {
        Map<String, String> params = new HashMap<>();
        String url = ApiUrls.stationListUrl;

        params.put("cityId", currentCityId);
        params.put("showRegionalStation", "1");

        if (forceLocate) {
            params.put("longitude", location.getLongitude() + "");
            params.put("latitude", location.getLatitude() + "");
        } else {
            if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
                params.put("longitude", location.getLongitude() + "");
                params.put("latitude", location.getLatitude() + "");
            } else {
                params.put("longitude", MyApplication.currentCity.longitude + "");
                params.put("latitude", MyApplication.currentCity.latitude + "");
            }
        }

        NetHelper.sendRequest(this, url, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                Log.i("stations:::", response);
                stations = JsonUtils.fromJsonToList(response, StationMarksBean[].class);
                if (stations == null) {
                    ToastUtils.show(getApplicationContext(), "没有获取到网点");
                    return;
                }
                drawStations(stations);
            }

            @Override
            public void onPairResponse(String code, String message) {

            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.show(getApplicationContext(), "获取网点失败！");
            }
        });
    }

    /**
     * For each station with this id, draws its enclosures: type 2 as a circle around the first
     * coordinate with the given radius in metres, type 3 as a polygon through all coordinates;
     * other types are skipped. Both shapes use the same colour, with the fill far more transparent
     * than the 5 px outline.
     */
    private void drawEnclosures(String stationId) {
        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).stationId.equals(stationId)) {
                if (stations.get(i).appEnclosureVoList == null || stations.get(i).appEnclosureVoList.size() == 0) {
                    continue;
                }

                for (int j = 0; j < stations.get(i).appEnclosureVoList.size(); j++) {
                    if (stations.get(i).appEnclosureVoList.get(j).type == 2) {
                        CircleOptions circleOptions = new CircleOptions();
                        circleOptions.center(new LatLng(stations.get(i).appEnclosureVoList.get(j).coordVOs.get(0).lat, stations.get(i).appEnclosureVoList.get(j).coordVOs.get(0).lng))
                                .radius((int) stations.get(i).appEnclosureVoList.get(j).radius)
                                .fillColor(0x208FBE3D)
                                .stroke(new Stroke(5, 0x908FBE3D));
                        baiduMap.addOverlay(circleOptions);
                    } else if (stations.get(i).appEnclosureVoList.get(j).type == 3) {
                        List<LatLng> points = new ArrayList<>();
                        for (int k = 0; k < stations.get(i).appEnclosureVoList.get(j).coordVOs.size(); k++) {
                            points.add(new LatLng(stations.get(i).appEnclosureVoList.get(j).coordVOs.get(k).lat, stations.get(i).appEnclosureVoList.get(j).coordVOs.get(k).lng));
                        }

                        OverlayOptions polygonOption = new PolygonOptions()
                                .points(points)
                                .stroke(new Stroke(5, 0x908FBE3D))
                                .fillColor(0x208FBE3D);
                        baiduMap.addOverlay(polygonOption);
                    }
                }
            }
        }
    }

    /**
     * Collects the stations whose car count is not "0", measures their distance from the latest
     * fix and loads the nearest one. With no stations it shows a toast and stops.
     */
    private void searchNearest() {
        if (stations == null || stations.size() == 0) {
            ToastUtils.show(getApplicationContext(), "未获取到网点信息");
            return;
        }

        if (stationMarks == null) {
            stationMarks = new ArrayList<>();
        } else {
            stationMarks.clear();
        }

        for (int i = 0; i < stations.size(); i++) {
            if (!stations.get(i).avaliableCarNum.equals("0")) {
                stationMarks.add(stations.get(i));
            }
        }

        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        computeDistances(currentLatLng);
    }

    /**
     * Works like drawStationMarkers but also records each marker in stationMarkers, which
     * loadCarList searches in nearest mode. The list is cleared first, so it holds only the
     * markers from this draw.
     */
    private void drawStations(List<StationMarksBean> stations) {
        if (stationMarkers == null) {
            stationMarkers = new ArrayList<>();
        } else {
            stationMarkers.clear();
        }

        for (int i = 0; i < stations.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude), Double.parseDouble(stations.get(i).baiduLongitude));
            BitmapDescriptor bitmapDescriptor = getStationBitmap(stations.get(i).avaliableCarNum, stations.get(i).stationId, stations.get(i).stationType);

            OverlayOptions options = new MarkerOptions();
            ((MarkerOptions) options).position(latLng);
            ((MarkerOptions) options).icon(bitmapDescriptor);
            ((MarkerOptions) options).isPerspective();
            ((MarkerOptions) options).anchor(0.5f, 1.0f);
            ((MarkerOptions) options).flat(true);
            ((MarkerOptions) options).visible(true);
            ((MarkerOptions) options).zIndex(9);
            Marker addMarker = (Marker) baiduMap.addOverlay(options);

            //向Marker设置所需的信息
            Bundle bundle = new Bundle();
            bundle.putSerializable("station", stations.get(i));
            addMarker.setExtraInfo(bundle);

            stationMarkers.add(addMarker);
        }
    }

    /**
     * Normal station icon, inflated from a layout, cached by car count.
     */
    private BitmapDescriptor getStationBitmap(String carCount, String stationId, String stationType) {
        if (bitmapCache == null) {
            int maxMemory = 1024 * 1024 * 4;
            bitmapCache = new LruCache<>(maxMemory);
        }

        // The cache key is the count alone, so stationId and stationType do not affect reuse: the
        // first icon built for a count, including any regional tag, serves every later station
        // with that count.
        BitmapDescriptor bitmapDescriptor = bitmapCache.get(carCount);

        if (bitmapDescriptor == null) {
            View markerView = View.inflate(PayAfterMapActivity.this, R.layout.item_station_marker, null);
            TextView textView = (TextView) findView(markerView, R.id.tv);
            textView.setText(carCount);

            ImageView stationImageView = (ImageView) findView(markerView, R.id.iv_car_station);

            // A count of exactly "0" gets the empty-station image and no regional tag.
            if (carCount.equals("0")) {
                //Server传过来的无车辆网点
                stationImageView.setImageResource(R.drawable.station_zero);
                textView.setBackgroundResource(R.drawable.circle_zero);
            } else {
                //Server传过来的有车辆网点
                stationImageView.setImageResource(R.drawable.station);
                textView.setBackgroundResource(R.drawable.circle);
            }

            if (!carCount.equals("0") && regionals != null && regionals.size() > 0) {
                markerHelper.applyRegionalTag(stationImageView, textView, stationType);
            }

            bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
            bitmapCache.put(carCount, bitmapDescriptor);
            LogUtil.logInfo("bitmapsize", "bitmapMap 的大小 : " + bitmapCache.size());

            return bitmapDescriptor;
        }

        return bitmapDescriptor;
    }

    /**
     * Builds or reuses the highlighted icon for a car count, kept in its own cache so it never
     * replaces a normal icon. Every selected icon uses the selected image, and the regional tag is
     * applied with type "3" whenever regional data is loaded, whatever the station's type.
     */
    private BitmapDescriptor getSelectedBitmap(String carCount) {
        if (selectedBitmapCache == null) {
            int maxMemory = 1024 * 1024 * 4;
            selectedBitmapCache = new LruCache<>(maxMemory);
        }

        BitmapDescriptor selectBitmapDescriptor = selectedBitmapCache.get(carCount);

        if (selectBitmapDescriptor == null) {
            View selectMarkerView = View.inflate(PayAfterMapActivity.this, R.layout.item_station_marker, null);
            TextView selectTextView = (TextView) findView(selectMarkerView, R.id.tv);
            selectTextView.setText(carCount);

            ImageView selectStationImageView = (ImageView) findView(selectMarkerView, R.id.iv_car_station);
            selectStationImageView.setImageResource(R.drawable.station_selected);

            selectTextView.setBackgroundResource(R.drawable.circle_selected);

            if (regionals != null && regionals.size() > 0) {
                markerHelper.applyRegionalTag(selectStationImageView, selectTextView, "3");
            }

            selectBitmapDescriptor = BitmapDescriptorFactory.fromView(selectMarkerView);
            selectedBitmapCache.put(carCount, selectBitmapDescriptor);
            LogUtil.logInfo("bitmapsize", "bitmapMap 的大小 : " + selectedBitmapCache.size());

            return selectBitmapDescriptor;
        }

        return selectBitmapDescriptor;
    }

    /**
     * Moves the location dot to the fix, with its accuracy radius and the latest sensor heading.
     */
    private void updateMyLocation(BDLocation location) {
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(direction)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();

        baiduMap.setMyLocationData(locData);
    }

    /**
     * Resumes the location layer, the client and the sensor while the screen is visible, and
     * onStop pauses them. Each is null-checked; the client, for one, exists only after
     * startLocating has run.
     */
    @Override
    protected void onStart() {
        // 开启图层定位
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(true);
        }

        if (locationClient != null) {
            locationClient.start();
        }

        if (sensorHelper != null) {
            sensorHelper.startListening();
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        // 关闭图层定位
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }

        if (locationClient != null) {
            locationClient.stop();
        }

        if (sensorHelper != null) {
            sensorHelper.stopListening();
        }

        super.onStop();
    }

    /**
     * Back first closes an open car panel, restoring the map's height and the plain markers; only
     * when the panel is closed does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (carListLayout.getVisibility() == View.VISIBLE) {
            toggleCarListPanel(false);
            handler.sendEmptyMessageDelayed(2, 0);

            baiduMap.clear();
            drawStationMarkers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stops location updates, destroys the map and nulls mapView. BaiduLocationListener checks
     * that field, so any fix arriving afterwards is dropped. The route search is left with no
     * listener.
     */
    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        if (locationClient != null) {
            locationClient.stop();
        }
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;

        if (routePlanSearch != null) {
            routePlanSearch.setOnGetRoutePlanResultListener(null);
        }


        super.onDestroy();
    }

    /**
     * Handles each repeating fix by storing it as the latest location and moving the dot; only the
     * first fix after creation also centres the map at zoom 14.
     */
    public class BaiduLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (location == null || mapView == null) {
                return;
            }

            PayAfterMapActivity.this.location = location;

            updateMyLocation(location);

            if (firstLocate) {
                firstLocate = false;

                LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latlng).zoom(14.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), animDuration);
            }
        }
    }

    /**
     * Defers map resizing and routing: 1 adds the panel margin, 2 removes it, 3 routes from
     * currentLatLng to nearestStation, and 4 routes from the latest fix to selectedStation. The
     * handler is created with the activity, so the messages run on the main thread after the code
     * that posted them.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    scaleMap(true);
                    break;
                case 2:
                    scaleMap(false);
                    break;
                case 3:
                    routeToNearest(currentLatLng);
                    break;
                case 4:
                    routeToStation(selectedStation.baiduLatitude, selectedStation.baiduLongitude);
                    break;
                default:
                    break;
            }
        }
    };
}
