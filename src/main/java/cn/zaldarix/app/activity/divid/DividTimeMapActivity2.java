/*
 * Shows rentable cars, or rental stores when the intent's filter has book set, on a Baidu map, and
 * lets the user drag a center pin, search for addresses, pick a district and narrow the results
 * with filter popups. A location from LocationHelper, or coordinates saved in the filter, centers
 * the map and calls requestCars. Its response is drawn either through a ClusterManager of
 * ClusterCarItem objects or as store markers posted to the Handler. The pin's screen point is
 * turned into a LatLng and reverse geocoded, and keyword searches use the same retry scheme, which
 * keeps only the newest request in a one-entry map. Many views and values are static fields shared
 * by every instance, and integer-coded Handler messages carry most delayed map moves, zooms and
 * info-window timeouts. The flags pageMode, searchActive, districtExpanded and infoWindowShown
 * decide what the search box, the back actions and map taps do.
 */
package cn.zaldarix.app.activity.divid;

import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.ScreenUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.FileCache;
import app.util.JsonUtils;

import cn.zaldarix.app.UrlConfig;
import cn.zaldarix.app.adapter.ViewHolderAdapter;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.views.FilterPopupWindow;
import cn.zaldarix.app.views.cluster.ClusterItem;
import cn.zaldarix.app.views.cluster.ClusterManager;
import cn.zaldarix.app.views.cluster.ClusterMarker;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.BaiduMapHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.LocationHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.adapter.CarSwitchAdapter;
import cn.zaldarix.app.adapter.StorSwitchAdapter;
import cn.zaldarix.app.bean.AddrViewHolder;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.District;
import cn.zaldarix.app.bean.DistrictViewHolder;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.bean.StoreInMapBean;
import cn.zaldarix.app.fragment.SingleCarFragment;
import cn.zaldarix.app.fragment.SingleStorFragment;
import cn.zaldarix.app.manager.BaseActivity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.github.aakira.expandablelayout.ExpandableWeightLayout;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views register `this` as their click listener, and widgetClick switches on the clicked view's
 * id. The filter, title and rent-period checkboxes register `this` as their checked-change
 * listener, and onCheckedChanged switches on the button id. onMapLoaded is registered in initMap
 * but does nothing.
 */
public class DividTimeMapActivity2 extends BaseActivity implements CompoundButton.OnCheckedChangeListener, BaiduMap.OnMapLoadedCallback {

    private static final Object TAG = "DividTimeMapActivity2";
    /**
     * Toolbar titles: index 0 is restored whenever the user returns to the map, and index 2 is
     * shown while the district list is open.
     */
    private static final String[] mapLabels = new String[]{"地图找车", "选择地址", "选择辖区"};

    /**
     * Static, so it is shared across instances. It is set in initMap and nulled in onDestroy,
     * which is why onMapBlank, clearMarkers, refreshMapZoom and several Handler cases check it for
     * null first.
     */
    private static BaiduMap baiduMap;
    /**
     * getCenterPoint reads this pin's layout bounds, and the middle of those bounds is the screen
     * point that gets reverse geocoded.
     */
    private static ImageView centerPin;
    public static TextView zoneText;//当前区县名称
    public static String currentDistrict;//当前详细地址的区县名
    private static StringBuilder currentCity;//当前位置反编码之后的城市名称,用户可移动地图,故可能会发生变化
    /**
     * While this is true, refreshCenterAddress does nothing. enterSearchMode and the marker and
     * cluster handlers set it to true to stop address lookups. clearMarkers, onMapBlank and
     * Handler cases 10 and 100 set it back to false.
     */
    public static boolean infoWindowShown;//标识地图上的弹出窗显示
    public static RelativeLayout currentLocLayout;
    public static TextView locText;//当前位置地址
    public static TextView distanceText;//------km
    public static TextView nearbyLocText;//当前位置地址下方的地址
    public static String poiAddress;//当前位置最接近的地址
    //当前位置的经纬度坐标
    public static double centerLat;
    /**
     * Written by each reverse-geocode result. A value of 0 is treated as "not known yet":
     * searchByKeyword and expandSearchResults then fall back to MyApplication.currentCity's
     * coordinates, and loadDistricts refuses to run unless both values are above 0.
     */
    public static double centerLng;
    public static RelativeLayout noLocLayout;
    /**
     * Comes from the "filter" intent extra and is the same object that is handed to
     * ToolbarHelper.returnFilter. Its aLatitude and aLongitude strings hold a saved map position,
     * with "" meaning none. showCachedLocation and locate prefer that position over the device
     * fix.
     */
    public static CarListToMap carFilter;
    /**
     * Assigned only in refreshCenterAddress. The filter and rent-period actions pass it to
     * requestCars, which shows a toast and returns while it is still null.
     */
    public static LatLng searchLatLng;
    public static String currentAddress;//当前位置地址
    /**
     * Only key 1 is written here: onWindowFocusChanged stores the current time in milliseconds
     * under it on every focus change.
     */
    public static SparseArray<Long> eventTimes;
    /**
     * The device position from the latest locate callback. onLocationResolved uses it as the
     * second point of the distance it shows, and it stays 0 until the first fix arrives.
     */
    public static double myLat;
    public static double myLng;
    /**
     * Set to true once a reverse geocode resolves to a non-empty address. Until then
     * expandSearchResults centers its nearby search on the current city instead of centerLat and
     * centerLng. Because the field is static, initViews resets it for each new instance.
     */
    private static boolean addressLocated = false;
    /**
     * Only Handler message 111 sets this to true, and locate(true) sends that message 1.5 s after
     * a location callback. refreshCenterAddress ignores every map move before then.
     */
    private static boolean mapReady = false;//标识地图是否已初始化完成

    private MapView mapView;
    private RelativeLayout zoomOutLayout;
    private RelativeLayout zoomInLayout;
    private Toolbar toolbar;
    /**
     * Holds the last car response. drawStoreAndCarMarkers rebuilds the cluster items from it,
     * including when expandZoneList redraws after leaving search mode.
     */
    private List<DivideCarBean> carList;
    public EditText searchEdit;
    private ImageButton myLocButton;
    private ExpandableRelativeLayout addrListLayout;//地址列表
    private ExpandableWeightLayout zoneLayout;//点击搜索框要收起的内容布局
    private ImageButton cancelButton;
    private RelativeLayout mapLayout;
    private ListView addrListView;
    //城市中所有的详细地址
    private List<PoiInfo> poiList;
    /**
     * poiList is this adapter's backing list, so every search result path changes it in place with
     * clear and addAll and then calls notifyDataSetChanged. Assigning a new list to the field
     * would leave the adapter showing the old one.
     */
    private PoiAddrAdapter addrAdapter;
    /**
     * A staging list that searchPoi and searchNearby fill before sorting it and copying it into
     * poiList. Both methods clear it when they start.
     */
    private List<PoiInfo> poiTempList;
    /**
     * Counts finished requests, whether they succeeded or failed, in the current searchNearby
     * round. checkSearchDone publishes the results once the count reaches
     * BaiduMapHelper.nearbyKeywords.length.
     */
    private int searchDoneCount;
    private LoadingDialog loadingDialog;
    private TextView noAddrText;//暂无地址
    private CommonDialog alertHelper;
    private ExpandableRelativeLayout districtListLayout;//辖区列表选择器
    private ExpandableRelativeLayout cardBarLayout;

    private CheckBox autoCheck;
    private CheckBox handCheck;
    private CheckBox autoECheck;
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    private CheckBox economicCheck;
    private CheckBox comfortCheck;
    private CheckBox businessCheck;
    private CheckBox suvCheck;
    private CheckBox luxuryCheck;
    private CheckBox mpvCheck;
    private List<CheckBox> typeChecks;
    /**
     * Reused by every confirm of the filter popup and emptied after each one, so the codes from
     * one confirm never carry over into the next.
     */
    private StringBuilder typeBuilder;
    /**
     * Read from the intent filter. It selects stores instead of cars for the marker click
     * listener, the status listener, the request URL, the response parsing and the drawing.
     */
    private boolean bookMode;
    private CheckBox price1Check;
    private CheckBox price2Check;
    private CheckBox price3Check;
    private CheckBox price4Check;

    private PercentLinearLayout title1Layout;
    private PercentLinearLayout title2Layout;
    private PercentLinearLayout filterLayout;
    private TextView titleBarText;
    /**
     * Created only when bookMode is false. Every use of it sits on the car path or checks it for
     * null first.
     */
    private ClusterManager<ClusterCarItem> clusterManager;

    private CheckBox monthCheck;
    private CheckBox quarterCheck;
    private CheckBox halfYearCheck;
    private CheckBox yearCheck;

    private ListView districtListView;//辖区列表
    private LinearLayout searchBarLayout;
    private DistrictAdapter districtAdapter;//辖区列表的adapter
    private TextView currentDistrictText;
    private TextView currentCityText;//当前城市名称
    /**
     * Backing list for districtAdapter. The list view has a header row, so a tapped position maps
     * to index position - 1.
     */
    private List<District> districtList;
    /**
     * Removed before each new location marker is added, so at most one such marker stays on the
     * map.
     */
    private Marker myLocMarker;
    private RelativeLayout nearbyLayout;
    private TextView titleText;
    private TextView title1Text;
    private TextView title2Text;
    private CheckBox title1Check;
    private CheckBox title2Check;
    private CheckBox rentCheck;
    private CheckBox filterCheck;
    private LayoutInflater inflater;
    private FilterPopupWindow filterPopup;
    private View separatorView;//分割线

    private Marker selectedMarker;
    /**
     * Set only when the user taps a district in noon mode (pageMode 1). searchByKeyword and
     * expandSearchResults center their searches on it, and expandSearchResults clears it once
     * zoneText shows a different name.
     */
    private District selectedDistrict;//用户选择的辖区
    /**
     * Keyword mapped to attempt count. checkSearchRetry clears the map before adding a new key, so
     * it holds at most one entry.
     */
    private ArrayMap<String, Integer> searchTexts;
    /**
     * Map point mapped to attempt count, under the same one-entry rule, managed by
     * checkReverseGeoRetry and cleared when a geocode finishes.
     */
    private ArrayMap<LatLng, Integer> addrRequests;
    /**
     * Inflated on the first car tap. Its CarInfoViewHolder is kept as the view's tag, so later
     * taps only refill the same view.
     */
    private View carInfoView;//地图插旗的车详情View
    /**
     * Caches store-marker bitmaps keyed by the count text drawn on them (getCityMarkerBitmap).
     */
    private LruCache<String, BitmapDescriptor> bitmapCache;
    /**
     * Caches car-marker bitmaps keyed by drawable resource id (getMarkerBitmap).
     */
    private LruCache<Integer, BitmapDescriptor> markerBitmapCache;
    //位置匹配
    private Comparator<PoiInfo> poiComparator;

    private TextView monthText;
    private TextView quarterText;
    private TextView halfYearText;
    private TextView yearText;
    private List<StoreInMapBean> storeList;
    /**
     * A file cache of district JSON, keyed by the districts URL plus "?city=" and the city name.
     */
    private FileCache cacheStore;

    /**
     * Inflated at once in bindViews. After inflation, calling setVisibility on a ViewStub applies
     * to the inflated layout, which is how the no-district hint is shown and hidden later.
     */
    private ViewStub noDistrictStub;
    private TextView noDistrictTitle;
    private TextView noDistrictContent;
    private PercentLinearLayout discountNoonLayout;
    private RelativeLayout searchLocLayout;
    private LinearLayout filterDiscountLayout;//遮罩下筛选
    private PercentLinearLayout filterPanel;
    private View separator2;
    private ExpandableRelativeLayout cardBar2Layout;
    private View maskView;//蒙层
    private CheckBox discountCheck;
    private RelativeLayout menuBar;//菜单栏
    private Button btnSearchLoc;//搜索该区域
    private TextView backHomeText;//返回或首页

    /**
     * "0" opens DivideCarDetailActivity2 from the car info window and "1" opens
     * PayAfterCarDetailActivity. "1" also makes setupViews start on the home layout.
     */
    public String orderChargeType;
    /**
     * Set from each location fix that has a non-empty city. searchInCity refuses to search without
     * it and drops any POI whose city differs from it.
     */
    public String locCity;//定位获取的当前城市
    /**
     * True from expandSearchResults until exitSearchModeFromList. It guards both methods so each
     * runs its body once per search session, and it makes handleBack leave search mode first.
     */
    private boolean searchActive = false;
    /**
     * afterTextChanged only starts a search while this is true. The address-list click sets it to
     * false before writing the chosen name into the box, so that write starts no search, and
     * expandSearchResults sets it back to true.
     */
    private boolean ignoreTextChange = true;
    /**
     * Becomes true only at the end of the expand animation and false at the end of the collapse
     * animation, so during either animation it still shows the old state.
     */
    private boolean districtExpanded = false;
    private String carTypeFilter = "";
    private String transmissionFilter = "";
    /**
     * The *Query fields are what requestCars sends. minPrice and maxPrice are what the filter
     * popup shows and what saveFilters stores. They differ only when the upper bound is the
     * unlimited label, which is sent as "".
     */
    private String minPriceQuery = "";
    private String maxPriceQuery = "";
    private String orderBy = "0";
    /**
     * Sent as "type". The title checks set "3" or "2", and the rent-period popup sets "3" to "6",
     * with each code paired with a label in bindViews and widgetClick.
     */
    public String rentType = "3";
    /**
     * When true, the next window focus change runs locate(true) and then clears the flag. Popups
     * and the district and search views set it to false first, so the focus changes they cause
     * start no location request.
     */
    private boolean needLocate = true;
    private String minPrice = "";
    private String maxPrice = "";
    /**
     * A non-empty value anchors the filter popup under menuBar, hides the per-hour or per-day
     * label in the car info window, and makes setupViews start on the home layout.
     */
    public String comboId = "";
    /**
     * Rebuilt from carList by drawStoreAndCarMarkers and handed to clusterManager in one addItems
     * call.
     */
    List<ClusterCarItem> clusterCars = new ArrayList<>();
    MapStatus lastMapStatus = null;
    /**
     * In book mode the first onMapStatusChangeFinish only sets this flag. Each later one saves the
     * map target into carFilter.
     */
    private boolean statusInitialized = false;
    private boolean hainanDistrict = false;//标识是否为海南某个地级直辖县级行政单位
    private int animDuration = 500;//地图移动动画时长
    /**
     * The integer part of the current zoom, read by Handler case 233. For example, 14.7 becomes
     * 14.
     */
    public int zoomLevel = 0;//地图上的缩放级别
    private int pageMode = -1;//标识当前处于首页(0)、午间套餐页(1)、地图(-1)
    /**
     * The focus listener calls enterSearchMode only while this is true. exitSearchModeFromList
     * sets it back so the next focus opens search again.
     */
    private boolean firstFocus = true;//标识输入框是否首次获取焦点
    private List<PoiInfo> nearbyPois = new ArrayList<>();
    private int retryCount = 0;
    /**
     * A fresh list is created each time searchInCity actually sends a request. The callbacks
     * append to it and pass it to handleSearchResult.
     */
    private List<PoiInfo> cityPois = new ArrayList<>();
    /**
     * Computed once from the pin's layout and then reused for every lookup.
     */
    private Point screenCenter = null;
    /**
     * Store markers (and those added by Handler case 2), kept so clearMarkers can remove them.
     */
    private List<Marker> markers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        //在baiduMapView初始化之前调用一次
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_divide_time_map2;
    }

    /**
     * Order matters. parseIntent must run before bindViews, because bindViews reads bookMode and
     * rentType to set the title checks. setupViews needs the views bindViews finds. mapReady and
     * addressLocated are static and so outlive an instance, which is why they are reset here.
     */
    @Override
    public void initViews() {
        mapReady = false;
        addressLocated = false;
        cacheStore = new FileCache(this);
        parseIntent();
        bindViews();
        setupViews();
    }

    /**
     * Copies the intent filter into the fields that requestCars and the popups read. carFilter is
     * also stored in ToolbarHelper.returnFilter so that code works on the same object.
     */
    private void parseIntent() {
        Intent it = getIntent();
        if (null != it) {
            carFilter = (CarListToMap) it.getSerializableExtra("filter");
            ToolbarHelper.returnFilter = carFilter;
            rentType = carFilter.getType();
            minPrice = carFilter.getMinPrice();
            maxPrice = carFilter.getMaxPrice();
            minPriceQuery = carFilter.getMinPrice();
            maxPriceQuery = carFilter.getMaxPrice();
            // "不限" is the unlimited price label. It is sent as an empty max price but kept in
            // maxPrice, so the filter panel can show it again.
            if (maxPrice.equals("不限")) {
                maxPriceQuery = "";
            }
            // transmissionFilter and carTypeFilter are code strings. restoreFilterChecks turns
            // them back into checked boxes in the filter popup.
            transmissionFilter = carFilter.getTransmission();
            carTypeFilter = carFilter.getCarType();
            comboId = carFilter.getComboId();
            bookMode = carFilter.getBook();
            orderChargeType = carFilter.getOrderChargeType();
        }
    }

    /**
     * Grows the view from scale 0 to 1 over 300 ms with a decelerate factor of 2. onReverseGeoFail
     * and onLocationResolved call it when their card appears.
     */
    private static void animateScaleIn(View view) {
        view.setScaleX(0);
        view.setScaleY(0);
        view.animate().scaleX(1).scaleY(1).setDuration(300).setInterpolator(new DecelerateInterpolator(2)).start();

    }

    /**
     * initMap needs mapView, which bindViews has already found. The address and district lists get
     * their adapters next, then the toolbar and the search box listeners, and finally the home
     * layout is shown when comboId or orderChargeType ask for it.
     */
    private void setupViews() {
        eventTimes = new SparseArray<>();
        firstFocus = true;
        currentCity = new StringBuilder();

        initMap();
        loadingDialog = new LoadingDialog(this);
        noAddrText.setVisibility(View.GONE);
        zoneLayout.setOnClickListener(this);
        poiList = new ArrayList<>();
        addrAdapter = new PoiAddrAdapter(poiList, this, AddrViewHolder.class, R.layout.layout_choose_addr_item);
        addrListView.setAdapter(addrAdapter);
        addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an address restores the map controls. expandZoneList ends search mode
                // once its animation finishes, and noon mode goes back to the home layout. The
                // name is written into the box with ignoreTextChange false so no new search
                // starts, and message 120 centers the map on the POI 500 ms later.
                backHomeText.setText("首页");
                expandZoneList();
                if (pageMode == 1) {
                    showHomePage();
                }
                PoiInfo info = poiList.get(position);
                ignoreTextChange = false;
                searchEdit.setText(info.name);
                Message msg = Message.obtain();
                msg.obj = info;
                msg.what = 120;
                handler.sendMessageDelayed(msg, 500);
            }
        });

        //初始化区县列表
        districtList = new ArrayList<>();
        districtAdapter = new DistrictAdapter(districtList, this, DistrictViewHolder.class, R.layout.layout_item_district);
        districtListView.setAdapter(districtAdapter);
        districtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The district list has a header row at position 0, so the first district is at
                // position 1 and maps to districtList.get(0). A tap on the header matches none of
                // the bounds checks and only restores the title and collapses the list.
                titleText.setText(mapLabels[0]);
                titleBarText.setVisibility(View.VISIBLE);
                collapseDistrictList();
                // In noon mode the tap only records the district and shows its name. The map is
                // not moved, and later searches center on that district.
                if (pageMode == 1) {
                    enterNoonMode();
                    if (districtList != null && districtList.size() > 0 && position - 1 >= 0
                            && position - 1 < districtList.size()) {
                        selectedDistrict = districtList.get(position - 1);
                        LogUtil.logInfo(TAG, "选择的午间套餐的区域:" + selectedDistrict.districtName);
                        zoneText.setText(selectedDistrict.districtName);
                    }
                } else if (districtList != null && districtList.size() > 0 && position - 1 >= 0
                        && position - 1 < districtList.size()) {
                    //拿到区域经纬度，在地图上居中显示
                    District district = districtList.get(position - 1);
                    // Outside noon mode the district's coordinates are parsed. If either cannot be
                    // parsed nothing more happens, and otherwise message 51 centers the map and
                    // sets the zone label 500 ms later.
                    Double latitude = StringUtils.toDouble(district.latitude);
                    Double longitude = StringUtils.toDouble(district.longitude);
                    backHomeText.setText("首页");
                    if (latitude != null && longitude != null) {
                        Message msg = Message.obtain();
                        msg.obj = new LatLng(latitude, longitude);
                        msg.what = 51;
                        Bundle bundle = new Bundle();
                        bundle.putString("districtName", district.districtName);
                        msg.setData(bundle);
                        handler.sendMessageDelayed(msg, 500);
                    }
                }
            }
        });
        //按地址排序
        poiComparator = new Comparator() {
            // A Collator for Locale.CHINA, so addresses sort by Chinese collation rules rather
            // than by raw char values.
            Collator sCollator = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareAddress((PoiInfo) lhs, (PoiInfo) rhs);
            }

            public int compareAddress(PoiInfo lhs, PoiInfo rhs) {
                return sCollator.compare(lhs.address, rhs.address);
            }

        };
        //初始化toolbar
        titleText = ToolbarHelper.setupCallbackToolbar(this, toolbar, R.string.map_cars, new ToolbarHelper.BackCallback() {
            @Override
            public void onBackClick() {
                handleBack();
            }
        });
        // Taken from ToolbarHelper right after setupCallbackToolbar, so it must stay after that
        // call.
        titleBarText = ToolbarHelper.carListButton;

        // Starts on the map with the location card hidden; the card appears once a reverse geocode
        // succeeds.
        currentLocLayout.setVisibility(View.GONE);
        zoneLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);

        searchEdit.setOnClickListener(this);
        myLocButton.setOnClickListener(this);

        // Only the IME search action is handled, by running searchByKeyword on the current text.
        // Other actions return false, so the default handling still applies.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean b = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String textKey = searchEdit.getText().toString();
                    searchByKeyword(textKey);
                    b = true;
                }
                return b;
            }
        });
        // Only the first gain of focus in a session enters search mode. exitSearchModeFromList
        // sets firstFocus back to true.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtil.logInfo(TAG, "et_search.setOnFocusChangeListener  !!!!!!!!!!!");

                if (firstFocus && hasFocus) {
                    firstFocus = false;
                    backHomeText.setText("返回");
                    enterSearchMode();
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Live search runs only on the map page (pageMode -1) with the flag set and a
                // non-empty text. Each change clears the old list and starts a city search, and
                // checkSearchRetry and handleSearchResult make sure only the newest keyword's
                // response fills the list.
                if (s != null && ignoreTextChange && -1 == pageMode) {
                    String searchKey = s.toString();
                    if (!StringUtils.isEmpty(searchKey) && searchKey.length() > 0) {
                        poiList.clear();
                        addrAdapter.notifyDataSetChanged();
                        queueSearch(searchKey);
                    }
                }
            }
        });
        btnSearchLoc.setVisibility(View.GONE);
        // An orderChargeType of "1" or a non-empty comboId opens the home layout at start. Note
        // that orderChargeType is read here without a null check.
        if (!comboId.equals("") || orderChargeType.equals("1")) {
            showHomePage();
        }

    }

    /**
     * 根据关键字搜索
     *
     * @param keyword
     */
    private void searchByKeyword(String keyword) {
        // On the map page a keyword searches the whole located city. On other pages without a
        // chosen district it searches near the last reverse-geocoded center. With a chosen
        // district it searches near that district's coordinates.
        if (!StringUtils.isEmpty(keyword) && keyword.length() >= 1) {
            //1 首页搜索
            if (-1 == pageMode) {
                poiList.clear();
                addrAdapter.notifyDataSetChanged();
                queueSearch(keyword);
            } else if (selectedDistrict == null) {//2 辖区为空的搜索
                // A zero in either coordinate counts as "no center yet". The static centerLat and
                // centerLng are then overwritten with the city's coordinates, so later code sees
                // those values.
                if (centerLat == 0 || centerLng == 0) {
                    if (MyApplication.currentCity == null) {
                        LogUtil.logInfo(TAG, "未获取到当前位置,请稍后重试");
                        return;
                    }
                    LogUtil.logInfo(TAG, "未获取到当前位置信息,将当前城市的经纬度作为中心点启动搜索");
                    centerLat = MyApplication.currentCity.latitude;
                    centerLng = MyApplication.currentCity.longitude;
                }
                LatLng center = new LatLng(centerLat, centerLng);
                searchPoi(center, keyword);
            } else {//3 辖区不为空的搜索
                // If either district coordinate cannot be parsed, no search is made.
                Double latitude = StringUtils.toDouble(selectedDistrict.latitude);
                Double longitude = StringUtils.toDouble(selectedDistrict.longitude);
                if (latitude != null && longitude != null) {
                    LatLng center = new LatLng(latitude.doubleValue(), longitude.doubleValue());
                    searchPoi(center, keyword);
                }
            }
        }
    }

    /**
     * The checks run in priority order: leave search mode, then close the district list, then
     * leave noon mode for the home layout, and only then finish the activity.
     */
    private void handleBack() {
        titleBarText.setVisibility(View.VISIBLE);
        if (searchActive) {//从搜索结果页返回到地图
            expandZoneList();
            searchBarLayout.requestFocus();
            hideKeyboard(this, searchEdit);
            updateBackText();
            // expandZoneList redraws markers through clearMarkers, which sets infoWindowShown back
            // to false. The refresh sent as message 11 after 100 ms therefore passes
            // refreshCenterAddress's check and looks up the pin's address again.
            handler.sendEmptyMessageDelayed(11, 100);
        } else if (districtExpanded) {//收起辖区列表
            titleText.setText(mapLabels[0]);
            expandZoneList();
            collapseDistrictList();
            updateBackText();
        } else if (pageMode == 1) {
            backHomeText.setText("首页");
            showHomePage();
        } else {
            finish();
        }
    }

    /**
     * 更新返回首页/返回文字
     */
    private void updateBackText() {
        // The label depends only on pageMode: noon mode offers going back, and every other page
        // offers the home page.
        if (pageMode == 1) {
            backHomeText.setText("返回");
        } else {
            backHomeText.setText("首页");
        }
    }

    /**
     * 显示首页
     */
    private void showHomePage() {
        // pageMode 0 hides the filter panel, the card bar, the mask and the search-area button,
        // and shows the discount layout. Calling it again sets the same listeners again, and each
        // new one replaces the last.
        pageMode = 0;
        filterPanel.setVisibility(View.GONE);
        separator2.setVisibility(View.GONE);
        cardBarLayout.setVisibility(View.GONE);
        discountNoonLayout.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.GONE);
        btnSearchLoc.setVisibility(View.GONE);
        searchLocLayout.setOnClickListener(this);
        filterDiscountLayout.setOnClickListener(this);
        discountCheck.setOnCheckedChangeListener(this);
    }

    /**
     * Passes again=false. A keyword equal to the one still pending is therefore skipped, while
     * after a successful result the map is cleared, so the same keyword can search again.
     */
    private void queueSearch(String searchKey) {
        searchInCity(searchKey, false);
    }

    /**
     * checkSearchRetry decides whether this call sends anything. Each attempt that is sent starts
     * a fresh cityPois list and hides the no-address text.
     */
    private void searchInCity(final String searchKey, boolean again) {
        if (!checkSearchRetry(searchKey, again)) {
            retryCount = 0;
            cityPois = new ArrayList<>();
            noAddrText.setVisibility(View.GONE);
            // locCity is set only by a location callback. Until one arrives, every city search
            // ends in a toast.
            if (StringUtils.isEmpty(locCity)) {
                ToastUtils.show(getApplicationContext(), "当前没有获取到定位,请稍后重新搜索");
                LogUtil.logInfo(TAG, "地理编码请求的城市, MyApplication.cuurentCity为空");
            } else {
                BaiduMapHelper.searchPoiInCity(locCity, searchKey, new BaiduMapHelper.PoiCitySearchListener() {
                    @Override
                    public void onSuccess(String searchKey, List<PoiInfo> data) {
                        // POIs from other cities are removed before the results are used. For
                        // example, a search in one city that also returns two hits in a
                        // neighbouring city keeps only the first city's hits, and if none remain
                        // handleSearchResult sees an empty list and retries.
                        if (data != null && data.size() > 0) {
                            ListIterator<PoiInfo> iterator = data.listIterator();
                            while (iterator.hasNext()) {
                                PoiInfo next = iterator.next();
                                if (!next.city.equals(locCity)) {
                                    iterator.remove();
                                }
                            }
                            LogUtil.logInfo(TAG, "searchInCity -nearbySearch- pois :" + data.size());
                            cityPois.addAll(data);
                            handleSearchResult(searchKey, cityPois);
                        }
                    }

                    @Override
                    public void onFailure(String searchKey) {
                        LogUtil.logInfo(TAG, "searchInCity -nearbySearch- no pois ");
                        // A failure passes the still-empty list, so it follows the same retry path
                        // as a search with no results.
                        handleSearchResult(searchKey, cityPois);
                    }
                });
            }
        }
    }

    /**
     * This returns true to mean "don't search". For a new keyword it records count 1 and allows
     * the search. For the newest keyword it allows the search again only when `again` is set, and
     * raises the count. Only the newest keyword is kept, and a repeat without `again` is skipped.
     */
    private boolean checkSearchRetry(String searchKey, boolean again) {
        boolean hasSearched = true;
        if (searchTexts == null) {
            searchTexts = new ArrayMap<String, Integer>();
        }
        if (searchTexts.containsKey(searchKey)) {
            int index = searchTexts.indexOfKey(searchKey);
            if (index == searchTexts.size() - 1) {
                if (again) {
                    // Example: the first search stores 1, and each retry raises the count to 2, 3
                    // and then 4. handleSearchResult stops retrying once it reads 4.
                    searchTexts.put(searchKey, searchTexts.get(searchKey) + 1);
                    LogUtil.logInfo(TAG, "重试" + String.valueOf(searchTexts.get(searchKey)) + "次, 搜索关键字:" + searchKey);
                    hasSearched = false;
                } else {
                    hasSearched = true;
                }
            }
        } else {
            searchTexts.clear();
            searchTexts.put(searchKey, 1);
            hasSearched = false;
        }
        return hasSearched;
    }

    /**
     * Only a response for the keyword still in searchTexts is used. Results replace the list and
     * clear the map. An empty result retries while the stored count is 3 or less, which gives at
     * most four requests per keyword, and then the no-address text is shown.
     */
    private void handleSearchResult(String searchKey, List<PoiInfo> data) {
        if (searchTexts != null && !searchTexts.isEmpty()) {
            if (searchTexts.containsKey(searchKey)) {
                int index = searchTexts.indexOfKey(searchKey);
                if (index == searchTexts.size() - 1) {
                    if (data != null && data.size() > 0) {
                        poiList.clear();
                        poiList.addAll(data);
                        addrAdapter.notifyDataSetChanged();
                        noAddrText.setVisibility(View.GONE);
                        searchTexts.clear();
                    } else {
                        //没有返回就重试
                        int times = searchTexts.get(searchKey);
                        if (times <= 3) {
                            //最多重试3次
                            searchInCity(searchKey, true);
                        } else {
                            noAddrText.setVisibility(View.VISIBLE);
                            searchTexts.clear();
                        }
                    }
                } else {
                    LogUtil.logInfo(TAG, "call searchInCity(), but response is old, there are new request.");
                }
            } else {
                // A response whose keyword was replaced by a newer search ends here, because
                // searchTexts only ever holds the newest keyword.
                LogUtil.logError(TAG, "after call searchInCity(), and get search response, searchKey is :" + searchKey + ", but the searchKey is not insearchTexts.");
            }
        } else {
            LogUtil.logError(TAG, "after call searchInCity(), and get search response, searchKey is :" + searchKey + ", but searchTexts is null or empty. error");
        }
    }

    /**
     * 地图初始化搜索和UI相关
     */
    private void initMap() {
        // One map instance serves both modes. Car mode routes marker clicks and status changes
        // through clusterManager, while book mode registers its own store marker listener and
        // status listener.
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setBuildingsEnabled(true);//设置可以显示楼块
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置地图的类型

        mapView.showZoomControls(false);//隐藏缩放按钮
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);//禁用俯视手势

        if (!bookMode) {
            clusterManager = new ClusterManager<>(this, baiduMap);
            baiduMap.setOnMarkerClickListener(clusterManager);
            clusterManager.setClusterClickListener(new ClusterManager.ClusterClickListener<ClusterCarItem>() {
                @Override
                public boolean onClusterClick(final ClusterMarker<ClusterCarItem> clusterMarker) {
                    // A cluster tap centers the map and, 300 ms later, message 233 either zooms in
                    // further or, at zoom 17 or more, opens the pager of cars in the cluster.
                    // Returning true marks the tap as handled.
                    BaiduMapHelper.centerMap(baiduMap, (clusterMarker.getPosition().latitude), (clusterMarker.getPosition().longitude));
                    Message msg = Message.obtain();
                    msg.obj = clusterMarker;
                    msg.what = 233;//放大地图或显示聚合列表
                    handler.sendMessageDelayed(msg, 300);
                    return true;
                }
            });
            clusterManager.setItemClickListener(new ClusterManager.ItemClickListener<ClusterCarItem>() {
                @Override
                public boolean onItemClick(ClusterCarItem item) {
                    // Returns false for an item without a car and does nothing else.
                    LogUtil.logInfo(TAG, "非聚合点点击了...");
                    if (null == item.car) {
                        return false;
                    }
                    // Hides the pin and location cards and sets infoWindowShown so map moves do
                    // not start address lookups. Any pending auto-hide (message 100) is cancelled,
                    // so the new window gets its full 10 s.
                    currentLocLayout.setVisibility(View.GONE);
                    noLocLayout.setVisibility(View.GONE);
                    centerPin.setVisibility(View.GONE);
                    infoWindowShown = true;
                    baiduMap.hideInfoWindow();
                    handler.removeMessages(100);
                    final DivideCarBean car = item.car;
                    double latitude = Double.parseDouble(car.latitude);
                    double longitude = Double.parseDouble(car.longitude);
                    BaiduMapHelper.centerMap(baiduMap, latitude, longitude);
                    CarInfoViewHolder holder;
                    // The info view is built once. Later taps reuse it through the holder stored
                    // in its tag and only refill the data.
                    if (carInfoView == null) {
                        carInfoView = View.inflate(getApplicationContext(), R.layout.layout_cars_infowindow1, null);
                        holder = new CarInfoViewHolder();
                        bindCarInfoViews(holder, carInfoView);
                        carInfoView.setTag(holder);
                    } else {
                        holder = (CarInfoViewHolder) carInfoView.getTag();
                    }
                    fillCarInfo(car, holder);
                    LatLng llCar = new LatLng(latitude, longitude);
                    // dpOffset returns a negative y offset scaled by screen density, which places
                    // the window away from the car's point.
                    InfoWindow infoWindow = new InfoWindow(carInfoView, llCar, dpOffset(75));
                    carInfoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    baiduMap.showInfoWindow(infoWindow);
                    // The detail screen depends on orderChargeType. businessType is added only
                    // when rentType is "3" or "2", and with any other code the bundle goes without
                    // it.
                    carInfoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baiduMap.hideInfoWindow();
                            if (orderChargeType.equals("0")) {
                                if (!StringUtils.isEmpty(car.carId)) {
                                    handler.removeMessages(100);
                                    infoWindowShown = false;
                                    baiduMap.hideInfoWindow();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("carId", car.carId);
                                    bundle.putString("comboId", comboId);
                                    if (rentType.equals("3")) {
                                        bundle.putString("businessType", "3");
                                    } else if (rentType.equals("2")) {
                                        bundle.putString("businessType", "2");
                                    }
                                    openActivity(DivideCarDetailActivity2.class, bundle);
                                }
                            } else if (orderChargeType.equals("1")) {
                                if (!StringUtils.isEmpty(car.carId)) {
                                    handler.removeMessages(100);
                                    infoWindowShown = false;
                                    baiduMap.hideInfoWindow();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("carId", car.carId);
                                    bundle.putString("comboId", comboId);
                                    if (rentType.equals("3")) {
                                        bundle.putString("businessType", "3");
                                    } else if (rentType.equals("2")) {
                                        bundle.putString("businessType", "2");
                                    }
                                    openActivity(PayAfterCarDetailActivity.class, bundle);
                                }
                            }

                        }
                    });
                    // Message 100 hides the window after 10 s unless a tap on the map or another
                    // marker does it first.
                    infoWindowShown = true;
                    Message msg = Message.obtain();
                    msg.what = 100;
                    handler.sendMessageDelayed(msg, 10000);
                    return true;
                }
            });
        } else {
            //门店的点点击事件
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    boolean handled = false;
                    LogUtil.logInfo(TAG, "OnMarkerClickListener --- onMarkerClick -- ");
                    // Only markers that carry an extra-info bundle, which Handler case 3 attaches
                    // to store markers, are handled. Taps on other markers return false.
                    Bundle bundle = marker.getExtraInfo();
                    if (bundle != null) {
                        currentLocLayout.setVisibility(View.GONE);
                        noLocLayout.setVisibility(View.GONE);
                        centerPin.setVisibility(View.GONE);
                        infoWindowShown = true;
                        selectedMarker = marker;
                        final StoreInMapBean store = (StoreInMapBean) bundle.getSerializable("store");
                        final double latitude = StringUtils.toDouble(store.latitude);
                        final double longitude = StringUtils.toDouble(store.longitude);
                        Message msg = Message.obtain();
                        msg.obj = new LatLng(latitude, longitude);
                        // Message 321 centers on the store after 500 ms, and only while the
                        // inherited state is 0.
                        msg.what = 321;//门店居中
                        handler.sendMessageDelayed(msg, 500);
                        // Glide's memory cache is cleared on the calling main thread. Its disk
                        // cache is cleared on a new thread, because Glide's clearDiskCache must
                        // run off the main thread.
                        Glide.get(getApplicationContext()).clearMemory();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.get(getApplicationContext()).clearDiskCache();
                            }
                        }).start();

                        View infoWindowRoot = View.inflate(DividTimeMapActivity2.this, R.layout.fragment_stors_switcher, null);
                        InfoWindow infoWindow = new InfoWindow(infoWindowRoot, new LatLng(latitude, longitude), dpOffset(115));
                        infoWindowRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        final ViewPager viewPage = (ViewPager) infoWindowRoot.findViewById(R.id.viewpager);

                        RelativeLayout rl_arrow2left = (RelativeLayout) infoWindowRoot.findViewById(R.id.rl_arrow2left);
                        RelativeLayout rl_arrow2right = (RelativeLayout) infoWindowRoot.findViewById(R.id.rl_arrow2right);

                        final ImageButton ibn_arrow2left = (ImageButton) infoWindowRoot.findViewById(R.id.ibn_arrow2left);
                        ibn_arrow2left.setEnabled(false);

                        final ImageButton ibn_arrow2right = (ImageButton) infoWindowRoot.findViewById(R.id.ibn_arrow2right);
                        final TextView tv_index_in_page = (TextView) infoWindowRoot.findViewById(R.id.tv_index_in_page);
                        LinearLayout rl_bottom_panel = (LinearLayout) infoWindowRoot.findViewById(R.id.rl_bottom_panel);

                        // The bottom panel is stretched to the full screen width when ScreenUtil
                        // reports a width above 0.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_bottom_panel.getLayoutParams();
                        int screenWidth = ScreenUtil.getInstance(DividTimeMapActivity2.this).getScreenWidth();
                        if (screenWidth > 0) {
                            lp.width = screenWidth;
                            rl_bottom_panel.setLayoutParams(lp);
                        }

                        ArrayList<StoreInMapBean.CarInStore> carsInStore = store.carTypes;
                        // With one car type both arrows start disabled: the left one at inflation
                        // and the right one here.
                        if (carsInStore.size() == 1) {
                            ibn_arrow2right.setEnabled(false);
                        }
                        final List<StoreInMapBean.CarInStore> finalCarsInStore = carsInStore;
                        tv_index_in_page.setText("1/" + carsInStore.size());
                        List<SingleStorFragment> fragments = new ArrayList<>();
                        // One SingleStorFragment per car type in the store. Each is given the
                        // store and this activity, and the page order follows store.carTypes.
                        for (int i = 0; i < carsInStore.size(); i++) {
                            SingleStorFragment fragment = new SingleStorFragment();
                            StoreInMapBean.CarInStore carInStore = carsInStore.get(i);
                            fragment.setCarInStore(carInStore);
                            fragment.setStoreInfo(store);
                            fragment.setMapActivity(DividTimeMapActivity2.this);
                            fragments.add(fragment);
                        }
                        StorSwitchAdapter adapter = new StorSwitchAdapter(getSupportFragmentManager(), fragments);
                        viewPage.setAdapter(adapter);

                        //车辆切换
                        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // The counter shows the 1-based page out of the total: position 2
                                // of 4 shows "3/4". The arrows are disabled at either end, and
                                // with a single page they are left as set at inflation.
                                tv_index_in_page.setText("" + (position + 1) + "/" + (finalCarsInStore.size()));
                                if (finalCarsInStore.size() != 1) {//如果只有一辆车，不往下运行
                                    if (position == 0) {
                                        ibn_arrow2left.setEnabled(false);
                                        ibn_arrow2right.setEnabled(true);
                                    } else if (position == finalCarsInStore.size() - 1) {
                                        ibn_arrow2left.setEnabled(true);
                                        ibn_arrow2right.setEnabled(false);
                                    } else {
                                        ibn_arrow2left.setEnabled(true);
                                        ibn_arrow2right.setEnabled(true);
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                        // The two arrow areas and the two arrow buttons each step the pager by one
                        // page. ViewPager clamps setCurrentItem to its valid range, so a step past
                        // either end stays on the end page.
                        rl_arrow2left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = viewPage.getCurrentItem();
                                viewPage.setCurrentItem(position - 1);
                            }
                        });

                        rl_arrow2right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = viewPage.getCurrentItem();
                                viewPage.setCurrentItem(position + 1);
                            }
                        });
                        ibn_arrow2left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = viewPage.getCurrentItem();
                                viewPage.setCurrentItem(position - 1);
                            }
                        });
                        ibn_arrow2right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = viewPage.getCurrentItem();
                                viewPage.setCurrentItem(position + 1);
                            }
                        });

                        // The window closes on its own after 10 s through message 100.
                        baiduMap.showInfoWindow(infoWindow);
                        infoWindowShown = true;
                        Message msg2 = Message.obtain();
                        msg2.what = 100;
                        handler.sendMessageDelayed(msg2, 10000);
                        handled = true;
                    }
                    return handled;
                }

            });
        }

        // Tapping blank map closes any info window and refreshes the center address. Returning
        // false from a POI tap leaves it unhandled here.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                onMapBlank();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                LogUtil.logInfo(TAG, "OnMapClickListener onMapPoiClick");
                return false;
            }
        });

        LogUtil.logInfo(TAG, "book ==============================" + bookMode);
        if (!bookMode) {
            baiduMap.setOnMapStatusChangeListener(clusterManager);
        } else {
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    LogUtil.logInfo(TAG, "setOnMapStatusChangeListener -> onMapStatusChangeStart ");
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    LogUtil.logInfo(TAG, "setOnMapStatusChangeListener -> onMapStatusChange ");
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus status) {
                    LogUtil.logInfo(TAG, "setOnMapStatusChangeListener -> onMapStatusChangeFinish ");
                    LogUtil.logInfo(TAG, "  :  start");

                    currentLocLayout.setVisibility(View.GONE);
                    refreshCenterAddress();

                    if (statusInitialized) {
                        carFilter.setaLatitude(status.target.latitude + "");
                        carFilter.setaLongitude(status.target.longitude + "");
                    } else {
                        statusInitialized = true;
                    }
                }
            });
        }
    }

    /**
     * Negates the offset and scales it by density, with the int compound assignment truncating
     * toward zero. Example: for 75 at 640 dpi, -75 * 1.5 = -112.5 gives -112. At 480 dpi it stays
     * -75, and at 320 dpi -56.25 gives -56.
     */
    private int dpOffset(int offset) {
        int density = getResources().getDisplayMetrics().densityDpi;
        int offset2 = -offset;
        if (density >= 640) {
            offset2 *= 1.5;
        } else if (density >= 560) {
            offset2 *= 1.25;
        } else if (density > 320) {
            offset2 *= 1.0;
        } else if (density <= 320) {
            offset2 *= 0.75;
        }
        return offset2;
    }

    /**
     * 获取中心点地址
     */
    public void refreshCenterAddress() {
        // Looks up the address under the pin, but only once mapReady is set and while no info
        // window is shown. searchLatLng keeps the converted point for requestCars.
        if (!infoWindowShown && mapReady) {
            searchLatLng = getMapCenterLatLng();
            if (null != searchLatLng) {
                reverseGeocode(searchLatLng);
            }
        }
    }

    /**
     * Does nothing unless an info window is shown. A pending message 100 stays queued but finds
     * infoWindowShown false and does nothing, and pending message 10 is removed.
     */
    public void onMapBlank() {
        LogUtil.logInfo(TAG, "OnMapClickListener onMapClick");
        System.out.println(baiduMap);
        if (infoWindowShown && baiduMap != null) {
            infoWindowShown = false;
            baiduMap.hideInfoWindow();
            refreshCenterAddress();
            handler.removeMessages(10);
        }
    }

    /**
     * 通过序号返回车的图片
     *
     * @param index
     * @return
     */
    private int getCarIconRes(int index, boolean detect) {
        // Indexes 0 to 7 each have a plain and a detect variant, and any other index gives -1. The
        // callers check for a value above 0 before using it.
        int id = -1;
        switch (index) {
            case 0:
                id = detect ? R.drawable.icon_green_car : R.drawable.icon_car;
                break;
            case 1:
                id = detect ? R.drawable.icon_green_car2 : R.drawable.icon_car2;
                break;
            case 2:
                id = detect ? R.drawable.icon_green_car3 : R.drawable.icon_car3;
                break;
            case 3:
                id = detect ? R.drawable.icon_green_car4 : R.drawable.icon_car4;
                break;
            case 4:
                id = detect ? R.drawable.icon_green_car5 : R.drawable.icon_car5;
                break;
            case 5:
                id = detect ? R.drawable.icon_green_car6 : R.drawable.icon_car6;
                break;
            case 6:
                id = detect ? R.drawable.icon_green_car7 : R.drawable.icon_car7;
                break;
            case 7:
                id = detect ? R.drawable.icon_green_car8 : R.drawable.icon_car8;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Clears the shared StringBuilder in place, so the same builder object keeps being used rather
     * than being replaced.
     */
    private void resetCityBuilder() {
        if (currentCity.length() > 0) {
            currentCity.delete(0, currentCity.length());
        }
    }

    /**
     * 反解析地址
     *
     * @param latLng
     */
    private void reverseGeocode(LatLng latLng) {
        // checkReverseGeoRetry decides whether a request is sent. Both callbacks act only when the
        // point is still the newest request, and retry through this method until the stored count
        // reaches 3.
        if (!checkReverseGeoRetry(latLng)) {
            BaiduMapHelper.reverseGeocode(latLng, new BaiduMapHelper.ReverseGeocodeListener() {
                        @Override
                        public void onGetResult(ReverseGeoCodeResult result, LatLng latLng) {
                            LogUtil.logInfo(TAG, "反地理编码 获取到了result :" + result.toString());

                            // These shared fields are written before the newest-request check
                            // below, so an older response also updates them. Only the card shown
                            // on screen is limited to the newest request.
                            hainanDistrict = false;
                            poiAddress = "未搜索到结果";
                            currentAddress = result.getAddress();
                            centerLat = result.getLocation().latitude;
                            centerLng = result.getLocation().longitude;
                            List<PoiInfo> pois = result.getPoiList();
                            if (pois != null && pois.size() > 0) {
                                poiAddress = pois.get(0).address;
                            }
                            currentDistrict = result.getAddressDetail().district;
                            String city = result.getAddressDetail().city;
                            // An empty city keeps the previous value, so loadDistrictsForCity
                            // still has a city after such a response.
                            if (!StringUtils.isEmpty(city)) {
                                resetCityBuilder();
                                currentCity.append(city);
                                LogUtil.logInfo(TAG, "移动地图获取的地图上的城市 : " + String.valueOf(currentCity));
                            }
                            // An empty map means this point's lookup has already finished and been
                            // cleared, so a late response is only logged.
                            if (addrRequests == null || addrRequests.isEmpty()) {
                                LogUtil.logError(TAG, "call getCurrentLocAddr() fail, when get response data from baidu but searchLatLng is null or empty");
                                return;
                            }
                            if (addrRequests.containsKey(latLng)) {
                                int index = addrRequests.indexOfKey(latLng);
                                if (index == addrRequests.size() - 1) {//only the last response can handle. ignore other old.
                                    // An empty address is handled like a failure. Example: the
                                    // counts 1 and 2 are below 3, so two retries are sent, and
                                    // when the third empty reply reads 3 the no-location card is
                                    // shown. That is at most three requests per point.
                                    if (!StringUtils.isEmpty(currentAddress)) {
                                        onLocationResolved(latLng);
                                        addrRequests.clear();
                                    } else {
                                        int times = addrRequests.get(latLng);
                                        if (times < 3) {
                                            reverseGeocode(latLng);
                                        } else {
                                            onReverseGeoFail(latLng);
                                            addrRequests.clear();
                                        }
                                    }
                                } else {
                                    LogUtil.logInfo(TAG, "call function getCurrentLocAddr(). old request's response. do nothing.");
                                }
                            } else {
                                LogUtil.logError(TAG, "call function getCurrentLocAddr() fail, when get response data from baidu but no request latlng.");
                            }
                        }

                        @Override
                        public void onGetFailed(LatLng latLng) {
                            if (addrRequests == null || addrRequests.isEmpty()) {
                                LogUtil.logError(TAG, "call getCurrentLocAddr() fail, when get response data from baidu but searchLatLng is null or empty");
                                return;
                            }
                            if (addrRequests.containsKey(latLng)) {
                                int index = addrRequests.indexOfKey(latLng);
                                if (index == addrRequests.size() - 1) {//only the last response can handle. ignore other old.
                                    // A failed call follows the same rule as an empty address:
                                    // retry while the count is below 3, then show the no-location
                                    // card and clear the map.
                                    int times = addrRequests.get(latLng);
                                    if (times < 3) {
                                        reverseGeocode(latLng);
                                    } else {
                                        onReverseGeoFail(latLng);
                                        addrRequests.clear();
                                    }
                                } else {
                                    LogUtil.logInfo(TAG, "call function getCurrentLocAddr(). old request's response. do nothing.");
                                }
                            } else {
                                LogUtil.logError(TAG, "call function getCurrentLocAddr() fail, when get response data from baidu but no request latlng.");
                            }
                        }
                    }

            );
        }
    }

    /**
     * The return value means "skip". It is false for a new point, which is stored with count 1. It
     * is also false for the newest point, whose count goes up by one. Only the newest point is
     * kept, so an older point is stored again as new.
     */
    private boolean checkReverseGeoRetry(LatLng latLng) {
        if (addrRequests == null) {
            addrRequests = new ArrayMap<LatLng, Integer>();
        }
        boolean flag = true;
        // ArrayMap keeps keys in sorted hash order, not in the order they were added. Only the
        // newest request is kept, so it is always the last index.
        if (addrRequests.containsKey(latLng)) {
            int index = addrRequests.indexOfKey(latLng);
            if (index == addrRequests.size() - 1) {
                int times = addrRequests.get(latLng);
                // Raises the newest point's count: a point with count 2 now stores 3, which the
                // callbacks read as the last attempt.
                addrRequests.put(latLng, times + 1);
                flag = false;
            }
        } else {
            addrRequests.clear();
            addrRequests.put(latLng, 1);
            flag = false;
        }
        return flag;
    }

    /**
     * 反地理编码失败后,显示无位置信息
     *
     * @param latLng
     */
    private void onReverseGeoFail(LatLng latLng) {
        // The no-location card is shown only when no info window covers the map. Otherwise both
        // cards stay hidden.
        LogUtil.logInfo(TAG, "反地理编码获取到的result为空");
        currentLocLayout.setVisibility(View.GONE);

        if (!infoWindowShown) {
            centerPin.setVisibility(View.VISIBLE);
            noLocLayout.setVisibility(View.VISIBLE);
            animateScaleIn(noLocLayout);
        } else {
            noLocLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 当确定了移动地图的地址, 将地址显示出来
     *
     * @param latLng
     */
    private void onLocationResolved(LatLng latLng) {
        // addressLocated becomes true here, which lets expandSearchResults use the geocoded
        // center. The address card is shown only when no info window is open.
        LogUtil.logInfo(TAG, "成功获取到了当前地图上用户给定的位置");
        addressLocated = true;
        noLocLayout.setVisibility(View.GONE);
        if (!infoWindowShown) {
            currentLocLayout.setVisibility(View.VISIBLE);
            centerPin.setVisibility(View.VISIBLE);
            animateScaleIn(currentLocLayout);
            locText.setText(currentAddress);
            //计算2个经纬度之间的距离
            LogUtil.logInfo(TAG, "计算距离的2个经纬度: (" + centerLat + ", " + centerLng + ") ------ (" + myLat + ", " + myLng + ")");
            // Distance from the geocoded center to the device position. Before the first fix myLat
            // and myLng are 0, and whatever formatDistance returns for those values is shown.
            String dis = BaiduMapHelper.formatDistance(centerLat, centerLng, myLat, myLng);
            LogUtil.logInfo(TAG, "计算得到的2个经纬度之间的距离: " + dis);
            setTextOrEmpty(distanceText, dis);
            setTextOrEmpty(nearbyLocText, poiAddress);
        } else {
            currentLocLayout.setVisibility(View.GONE);
            centerPin.setVisibility(View.GONE);
            noLocLayout.setVisibility(View.GONE);
        }
        // The zone label is updated even while an info window hides the cards.
        zoneText.setText(currentDistrict);
    }

    /**
     * Runs once per inflated info view. fillCarInfo later relies on every holder field being set
     * here.
     */
    private void bindCarInfoViews(CarInfoViewHolder holder, View carInfoView) {
        holder.carImage = (ImageView) AppHelper.findView(carInfoView, R.id.iv_car_pic);
        holder.batteryText = (TextView) AppHelper.findView(carInfoView, R.id.tv_battery_distance);
        holder.companyText = (TextView) AppHelper.findView(carInfoView, R.id.tv_company_name);
        holder.carNameText = (TextView) AppHelper.findView(carInfoView, R.id.tv_car_name);
        holder.carTypeText = (TextView) AppHelper.findView(carInfoView, R.id.tv_car_type);
        holder.priceText = (TextView) AppHelper.findView(carInfoView, R.id.tv_price);
        holder.stationText = (TextView) AppHelper.findView(carInfoView, R.id.tv_station_name);
        holder.instanceText = (TextView) AppHelper.findView(carInfoView, R.id.tv_instance);
        holder.hourDayText = (TextView) AppHelper.findView(carInfoView, R.id.tv_hour_day);
        holder.licenseText = (TextView) AppHelper.findView(carInfoView, R.id.tv_licence);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Each filter checkbox is handled by its id. Checking one of a group unchecks the others,
        // and that fires this method again for them, which is how the unchecked ones turn grey.
        switch (button.getId()) {
            case R.id.cb_auto:
                if (isChecked) {
                    autoCheck.setTextColor(Color.parseColor("#FFFFFF"));
                    handCheck.setChecked(false);
                    autoECheck.setChecked(false);
                } else {
                    autoCheck.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_auto_e:
                if (isChecked) {
                    autoECheck.setTextColor(Color.parseColor("#FFFFFF"));
                    autoCheck.setChecked(false);
                    handCheck.setChecked(false);
                } else {
                    autoECheck.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_filter:
                // Checking the filter or discount box opens the filter popup. The popup's dismiss
                // listener unchecks the box, so the next tap opens it again.
                if (isChecked) {
                    needLocate = false;
                    showFilterPopup(R.layout.layout_filter, filterCheck, 1, true);
                }
                break;
            case R.id.cb_filter_discount:
                LogUtil.logInfo(TAG, " cb_filter_discount   on Check change ");
                if (isChecked) {
                    needLocate = false;
                    showFilterPopup(R.layout.layout_filter, discountCheck, 1, true);
                }
                break;
            case R.id.cb_half_year:
                if (isChecked) {
                    halfYearText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    halfYearText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_hand:
                if (isChecked) {
                    handCheck.setTextColor(Color.parseColor("#FFFFFF"));
                    autoCheck.setChecked(false);
                    autoECheck.setChecked(false);
                } else {
                    handCheck.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_month:
                if (isChecked) {
                    monthText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    monthText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            // Order matters for the price presets. Unchecking a checked sibling runs its branch,
            // which clears both inputs, so the preset values are written last. Example: switching
            // from the first preset to the second clears the inputs, then sets "100" and "300".
            case R.id.cb_price11:
                if (isChecked) {
                    price1Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price2Check.setChecked(false);
                    price3Check.setChecked(false);
                    price4Check.setChecked(false);
                    setPriceInputs("0", "100");
                } else {
                    price1Check.setTextColor(Color.parseColor("#999999"));
                    setPriceInputs("", "");
                }
                break;
            case R.id.cb_price22:
                if (isChecked) {
                    price2Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price1Check.setChecked(false);
                    price3Check.setChecked(false);
                    price4Check.setChecked(false);
                    setPriceInputs("100", "300");
                } else {
                    price2Check.setTextColor(Color.parseColor("#999999"));
                    setPriceInputs("", "");
                }
                break;
            case R.id.cb_price33:
                if (isChecked) {
                    price3Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price1Check.setChecked(false);
                    price2Check.setChecked(false);
                    price4Check.setChecked(false);
                    setPriceInputs("300", "500");
                } else {
                    price3Check.setTextColor(Color.parseColor("#999999"));
                    setPriceInputs("", "");
                }
                break;
            case R.id.cb_price44:
                if (isChecked) {
                    price4Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price1Check.setChecked(false);
                    price2Check.setChecked(false);
                    price3Check.setChecked(false);
                    // The unlimited label is stored as the upper bound. tv_sure later turns it
                    // into an empty maxPriceQuery.
                    setPriceInputs("500", "不限");
                } else {
                    price4Check.setTextColor(Color.parseColor("#999999"));
                    setPriceInputs("", "");
                }
                break;
            case R.id.cb_quarter:
                if (isChecked) {
                    quarterText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    quarterText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_rent:
                if (isChecked) {
                    needLocate = false;
                    showFilterPopup(R.layout.layout_book, rentCheck, 2, true);
                }
                break;
            case R.id.cb_title1:
                // In book mode the first title means rentType "2", and the second title's label is
                // reset to match. Otherwise it means "3". The break inside the branch skips the
                // non-book assignment.
                if (isChecked) {
                    if (bookMode) {
                        rentType = "2";
                        title2Text.setText("长租");
                        carFilter.setType(rentType);
                        requestCars(searchLatLng);
                        break;
                    }
                    rentType = "3";
                    carFilter.setType(rentType);
                    requestCars(searchLatLng);
                }
                break;
            case R.id.cb_title2:
                // In book mode this check has no action. Its rent period is chosen in the rent
                // popup, and onRentTypeSelected makes the request.
                if (isChecked && !bookMode) {
                    rentType = "2";
                    carFilter.setType(rentType);
                    requestCars(searchLatLng);
                }
                break;
            case R.id.cb_year:
                if (isChecked) {
                    yearText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    yearText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹出筛选框, flag 1 为条件筛选, 2 为租期选择
     */
    private void showFilterPopup(int layoutRes, final CheckBox anchorCheck, int flag, boolean focusable) {
        // A popup is built only when none is showing. Otherwise the view just inflated is
        // discarded. Each build looks up every popup control again, so the checkbox and edit
        // fields always refer to the newest popup's views.
        View view = inflater.inflate(layoutRes, null);
        if (filterPopup == null || !filterPopup.isShowing()) {
            filterPopup = new FilterPopupWindow();
            filterPopup.setContentView(view);
            filterPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            filterPopup.setFocusable(focusable);
            filterPopup.setOutsideTouchable(true);
            filterPopup.setTouchable(true);
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            filterPopup.setSoftInputMode(16);
            // With a comboId the popup hangs below the menu bar, and otherwise below the separator
            // view.
            if (!comboId.equals("")) {
                filterPopup.showAsDropDown(menuBar);
            } else {
                filterPopup.showAsDropDown(separatorView);
            }
            // Unchecking the anchor on dismiss lets a later tap check it again and reopen the
            // popup.
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchorCheck.setChecked(false);
                }
            });
            if (flag == 1) {
                ((LinearLayout) view.findViewById(R.id.ll_touch3)).setOnClickListener(this);
                ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(this);
                autoCheck = (CheckBox) view.findViewById(R.id.cb_auto);
                autoCheck.setOnCheckedChangeListener(this);
                handCheck = (CheckBox) view.findViewById(R.id.cb_hand);
                handCheck.setOnCheckedChangeListener(this);
                autoECheck = (CheckBox) view.findViewById(R.id.cb_auto_e);
                autoECheck.setOnCheckedChangeListener(this);
                minPriceEdit = (EditText) view.findViewById(R.id.et_min_price);
                maxPriceEdit = (EditText) view.findViewById(R.id.et_max_price);
                ((PercentLinearLayout) view.findViewById(R.id.pll_1)).setOnClickListener(this);
                ((PercentLinearLayout) view.findViewById(R.id.pll_2)).setOnClickListener(this);
                ((PercentLinearLayout) view.findViewById(R.id.pll_3)).setOnClickListener(this);
                ((PercentLinearLayout) view.findViewById(R.id.pll_4)).setOnClickListener(this);
                price1Check = (CheckBox) view.findViewById(R.id.cb_price11);
                price2Check = (CheckBox) view.findViewById(R.id.cb_price22);
                price3Check = (CheckBox) view.findViewById(R.id.cb_price33);
                price4Check = (CheckBox) view.findViewById(R.id.cb_price44);
                economicCheck = (CheckBox) view.findViewById(R.id.cb_economic);
                price1Check.setOnCheckedChangeListener(this);
                price2Check.setOnCheckedChangeListener(this);
                price3Check.setOnCheckedChangeListener(this);
                price4Check.setOnCheckedChangeListener(this);
                economicCheck.setOnCheckedChangeListener(this);
                comfortCheck = (CheckBox) view.findViewById(R.id.cb_comfortable);
                comfortCheck.setOnCheckedChangeListener(this);
                businessCheck = (CheckBox) view.findViewById(R.id.cb_business);
                businessCheck.setOnCheckedChangeListener(this);
                suvCheck = (CheckBox) view.findViewById(R.id.cb_suv);
                suvCheck.setOnCheckedChangeListener(this);
                luxuryCheck = (CheckBox) view.findViewById(R.id.cb_luxury);
                luxuryCheck.setOnCheckedChangeListener(this);
                mpvCheck = (CheckBox) view.findViewById(R.id.cb_mpv);
                mpvCheck.setOnCheckedChangeListener(this);
                // The order of this list sets the type codes that tv_sure builds, from first to
                // last: 1, 3, 2, 5, 4, 6.
                typeChecks = new ArrayList<>();
                typeChecks.add(economicCheck);
                typeChecks.add(comfortCheck);
                typeChecks.add(businessCheck);
                typeChecks.add(suvCheck);
                typeChecks.add(luxuryCheck);
                typeChecks.add(mpvCheck);
                ((TextView) view.findViewById(R.id.tv_reload)).setOnClickListener(this);
                ((TextView) view.findViewById(R.id.tv_sure)).setOnClickListener(this);
                // Runs after the listeners are set, so restoring a checked box also runs its
                // onCheckedChanged branch, such as rewriting the price inputs with the same
                // values.
                restoreFilterChecks();
            } else if (flag == 2) {
                ((LinearLayout) view.findViewById(R.id.ll_disappear)).setOnClickListener(this);
                PercentRelativeLayout monthLayout = (PercentRelativeLayout) view.findViewById(R.id.prl_month_rent);
                PercentRelativeLayout quarterLayout = (PercentRelativeLayout) view.findViewById(R.id.prl_quarter_rent);
                PercentRelativeLayout halfYearLayout = (PercentRelativeLayout) view.findViewById(R.id.prl_half_year_rent);
                PercentRelativeLayout yearLayout = (PercentRelativeLayout) view.findViewById(R.id.prl_year_rent);
                monthLayout.setOnClickListener(this);
                quarterLayout.setOnClickListener(this);
                halfYearLayout.setOnClickListener(this);
                yearLayout.setOnClickListener(this);
                monthCheck = (CheckBox) view.findViewById(R.id.cb_month);
                quarterCheck = (CheckBox) view.findViewById(R.id.cb_quarter);
                halfYearCheck = (CheckBox) view.findViewById(R.id.cb_half_year);
                yearCheck = (CheckBox) view.findViewById(R.id.cb_year);
                monthCheck.setOnCheckedChangeListener(this);
                quarterCheck.setOnCheckedChangeListener(this);
                halfYearCheck.setOnCheckedChangeListener(this);
                yearCheck.setOnCheckedChangeListener(this);
                monthText = (TextView) view.findViewById(R.id.tv_month);
                quarterText = (TextView) view.findViewById(R.id.tv_quarter);
                halfYearText = (TextView) view.findViewById(R.id.tv_half_year);
                yearText = (TextView) view.findViewById(R.id.tv_year);
                // rentType "3", "4", "5" and "6" check the month, quarter, half-year and year
                // boxes, the same pairing widgetClick uses for the prl_* rows. Any other code
                // leaves all four unchecked.
                if (rentType.equals("3")) {
                    setRentChecks(true, false, false, false);
                } else if (rentType.equals("4")) {
                    setRentChecks(false, true, false, false);
                } else if (rentType.equals("5")) {
                    setRentChecks(false, false, true, false);
                } else if (rentType.equals("6")) {
                    setRentChecks(false, false, false, true);
                }
            }
        }
    }

    /**
     * Sets all four rent-period boxes in one call, so exactly the requested one ends up checked.
     */
    private void setRentChecks(boolean month, boolean quarter, boolean halfYear, boolean year) {
        monthCheck.setChecked(month);
        quarterCheck.setChecked(quarter);
        halfYearCheck.setChecked(halfYear);
        yearCheck.setChecked(year);
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * 填车辆信息
     *
     * @param car
     */
    private void fillCarInfo(DivideCarBean car, CarInfoViewHolder holder) {
        // Fills the reused info view for one car. The Glide caches are cleared first, memory on
        // this thread and disk on a new thread, and then the car picture loads with a default
        // image as placeholder.
        Glide.get(getApplicationContext()).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(getApplicationContext()).clearDiskCache();
            }
        }).start();
        Glide.with(getApplicationContext()).load(car.carPic).centerCrop().placeholder(R.drawable.car_default).into(holder.carImage);
        setTextOrEmpty(holder.carNameText, car.carName);
        setTextOrEmpty(holder.companyText, car.companyName);
        setTextOrEmpty(holder.stationText, car.stationName);
        setTextOrEmpty(holder.priceText, "￥" + car.price);
        setTextOrEmpty(holder.instanceText, car.distance);
        setTextOrEmpty(holder.licenseText, MyApplication.nullToEmpty(car.license));
        // With a comboId the per-hour or per-day label is hidden and the price is aligned to the
        // right edge. Otherwise a priceType of "0" picks the per-hour label and any other value
        // the per-day one.
        if (!StringUtils.isEmpty(comboId)) {
            holder.hourDayText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.priceText.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.priceText.setLayoutParams(layoutParams);
        } else {
            String hourStr = "0".equals(car.priceType) ? "/时均" : "/日均";
            holder.hourDayText.setText(hourStr);
        }
        // A power of "0" hides the battery text and takes the label from transmission ("1" or
        // "0"). A power of "1" shows the electric label and the battery text. Any other value
        // leaves both as they were.
        if (car.power.equals("0")) {
            holder.batteryText.setVisibility(View.GONE);
            if (car.transmission.equals("1")) {
                holder.carTypeText.setText("自/油");
            } else if (car.transmission.equals("0")) {
                holder.carTypeText.setText("手/油");
            }
        } else if (car.power.equals("1")) {
            holder.carTypeText.setText("自/电");
            holder.batteryText.setVisibility(View.VISIBLE);
            setTextOrEmpty(holder.batteryText, car.electricVolume);
        }
    }

    /**
     * Also sets the title checks from bookMode and rentType before the listeners are attached, so
     * this initial state starts no car request.
     */
    private void bindViews() {
        backHomeText = (TextView) findView(R.id.tv_backtohome);
        backHomeText.setOnClickListener(this);

        typeBuilder = new StringBuilder();
        zoomOutLayout = (RelativeLayout) findView(R.id.rl_zoomout);
        zoomOutLayout.setOnClickListener(this);
        zoomInLayout = (RelativeLayout) findView(R.id.rl_zoomin);
        zoomInLayout.setOnClickListener(this);
        toolbar = (Toolbar) findView(R.id.toolbar);
        mapView = (MapView) findView(R.id.mapview);
        zoneText = (TextView) findView(R.id.tv_zone);
        searchEdit = (EditText) findView(R.id.et_search);
        centerPin = (ImageView) findView(R.id.iv_center_loc);
        myLocButton = (ImageButton) findView(R.id.ibn_your_loc);
        currentLocLayout = (RelativeLayout) findView(R.id.rl_current_loc_info);
        locText = (TextView) findView(R.id.tv_loc);
        distanceText = (TextView) findView(R.id.tv_distance);
        nearbyLocText = (TextView) findView(R.id.tv_loc_nearby);
        addrListLayout = (ExpandableRelativeLayout) findView(R.id.rl_addr_list);
        zoneLayout = (ExpandableWeightLayout) findView(R.id.rl_zone);
        cancelButton = (ImageButton) findView(R.id.ibn_cancel);
        mapLayout = (RelativeLayout) findView(R.id.rl_map);

        addrListView = (ListView) findView(R.id.listview);
        noAddrText = (TextView) findView(R.id.tv_no_addr);
        districtListLayout = (ExpandableRelativeLayout) findView(R.id.rl_choose_district);
        districtListView = (ListView) findView(R.id.listview_district);
        searchBarLayout = (LinearLayout) findView(R.id.ll_search_bar);
        noDistrictStub = (ViewStub) findView(R.id.view_stub_no_district);
        // The stub is inflated at once so its text views can be found, then hidden until
        // showNoDistrictHint needs it.
        View inflated = noDistrictStub.inflate();
        noDistrictTitle = (TextView) inflated.findViewById(R.id.tv_current_no_district);
        noDistrictContent = (TextView) inflated.findViewById(R.id.tv_no_district_content);
        noDistrictStub.setVisibility(View.GONE);
        //选择辖区的头部布局
        View listHeader = View.inflate(this, R.layout.layout_listview_district_header, null);
        districtListView.addHeaderView(listHeader);
        currentDistrictText = (TextView) AppHelper.findView(listHeader, R.id.tv_current_district);
        currentCityText = (TextView) AppHelper.findView(listHeader, R.id.tv_current_city);
        nearbyLayout = (RelativeLayout) findView(R.id.rl_nearby);
        noLocLayout = (RelativeLayout) findView(R.id.rl_no_loc_info);
        cardBarLayout = (ExpandableRelativeLayout) findView(R.id.erl_card_bar);
        separatorView = findView(R.id.v_seperator);

        title1Text = (TextView) findView(R.id.tv_title1);
        title2Text = (TextView) findView(R.id.tv_title2);
        title1Layout = (PercentLinearLayout) findView(R.id.mrl_title1);
        title2Layout = (PercentLinearLayout) findView(R.id.mrl_title2);
        filterLayout = (PercentLinearLayout) findView(R.id.mrl_filter);
        title1Layout.setOnClickListener(this);
        title2Layout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        title1Check = (CheckBox) findView(R.id.cb_title1);
        title2Check = (CheckBox) findView(R.id.cb_title2);
        rentCheck = (CheckBox) findView(R.id.cb_rent);
        filterCheck = (CheckBox) findView(R.id.cb_filter);

        // In book mode the first title is the rentType "2" choice, and codes "3" to "6" check the
        // second title with their period label. Outside book mode, "3" checks the first title and
        // "2" the second.
        if (bookMode) {
            rentCheck.setVisibility(View.VISIBLE);
            title1Text.setText("日租");
            if (rentType.equals("2")) {
                setTitleChecks(true, false, "长租");
            } else if (rentType.equals("3")) {
                setTitleChecks(false, true, "月租");
            } else if (rentType.equals("4")) {
                setTitleChecks(false, true, "季租");
            } else if (rentType.equals("5")) {
                setTitleChecks(false, true, "半年");
            } else if (rentType.equals("6")) {
                setTitleChecks(false, true, "年租");
            }
        } else {
            if (rentType.equals("3")) {
                title1Check.setChecked(true);
            } else if (rentType.equals("2")) {
                title2Check.setChecked(true);
            }
        }
        title1Check.setOnCheckedChangeListener(this);
        title2Check.setOnCheckedChangeListener(this);
        rentCheck.setOnCheckedChangeListener(this);
        filterCheck.setOnCheckedChangeListener(this);
        inflater = LayoutInflater.from(getApplicationContext());
        discountNoonLayout = (PercentLinearLayout) findView(R.id.pll_discount_noon);
        searchLocLayout = (RelativeLayout) findView(R.id.rl_search_loc);
        filterDiscountLayout = (LinearLayout) findView(R.id.ll_filter_discount_noon);
        filterPanel = (PercentLinearLayout) findView(R.id.pll_filter);
        separator2 = findView(R.id.v_seperator);
        cardBar2Layout = (ExpandableRelativeLayout) findView(R.id.erl_card_bar);
        maskView = findView(R.id.view_mask_map);
        discountCheck = (CheckBox) findView(R.id.cb_filter_discount);
        menuBar = (RelativeLayout) findView(R.id.rl_menu_bar);
        btnSearchLoc = (Button) findView(R.id.btn_search_loc);
    }

    private void setTitleChecks(boolean c1, boolean c2, String text2) {
        title1Check.setChecked(c1);
        title2Check.setChecked(c2);
        title2Text.setText(text2);
    }

    @TargetApi(16)
    @Override
    public void widgetClick(View v) {
        // The filter confirm (tv_sure) is the only place these clicks commit the popup's choices
        // to the request fields.
        switch (v.getId()) {
            case R.id.btn_search_loc:
                String s = searchEdit.getText().toString();
                searchByKeyword(s);
                break;
            case R.id.et_search://搜索框,获取焦点
                LogUtil.logInfo(TAG, "et_search onClickListener !!!!!!!!!!!");
                backHomeText.setText("返回");
                enterSearchMode();
                break;
            case R.id.ibn_cancel://编辑框内容取消
                searchEdit.setText("");
                break;
            case R.id.ibn_your_loc:
                locate(false);
                break;
            case R.id.ll_disappear://租期筛选弹框
                filterPopup.dismiss();
                break;
            // Toggling the box runs onCheckedChanged, which opens the filter popup when the box
            // becomes checked.
            case R.id.ll_filter_discount_noon://遮罩下筛选
                if (discountCheck.isChecked()) {
                    discountCheck.setChecked(false);
                } else {
                    discountCheck.setChecked(true);
                }
                break;
            case R.id.ll_touch3://价格筛选空白处
                filterPopup.dismiss();
                break;
            case R.id.mrl_filter://条件筛选
                if (filterCheck.isChecked()) {
                    filterCheck.setChecked(false);
                } else {
                    filterCheck.setChecked(true);
                }
                break;
            case R.id.mrl_title1:
                title1Check.setChecked(true);
                title2Check.setChecked(false);
                break;
            case R.id.mrl_title2:
                // In book mode the second title opens the rent-period popup instead of switching
                // titles.
                if (bookMode) {
                    if (!rentCheck.isChecked()) {
                        rentCheck.setChecked(true);
                    }
                } else {
                    title2Check.setChecked(true);
                    title1Check.setChecked(false);
                }
                break;

            // These rows only fill the two price inputs, and the preset checkboxes are left as
            // they are.
            case R.id.pll_1:
                setPriceInputs("0", "100");
                break;

            case R.id.pll_2:
                setPriceInputs("100", "300");
                break;

            case R.id.pll_3:
                setPriceInputs("300", "500");
                break;

            case R.id.pll_4:
                setPriceInputs("500", "不限");
                break;

            case R.id.prl_half_year_rent:
                onRentTypeSelected("5", "半年");
                break;

            case R.id.prl_month_rent:
                onRentTypeSelected("3", "月租");
                break;

            case R.id.prl_quarter_rent:
                onRentTypeSelected("4", "季租");
                break;

            case R.id.prl_year_rent:
                onRentTypeSelected("6", "年租");
                break;

            // Opens noon mode from the home layout.
            case R.id.rl_search_loc://遮罩下搜索覆盖物
                backHomeText.setText("返回");
                enterNoonMode();
                break;

            // Opens the district list: it sets the district title and the back label and, through
            // expandDistrictList, loads the districts.
            case R.id.rl_zone:
                backHomeText.setText("返回");
                titleBarText.setVisibility(View.GONE);
                titleText.setText(mapLabels[2]);
                expandZoneList();
                expandDistrictList();
                break;

            // Closes any info window before zooming one level in or out over animDuration ms.
            case R.id.rl_zoomin:
                onMapBlank();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn(), animDuration);
                break;

            case R.id.rl_zoomout:
                onMapBlank();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut(), animDuration);
                break;

            case R.id.tv_backtohome://点击返回首页
                handleBack();
                break;

            case R.id.tv_cancel://筛选弹框取消
                filterPopup.dismiss();
                break;

            case R.id.tv_reload:
                resetFilterChecks();
                break;

            // Both price inputs must be empty or both filled, and a lower bound above the upper
            // one is rejected with a toast and an error background. Example: "500" with the
            // unlimited label gives a comparison value of 501, so it passes and maxPriceQuery
            // becomes "". "300" with "100" fails.
            case R.id.tv_sure://筛选
                minPrice = minPriceEdit.getText().toString();
                maxPrice = maxPriceEdit.getText().toString();
                if (StringUtils.isEmpty(minPrice) && StringUtils.isEmpty(maxPrice)) {
                    minPriceQuery = "";
                    maxPriceQuery = "";
                }
                if (StringUtils.isEmpty(minPrice) && !StringUtils.isEmpty(maxPrice)) {
                    ToastUtils.show(getApplicationContext(), "价格区间输入错误，请重新输入");
                    return;
                }
                if (!StringUtils.isEmpty(minPrice) && StringUtils.isEmpty(maxPrice)) {
                    ToastUtils.show(getApplicationContext(), "价格区间输入错误，请重新输入");
                    return;
                }
                int minPriceNo;
                int maxPriceNo;
                if (!StringUtils.isEmpty(minPrice) && !StringUtils.isEmpty(maxPrice)) {
                    minPriceNo = Integer.parseInt(minPrice);
                    minPriceQuery = minPrice;
                    if (maxPrice.equals("不限")) {
                        maxPriceNo = minPriceNo + 1;
                        maxPriceQuery = "";
                    } else {
                        maxPriceNo = Integer.parseInt(maxPrice);
                        maxPriceQuery = maxPrice;
                    }
                    if (minPriceNo > maxPriceNo) {
                        ToastUtils.show(getApplicationContext(), "价格区间输入错误，请重新输入");
                        maxPriceEdit.setBackground(getResources().getDrawable(R.drawable.price_min_err));
                        return;
                    }
                }
                // With no transmission box checked the filter becomes "". Otherwise the first
                // checked box in the order auto, auto-e, manual sets "01", "02" or "00".
                if (!autoCheck.isChecked() && !handCheck.isChecked() && !autoECheck.isChecked()) {
                    transmissionFilter = "";
                }
                if (autoCheck.isChecked()) {
                    transmissionFilter = "01";
                } else if (autoECheck.isChecked()) {
                    transmissionFilter = "02";
                } else if (handCheck.isChecked()) {
                    transmissionFilter = "00";
                }
                // Joins the checked type codes and drops the trailing comma: economic and SUV give
                // "1,5," and then "1,5". With nothing checked the string stays "" and so does
                // carTypeFilter.
                carTypeFilter = "";
                for (int i = 0; i < typeChecks.size(); i++) {
                    if (typeChecks.get(i).isChecked()) {
                        if (i == 0) {
                            typeBuilder.append("1,");
                        }
                        if (i == 1) {
                            typeBuilder.append("3,");
                        }
                        if (i == 2) {
                            typeBuilder.append("2,");
                        }
                        if (i == 3) {
                            typeBuilder.append("5,");
                        }
                        if (i == 4) {
                            typeBuilder.append("4,");
                        }
                        if (i == 5) {
                            typeBuilder.append("6,");
                        }
                    } else {
                        typeBuilder.append("");
                    }
                }
                String string = typeBuilder.toString();
                if (string.endsWith(",")) {
                    carTypeFilter = string.substring(0, string.lastIndexOf(","));
                }
                // The choices are stored in carFilter and handed to ToolbarHelper, the builder is
                // emptied, the popup is closed, and cars are requested around searchLatLng.
                saveFilters();
                ToolbarHelper.returnFilter = carFilter;
                typeBuilder.delete(0, typeBuilder.length());
                filterPopup.dismiss();
                requestCars(searchLatLng);
                break;
            default:
                break;
        }
    }

    /**
     * 进入午间套餐的搜索页
     */
    private void enterNoonMode() {
        // pageMode 1 shows the card bar and the map mask and hides the discount layout and filter
        // panel. The search text is cleared, and with pageMode no longer -1 that clearing starts
        // no search.
        pageMode = 1;
        btnSearchLoc.setVisibility(View.GONE);
        discountNoonLayout.setVisibility(View.GONE);
        filterPanel.setVisibility(View.GONE);
        separator2.setVisibility(View.GONE);
        cardBarLayout.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        searchEdit.setText("");
    }

    /**
     * 选择租赁类型
     *
     * @param type
     * @param centerText
     */
    private void onRentTypeSelected(String type, String centerText) {
        // Records the rent period, relabels the second title and checks it, closes the popup and
        // requests the list. In book mode the second title's check listener makes no request, so
        // this call is the only one.
        rentType = type;
        carFilter.setType(rentType);
        title2Text.setText(centerText);
        title2Check.setChecked(true);
        title1Check.setChecked(false);
        filterPopup.dismiss();
        requestCars(searchLatLng);
    }

    /**
     * Disables the title and filter rows while requestCars is waiting. Both response callbacks
     * enable them again.
     */
    private void setListEnabled(boolean enabled) {
        title1Layout.setEnabled(enabled);
        title2Layout.setEnabled(enabled);
        filterLayout.setEnabled(enabled);
    }

    /**
     * Stores the displayed price values, including the unlimited label, rather than the query
     * values. parseIntent derives the query values from them again.
     */
    private void saveFilters() {
        carFilter.setType(rentType);
        carFilter.setMinPrice(minPrice);
        carFilter.setMaxPrice(maxPrice);
        carFilter.setTransmission(transmissionFilter);
        carFilter.setCarType(carTypeFilter);
    }

    /**
     * Only resets the popup's controls. The active filters change only when tv_sure confirms.
     */
    private void resetFilterChecks() {
        minPriceEdit.setText("");
        maxPriceEdit.setText("");
        price4Check.setChecked(false);
        price3Check.setChecked(false);
        price2Check.setChecked(false);
        price1Check.setChecked(false);
        autoCheck.setChecked(false);
        handCheck.setChecked(false);
        autoECheck.setChecked(false);
        economicCheck.setChecked(false);
        comfortCheck.setChecked(false);
        businessCheck.setChecked(false);
        suvCheck.setChecked(false);
        luxuryCheck.setChecked(false);
        mpvCheck.setChecked(false);
    }

    /**
     * Turns the stored filters back into popup state. A matching price pair checks its preset, and
     * each type code is checked by its value: "1,5".split(",") checks economic and SUV, while ""
     * splits to [""] and checks nothing.
     */
    private void restoreFilterChecks() {
        minPriceEdit.setText(minPrice);
        maxPriceEdit.setText(maxPrice);
        if (!minPrice.equals("") || !maxPrice.equals("")) {
            if (minPrice.equals("0") && maxPrice.equals("100")) {
                price1Check.setChecked(true);
            } else if (minPrice.equals("100") && maxPrice.equals("300")) {
                price2Check.setChecked(true);
            } else if (minPrice.equals("300") && maxPrice.equals("500")) {
                price3Check.setChecked(true);
            } else if (minPrice.equals("500") && maxPrice.equals("不限")) {
                price4Check.setChecked(true);
            }
        }

        if (transmissionFilter.equals("")) {
            setPriceChecks(false, false, false);
        } else if (transmissionFilter.equals("01")) {
            setPriceChecks(true, false, false);
        } else if (transmissionFilter.equals("02")) {
            setPriceChecks(false, false, true);
        } else if (transmissionFilter.equals("00")) {
            setPriceChecks(false, true, false);
        }

        String[] split = carTypeFilter.split(",");
        for (int i = 0; i < split.length; i++) {
            if (split[i].equals("1")) {
                economicCheck.setChecked(true);
            } else if (split[i].equals("2")) {
                businessCheck.setChecked(true);
            } else if (split[i].equals("3")) {
                comfortCheck.setChecked(true);
            } else if (split[i].equals("4")) {
                luxuryCheck.setChecked(true);
            } else if (split[i].equals("5")) {
                suvCheck.setChecked(true);
            } else if (split[i].equals("6")) {
                mpvCheck.setChecked(true);
            }
        }
    }

    /**
     * Despite its name this sets the three transmission boxes, in the order auto, manual, auto-e.
     */
    private void setPriceChecks(boolean c1, boolean c2, boolean c3) {
        autoCheck.setChecked(c1);
        handCheck.setChecked(c2);
        autoECheck.setChecked(c3);
    }

    private void setPriceInputs(String min, String max) {
        minPriceEdit.setText(min);
        maxPriceEdit.setText(max);
    }

    /**
     * Hides the soft keyboard for the given view, but only while the inherited state is 0 or
     * below.
     */
    private void hideKeyboard(BaseActivity activity, View view) {
        if (activity != null && activity.state <= 0 && view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 加载区县列表
     */
    private void loadDistricts() {
        // Needs a center with both coordinates above 0. The reply's districts string is cached
        // under the city name the server returns, while checkDistrictCache looks up by the
        // geocoded currentCity, so a cache hit needs the two names to match.
        if ((centerLat <= 0) || (centerLng <= 0)) {
            LogUtil.logError(TAG, "地图正中心的经纬度小于0,取消获取城市区域的列表的网络请求");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("latitude", "" + centerLat);
            params.put("longitude", "" + centerLng);
            loadingDialog.show();
            NetHelper.sendRequest(this, UrlConfig.districtsUrl, params, new EmptyResponseCallback() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    loadingDialog.dismiss();
                    if (!StringUtils.isEmpty(response)) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            String city = jo.optString("cityName");
                            String data = jo.optString("districts");
                            LogUtil.logInfo(TAG, "缓存" + city + "的所有区数据");
                            cacheStore.put(UrlConfig.districtsUrl + "?city=" + city, data);
                            showDistricts(city, data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onPairResponse(String code, String msg) {
                    // On an error reply the district list and its header texts are cleared, and
                    // the server's message is shown if there is one.
                    loadingDialog.dismiss();
                    clearDistrictList();
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(DividTimeMapActivity2.this, msg);
                    }
                }
            });
        }
    }

    /**
     * The header shows the city and the current district. The list is replaced only when the data
     * parses into at least one district, and otherwise the old rows stay.
     */
    private void showDistricts(String city, String data) {
        setTextOrEmpty(currentCityText, city);
        setTextOrEmpty(currentDistrictText, currentDistrict);
        if (!StringUtils.isEmpty(data)) {
            List<District> districts = JsonUtils.fromJsonToList(data, District[].class);
            if (districts != null && districts.size() > 0) {
                districtList.clear();
                districtList.addAll(districts);
                districtAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts loading districts for the current city and expands the list. districtExpanded becomes
     * true only when the expand animation ends.
     */
    private void expandDistrictList() {
        if (!districtExpanded) {
            needLocate = false;
            loadDistrictsForCity();
            if (!districtListLayout.isExpanded()) {
                districtListLayout.expand();
                districtListLayout.setListener(new ExpandableLayoutListenerAdapter() {
                    @Override
                    public void onAnimationEnd() {
                        super.onAnimationEnd();
                        if (!districtExpanded) {
                            districtExpanded = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Without a geocoded city nothing loads and only a toast is shown. The special city name marks
     * a place without sub-districts, and checkDistrictCache then shows a hint instead of a list.
     */
    private void loadDistrictsForCity() {
        LogUtil.logInfo(TAG, "getDistrictsData city is : " + currentCity);
        if (!StringUtils.isEmpty(currentCity.toString())) {
            if ("海南省直辖县级行政单位".equals(currentCity.toString())) {
                LogUtil.logInfo(TAG, "标识为海南某个地级直辖县级行政单位");
                hainanDistrict = true;
            } else {
                LogUtil.logInfo(TAG, "取消标识为海南某个地级直辖县级行政单位");
                hainanDistrict = false;
            }
            checkDistrictCache();
        } else {
            ToastUtils.show(this, "未能获取地图位置");
        }
    }

    /**
     * The cache entry is used when FileCache.isValid accepts it with the limit 7 * 24 * 60 =
     * 10080. Otherwise the list is fetched from the server.
     */
    private void checkDistrictCache() {
        if (!hainanDistrict) {//非海南行政单位
            noDistrictStub.setVisibility(View.GONE);
            noDistrictContent.setText("");
            String cacheKey = UrlConfig.districtsUrl + "?city=" + currentCity.toString();
            FileCache.Entry cache = cacheStore.get(cacheKey);
            LogUtil.logInfo(TAG, "拿取缓存数据:" + cache + "###");
            if (!FileCache.isValid(cache, 7 * 24 * 60)) {
                LogUtil.logInfo(TAG, "拿取缓存数据:数据不可用###");
                loadDistricts();
            } else {
                LogUtil.logInfo(TAG, "拿取缓存数据:数据可用###");
                showDistricts(currentCity.toString(), cache.value);
            }
        } else {//海南行政单位

            showNoDistrictHint();
        }

    }

    /**
     * Empties the list and fills the hint with the current district's name.
     */
    private void showNoDistrictHint() {
        clearDistrictList();
        noDistrictStub.setVisibility(View.VISIBLE);
        noDistrictTitle.setText(currentDistrict);
        noDistrictContent.setText(currentDistrict + "内无下级辖区划分");
    }

    private void clearDistrictList() {
        districtList.clear();
        districtAdapter.notifyDataSetChanged();
        currentCityText.setText("");
        currentDistrictText.setText("");
    }

    /**
     * Runs only while the layout is expanded. The map is shown again and districtExpanded cleared
     * when the collapse animation ends, and a no-district hint is hidden straight away.
     */
    private void collapseDistrictList() {
        if (districtListLayout.isExpanded()) {
            districtListLayout.collapse();
            districtListLayout.setListener(new ExpandableLayoutListenerAdapter() {
                @Override
                public void onAnimationEnd() {
                    super.onAnimationEnd();
                    if (districtExpanded) {
                        mapLayout.setVisibility(View.VISIBLE);
                        districtExpanded = false;
                    }
                }
            });
            if (districtExpanded) {
                if (hainanDistrict) {
                    noDistrictStub.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 进入首页的地址搜索页面
     */
    private void enterSearchMode() {
        // Removes markers and sets infoWindowShown so map moves stop address lookups, then hides
        // the map and collapses the zone bar. The address list opens only after that collapse
        // animation ends.
        clearMarkers();
        needLocate = false;
        infoWindowShown = true;
        currentLocLayout.setVisibility(View.GONE);
        centerPin.setVisibility(View.GONE);
        mapLayout.setVisibility(View.GONE);
        zoneLayout.collapse();
        zoneLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onAnimationEnd() {
                super.onAnimationEnd();
                expandSearchResults();
            }
        });
    }

    /**
     * 展开查询到的poi地址列表
     */
    private void expandSearchResults() {
        // Runs once per search session because of searchActive. It chooses the center for the
        // first nearby list: the geocoded center, or the city center if none is known yet, or the
        // noon-mode district while zoneText still shows its name. It then switches the box into
        // search mode.
        if (!searchActive) {
            addrListLayout.expand();
            LatLng latLng;
            if (selectedDistrict == null) {
                LogUtil.logInfo(TAG, "午间套餐noonDiscountDistrict is null ");
                if (!addressLocated || (centerLat == 0) || (centerLng == 0)) {
                    LogUtil.logInfo(TAG, "进入地图, 在还没有获取到地理位置信息之前,调用了afterShowSearchMode()方法,将当前城市的经纬度作为中心点进行搜索.");
                    if (MyApplication.currentCity == null) {
                        LogUtil.logInfo(TAG, "call afterShowSearchMode() fail, because MyApplication.currentCity is null.");
                        ToastUtils.show(this, "正在加载位置信息,请稍后重试.");
                        return;
                    }
                    centerLat = MyApplication.currentCity.latitude;
                    centerLng = MyApplication.currentCity.longitude;
                }
                latLng = new LatLng(centerLat, centerLng);
            } else {
                LogUtil.logInfo(TAG, "午间套餐noonDiscountDistrict is not null ");
                String selectedZoneName = zoneText.getText().toString();
                // If zoneText shows a different name, the chosen district is dropped and the
                // geocoded center is used.
                if (!StringUtils.isEmpty(selectedZoneName) && !selectedZoneName.equals(selectedDistrict.districtName)) {//当切换了辖区时
                    selectedDistrict = null;
                    latLng = new LatLng(centerLat, centerLng);
                } else {
                    Double latitude = StringUtils.toDouble(selectedDistrict.latitude);
                    Double longitude = StringUtils.toDouble(selectedDistrict.longitude);
                    if (latitude != null && longitude != null) {
                        latLng = new LatLng(latitude, longitude);
                    } else {
                        latLng = null;
                    }
                }
            }
            // When the district's coordinates cannot be parsed no nearby search is made, but
            // search mode still opens.
            if (latLng != null) {
                searchNearby(latLng);
            }
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(this);
            // Removing the box's click listener keeps taps during search from calling
            // enterSearchMode again. exitSearchModeFromList puts the listener back.
            searchEdit.setOnClickListener(null);
            searchActive = true;
            ignoreTextChange = true;
            if (pageMode == 1) {
                btnSearchLoc.setVisibility(View.VISIBLE);
                btnSearchLoc.setOnClickListener(this);
            }
        }
    }

    /**
     * Converts the pin's screen point to map coordinates. It returns null until the pin has been
     * laid out or while the map has no projection.
     */
    private LatLng getMapCenterLatLng() {
        LatLng latLng = null;
        Point point = getCenterPoint();
        if (point == null) {
            LogUtil.logInfo(TAG, "没有成功获取到位置定位信息");
        } else {
            Projection projection = baiduMap.getProjection();
            if (projection != null) {
                latLng = projection.fromScreenLocation(point);
                LogUtil.logInfo(TAG, "反地理编码获取的经纬度 :" + latLng.latitude + ", " + latLng.longitude);
            }
        }
        return latLng;
    }

    /**
     * Uses the middle of the pin's bounds and caches it. Example: left 500, right 560, top 900 and
     * bottom 980 give (530, 940). While any bound is 0 nothing is cached and null is returned, so
     * a later call tries again.
     */
    private Point getCenterPoint() {
        if (null == screenCenter) {
            int left = centerPin.getLeft();
            int right = centerPin.getRight();
            int top = centerPin.getTop();
            int bottom = centerPin.getBottom();
            if (left > 0 && right > 0 && top > 0 && bottom > 0) {
                int x = left + (right - left) / 2;
                int y = top + (bottom - top) / 2;
                if (x > 0 && y > 0) {
                    LogUtil.logInfo(TAG, "地图中心的大头钉的中心点 屏幕坐标:(" + x + ", " + y + ")");
                    screenCenter = new Point(x, y);
                }
            }
        }
        return screenCenter;
    }

    @Override
    protected void onResume() {
        // MapView must receive the activity's onResume, onPause and onDestroy for the Baidu map to
        // run and be released.
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Uses the filter's saved position when both coordinates are present. Otherwise it falls back
     * to the device fix through onLocationReceived. Either way one location marker is placed and
     * cars are requested around it.
     */
    private void showCachedLocation(BDLocation location) {
        if ((carFilter.getaLatitude().equals("")) || (carFilter.getaLongitude().equals(""))) {
            onLocationReceived(location);
        } else {
            if (baiduMap != null) {
                BaiduMapHelper.centerMap(baiduMap, Double.parseDouble(carFilter.getaLatitude()), Double.parseDouble(carFilter.getaLongitude()));
                if (myLocMarker != null) {
                    myLocMarker.remove();
                }
                myLocMarker = BaiduMapHelper.addMarker(baiduMap, Double.parseDouble(carFilter.getaLatitude()), Double.parseDouble(carFilter.getaLongitude()), R.drawable.icon_my_loc, null);
                myLocMarker.setVisible(true);
                myLocMarker.setAnchor(0.5f, 0.5f);
                requestCars(new LatLng(Double.parseDouble(carFilter.getaLatitude()), Double.parseDouble(carFilter.getaLongitude())));
            }
        }
    }

    /**
     * Ignores fixes whose coordinates are not both above 0. A valid fix recenters the map, saves
     * the fix into carFilter as the saved position, moves the single location marker and requests
     * cars there.
     */
    public void onLocationReceived(BDLocation location) {
        if (baiduMap != null && location != null && location.getLatitude() > 0 && location.getLongitude() > 0) {
            BaiduMapHelper.centerMap(baiduMap, location.getLatitude(), location.getLongitude());
            if (myLocMarker != null) {
                myLocMarker.remove();
            }
            carFilter.setaLatitude(location.getLatitude() + "");
            carFilter.setaLongitude(location.getLongitude() + "");
            myLocMarker = BaiduMapHelper.addMarker(baiduMap, location.getLatitude(), location.getLongitude(), R.drawable.icon_my_loc, null);
            myLocMarker.setVisible(true);
            myLocMarker.setAnchor(0.5f, 0.5f);
            requestCars(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * With initiative true, as on the first window focus, the map centers on the saved position or
     * the city center when MyApplication.currentCity has a city id, and on the fix otherwise.
     * Message 111 then marks the map ready 1.5 s later. The location button passes false and
     * centers on the fix itself.
     */
    private void locate(final boolean initiative) {
        if (state >= 1) {
            return;
        }
        if (initiative) {
            ToastUtils.show(this, "地图定位中，请稍后...");
        }
        LocationHelper.getInstance(getApplication()).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation location) {
                // A callback that arrives once the inherited state is above 0 is dropped.
                if (state > 0) {
                    return;
                }
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                myLat = lat;
                myLng = lng;
                if (!StringUtils.isEmpty(location.getCity())) {
                    locCity = location.getCity();
                }
                if (initiative) {
                    String cityId = MyApplication.currentCity.cityId;
                    if (!StringUtils.isEmpty(cityId)) {
                        double clt;
                        double cln;
                        if ((carFilter.getaLatitude().equals("")) || (carFilter.getaLongitude().equals(""))) {
                            clt = MyApplication.currentCity.latitude;
                            cln = MyApplication.currentCity.longitude;
                        } else {
                            clt = Double.parseDouble(carFilter.getaLatitude());
                            cln = Double.parseDouble(carFilter.getaLongitude());
                        }
                        // Both coordinates must be above 0 before the map is centered and cars are
                        // requested.
                        if (clt > 0 && cln > 0) {
                            BaiduMapHelper.centerMap(baiduMap, clt, cln);
                            requestCars(new LatLng(clt, cln));
                        }
                    } else {
                        if ((lat > 0) && (lng > 0)) {//当前位置有值的时候
                            showCachedLocation(location);
                        }
                    }
                    handler.sendEmptyMessageDelayed(111, 1500);
                } else {
                    if ((lat > 0) && (lng > 0)) {
                        DividTimeMapActivity2.this.onLocationReceived(location);
                    }
                }
            }

            @Override
            public void onLocationFailed() {
                // A failed initiative locate shows a dialog, built once and reused. A failed
                // button locate shows a toast.
                if (initiative) {
                    if (null == alertHelper) {
                        alertHelper = new CommonDialog(DividTimeMapActivity2.this, true, new CommonDialog.DialogCallback() {
                            @Override
                            public void onRightClick() {
                            }

                            @Override
                            public void onLeftClick() {

                            }
                        });
                        alertHelper.setTexts("定位失败", "请您手动调整位置或点击定位按钮重新定位。", null, "确定");
                    }
                    alertHelper.showTipsDialog();
                } else {
                    ToastUtils.show(DividTimeMapActivity2.this, "抱歉，定位失败");
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed first, so no delayed message reaches the map after it is
        // cleared and baiduMap is set to null.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (baiduMap != null) {
            baiduMap.clear();
            baiduMap = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each focus change records its time under key 1. The first one, while needLocate is still
        // true, starts the initiative locate.
        super.onWindowFocusChanged(hasFocus);
        eventTimes.put(1, System.currentTimeMillis());
        if (needLocate) {
            locate(true);
            needLocate = false;
        }
    }

    /**
     * Zooms out and then in again without animation, so the map ends at the same level. In car
     * mode these status changes go to clusterManager, the map's status listener.
     */
    private void refreshMapZoom() {
        if (baiduMap != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        }
    }

    /**
     * Sends message 2333 after 500 ms, which runs refreshMapZoom once the zoom animation started
     * by case 233 has had time to run.
     */
    private void scheduleZoomCheck() {
        Message message = Message.obtain();
        message.what = 2333;
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * Messages are matched by their what code. Several cases check the inherited state or baiduMap
     * again, because the message was posted earlier and the screen may have changed since.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2://地图撒车
                    if (DividTimeMapActivity2.this != null && state <= 0) {
                        Bundle bundle = msg.getData();
                        if (null != bundle) {
                            final Double latitude = bundle.getDouble("latitude");
                            final Double longitude = bundle.getDouble("longitude");
                            // The icon index is random from 0 to 7 and is stored as draw_index in
                            // the marker's bundle. These markers are added invisible.
                            int index = (int) (Math.random() * 8);
                            int iconRes = getCarIconRes(index, true);
                            if (iconRes > 0) {
                                bundle.putInt("draw_index", index);
                                LatLng latLng = new LatLng(latitude, longitude);
                                BitmapDescriptor icon = getMarkerBitmap(iconRes);
                                MarkerOptions option = new MarkerOptions();
                                option.position(latLng);
                                option.icon(icon);
                                option.isPerspective();
                                option.anchor(0.5f, 1f);
                                option.flat(true);
                                option.visible(false);
                                option.zIndex(9);
                                Marker marker = (Marker) baiduMap.addOverlay(option);
                                if (null != bundle) {
                                    marker.setExtraInfo(bundle);
                                }
                                if (null != marker) {
                                    markers.add(marker);
                                }
                            }
                        }
                    }
                    break;

                case 3://地图撒门店
                    // Store markers are visible and carry the message bundle, including the store,
                    // as extra info, which the store marker click listener reads back.
                    if (DividTimeMapActivity2.this != null && state <= 0 && baiduMap != null) {
                        Bundle data = msg.getData();
                        Double latitude = data.getDouble("latitude");
                        Double longitude = data.getDouble("longitude");
                        LatLng latLng = new LatLng(latitude, longitude);
                        StoreInMapBean store = (StoreInMapBean) msg.obj;
                        if (store != null) {
                            String carTypeCount = store.carTypeCount;
                            if (!StringUtils.isEmpty(carTypeCount)) {
                                BitmapDescriptor icon = getCityMarkerBitmap(carTypeCount);
                                MarkerOptions option = new MarkerOptions();
                                option.position(latLng);
                                option.icon(icon);
                                option.anchor(0.5f, 1f);
                                option.flat(true);
                                option.visible(true);
                                option.zIndex(9);
                                Marker marker = (Marker) baiduMap.addOverlay(option);
                                if (marker != null) {
                                    marker.setExtraInfo(data);
                                    markers.add(marker);
                                }
                            }
                        }
                    }
                    break;

                case 10:
                    // Restores a marker's detect icon from the index in arg1, closes the info
                    // window and looks up the pin's address again.
                    if (infoWindowShown) {
                        infoWindowShown = false;
                        int drawIndex = msg.arg1;
                        Marker infoMarker = (Marker) msg.obj;
                        if (infoMarker != null && baiduMap != null) {
                            int iconRes = getCarIconRes(drawIndex, true);
                            if (iconRes > 0) {
                                infoMarker.setIcon(BitmapDescriptorFactory.fromResource(iconRes));
                            }
                            centerPin.setVisibility(View.VISIBLE);
                            baiduMap.hideInfoWindow();
                            refreshCenterAddress();
                        }
                    }
                    break;

                case 11:
                    refreshCenterAddress();
                    break;

                case 51: {//区域居中
                    LatLng latLng = (LatLng) msg.obj;
                    Bundle bundleDis = msg.getData();
                    if (null != bundleDis) {
                        String districtName = bundleDis.getString("districtName");
                        if (!StringUtils.isEmpty(districtName)) {
                            zoneText.setText(districtName);
                        }
                    }
                    if (latLng != null) {
                        BaiduMapHelper.centerMap(baiduMap, latLng.latitude, latLng.longitude);
                    }
                    break;
                }

                case 100://地图气泡框隐藏
                    if (infoWindowShown) {
                        infoWindowShown = false;
                        centerPin.setVisibility(View.VISIBLE);
                        baiduMap.hideInfoWindow();
                        refreshCenterAddress();
                    }
                    break;

                // Marks the map ready for address lookups and sets zoom 14. locate(true) sends
                // this 1.5 s after a location callback.
                case 111:
                    mapReady = true;
                    BaiduMapHelper.zoomTo(baiduMap, 14.0f);
                    break;

                case 120: {//选中的地址居中
                    PoiInfo selectPoi = (PoiInfo) msg.obj;
                    if (null != selectPoi && null != selectPoi.location) {
                        BaiduMapHelper.centerMap(baiduMap, selectPoi.location.latitude, selectPoi.location.longitude);
                    }
                    break;
                }

                case 222:
                    BaiduMapHelper.zoomTo(baiduMap, 20.0f);
                    break;

                // Zooms in steps before listing cars. Below 14 the zoom goes to 14, from 14 to
                // below 15 it goes to 15, and from 15 to below 17 it goes to 17. Example: zoom
                // 14.6 reads as 14 and goes to 15. Only a cluster tapped at 17 or more opens the
                // pager.
                case 233: {//层级不足17时放大地图, 否则显示聚合列表
                    zoomLevel = (int) baiduMap.getMapStatus().zoom;
                    if (zoomLevel < 17) {
                        onMapBlank();
                        currentLocLayout.setVisibility(View.GONE);
                        noLocLayout.setVisibility(View.GONE);
                        centerPin.setVisibility(View.GONE);
                        infoWindowShown = true;
                        if (zoomLevel < 14) {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14.0f), animDuration);
                            scheduleZoomCheck();
                            break;
                        }
                        if (zoomLevel < 15 && zoomLevel >= 14) {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(15.0f), animDuration);
                            scheduleZoomCheck();
                            break;
                        }
                        if (zoomLevel >= 15) {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(17.0f), animDuration);
                            scheduleZoomCheck();
                        }
                        break;
                    }
                    LogUtil.logInfo(TAG, "出来聚合列表了！");
                    ClusterMarker<ClusterCarItem> clusterMarker = (ClusterMarker<ClusterCarItem>) msg.obj;
                    currentLocLayout.setVisibility(View.GONE);
                    noLocLayout.setVisibility(View.GONE);
                    centerPin.setVisibility(View.GONE);
                    infoWindowShown = true;
                    // The same Glide cache clearing as for store taps: memory on this thread and
                    // disk on a new thread.
                    Glide.get(getApplicationContext()).clearMemory();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.get(getApplicationContext()).clearDiskCache();
                        }
                    }).start();

                    View infoWindowRoot = View.inflate(DividTimeMapActivity2.this, R.layout.fragment_car_switcher, null);
                    InfoWindow infoWindow = new InfoWindow(infoWindowRoot, new LatLng(clusterMarker.getPosition().latitude, clusterMarker.getPosition().longitude), dpOffset(115));
                    infoWindowRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    final ViewPager viewPage = (ViewPager) infoWindowRoot.findViewById(R.id.viewpager);
                    RelativeLayout rl_arrow2left = (RelativeLayout) infoWindowRoot.findViewById(R.id.rl_arrow2left);
                    RelativeLayout rl_arrow2right = (RelativeLayout) infoWindowRoot.findViewById(R.id.rl_arrow2right);
                    final ImageButton ibn_arrow2left = (ImageButton) infoWindowRoot.findViewById(R.id.ibn_arrow2left);
                    ibn_arrow2left.setEnabled(false);
                    final ImageButton ibn_arrow2right = (ImageButton) infoWindowRoot.findViewById(R.id.ibn_arrow2right);
                    final TextView tv_index_in_page = (TextView) infoWindowRoot.findViewById(R.id.tv_index_in_page);
                    LinearLayout rl_bottom_panel = (LinearLayout) infoWindowRoot.findViewById(R.id.rl_bottom_panel);

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_bottom_panel.getLayoutParams();
                    int screenWidth = ScreenUtil.getInstance(DividTimeMapActivity2.this).getScreenWidth();
                    if (screenWidth > 0) {
                        lp.width = screenWidth;
                        rl_bottom_panel.setLayoutParams(lp);
                    }

                    // Builds one SingleCarFragment per item in the tapped cluster, skipping null
                    // items, and starts the counter at "1/" plus the item count.
                    final ArrayList carsItem = (ArrayList) clusterMarker.getItems();
                    tv_index_in_page.setText("1/" + carsItem.size());
                    List<SingleCarFragment> fragments = new ArrayList<>();
                    for (int i = 0; i < carsItem.size(); i++) {
                        ClusterCarItem carInfo = (ClusterCarItem) carsItem.get(i);
                        if (carInfo != null) {
                            SingleCarFragment fragment = new SingleCarFragment();
                            fragment.setOrderChargeType(orderChargeType);
                            fragment.setCarInfo(carInfo);
                            fragment.setMapActivity(DividTimeMapActivity2.this);
                            fragments.add(fragment);
                        }
                    }
                    CarSwitchAdapter adapter = new CarSwitchAdapter(getSupportFragmentManager(), fragments);
                    viewPage.setAdapter(adapter);

                    //车辆切换
                    viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // The counter and arrows follow the selected page. The left arrow is
                            // disabled on the first page and the right arrow on the last.
                            tv_index_in_page.setText("" + (position + 1) + "/" + (carsItem.size()));
                            if (position == 0) {
                                ibn_arrow2left.setEnabled(false);
                                ibn_arrow2right.setEnabled(true);
                            } else if (position == carsItem.size() - 1) {
                                ibn_arrow2left.setEnabled(true);
                                ibn_arrow2right.setEnabled(false);
                            } else {
                                ibn_arrow2left.setEnabled(true);
                                ibn_arrow2right.setEnabled(true);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                    rl_arrow2left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = viewPage.getCurrentItem();
                            viewPage.setCurrentItem(position - 1);
                        }
                    });

                    rl_arrow2right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = viewPage.getCurrentItem();
                            viewPage.setCurrentItem(position + 1);
                        }
                    });
                    ibn_arrow2left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = viewPage.getCurrentItem();
                            viewPage.setCurrentItem(position - 1);
                        }
                    });
                    ibn_arrow2right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = viewPage.getCurrentItem();
                            viewPage.setCurrentItem(position + 1);
                        }
                    });

                    // Unlike a single car, this pager window schedules no 10 s auto-hide. It
                    // closes through onMapBlank or clearMarkers.
                    baiduMap.showInfoWindow(infoWindow);
                    break;
                }

                case 321: {//门店居中
                    LatLng storeLatLng = (LatLng) msg.obj;
                    if (storeLatLng != null && DividTimeMapActivity2.this != null && state == 0) {
                        BaiduMapHelper.centerMap(baiduMap, storeLatLng.latitude, storeLatLng.longitude);
                    }
                    break;
                }

                case 2333:
                    refreshMapZoom();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * LruCache counts each entry as size 1 by default, so the limit 2 * 1024 * 1024 is a number of
     * entries. getCarIconRes yields at most 16 distinct resource ids.
     */
    private BitmapDescriptor getMarkerBitmap(Integer iconRes) {
        if (markerBitmapCache == null) {
            markerBitmapCache = new LruCache<>(2 * 1024 * 1024);
        }
        BitmapDescriptor icon = markerBitmapCache.get(iconRes);
        if (icon == null) {
            icon = BitmapDescriptorFactory.fromResource(iconRes);
            markerBitmapCache.put(iconRes, icon);
        }
        return icon;
    }

    /**
     * 将文字转为地图气泡
     *
     * @param text
     * @return
     */
    private BitmapDescriptor getCityMarkerBitmap(String text) {
        // Draws the text into the item_marker layout once per distinct text and caches the result.
        // Stores that show the same count share one bitmap.
        if (bitmapCache == null) {
            bitmapCache = new LruCache<>(4 * 1024 * 1024);
        }
        BitmapDescriptor icon = bitmapCache.get(text);
        if (icon == null) {
            View view = View.inflate(this, R.layout.item_marker, null);
            TextView textView = (TextView) findChildView(view, R.id.tv);
            textView.setText(text);
            icon = BitmapDescriptorFactory.fromView(view);
            bitmapCache.put(text, icon);
            LogUtil.logInfo(TAG, "bitmapMap 的大小 : " + bitmapCache.size());
        }
        return icon;
    }


    /**
     * The title rows are disabled until a reply arrives, and the old markers are cleared before
     * the request. bookMode picks the store or the car URL, and both share one callback that
     * parses the reply into the matching list.
     */
    private void requestCars(LatLng latLng) {
        if (latLng == null || Double.valueOf(latLng.latitude) == null || Double.valueOf(latLng.longitude) == null) {
            ToastUtils.show(getApplicationContext(), "获取经纬度失败！");
            return;
        }
        //请求期间禁用标题栏点击
        setListEnabled(false);
        clearMarkers();
        Map<String, String> params = new HashMap<String, String>();
        params.put("pickCarDate", "");
        params.put("returnCarDate", "");
        params.put("carType", carTypeFilter);
        params.put("transmission", transmissionFilter);
        params.put("minPrice", minPriceQuery);
        params.put("maxPrice", maxPriceQuery);
        params.put("orderBy", orderBy);
        params.put("cityId", StringUtils.isEmpty(MyApplication.currentCity.cityId) ? "" : MyApplication.currentCity.cityId);
        params.put("latitude", (latLng.latitude) + "");
        params.put("longitude", latLng.longitude + "");
        params.put("comboId", comboId);
        params.put("pageNum", "0");
        params.put("type", rentType);
        LogUtil.logInfo(TAG, params.toString());
        EmptyResponseCallback callback = new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                setListEnabled(true);
                LogUtil.logInfo(TAG, response);
                boolean hasResult = false;
                if (!bookMode) {
                    carList = JsonUtils.fromJsonToList(response, DivideCarBean[].class);
                    hasResult = carList != null && carList.size() > 0;
                } else {
                    LogUtil.logInfo(TAG, "......................................................");
                    storeList = JsonUtils.fromJsonToList(response, StoreInMapBean[].class);
                    hasResult = (storeList != null && storeList.size() > 0);
                }
                // An empty or unparsable reply draws nothing, and the markers cleared before the
                // request stay cleared.
                if (hasResult) {
                    drawStoreAndCarMarkers();//撒点
                }
            }

            @Override
            public void onPairResponse(String code, String msg) {
                setListEnabled(true);
                // Only that error code clears the cluster items and markers and shows the message.
                // Any other error code just enables the title rows again.
                if ("ec00043".equals(code)) {
                    clearMarkers();
                    clusterCars.clear();
                    if (clusterManager != null) {
                        clusterManager.clear();
                    }
                    refreshMapZoom();
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.showLong(getApplicationContext(), msg);
                    }
                }
            }
        };
        if (bookMode) {
            NetHelper.sendRequest(DividTimeMapActivity2.this, UrlConfig.storeListUrl, params, callback);
        } else {
            NetHelper.sendRequest(DividTimeMapActivity2.this, UrlConfig.carListUrl, params, callback);
        }
    }

    /**
     * 显示地图上车辆或门店
     */
    private void drawStoreAndCarMarkers() {
        // In car mode the cluster items are rebuilt from carList with a random detect icon. Cars
        // with an empty coordinate are skipped, and refreshMapZoom updates the map. In book mode
        // each store with both coordinates is posted as message 3, 50 ms later.
        clearMarkers();
        if (!bookMode) {//车的撒点
            clusterCars.clear();
            clusterManager.clear();
            if (carList != null && carList.size() > 0) {
                for (int i = 0; i < carList.size(); i++) {
                    DivideCarBean car = carList.get(i);
                    if (StringUtils.isEmpty(car.latitude) || StringUtils.isEmpty(car.longitude)) {
                        continue;
                    }
                    final Double latitude = StringUtils.toDouble(car.latitude);
                    final Double longitude = StringUtils.toDouble(car.longitude);
                    int iconRes = getCarIconRes(new Random().nextInt(8), true);
                    ClusterCarItem cci = new ClusterCarItem(new LatLng(latitude.doubleValue(), longitude.doubleValue()), iconRes, car);
                    clusterCars.add(cci);
                }
                clusterManager.addItems(clusterCars);
                refreshMapZoom();
            }
        } else {//门店的撒点
            if (storeList != null && storeList.size() > 0) {
                for (int i = 0; i < storeList.size(); i++) {
                    StoreInMapBean store = storeList.get(i);
                    if (StringUtils.isEmpty(store.latitude) || StringUtils.isEmpty(store.longitude)) {
                        continue;
                    }
                    final Double latitude = StringUtils.toDouble(store.latitude);

                    final Double longitude = StringUtils.toDouble(store.longitude);
                    LogUtil.logInfo(TAG, "latitude = " + latitude + ", longitude = " + longitude);
                    Bundle data = new Bundle();
                    data.putSerializable("store", store);
                    data.putDouble("latitude", latitude);
                    data.putDouble("longitude", longitude);
                    Message msg = Message.obtain();
                    msg.setData(data);
                    msg.what = 3;
                    msg.obj = store;
                    handler.sendMessageDelayed(msg, 50);
                }
            }
        }
    }

    /**
     * 清除地图上全部的标记
     */
    private void clearMarkers() {
        // Hides the info window, removes the listed markers and resets infoWindowShown. This
        // happens only while baiduMap exists.
        if (baiduMap != null) {
            baiduMap.hideInfoWindow();
            if (markers != null && markers.size() > 0) {
                for (Marker marker : markers) {
                    if (marker != null) {
                        marker.remove();
                    }
                }
            }
            infoWindowShown = false;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * 展开地图页面上的相关按钮等组件
     */
    private void expandZoneList() {
        // Redraws markers, expands the zone bar if it is collapsed, and leaves search mode when
        // the zone bar's animation ends.
        drawStoreAndCarMarkers();
        if (!zoneLayout.isExpanded()) {
            zoneLayout.expand();
        }
        zoneLayout.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                exitSearchModeFromList();
            }

            @Override
            public void onPreOpen() {

            }

            @Override
            public void onPreClose() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });
    }


    /**
     * 退出搜索模式, 收起地址列表
     */
    private void exitSearchModeFromList() {
        // Takes effect only in a search session. It collapses the address list, shows the map,
        // restores the box's click listener and, in noon mode, hides the search button and clears
        // the text. The focus flag and keyboard are reset in every case.
        LogUtil.logInfo(TAG, "afterQuitSearchMode isFirstEditTextGetFocus true !!!!!!!!!!!!! ");
        if (searchActive) {
            if (addrListLayout.isExpanded()) {
                addrListLayout.collapse();
            }
            cancelButton.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
            searchEdit.setOnClickListener(this);
            searchActive = false;
            if (pageMode == 1) {
                btnSearchLoc.setVisibility(View.GONE);
                btnSearchLoc.setOnClickListener(null);
                searchEdit.setText("");
            }
        }
        firstFocus = true;
        hideKeyboard(this, searchEdit);
    }

    /**
     * 根据中心点搜索POI地址
     *
     * @param latLng
     * @param searchKey
     */
    private void searchPoi(LatLng latLng, String searchKey) {
        // A single keyword search around the given point. Any results are sorted by address with
        // the Chinese collator before they fill the list, and none or a failure shows the
        // no-address text.
        noAddrText.setVisibility(View.GONE);
        if (poiTempList == null) {
            poiTempList = new ArrayList<>();
        } else {
            poiTempList.clear();
        }
        loadingDialog.show();
        BaiduMapHelper.searchNearbyPoi(latLng, searchKey, new BaiduMapHelper.PoiNearbyListener() {

            @Override
            public void onSuccess(List<PoiInfo> data) {
                loadingDialog.dismiss();
                poiTempList.addAll(data);
                if (poiTempList.size() > 0) {
                    LogUtil.logInfo(TAG, "成功获取到了POI搜索的数据");
                    poiList.clear();
                    Collections.sort(poiTempList, poiComparator);
                    poiList.addAll(poiTempList);//生成POI地址列表
                    addrAdapter.notifyDataSetChanged();
                } else {
                    LogUtil.logInfo(TAG, "没有获取到POI搜索的数据 ");
                    poiList.clear();
                    addrAdapter.notifyDataSetChanged();
                    noAddrText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {
                LogUtil.logInfo(TAG, "没有获取到POI搜索的数据 ");
                loadingDialog.dismiss();
                poiList.clear();
                addrAdapter.notifyDataSetChanged();
                noAddrText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends one request per entry of BaiduMapHelper.nearbyKeywords, each with a null keyword.
     * Every reply adds to poiTempList and to the count, and checkSearchDone publishes the list
     * only when the last reply arrives.
     */
    private void searchNearby(LatLng latLng) {
        LogUtil.logInfo(TAG, "searchNearBy : latlng :(" + latLng.latitude + ", " + latLng.longitude + ")");
        noAddrText.setVisibility(View.GONE);
        if (poiTempList == null) {
            poiTempList = new ArrayList<>();
        } else {
            poiTempList.clear();
        }
        searchDoneCount = 0;
        loadingDialog.show();
        for (int i = 0; i < BaiduMapHelper.nearbyKeywords.length; i++) {
            BaiduMapHelper.searchNearbyPoi(latLng, null, new BaiduMapHelper.PoiNearbyListener() {
                @Override
                public void onSuccess(List<PoiInfo> data) {
                    searchDoneCount++;
                    poiTempList.addAll(data);
                    checkSearchDone();
                }

                @Override
                public void onFailure() {
                    searchDoneCount++;
                    checkSearchDone();
                }
            });
        }
    }

    /**
     * With three entries, for example, nothing is shown until the third reply. Then all gathered
     * POIs are sorted by address, or the no-address text is shown if none came back.
     */
    private void checkSearchDone() {
        if (searchDoneCount >= BaiduMapHelper.nearbyKeywords.length) {
            loadingDialog.dismiss();
            if (poiTempList.size() > 0) {
                LogUtil.logInfo(TAG, "成功获取到了POI搜索的数据");
                poiList.clear();
                Collections.sort(poiTempList, poiComparator);
                poiList.addAll(poiTempList);
                addrAdapter.notifyDataSetChanged();
            } else {
                LogUtil.logInfo(TAG, "没有获取到POI搜索的数据 ");
                poiList.clear();
                addrAdapter.notifyDataSetChanged();
                noAddrText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 首页上方的辖区列表
     */
    public static class DistrictAdapter extends ViewHolderAdapter<District, DistrictViewHolder> {
        /**
         * Static, so it holds no activity reference. Each row shows one district name through the
         * shared setTextOrEmpty.
         */
        public DistrictAdapter(List<District> dataSource, Context baseContext, Class<DistrictViewHolder> holderClz, int itemResId) {
            super(dataSource, baseContext, holderClz, itemResId);
        }

        @Override
        protected void fillHolder(DistrictViewHolder holder, District data) {
            DividTimeMapActivity2.setTextOrEmpty(holder.tv_district_name, data.districtName);
        }

        @Override
        protected void initHolder(View convertView, DistrictViewHolder holder) {
            holder.tv_district_name = (TextView) AppHelper.findView(convertView, R.id.tv_district_name);
        }
    }

    /**
     * Inner adapter over poiList. Each row shows a POI's name and address.
     */
    public class PoiAddrAdapter extends ViewHolderAdapter<PoiInfo, AddrViewHolder> {
        public PoiAddrAdapter(List<PoiInfo> dataSource, Context baseContext, Class<AddrViewHolder> holderClz, int itemResId) {
            super(dataSource, baseContext, holderClz, itemResId);
        }

        @Override
        protected void fillHolder(AddrViewHolder holder, PoiInfo data) {
            DividTimeMapActivity2.setTextOrEmpty(holder.tv_addr_name, data.name);
            DividTimeMapActivity2.setTextOrEmpty(holder.tv_addr_detail, data.address);
        }

        @Override
        protected void initHolder(View convertView, AddrViewHolder holder) {
            holder.tv_addr_name = (TextView) AppHelper.findView(convertView, R.id.tv_addr_name);
            holder.tv_addr_detail = (TextView) AppHelper.findView(convertView, R.id.tv_addr_detail);
        }
    }

    /**
     * Holds the car info window's views. bindCarInfoViews fills it once, and the holder is kept as
     * that view's tag.
     */
    public class CarInfoViewHolder {
        public ImageView carImage;
        public TextView batteryText;
        public TextView companyText;
        public TextView carNameText;
        public TextView carTypeText;
        public TextView priceText;
        public TextView stationText;
        public TextView instanceText;
        public TextView hourDayText;
        public TextView licenseText;
    }

    /**
     * A cluster item for one car. getIcon reads the activity's shared marker bitmap cache, which
     * is why this class is an inner class of the activity.
     */
    public class ClusterCarItem implements ClusterItem {
        public final LatLng position;
        public int markerIcon;
        public DivideCarBean car;

        public ClusterCarItem(LatLng position, int icon, DivideCarBean car) {
            this.position = position;
            this.markerIcon = icon;
            this.car = car;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public BitmapDescriptor getIcon() {
            return getMarkerBitmap(Integer.valueOf(markerIcon));
        }
    }

}
