/*
 * Shows a letter-indexed list of cities under a header that holds the located current city and a
 * grid of hot-city buttons, and records the user's choice through MyApplication before closing.
 * initViews binds the views, wraps the shared cities list in the adapter, then loads the full list
 * and the hot cities, each from FileCache when isValid accepts the entry or else from the network.
 * Every result reaches the UI through the handler: message 0 builds hot-city buttons, 1 refills
 * the list, 3 starts locating, 2 shows the location and 4 retries a selection.
 */
package cn.zaldarix.app.activity;

import app.util.FileCache;
import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.ScreenUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.adapter.CityAdapter;
import cn.zaldarix.app.adapter.CityComparator;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.LocationHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.letterIndex4ListView.CharacterParser;
import cn.zaldarix.app.views.letterIndex4ListView.SideBar;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择城市的页面
 */
public class CitiesActivity extends BaseActivity {
    /**
     * 城市列表
     */
    private ListView listView;
    /**
     * The same list instance backs cityAdapter, so message 1 clears and refills it in place rather
     * than replacing it; the adapter keeps reading this object.
     */
    private List<City> cities;
    private CityAdapter cityAdapter;
    /**
     * 标题栏
     */
    private Toolbar toolbar;
    /**
     * 城市搜索引导栏(右侧ABCD 可滑动)
     */
    private SideBar sideBar;
    private TextView dialogText;// 滑动时显示当前字母
    private LoadingDialog loadingView;// 加载城市列表过程中进度条
    private FileCache cache;
    private RelativeLayout currentCityLayout;
    private TextView currentCityText;
    /**
     * Written by message 2 and by the location callback of message 4, and read by selectCity to
     * decide whether the choice can be applied.
     */
    private BDLocation location;// 当前用户所处位置
    private CharacterParser pinyinParser;// 中文的汉字转拼音
    private CityComparator cityComparator;
    private GridLayout hotCityContainer;// 热门的城市容器

    /**
     * Runs on the thread that created the activity, so network and location callbacks post here
     * instead of touching views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    String json = (String) msg.obj;
                    if (!StringUtils.isEmpty(json)) {// 热门的城市信息
                        List<City> list = JsonUtils.fromJsonToList(json, City[].class);
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // 为每个热门城市添加一个按钮
                                TextView t = (TextView) View.inflate(CitiesActivity.this, R.layout.textview_for_hot_city_item, null);
                                final City city = list.get(i);
                                if (t != null) {
                                    // The view is added before its layout params are read, because
                                    // it was inflated with a null parent and only addView gives it
                                    // GridLayout params for the cast on the next lines.
                                    hotCityContainer.addView(t);
                                    t.setText(city.cityName);
                                    // 设置Margin
                                    GridLayout.LayoutParams params = (GridLayout.LayoutParams) t.getLayoutParams();
                                    // Converts 7 dp to pixels for the current screen, so the gap
                                    // around each button is the same physical size on any density.
                                    int d = ScreenUtil.getInstance(CitiesActivity.this).dp2px(7.0f);
                                    params.setMargins(d, d, d, d);
                                    t.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Passes true so that, if no location is known yet,
                                            // selectCity asks for one once through message 4
                                            // instead of failing at once.
                                            selectCity(city, true);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    break;
                case 1:// 所有的城市信息
                    String citiesJson = (String) msg.obj;
                    if (!StringUtils.isEmpty(citiesJson)) {
                        List<City> citiesList = JsonUtils.fromJsonToList(citiesJson, City[].class);
                        if (citiesList != null && citiesList.size() > 0) {
                            // Cleared only after a non-empty parse, so an empty or unparsable
                            // response leaves any rows already shown in place.
                            cities.clear();
                            cities.addAll(citiesList);
                            sortCities();
                            cityAdapter.notifyDataSetChanged();
                        }
                        loadingView.dismiss();
                    }
                    break;
                case 2:// 更新Header中的"当前城市"
                    location = (BDLocation) msg.obj;
                    // The header is updated only while the inherited state field is 0 and a
                    // location object arrived.
                    if (CitiesActivity.this != null && state == 0 && location != null) {
                        String cityName = location.getCity();
                        if (!StringUtils.isEmpty(cityName)) {
                            currentCityText.setText(cityName);
                            currentCityLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the located city picks it by calling
                                    // resetCurrentCity rather than setCurrentCity.
                                    MyApplication.resetCurrentCity();
                                    finish();
                                }
                            });
                        }
                    }
                    break;
                case 3:
                    // Sent 300 ms after setupViews, so the header views that message 2 updates
                    // already exist; a failed location leaves the header unchanged.
                    LocationHelper.getInstance(CitiesActivity.this.getApplication()).requestLocation(new LocationHelper.LocationCallback() {

                        @Override
                        public void onLocationFailed() {
                        }

                        @Override
                        public void onLocationReceived(BDLocation location) {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = location;
                            handler.sendMessage(msg);
                        }
                    });
                    break;
                case 4:// 被选择的城市
                    final City city = (City) msg.obj;
                    // Retry path from selectCity: the fresh location is stored and selectCity is
                    // called with fromButton false, so a second failure shows a toast instead of
                    // sending message 4 again.
                    LocationHelper.getInstance(CitiesActivity.this.getApplication()).requestLocation(new LocationHelper.LocationCallback() {

                        @Override
                        public void onLocationReceived(BDLocation location) {
                            CitiesActivity.this.location = location;
                            selectCity(city, false);
                        }

                        @Override
                        public void onLocationFailed() {
                            ToastUtils.show(getApplicationContext(), "定位失败");
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void widgetClick(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cities;
    }

    @Override
    public void initViews() {
        // Order matters: setupViews needs the bound views and the cities list, and both loaders
        // need the cache and the loading dialog created here.
        bindViews();
        cities = new ArrayList<City>();
        setupViews();
        cache = new FileCache(this);
        loadCityList();
        loadHotCities();
    }

    private void loadHotCities() {
        FileCache.Entry hotCitiesCache = cache.get(ApiUrls.HOT_CITIES);
        // The hot-city entry uses the same 60 * 24 limit as the city list; on a network error the
        // grid simply stays empty.
        if (!FileCache.isValid(hotCitiesCache, 60 * 24)) {// 缓存不可用，需要同步网络
            NetHelper.sendRequest(CitiesActivity.this, ApiUrls.HOT_CITIES, null, new EmptyResponseCallback() {

                @Override
                public void onResponse(final String json) {
                    LogUtil.logInfo(TAG, "获取的热门城市数据: " + json);
                    // The raw response is cached before parsing, so the next visit within the
                    // limit skips the request.
                    cache.put(ApiUrls.HOT_CITIES, json);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = json;
                    handler.sendMessage(msg);
                }

                @Override
                public void onPairResponse(String code, String message) {
                }

                @Override
                public void onError(VolleyError error) {
                }
            });
        } else {// 不需要同步网络
            Message msg0 = Message.obtain();
            msg0.what = 0;
            msg0.obj = hotCitiesCache.value;
            handler.sendMessage(msg0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both branches that lack a usable location behave alike: from a tap they defer to message 4,
     * otherwise they show a failure toast. With a city name, the activity always finishes.
     */
    private void selectCity(final City city, boolean fromButton) {
        if (location == null || location.getAddress() == null) {// 当前的位置定位失败了
            if (fromButton) {
                Message msg = Message.obtain();
                msg.obj = city;
                msg.what = 4;
                handler.sendMessage(msg);
            } else {
                ToastUtils.show(getApplicationContext(), "定位失败");
            }
        } else if (StringUtils.isEmpty(location.getCity())) {
            if (fromButton) {
                Message msg = Message.obtain();
                msg.obj = city;
                msg.what = 4;
                handler.sendMessage(msg);
            } else {
                ToastUtils.show(getApplicationContext(), "定位失败");
            }
        } else {
            // For example, a choice of "北京" against a located "北京市" matches, so the stored choice
            // is reset; "上海" against "北京市" stores 上海.
            if (isSameCity(city.cityName, location.getCity())) {// 选择的就是定位到的当前城市
                MyApplication.resetCurrentCity();
            } else {
                MyApplication.setCurrentCity(city);
            }
            finish();
        }
    }

    /**
     * 加载城市列表
     */
    private void loadCityList() {
        FileCache.Entry citiesCache = cache.get(ApiUrls.CITIES);
        if (!FileCache.isValid(citiesCache, 60 * 24)) {// 缓存不可用，需要同步网络
            LogUtil.logInfo(TAG, "缓存不存在或者缓存超时,缓存不可用");
            // The dialog is shown only on the network path; a valid cache fills the list through
            // message 1 without it.
            loadingView.show();
            NetHelper.sendRequest(CitiesActivity.this, ApiUrls.CITIES, null, new EmptyResponseCallback() {

                @Override
                public void onResponse(String json) {
                    loadingView.dismiss();
                    LogUtil.logInfo(TAG, "联网获取数据成功, 缓存 城市列表数据");
                    cache.put(ApiUrls.CITIES, json);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = json;
                    handler.sendMessage(msg);
                }

                @Override
                public void onPairResponse(String code, String message) {
                    loadingView.dismiss();
                }

                @Override
                public void onError(VolleyError error) {
                    loadingView.dismiss();
                }
            });
        } else {// 不需要同步网络
            LogUtil.logInfo(TAG, "获取缓存数据,刷新城市列表");
            Message msg1 = Message.obtain();
            msg1.what = 1;
            msg1.obj = citiesCache.value;
            handler.sendMessage(msg1);
        }
    }

    private void setupViews() {
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.selectCity);
        pinyinParser = CharacterParser.getInstance();
        cityComparator = new CityComparator();
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The sidebar sends the touched letter; the adapter returns the first row whose
                // section starts with it, or -1 when no city does, and then the list does not
                // move.
                int position = cityAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // Adapter positions exclude the header, so the header count is added to get a
                    // ListView position.
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        });
        View header = View.inflate(getApplicationContext(), R.layout.header_city, null);
        currentCityText = (TextView) findView(header, R.id.tv_city);
        currentCityLayout = (RelativeLayout) findView(header, R.id.rl_current_city);
        hotCityContainer = (GridLayout) findView(header, R.id.gl_container);
        handler.sendEmptyMessageDelayed(3, 300);
        listView.addHeaderView(header);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so city rows run from 1 to cities.size() and the
                // adapter index is position - 1.
                if (position >= 1 && position <= cities.size()) {
                    City city = (City) cityAdapter.getItem(position - 1);
                    selectCity(city, true);
                }
            }
        });
        // This runs while cities is still empty, so it sorts nothing. Cities loaded later through
        // message 1 are sorted when they arrive.
        sortCities();
        cityAdapter = new CityAdapter(this, cities);
        listView.setAdapter(cityAdapter);
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Checked in this order by isSameCity; each suffix is removed at most once from each name.
     */
    public static final String[] CITY_SUFFIXES = new String[]{"市", "县", "地区", "自治州"};

    /**
     * 两个城市名是否相同(忽略"市"、"县"等后缀)
     */
    private static boolean isSameCity(String cityName1, String cityName2) {
        // Names are compared after each suffix is stripped, not only at the end. For "北京市" and
        // "北京" the first pass removes 市 from the first name and they match at once; "北京" and "上海"
        // never match and the result stays false.
        boolean isSame = false;
        for (String suffix : CITY_SUFFIXES) {
            if (cityName1.contains(suffix)) {
                // replaceFirst reads the suffix as a regular expression, which here is just
                // literal text with no special characters.
                cityName1 = cityName1.replaceFirst(suffix, "");
            }
            if (cityName2.contains(suffix)) {
                cityName2 = cityName2.replaceFirst(suffix, "");
            }
            if (cityName1.equals(cityName2)) {
                isSame = true;
                break;
            }
        }
        return isSame;
    }

    private void sortCities() {
        // Sorts in place using CityComparator, so the section lookups used by the sidebar follow
        // the comparator's order.
        Collections.sort(cities, cityComparator);
    }

    private void bindViews() {
        this.toolbar = (Toolbar) findView(R.id.toolbar);
        this.sideBar = (SideBar) findView(R.id.sidebar);
        this.listView = (ListView) findView(R.id.listview_cities);
        dialogText = (TextView) findView(R.id.dialog);
        // Created here, before loadCityList, which may show it while the request runs.
        loadingView = new LoadingDialog(this);
    }
}
