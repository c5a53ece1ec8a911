/*
 * Shows a Baidu map with the user's live position and one destination: a car, a pickup station, or
 * a return station picked from a list. It then hands off to Baidu navigation. The intent's "type"
 * picks the mode. parseIntent fills the target coordinates and the optional station list, and
 * setupView and initMap prepare the toolbar, the bottom panel and marker clicks. The first window
 * focus starts location, and the first fix records the route start and posts MSG_REDRAW_TARGET.
 * The handler then redraws the markers and chains delayed messages that look up an address, show
 * an info window and zoom. A new station from the dialog or a marker rewrites latitude/longitude
 * and reposts the redraw, and the go-there button initializes navigation and plans a route from
 * the first fix to the target.
 */
package cn.zaldarix.app.activity.common;

import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.ScreenUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.BaiduMapHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.PickerView;
import cn.zaldarix.yichuxing.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆或网点位置地图
 */
public class CarOrStationLocActivity2 extends BaseActivity implements SensorEventListener,BDLocationListener {
    /**
     * Toolbar title used only in mode 1; parseIntent replaces it by stationType, "0" giving the
     * get-car title and any other non-empty value the return-car title.
     */
    private int titleRes = R.string.car_loc2;
    private static final String logTag = "CarOrStationLocActivity";
    /**
     * 类型（1：取车导航 4：找车导航 0：还车导航 3：更换还车网点）
     */
    private int pickType = -1;
    //我的经纬度
    private double myLatitude=0;
    private double myLongitude=0;
    /**
     * Makes onWindowFocusChanged start location only on the first focus change, not on every later
     * return to the window.
     */
    private boolean windowFocusHandled = false;
    private MyLocationConfiguration.LocationMode locationMode;
    /**
     * Distinct what codes for the handler chain: redraw, reverse geocode, zoom, nearby search and
     * info window.
     */
    private static final int MSG_REDRAW_TARGET = 0;
    private static final int MSG_REVERSE_GEOCODE = 6;
    private static final int MSG_ZOOM_MAP = 5;
    private static final int MSG_SEARCH_NEARBY = 8;
    private static final int MSG_SHOW_INFO_WINDOW = 7;
    /**
     * Station names in stationList order, filled by showStationDialog; indexOf on it maps a picked
     * name back to the same index in the parallel id, address and coordinate lists.
     */
    private List<String> stationNames;
    /**
     * Name the confirm button applies: set to the station at selectedIndex when the dialog is
     * built, then to each picker selection.
     */
    private String selectedStationName;
    private PickerView stationPicker;

    private boolean initialized = false;

    private LocationClient locationClient;
    private SensorManager sensorManager;
    /**
     * Heading of the previous sensor event, not of the last applied one, so the one-degree
     * threshold compares consecutive readings.
     */
    private Double lastSensorDirection = 0.0;
    private float accuracy;
    /**
     * Guards startLocationIfNeeded so only one LocationClient and sensor listener are created.
     */
    private boolean locationStarted = false;
    //定位成功后是否需要初始化地图覆盖物
    boolean locatePending = false;
    private MyLocationData myLocationData;
   //地图相关 Toolbar
    private int dialogWidth;
    private Toolbar toolbar;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Bitmap of the current info window; the activity owns it and recycles it before each
     * replacement and in onDestroy.
     */
    private BitmapDescriptor infoWindowBitmap;
    private LinearLayout bottomPanel;
    private PercentRelativeLayout changeStationLayout, goThereLayout;
    private TextView changeNameView;
    private View dividerView;
    private RelativeLayout goThereRelative, changeStationRelative;

    //地理编码获取具体目的地址的次数
    private int geocodeRetryCount = 0;
    //附近查找
    private int nearbyRetryCount = 0;
    //infowindow距离
    private String distanceText;
    //目的经纬度
    private Double targetLat;
    private Double targetLng;
    //具体目的地址
    private String destAddress = null;
    //起始起起点经纬度
    private double startLat = -1;
    private double startLng = -1;
    /**
     * 目标的经纬度
     */
    private String latitude, longitude, returnCarStationAddr;
    //取车网点address
    private String pickupAddress;
    private String license, carName;
    private List<StationListBean> stationList;
    private Dialog stationDialog;
    //还车网点需要传递的stationId
    private String stationId, orderId;
    private List<String> stationIds;
    //选中还车网点的下标
    private int selectedIndex = 0;
    /**
     * These lists run parallel to stationList, so one index addresses the same station in each;
     * empty fields are stored as "".
     */
    private List<String> latitudeList;
    private List<String> longitudeList;
    private List<String> addressList;
    private List<String> stationNameList;
    /**
     * Root of mounted external storage, set by prepareNaviPath and given to the navigation engine.
     */
    private String naviPath = null;
    /**
     * Last heading in whole degrees; both the sensor and location paths build MyLocationData with
     * it, so a new fix keeps the current heading.
     */
    private int direction = 0;

    @Override
    protected int getLayoutId() {
        // Initializes the Baidu map SDK before this layout, which holds the MapView, is used.
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_car_or_station_loc2;
    }

    private void findViews(){
        toolbar = (Toolbar)findView(R.id.toolbar);
        mapView= (MapView)findView(R.id.mapview);
        bottomPanel = (LinearLayout)findView(R.id.ll_panel_bottom);
        changeStationLayout = (PercentRelativeLayout)findView(R.id.mrl_change_station);
        goThereLayout= (PercentRelativeLayout)findView(R.id.mrl_go_there);
        changeNameView =(TextView)findView(R.id.tv_change_name);
        // Label for the change-station button depends on the stored orderChargeType: "0" and "1"
        // get their own text, and any other value keeps the layout's text.
        String chargeType = Prefs.getString(getApplicationContext(), "orderChargeType", "0");
        if(chargeType.equals("0")){
            changeNameView.setText("更改网点");
        }else if(chargeType.equals("1")){
            changeNameView.setText("选择网点");
        }
        goThereRelative= (RelativeLayout)findView(R.id.rl_go_there);
        changeStationRelative= (RelativeLayout)findView(R.id.rl_change_station);
        dividerView=findView(R.id.view_divideer);
    }


    /**
     * 转场所需数据获取
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String type = bundle.getString("type");
            if (!StringUtils.isEmpty(type)) {
                if(StringUtils.toInteger(type)!=null){
                    pickType = StringUtils.toInteger(type);
                }else{
                    pickType = -1;
                }
            }
            // Unknown types, including -1, match no case, so the target fields stay null.
            switch (pickType) {
                case 1:
                    latitude = bundle.getString("latitude");
                    longitude = bundle.getString("longitude");
                    pickupAddress = bundle.getString("pickCarAddress");
                    String stationType = bundle.getString("stationType");
                    if(!StringUtils.isEmpty(stationType)){
                        if(bundle.getString("stationType").equals("0")){
                            titleRes = R.string.get_car_store;
                        }else{
                            titleRes = R.string.return_car_store;
                        }
                    }
                    break;
                case 0:
                case 3:
                    String data = bundle.getString("data");
                    Log.i(logTag, String.valueOf(data));
                    stationId = bundle.getString("stationId");
                    returnCarStationAddr = bundle.getString("returnCarStationAddr");
                    orderId = bundle.getString("orderId");
                    if (!StringUtils.isEmpty(data)) {
                        stationList = JsonUtils.fromJsonToList(data, StationListBean[].class);
                        LogUtil.logInfo(logTag, "stationList size == " + stationList.size());
                        // Each station is checked first by stationId and then by address, and the
                        // loop stops at the first match. For example, with no stationId and an
                        // address equal to that of the third station, selectedIndex becomes 2.
                        // With no match the target stays null and the redraw draws nothing.
                        for (int i = 0; i < stationList.size(); i++) {
                            StationListBean station = stationList.get(i);
                            if (!StringUtils.isEmpty(stationId) && stationId.equals(station.stationId)) {
                                this.latitude = station.latitude;
                                this.longitude = station.longitude;
                                this.pickupAddress = station.address;
                                this.selectedIndex = i;
                                break;
                            } else if (!StringUtils.isEmpty(returnCarStationAddr)
                                    && returnCarStationAddr.equals(station.address)) {
                                this.latitude = station.latitude;
                                this.longitude = station.longitude;
                                this.pickupAddress = station.address;
                                this.selectedIndex = i;
                                break;
                            }
                        }
                    }
                    break;
                case 4:
                    this.latitude = bundle.getString("latitude");
                    this.longitude = bundle.getString("longitude");
                    this.license = bundle.getString("license");
                    this.carName = bundle.getString("carName");
                    break;
            }
        }
    }


    @Override
    public void initViews() {
        // Order matters: parseIntent sets pickType and titleRes, which findViews and setupView
        // read to choose the title, the panel layout and the dialog.
        parseIntent();
        findViews();
        setupView();
    }

    private void setupView() {
        dialogWidth = ScreenUtil.getInstance(this).getScreenWidth();
        // Picks the toolbar title by mode; mode 1 uses titleRes, which parseIntent may have
        // changed.
        if(pickType==1){
            ToolbarHelper.setupBackToolbar(this, toolbar, titleRes);
        }else if(pickType==0||pickType==3){
            ToolbarHelper.setupBackToolbar(this, toolbar, R.string.back_car_station);
        }else if(pickType==4){
            ToolbarHelper.setupBackToolbar(this, toolbar, R.string.map_find_car);
        }
        // Passing true builds the station dialog in modes 0 and 3 before the map is set up.
        updateBottomPanel(true);
        initMap();
        initialized = false;
    }
    private void initMap() {
        //初始化地图
        baiduMap = mapView.getMap();
        // Clears overlays before any marker is drawn; the first real draw waits for the first
        // location fix.
        baiduMap.clear();
        baiduMap.setBuildingsEnabled(true);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        mapView.showZoomControls(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);

        //还车网点 覆盖物 点击事件
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                if (bundle != null) {
                    int index = stationNames.indexOf(((StationListBean)bundle.getSerializable("station")).stationName);
                    stationPicker.setSelected(((StationListBean) bundle.getSerializable("station")).stationName);
                    selectedStationName = ((StationListBean) bundle.getSerializable("station")).stationName;
                    latitude = latitudeList.get(index);
                    longitude = longitudeList.get(index);
                    pickupAddress = addressList.get(index);
                    stationDialog.dismiss();
                    // The redraw reads latitude and longitude, so they are assigned before this
                    // message is posted.
                    handler.sendEmptyMessage(MSG_REDRAW_TARGET);
                    // Mode 0 only broadcasts the new station over EventBus, while mode 3 also
                    // updates the order on the server.
                    if(pickType==0)EventBus.getDefault().post(new ReturnCarEvent(stationIds.get(index),((StationListBean) bundle.getSerializable("station")).stationName));
                    else if(pickType==3)
                        changeReturnStation(stationIds.get(index));
                }
                // Returning true consumes the click.
                return true;
            }
        });
        naviInited = false;
        naviAuthorized = false;
    }

    /**
     * Modes 1 and 4 show only the go-there button. Modes 0 and 3 also show change-station and the
     * divider. openStationDialog builds the dialog without showing it; widgetClick shows it.
     */
    private void updateBottomPanel(boolean openStationDialog) {
        //更新底部布局显示
        if(pickType==1||pickType == 4){
            bottomPanel.setVisibility(View.VISIBLE);
            changeStationLayout.setVisibility(View.GONE);
            goThereLayout.setVisibility(View.VISIBLE);
            goThereRelative.setOnClickListener(this);
            dividerView.setVisibility(View.GONE);
        }else if(pickType==0||pickType == 3){
            bottomPanel.setVisibility(View.VISIBLE);
            changeStationLayout.setVisibility(View.VISIBLE);
            goThereLayout.setVisibility(View.VISIBLE);
            goThereRelative.setOnClickListener(this);
            changeStationRelative.setOnClickListener(this);
            dividerView.setVisibility(View.VISIBLE);
            if (openStationDialog) {
                // onResume passes false, and showStationDialog also returns early once the dialog
                // exists, so it is built at most once.
                showStationDialog();
            }
        }
    }


    private void showStationDialog() {
        // No dialog is built without stations, and an existing dialog is kept, so the
        // change-station click does nothing when the list is empty.
        if(stationList == null || stationList.size() == 0||stationDialog != null){
            return;
        }
        stationDialog = new Dialog(this, R.style.time_dialog2);
        stationDialog.setContentView(R.layout.dialog_return_station);
        Window win = stationDialog.getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.width = dialogWidth;
        wl.gravity = Gravity.BOTTOM;
        win.setAttributes(wl);
        TextView cancelView  = (TextView)stationDialog.findViewById(R.id.tv_cancel1);
        TextView sureView = (TextView) stationDialog.findViewById(R.id.tv_sure1);
        stationPicker = (PickerView) stationDialog.findViewById(R.id.pv_station_list);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stationDialog.dismiss();
            }
        });
        // Applies the picked station the same way as a marker click. With duplicate names, indexOf
        // returns the first match, so the first station with that name is applied.
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = stationNames.indexOf(selectedStationName);
                latitude = latitudeList.get(index);
                longitude = longitudeList.get(index);
                pickupAddress = addressList.get(index);
                stationDialog.dismiss();
                handler.sendEmptyMessage(MSG_REDRAW_TARGET);
                if(pickType==0)EventBus.getDefault().post(new ReturnCarEvent(stationIds.get(index),selectedStationName));//通知还车网点变化
                else if(pickType==3)
                    changeReturnStation(stationIds.get(index));
            }
        });
        stationPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
               selectedStationName=text;
            }
        });
        // Rebuilt here from stationList; the marker click handler reads these lists too, so they
        // must exist before a station marker is tapped.
        stationNameList = new ArrayList<>();
        stationNames = new ArrayList<>();
        stationIds = new ArrayList<>();
        addressList = new ArrayList<>();
        latitudeList = new ArrayList<>();
        longitudeList = new ArrayList<>();
        for (int i = 0; i < stationList.size(); i++) {
            StationListBean stationListBean = stationList.get(i);
            if (i == selectedIndex) {
                selectedStationName = stationListBean.stationName;
            }
            stationNameList.add(StringUtils.isEmpty(stationListBean.stationName) ? "" : stationListBean.stationName);
            stationNames.add(StringUtils.isEmpty(stationListBean.stationName) ? "" : stationListBean.stationName);
            stationIds.add(StringUtils.isEmpty(stationListBean.stationId) ? "" : stationListBean.stationId);
            addressList.add(StringUtils.isEmpty(stationListBean.address) ? "" : stationListBean.address);
            latitudeList.add(StringUtils.isEmpty(stationListBean.latitude) ? "" : stationListBean.latitude);
            longitudeList.add(StringUtils.isEmpty(stationListBean.longitude) ? "" : stationListBean.longitude);
        }
        stationPicker.setData(stationNameList);
        // Selects the station found in parseIntent, index 0 if none matched.
        stationPicker.setSelected(selectedIndex);
    }

    /**
     * 更改订单还车网点
     */
    private void changeReturnStation(String stationId) {
        Map<String, String> params = new HashMap<>();
        params.put("stationId", stationId);
        params.put("orderId", orderId);
        // Sends the new stationId with the orderId to the return-station endpoint. Success shows a
        // confirmation toast, and a paired error shows its message only if it is non-empty.
        NetHelper.sendRequest(this, ApiUrls.UPDATE_RETURN_STATION, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String result) {
                    ToastUtils.show(CarOrStationLocActivity2.this, "修改订单还车网点位置成功!");
            }

            @Override
            public void onPairResponse(String errorCode, String errorMsg) {
                if (!StringUtils.isEmpty(errorMsg))
                    ToastUtils.show(CarOrStationLocActivity2.this, errorMsg);
            }
        });

    }

//初始化位置
    private void startLocationIfNeeded(){
        // Sets locatePending before starting so the first fix triggers the initial redraw; later
        // calls do nothing.
        if (!locationStarted) {
            locatePending = true;
            startLocation();//定位服务启动
            locationStarted = true;
        }
    }


    /**
     * 传感器监听
     * LocationClient当前定位
     * 定位设置
     */
    private void startLocation() {
        LogUtil.printDebug(logTag, "startLoc");
        //传感器监听
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(this.getApplicationContext());
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll matches the BD09LL coordinate type of the navigation nodes, so fixes can be used
        // as route start points without conversion.
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 5000;
        // 5000 ms gives a new fix about every five seconds, each going to onReceiveLocation.
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        locationClient.setLocOption(option);
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                locationMode, true, null));
        locationClient.start();
        //开启传感器监听
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
    }



    @Override
    public void onSensorChanged(SensorEvent event) {
        double x = event.values[SensorManager.DATA_X];
        //x 从0 到360  方向
        if (Math.abs(x - lastSensorDirection) > 1.0) {
            direction = (int) x;
            myLocationData = new MyLocationData.Builder()
                    .accuracy(accuracy)
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(direction)
                    .latitude(myLatitude)
                    .longitude(myLongitude)
                    .build();
            baiduMap.setMyLocationData(myLocationData);
        }
        lastSensorDirection = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fixes that arrive after the map is gone are dropped.
        if (location == null || baiduMap == null || mapView == null) {
            return;
        }
        myLatitude = location.getLatitude();
        myLongitude = location.getLongitude();
        accuracy = location.getRadius();
        myLocationData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(direction)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        baiduMap.setMyLocationData(myLocationData);
        // Only the first fix after startLocationIfNeeded records the route start and posts the
        // initial redraw; later fixes only move the blue dot.
        if(locatePending){
            locatePending = false;
            startLat = myLatitude;
            startLng = myLongitude;
            handler.sendEmptyMessage(MSG_REDRAW_TARGET);
        }


    }



    @Override
    public void widgetClick(View v) {
        // 底部布局按钮监听
        switch (v.getId()){
            // Shows the dialog built by showStationDialog; in modes without one the click does
            // nothing.
            case R.id.rl_change_station:
                if(stationDialog != null){
                    stationDialog.show();
                }
                break;
            case R.id.rl_go_there:
               //先判断是否可用
                if(prepareNaviPath()){
                    ToastUtils.show(getApplicationContext(), "导航启动中...");
                    initNavi();
                }else{
                    ToastUtils.show(this, "启动百度导航失败,你的SD卡不能使用");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Refreshes the bottom panel with false so returning to the screen never rebuilds the
        // dialog. It also restores the panel that startRoutePlan hides.
        updateBottomPanel(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(!windowFocusHandled) {
            //初始化地图与覆盖物
            locateForMode();
            windowFocusHandled = true;
        }
    }

    private void locateForMode() {
       // Lists every known mode, so only a type of -1 or an unknown one skips location.
       if(pickType == 0 || pickType == 1 || pickType == 3 || pickType == 4){
           startLocationIfNeeded();
        }
}

    @Override
    protected void onDestroy() {
        // Removes queued handler messages first, so a delayed redraw, lookup or zoom cannot touch
        // the map after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (locationClient != null) {
            locationClient.stop();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (mapView != null) {
            baiduMap.clear();
            mapView.onDestroy();
        }
        if (infoWindowBitmap != null) {
            infoWindowBitmap.recycle();
            infoWindowBitmap = null;
        }
        super.onDestroy();
    }



    //绘制圆及多边型区域图标
    private void drawEnclosure() {
        // Reads only the first station's enclosure, and a null enclosure draws nothing.
        if(stationList.get(0).regionalEnclosure==null) return ;
        //绘制圆遮罩形
        if (stationList.get(0).regionalEnclosure.type.equals("2")) {
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(new LatLng(stationList.get(0).regionalEnclosure.coordVOs.
                    get(0).lat, stationList.get(0).regionalEnclosure.coordVOs.get(0).lng))
                    .radius((int) Double.parseDouble(stationList.get(0).regionalEnclosure.radius))
                    .fillColor(0x2000A0E9).stroke(new Stroke(5, 0x9000A0E9));
            baiduMap.addOverlay(circleOptions);
            //绘制多边形遮罩图
        } else if (stationList.get(0).regionalEnclosure.type.equals("3")) {
            List<LatLng> points = new ArrayList<>();
            for (int i = 0; i < stationList.get(0).regionalEnclosure.coordVOs.size(); i++) {
                points.add(new LatLng(stationList.get(0).regionalEnclosure.coordVOs.get(i).lat,
                        stationList.get(0).regionalEnclosure.coordVOs.get(i).lng));
            }
            //构建用户绘制多边形的Option对象
            PolygonOptions polygonOption = new PolygonOptions()
                    .points(points)
                    .stroke(new Stroke(5, 0x9000A0E9))
                    .fillColor(0x2000A0E9);
            baiduMap.addOverlay(polygonOption);
        }
    }

    /**
     * Created during activity construction, so messages run on the main thread, where map overlays
     * are changed. Each async step runs only while state is 0; otherwise the chain stops at that
     * step.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_INFO_WINDOW:
                    if(state == 0) {
                        showInfoWindow(targetLat, targetLng);
                        // The zoom to level 14 follows the info window by one second.
                        handler.sendEmptyMessageDelayed(MSG_ZOOM_MAP, 1000);//间隔1000ms时间缩放地图
                    }
                    break;
                case MSG_ZOOM_MAP:
                    if(state == 0) {
                        MapStatus mapStatusNew = new MapStatus.Builder().zoom(14).build();
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusNew));
                    }
                    break;
                case MSG_SEARCH_NEARBY:
                    if(state == 0) {
                        searchNearbyAddress();
                    }
                    break;
                case MSG_REDRAW_TARGET://处理覆盖物获取stationList
                    // Every redraw message shares this path. The map is cleared and rebuilt from
                    // latitude and longitude, which the marker click and the dialog confirm button
                    // overwrite before posting MSG_REDRAW_TARGET.
                    if (baiduMap == null || state != 0) break;
                    baiduMap.clear(); //清空覆盖物
                    targetLat = StringUtils.toDouble(latitude);
                    targetLng = StringUtils.toDouble(longitude);
                    // A target that does not parse stops here with the map already cleared, so no
                    // marker, distance or address lookup follows.
                    if (targetLat == null || targetLng == null) {
                        break;
                    }
                    LogUtil.logInfo(logTag, "目标经纬度 ( " + String.valueOf(targetLat) + "," +
                            String.valueOf(targetLng) + ")");
                    if (stationList  != null) {
                        for (int i = 0; i < stationList .size(); i++) {
                            Bundle bundle = new Bundle();
                            Marker marker = null;
                            bundle.putSerializable("station", stationList.get(i));
                            // Marker icon depends on the station type "0", "1" or "2", and
                            // stations with any other type get no marker. The bundle carries the
                            // station bean that the marker click listener reads.
                            if (stationList.get(i).type.equals("0")) {
                                marker = BaiduMapHelper.addMarker(baiduMap, StringUtils.toDouble(stationList.get(i).latitude),
                                        StringUtils.toDouble(stationList.get(i).longitude),
                                        R.drawable.store, bundle);
                            } else if(stationList.get(i).type.equals("1")) {
                                marker = BaiduMapHelper.addMarker(baiduMap, StringUtils.toDouble(stationList.get(i).latitude),
                                        StringUtils.toDouble(stationList.get(i).longitude),
                                        R.drawable.store_unshared, bundle);
                            }else if(stationList.get(i).type.equals("2")){
                                marker = BaiduMapHelper.addMarker(baiduMap, StringUtils.toDouble(stationList.get(i).latitude),
                                        StringUtils.toDouble(stationList.get(i).longitude),
                                        R.drawable.store_share, bundle);
                            }
                            if (marker != null) {
                                marker.setVisible(true);
                            }
                        }
                        drawEnclosure();//绘制覆盖物
                    } else {
                        // Modes without a station list get a single marker with no extras, so
                        // tapping it does nothing.
                        Marker marker = BaiduMapHelper.addMarker(baiduMap, targetLat, targetLng,
                                R.drawable.store, null);
                        if (marker != null) {
                            marker.setVisible(true);
                        }
                    }
                    BaiduMapHelper.centerMap(baiduMap, targetLat, targetLng);//移动地图中心点
                    // Distance is measured from the first fix stored in startLat/startLng, not
                    // from the latest position.
                    distanceText = BaiduMapHelper.formatDistance(targetLat, targetLng, startLat, startLng);//计算距离
                    // Find-car mode takes its address from reverse geocoding. The other modes take
                    // the first nearby POI address. Each branch then posts MSG_SHOW_INFO_WINDOW,
                    // which shows the info window and zooms the map.
                    if (pickType == 4)//找车时反地理编码获取地址，其余附近搜索
                        handler.sendEmptyMessageDelayed(MSG_REVERSE_GEOCODE, 100);
                    else
                        handler.sendEmptyMessageDelayed(MSG_SEARCH_NEARBY, 100);
                    break;
                case MSG_REVERSE_GEOCODE:
                    if(state == 0) {
                        geocodeTarget();//地理编码获取详细地址
                    }
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Mode 4 step of the chain: reverse-geocodes the target and passes the full address to
     * setDestAddress, or null on failure.
     */
    private void geocodeTarget() {
        BaiduMapHelper.reverseGeocode(new LatLng(targetLat, targetLng), new BaiduMapHelper.ReverseGeocodeListener() {
            @Override
            public void onGetResult(ReverseGeoCodeResult result, LatLng location) {
                String address = result.getAddress();
                if (CarOrStationLocActivity2.this != null && state == 0) {
                    setDestAddress(address);
                }
            }

            @Override
            public void onGetFailed(LatLng location) {
                setDestAddress(null);
            }
        });
    }

    private void setDestAddress(String address) {
        // Success resets the retry count and shows the info window 300 ms later. A failure retries
        // at once through MSG_REVERSE_GEOCODE.
        if (!StringUtils.isEmpty(address)) {
            destAddress = address;
            LogUtil.logInfo(logTag, "获取的baidu的地址 :" + destAddress);
            geocodeRetryCount = 0;
            handler.sendEmptyMessageDelayed(MSG_SHOW_INFO_WINDOW, 300);
        } else {
            // Counts 0 to 3 each retry, so after the first call up to four more run. After those,
            // destAddress becomes "" and no info window is shown.
            if (geocodeRetryCount < 4) {//getDetailAddr()调用次数小于等于3这个方法继续循环获取详细地址
                LogUtil.logInfo(logTag, "反地理编码, getDetailAddr() 调用次数 " + geocodeRetryCount);
                geocodeRetryCount++;
                handler.sendEmptyMessage(MSG_REVERSE_GEOCODE);
            } else {
                //结束迷宫式搜索
                destAddress = "";
            }
        }
    }



/*****************************************************地图导航***********************************************************************************************/
    private boolean prepareNaviPath() {
        naviPath = getStoragePath();
        if (naviPath != null) {
            File file = new File(naviPath, "carshare");
            if (!file.exists()) {
                try {
                    file.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 外部存储卡路径
     */
    private String getStoragePath() {
        //先获取Sdcard路径
        String state = Environment.getExternalStorageState();
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            File dir = Environment.getExternalStorageDirectory();
            return dir.toString();
        }
        return null;
    }

    /**
     * Both flags are reset in initMap and updated by the navigation init callbacks.
     */
    private boolean naviInited = false;
    private boolean naviAuthorized = false;


    /**
     * Initializes the navigation engine on naviPath with the "carshare" folder. Route planning
     * runs only from initSuccess, so a failed init shows a toast and plans nothing.
     */
    private void initNavi() {
        BaiduNaviManager.getInstance().init(this, naviPath, "carshare", new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, final String msg) {
                // An auth status of 0 counts as authorized; any other status does not.
                if (0 == status) {
                    naviAuthorized = true;
                } else {
                    naviAuthorized = false;
                }
            }

            @Override
            public void initSuccess() {
                naviInited = true;
                startRoutePlan();
            }

            @Override
            public void initStart() {

            }

            @Override
            public void initFailed() {
                naviInited = false;
                ToastUtils.show(CarOrStationLocActivity2.this, "百度导航引擎启动失败,请稍后重试!");
            }
        }, null);
    }


    /**
     * Re-parses the target strings instead of reusing the redraw's fields, so a station chosen
     * after the last redraw is still used.
     */
    private void startRoutePlan() {
        Double targetLat = StringUtils.toDouble(latitude);
        Double targetLng = StringUtils.toDouble(longitude);
        if (targetLat == null || targetLng == null) {
            ToastUtils.show(this, "终点位置计算错误,请稍后重试");
            return;
        }
        // Both at -1 means no fix has arrived, so there is no start point yet.
        if (startLat == -1 && startLng == -1) {
            ToastUtils.show(this, "正在定位,请稍后重试");
            return;
        }

        BNRoutePlanNode startNode = new BNRoutePlanNode(startLng, startLat, pickupAddress, "起始位置", BNRoutePlanNode
                .CoordinateType.BD09LL);
        BNRoutePlanNode endNode = new BNRoutePlanNode(targetLng, targetLat, destAddress, "终点位置", BNRoutePlanNode.CoordinateType.BD09LL);
        // Refuses targets within 100 metres of the start, hides the bottom panel while planning,
        // and hands both nodes to the listener for the guide screen.
        if (BaiduNaviManager.isNaviSoLoadSuccess() && BaiduNaviManager.getInstance().isNaviInited()) {
            if (DistanceUtil.getDistance(new LatLng(targetLat, targetLng), new LatLng(startLat, startLng)) <= 100) {
                ToastUtils.show(this, "距离太近,算路失败!");
                return;
            }
            bottomPanel.setVisibility(View.GONE);
            List<BNRoutePlanNode> list = new ArrayList<>();
            list.add(startNode);
            list.add(endNode);
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new NaviRoutePlanListener(startNode, endNode));
        } else {
            ToastUtils.show(this, "导航引擎初始化失败,请稍后重试");
        }
    }


    /**
     * Receives the planning result and keeps both nodes so the guide screen gets the same start
     * and end.
     */
    public class NaviRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        private BNRoutePlanNode startNode = null;
        private BNRoutePlanNode endNode = null;

        public NaviRoutePlanListener(BNRoutePlanNode startNode, BNRoutePlanNode endNode) {
            this.startNode = startNode;
            this.endNode = endNode;
        }

        @Override
        public void onJumpToNavigator() {
            // Passes the nodes and the end address to NaviGuideActivity through the bundle.
            LogUtil.logInfo(logTag, "跳转到导航引导页面");
            Bundle bundle = new Bundle();
            bundle.putSerializable("start_node", startNode);
            bundle.putSerializable("end_node", endNode);
            bundle.putSerializable("end_address", destAddress);
            openActivity(NaviGuideActivity.class, bundle);
        }

        @Override
        public void onRoutePlanFailed() {
            LogUtil.logInfo(logTag, "CarOrStationLocActivity2------------------路线规划失败");

            // onResume brings back the bottom panel hidden by startRoutePlan. locateForMode only
            // starts location if it has not already started.
            onResume();
            locateForMode();
        }
    }

//显示infoWindow
    private void showInfoWindow(Double targetLat, Double targetLng) {
        View infoWindowView = null;
        if (pickType == 0  || 1 == pickType
                || pickType == 3) {
            infoWindowView = View.inflate(getApplicationContext(), R.layout.layout_pick_car_station, null);
            TextView addressView = (TextView)AppHelper.findView(infoWindowView, R.id.tv_addr);
            TextView distaceView = (TextView)AppHelper.findView(infoWindowView, R.id.tv_distance);
            TextView nearbyView = (TextView)AppHelper.findView(infoWindowView, R.id.tv_nearby);
            // Addresses longer than 20 characters keep only their last 20, prefixed with "..."; a
            // 25-character address loses its first five. The field itself is overwritten, so the
            // navigation start name also gets the shortened form.
            if (!StringUtils.isEmpty(pickupAddress) && pickupAddress.length() > 20) {
                String shownAddr = "..." + pickupAddress.substring(pickupAddress.length() - 20);
                pickupAddress = shownAddr;
            }
            setTextOrEmpty(addressView, pickupAddress);
            setTextOrEmpty(distaceView, distanceText);
            setTextOrEmpty(nearbyView, destAddress);
        } else if (pickType == 4) {
            infoWindowView = View.inflate(getApplicationContext(), R.layout.infowindow_find_car, null);
            TextView addressView = (TextView)AppHelper.findView(infoWindowView, R.id.tv_addr);
            TextView carNameView = (TextView) AppHelper.findView(infoWindowView, R.id.tv_car_name);
            TextView carLicenseView = (TextView) AppHelper.findView(infoWindowView, R.id.tv_car_licence);
            TextView distanceView = (TextView)AppHelper.findView(infoWindowView, R.id.tv_distance);
            setTextOrEmpty(addressView, destAddress);
            setTextOrEmpty(carNameView, carName);
            setTextOrEmpty(carLicenseView, license);
            setTextOrEmpty(distanceView, distanceText);
        }
        // Recycles the previous bitmap before creating the next, so only one info-window bitmap is
        // held.
        if (infoWindowBitmap != null) {
            infoWindowBitmap.recycle();
            infoWindowBitmap = null;
        }
        infoWindowBitmap = BitmapDescriptorFactory.fromView(infoWindowView);
        if (infoWindowBitmap == null) {
            return;
        }

        InfoWindow infoWindow = new InfoWindow(infoWindowBitmap, new LatLng(targetLat, targetLng), -90, null);
        //显示InfoWindow
        baiduMap.showInfoWindow(infoWindow);
    }

    //附近搜索
    private void searchNearbyAddress() {
        BaiduMapHelper.reverseGeocode(new LatLng(targetLat, targetLng), new BaiduMapHelper.ReverseGeocodeListener() {
            @Override
            public void onGetResult(ReverseGeoCodeResult result, LatLng location) {
                List<PoiInfo> poiList = result.getPoiList();//获取反地址编码获取到的地址list（覆盖物）
                if (poiList != null && poiList.size() > 0) {//如果反地址编码后的地址大于0，那么展示最近的附近地址简单值
                    String nearbyAddress = pickPoiAddress(poiList);
                    handleNearbyAddress(nearbyAddress);
                }
            }

            @Override
            public void onGetFailed(LatLng location) {
                handleNearbyAddress(null);//带入地址为空
            }
        });
    }
    /**
     * 附近搜索真实地址，取前10个中第一个非空地址
     */
    private String pickPoiAddress(List<PoiInfo> poiList) {
        // Checks at most the first 10 POIs and returns the first non-empty address, or null if
        // none has one.
        for (int i = 0; i < poiList.size() && i < 10; i++) {
            if (!StringUtils.isEmpty(poiList.get(i).address))
                return poiList.get(i).address;
        }
        return null;
    }

    //最近的地址进入此方法获取附近的地址
    private void handleNearbyAddress(String nearbyAddress) {
        // A found address is shown 300 ms later. Otherwise the search repeats until
        // nearbyRetryCount reaches 4, after which nothing is shown.
        if (this != null && state == 0) {
            if (!StringUtils.isEmpty(nearbyAddress)) {
                LogUtil.logInfo(logTag, "获取的附近的 目标的地址 " + destAddress);
                //前面destAddress赋值为null，
                //经过初始化后，destAddress => nearbyAddress
                destAddress = nearbyAddress;
                handler.sendEmptyMessageDelayed(MSG_SHOW_INFO_WINDOW, 300);
            } else {
                if (nearbyRetryCount < 4) {
                    LogUtil.logInfo(logTag, "附近搜索 getNearbyAddr ,调用次数 " + nearbyRetryCount);
                    nearbyRetryCount++;
                    handler.sendEmptyMessage(MSG_SEARCH_NEARBY);
                }
            }
        }
    }

}
