/*
 * Shows a scrolling, paged list of rentable cars fetched from one of two list endpoints, with
 * bookMode choosing the endpoint, the adapter and the detail screen opened on a tap. Filter state
 * (rent type, sort order, price range, transmission, car types) lives in fields, is restored into
 * popup controls when a popup opens, is mirrored into carFilter, and is sent with every list
 * request. initViews must run readIntentExtras, setupViews and bindListeners in that order before
 * the first page is loaded, either from stored coordinates or after a location result. Popup
 * choices, title check boxes, pull to refresh and scrolling to the last row all restart or extend
 * the list, while currentRequest, pageNum, noMoreData and lastCount keep one request in flight and
 * track paging.
 */
package cn.zaldarix.app.activity.divid;

import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.adapter.CarAdapter;
import cn.zaldarix.app.adapter.DivideCarAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.bean.ReserveCarBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.LocationHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.FilterPopupWindow;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分时租车车辆列表页面
 */
public class DividTimeRentalActivity2 extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Coordinates are kept as strings because they go straight into request parameters;
     * loadByCoordinates writes them, and initViews and onRefresh parse them back to doubles.
     */
    private String longitude = "";
    private String latitude = "";
    /**
     * currentCount and lastCount compare the size of the deduplicated car set after an appended
     * page with its size after the page before, which decides whether the loading-more footer
     * stays. Both loaders share these two counters.
     */
    private int currentCount = 0;
    private int lastCount = 0;
    /**
     * Zero-based page index sent as pageNum; a first-page load resets it to 0 and every non-empty
     * response increments it, so the next append asks for the following page.
     */
    private int pageNum = 0;
    /**
     * Rent type sent as "type": outside book mode "3" and "2" are the two title tabs; in book mode
     * the first tab sets "2" and the rent period popup sets "3" to "6".
     */
    private String rentType = "3";
    /**
     * Last visible adapter position, refreshed on every scroll event and compared with the item
     * count when scrolling stops.
     */
    private Integer lastPosition = 0;
    /**
     * Rows requested per page; a response with fewer rows than this marks the end of the data.
     */
    private int pageSize = 15;
    //组合套餐
    private String comboId = "";
    private boolean pendingFlag = false;
    //排序方式，0：综合，2：价格，1：距离
    private String orderBy = "0";
    private String minPrice = "";
    private String maxPrice = "";
    //变速箱
    private String transmission = "";
    //车型
    private String carTypes = "";
    private String pickCarDate = "";
    private String returnCarDate = "";
    /**
     * Set only while reading the intent; when true the reserve endpoint, CarAdapter and
     * ReserveCarDetailActivity are used, when false the divide endpoint and DivideCarAdapter.
     */
    private boolean bookMode = false;
    /**
     * The Input fields hold the price text exactly as entered or preset, including the no-limit
     * label, for restoring the popup and saving to carFilter; minPrice and maxPrice hold the
     * values actually sent, with that label turned into an empty string.
     */
    private String minPriceInput = "";
    private String maxPriceInput = "";
    /**
     * Filter object read from the extras under "returnFilter" and passed to the toolbar helper;
     * saveFilterToCarList and the rent type handlers keep it in step with the fields.
     */
    private CarListToMap carFilter = null;
    private String fromActivityName = "";
    /**
     * True until the first list request is sent; only that request defers turning on the refresh
     * indicator with a post.
     */
    private boolean firstLoad = true;
    /**
     * Set when a page comes back short or empty; it blocks appended loads until a first-page load
     * clears it.
     */
    private boolean noMoreData = false;
    private TextView title1Text;
    private TextView title2Text;
    private CheckBox title1CheckBox;
    private CheckBox title2CheckBox;
    private CheckBox colligateCheckBox;
    private CheckBox filterCheckBox;
    private CheckBox rentCheckBox;
    private PercentLinearLayout title1Layout;
    private PercentLinearLayout title2Layout;
    private LinearLayout colligateLayout;
    private LinearLayout filterLayout;
    private View lineView;
    private FilterPopupWindow filterPopup;
    private LayoutInflater inflater;
    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    private DivideCarAdapter divideAdapter;
    private CarAdapter reserveAdapter;
    private TextView backHomeText;
    private TextView warningTitleText;
    private TextView openCityText;
    private ImageView warningImage;
    private PercentLinearLayout warningLayout;
    private Button warningButton;
    /**
     * The sets are insertion-ordered and accumulate pages so repeated cars are dropped; the lists
     * are flat copies of them used for item clicks and for refilling the adapter.
     */
    private Set<DivideCarBean> divideCarSet;
    private List<DivideCarBean> divideCarList;
    private Set<ReserveCarBean> reserveCarSet;
    private List<ReserveCarBean> reserveCarList;
    /**
     * Created only in initViews when no city is known, and dismissed by either location callback.
     */
    private LoadingDialog loading = null;
    private CommonDialog tipDialog;
    private Toolbar toolbar;
    /**
     * Callback of the request in flight, or null when none is; both loaders refuse to start while
     * it is set, and each of its three callbacks sets it back to null.
     */
    private EmptyResponseCallback currentRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_divid_time_rental_activity2;
    }

    @Override
    public void initViews() {
        // The intent must be read before the views are built, since setupViews uses comboId,
        // orderChargeType and bookMode, and the chosen adapter depends on bookMode.
        readIntentExtras();
        setupViews();
        // bindListeners runs after setupViews, so the check box states that setupViews sets fire
        // no onCheckedChanged and start no load.
        bindListeners();

        // Without a city id there are no coordinates yet, so a loading dialog covers the wait for
        // a location result; otherwise the coordinates setupViews stored are parsed back and the
        // first page is loaded.
        if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {

            loading = new LoadingDialog(DividTimeRentalActivity2.this);
            loading.setMessage(getResources().getString(R.string.loc_loading));
            loading.show();

            requestLocation();
        } else {
            clearListData();
            loadByCoordinates(Double.parseDouble(latitude), Double.parseDouble(longitude));
        }
    }

    /**
     * Stores the coordinates for later requests and loads page one, where "0" means the list is
     * replaced rather than appended, from the endpoint bookMode selects.
     */
    private void loadByCoordinates(double lat, double lng) {
        latitude = String.valueOf(lat);
        longitude = String.valueOf(lng);
        if (bookMode) {
            loadReserveCars("0");
        } else {
            loadDivideCars("0");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 定位城市
     */
    private void requestLocation() {

        // Asks LocationHelper for a location with the application context; both outcomes dismiss
        // the loading dialog created in initViews.
        LocationHelper.getInstance(getApplication()).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation location) {
                loading.dismiss();
                // Only a location with both coordinates above zero starts a load; a null location
                // or, for example, latitude 0 just closes the dialog, leaving the list empty with
                // no message.
                if (location != null && location.getLatitude() > 0 && location.getLongitude() > 0)
                    loadByCoordinates(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onLocationFailed() {
                loading.dismiss();
                ToastUtils.show(getApplicationContext(), "定位失败！", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Reads the launch extras; when "returnFilter" carries a CarListToMap, its values replace the
     * separately passed combo id, charge type and book flag, so a filter handed back from another
     * screen restores the whole filter state at once.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                orderChargeType = bundle.getString("orderChargeType", "0");
                comboId = bundle.getString("comboId", "");
                fromActivityName = bundle.getString("activityName", "");
                bookMode = bundle.getBoolean("book", false);
                // orderChargeType keeps its default "0" when there are no extras.
                carFilter = (CarListToMap) bundle.getSerializable("returnFilter");
                if (carFilter != null) {
                    rentType = carFilter.getType();
                    minPriceInput = carFilter.getMinPrice();
                    minPrice = minPriceInput;
                    maxPriceInput = carFilter.getMaxPrice();
                    // The no-limit label stays in maxPriceInput for the popup but is sent as an
                    // empty maxPrice; for example a saved range of "500" to the label yields
                    // minPrice "500" and maxPrice "".
                    maxPrice = maxPriceInput.equals("不限") ? "" : maxPriceInput;
                    transmission = carFilter.getTransmission();
                    carTypes = carFilter.getCarType();
                    bookMode = carFilter.getBook();
                    comboId = carFilter.getComboId();
                    orderChargeType = carFilter.getOrderChargeType();
                } else {
                    // Without a returned filter a fresh one is made carrying only the book flag;
                    // setupViews later writes type, combo id and charge type into it.
                    carFilter = new CarListToMap();
                    if (bookMode) {
                        carFilter.setBook(true);
                    }
                }

                // The dialog is built only when extras exist, and both of its button callbacks do
                // nothing.
                tipDialog = new CommonDialog(this, true, new CommonDialog.DialogCallback() {
                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
            }
        }
    }

    /**
     * 给控件设置事件响应
     */
    private void bindListeners() {
        backHomeText.setOnClickListener(this);
        title1Layout.setOnClickListener(this);
        title2Layout.setOnClickListener(this);
        colligateLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        title1CheckBox.setOnCheckedChangeListener(this);
        title2CheckBox.setOnCheckedChangeListener(this);
        colligateCheckBox.setOnCheckedChangeListener(this);
        filterCheckBox.setOnCheckedChangeListener(this);
        rentCheckBox.setOnCheckedChangeListener(this);
        // Paging trigger: when scrolling comes to rest with the last visible position one below
        // the adapter's item count, the next page is requested with "1", which appends. For
        // example with an item count of 15 the trigger is position 14 being visible. The loaders
        // themselves skip the call if a request is running or noMoreData is set.
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if (bookMode) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition + 1 == reserveAdapter.getItemCount())
                        loadReserveCars("1");
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition + 1 == divideAdapter.getItemCount())
                        loadDivideCars("1");
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // onScrollStateChanged reads this value once scrolling stops.
                lastPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * type --> 2:价格，距离，综合上拉列表
     * type --> 3:筛选上拉列表
     * type --> 1:租期、租金模式上拉列表
     *
     * @param layoutId  上拉列表布局
     * @param checkView 当前被点击的控件
     * @param type      上拉列表类型
     */
    private void showFilterPopup(int layoutId, final CheckBox checkView, int type, boolean focus) {
        // The content view is inflated on every call, but a window is built only when no popup is
        // showing, so checking a second tab while a popup is open inflates a view that is never
        // shown.
        View popup = inflater.inflate(layoutId, null);
        if (filterPopup == null || !filterPopup.isShowing()) {
            filterPopup = new FilterPopupWindow();
            filterPopup.setContentView(popup);
            filterPopup.setHeight(LayoutParams.MATCH_PARENT);
            filterPopup.setWidth(LayoutParams.MATCH_PARENT);
            // A focusable popup takes key input, which the price fields in the filter layout need;
            // every caller in this class passes true.
            filterPopup.setFocusable(focus);
            filterPopup.setOutsideTouchable(true);
            filterPopup.setTouchable(true);
            // PopupWindow needs a non-null background for outside touches and the back key to
            // dismiss it on older platform versions; an empty BitmapDrawable supplies one without
            // drawing anything.
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Shown as a drop down under lineView and sized to match the parent in both
            // directions.
            filterPopup.showAsDropDown(lineView);
            // Every dismissal path clears the check box that opened the popup, so checking it
            // again reopens the popup through onCheckedChanged.
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    checkView.setChecked(false); //复原title控件
                }
            });
            // Sort popup: the three rows report clicks to widgetClick, which applies the order,
            // while their check boxes only recolour labels in onCheckedChanged; the outer touch
            // layout dismisses the popup.
            if (type == 2) {
                LinearLayout touchLayout2 = (LinearLayout) popup.findViewById(R.id.ll_touch2);
                touchLayout2.setOnClickListener(this);
                PercentRelativeLayout prlPrice = (PercentRelativeLayout) popup.findViewById(R.id.prl_price);
                prlPrice.setOnClickListener(this);
                // These view fields are reassigned for each new sort popup, so setDistanceChecks
                // and onCheckedChanged work on the views of the latest one.
                price1Text = (TextView) popup.findViewById(R.id.tv_price1);
                price1CheckBoxTwo = (CheckBox) popup.findViewById(R.id.cb_price1);
                price1CheckBoxTwo.setOnCheckedChangeListener(this);

                PercentRelativeLayout colligatePrl = (PercentRelativeLayout) popup.findViewById(R.id.prl_colligate);
                colligatePrl.setOnClickListener(this);
                colligate1Text = (TextView) popup.findViewById(R.id.tv_colligate1);
                colligate1CheckBox = (CheckBox) popup.findViewById(R.id.cb_colligate1);
                colligate1CheckBox.setOnCheckedChangeListener(this);

                PercentRelativeLayout distancePrl = (PercentRelativeLayout) popup.findViewById(R.id.prl_distance);
                distancePrl.setOnClickListener(this);
                distance1Text = (TextView) popup.findViewById(R.id.tv_distance1);
                distance1CheckBox = (CheckBox) popup.findViewById(R.id.cb_distance1);
                distance1CheckBox.setOnCheckedChangeListener(this);

                // An orderBy value other than "0", "2" or "1" leaves all three boxes as inflated.
                if (orderBy.equals("0")) { //综合排序
                    setDistanceChecks(false, true, false);
                } else if (orderBy.equals("2")) { //按价格排序
                    setDistanceChecks(true, false, false);
                } else if (orderBy.equals("1")) { //按距离排序
                    setDistanceChecks(false, false, true);
                }
            } else if (type == 3) {
                // Filter popup with transmission, price and car type choices; nothing is applied
                // until tv_sure is clicked, and tv_reload only clears the controls.
                LinearLayout touchLayout3 = (LinearLayout) popup.findViewById(R.id.ll_touch3);
                touchLayout3.setOnClickListener(this);
                TextView cancelText = (TextView) popup.findViewById(R.id.tv_cancel);
                cancelText.setOnClickListener(this);
                autoCheckBox = (CheckBox) popup.findViewById(R.id.cb_auto);
                autoCheckBox.setOnCheckedChangeListener(this);
                handCheckBox = (CheckBox) popup.findViewById(R.id.cb_hand);
                handCheckBox.setOnCheckedChangeListener(this);
                autoECheckBox = (CheckBox) popup.findViewById(R.id.cb_auto_e);
                autoECheckBox.setOnCheckedChangeListener(this);
                price1CheckBox = (CheckBox) popup.findViewById(R.id.cb_price11);
                price2CheckBox = (CheckBox) popup.findViewById(R.id.cb_price22);
                price3CheckBox = (CheckBox) popup.findViewById(R.id.cb_price33);
                price4CheckBox = (CheckBox) popup.findViewById(R.id.cb_price44);
                price1CheckBox.setOnCheckedChangeListener(this);
                price2CheckBox.setOnCheckedChangeListener(this);
                price3CheckBox.setOnCheckedChangeListener(this);
                price4CheckBox.setOnCheckedChangeListener(this);
                minPriceEdit = (EditText) popup.findViewById(R.id.et_min_price);
                maxPriceEdit = (EditText) popup.findViewById(R.id.et_max_price);
                economicCheckBox = (CheckBox) popup.findViewById(R.id.cb_economic);
                economicCheckBox.setOnCheckedChangeListener(this);
                comfortableCheckBox = (CheckBox) popup.findViewById(R.id.cb_comfortable);
                comfortableCheckBox.setOnCheckedChangeListener(this);
                businessCheckBox = (CheckBox) popup.findViewById(R.id.cb_business);
                businessCheckBox.setOnCheckedChangeListener(this);
                suvCheckBox = (CheckBox) popup.findViewById(R.id.cb_suv);
                suvCheckBox.setOnCheckedChangeListener(this);
                luxuryCheckBox = (CheckBox) popup.findViewById(R.id.cb_luxury);
                luxuryCheckBox.setOnCheckedChangeListener(this);
                mpvCheckBox = (CheckBox) popup.findViewById(R.id.cb_mpv);
                mpvCheckBox.setOnCheckedChangeListener(this);
                //注意：车型选择按钮，这里的顺序是：经济型（1），舒适型（3），商务型（2），SUV（5），豪华型（4），MPV（6）
                priceCheckBoxes = new ArrayList<>();
                // Despite the list's name, these are the car type boxes; tv_sure maps each index
                // to the code given in the comment above.
                priceCheckBoxes.add(economicCheckBox);
                priceCheckBoxes.add(comfortableCheckBox);
                priceCheckBoxes.add(businessCheckBox);
                priceCheckBoxes.add(suvCheckBox);
                priceCheckBoxes.add(luxuryCheckBox);
                priceCheckBoxes.add(mpvCheckBox);
                final TextView reloadText = (TextView) popup.findViewById(R.id.tv_reload);
                reloadText.setOnClickListener(this);
                final TextView sureText = (TextView) popup.findViewById(R.id.tv_sure);
                sureText.setOnClickListener(this);

                // Runs after every listener is attached, so restoring a preset price box or a
                // transmission box also triggers onCheckedChanged, which recolours it and, for a
                // price box, rewrites the same range into the fields.
                restoreFilterState();
            } else if (type == 1) {
                // Rent period popup, opened from rentCheckBox, which setupViews shows in book
                // mode; row clicks reach applyRentType through widgetClick.
                LinearLayout touchLayout1 = (LinearLayout) popup.findViewById(R.id.ll_disappear);
                touchLayout1.setOnClickListener(this);

                final PercentRelativeLayout monthLayout = (PercentRelativeLayout) popup.findViewById(R.id.prl_month_rent);
                final PercentRelativeLayout quarterLayout = (PercentRelativeLayout) popup.findViewById(R.id.prl_quarter_rent);
                final PercentRelativeLayout halfYearLayout = (PercentRelativeLayout) popup.findViewById(R.id.prl_half_year_rent);
                final PercentRelativeLayout yearLayout = (PercentRelativeLayout) popup.findViewById(R.id.prl_year_rent);

                monthLayout.setOnClickListener(this);
                quarterLayout.setOnClickListener(this);
                halfYearLayout.setOnClickListener(this);
                yearLayout.setOnClickListener(this);

                monthCheckBox = (CheckBox) popup.findViewById(R.id.cb_month);
                quarterCheckBox = (CheckBox) popup.findViewById(R.id.cb_quarter);
                halfYearCheckBox = (CheckBox) popup.findViewById(R.id.cb_half_year);
                yearCheckBox = (CheckBox) popup.findViewById(R.id.cb_year);

                monthCheckBox.setOnCheckedChangeListener(this);
                quarterCheckBox.setOnCheckedChangeListener(this);
                halfYearCheckBox.setOnCheckedChangeListener(this);
                yearCheckBox.setOnCheckedChangeListener(this);

                monthText = (TextView) popup.findViewById(R.id.tv_month);
                quarterText = (TextView) popup.findViewById(R.id.tv_quarter);
                halfYearText = (TextView) popup.findViewById(R.id.tv_half_year);
                yearText = (TextView) popup.findViewById(R.id.tv_year);

                // rentType "3" to "6" checks month, quarter, half year or year; "2", set by the
                // first tab in book mode, leaves all four unchecked.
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
     * Arguments run price, combined, distance, so orderBy "2" checks the first box and "0" the
     * second.
     */
    private void setDistanceChecks(boolean priceCbChecked, boolean colligateCbChecked, boolean distance1CbChecked) {
        price1CheckBoxTwo.setChecked(priceCbChecked);
        colligate1CheckBox.setChecked(colligateCbChecked);
        distance1CheckBox.setChecked(distance1CbChecked);
    }

    /**
     * Each caller in showFilterPopup passes exactly one true argument, so one period appears
     * selected.
     */
    private void setRentChecks(boolean monthCbChecked, boolean quarterCbChecked,
                               boolean halfYearCbChecked, boolean yearCbChecked) {
        monthCheckBox.setChecked(monthCbChecked);
        quarterCheckBox.setChecked(quarterCbChecked);
        halfYearCheckBox.setChecked(halfYearCbChecked);
        yearCheckBox.setChecked(yearCbChecked);
    }

    /**
     * Copies the stored filter into a freshly inflated filter popup. A preset box is checked only
     * when both texts match its pair, so "100" and "300" check the second box while "150" and
     * "300" appear only as typed text. Car types are split on commas: "1,3" checks economic and
     * comfortable, and an empty string splits into one empty token that matches nothing.
     */
    private void restoreFilterState() {
        minPriceEdit.setText(minPriceInput);
        maxPriceEdit.setText(maxPriceInput);
        if (!minPriceInput.equals("") || !maxPriceInput.equals("")) {
            if (minPriceInput.equals("0") && maxPriceInput.equals("100")) {
                price1CheckBox.setChecked(true);
            } else if (minPriceInput.equals("100") && maxPriceInput.equals("300")) {
                price2CheckBox.setChecked(true);
            } else if (minPriceInput.equals("300") && maxPriceInput.equals("500")) {
                price3CheckBox.setChecked(true);
            } else if (minPriceInput.equals("500") && maxPriceInput.equals("不限")) {
                price4CheckBox.setChecked(true);
            }
        }
        // "01" checks auto, "02" the auto_e box and "00" hand; the helper's argument order is
        // auto, hand, auto_e, which is why "02" sets the third argument.
        if (transmission.equals("")) {
            setTransmissionChecks(false, false, false);
        } else if (transmission.equals("01")) {
            setTransmissionChecks(true, false, false);
        } else if (transmission.equals("02")) {
            setTransmissionChecks(false, false, true);
        } else if (transmission.equals("00")) {
            setTransmissionChecks(false, true, false);
        }
        String[] carTypesSet = carTypes.split(",");
        for (int i = 0; i < carTypesSet.length; i++) {
            if (carTypesSet[i].equals("1")) {
                economicCheckBox.setChecked(true);
            } else if (carTypesSet[i].equals("2")) {
                businessCheckBox.setChecked(true);
            } else if (carTypesSet[i].equals("3")) {
                comfortableCheckBox.setChecked(true);
            } else if (carTypesSet[i].equals("4")) {
                luxuryCheckBox.setChecked(true);
            } else if (carTypesSet[i].equals("5")) {
                suvCheckBox.setChecked(true);
            } else if (carTypesSet[i].equals("6")) {
                mpvCheckBox.setChecked(true);
            }
        }
    }

    /**
     * Exclusivity is also kept by onCheckedChanged, which unchecks the other two when one is
     * checked.
     */
    private void setTransmissionChecks(boolean autoBoxCbChecked, boolean handBoxCbChecked, boolean autoEBoxCbChecked) {
        autoCheckBox.setChecked(autoBoxCbChecked);
        handCheckBox.setChecked(handBoxCbChecked);
        autoECheckBox.setChecked(autoEBoxCbChecked);
    }

    /**
     * Looks up views and decides which tab bar is used; comboId, orderChargeType, bookMode and
     * rentType must already hold the intent values here.
     */
    private void setupViews() {
        // One builder is reused by every tv_sure and emptied after each successful apply.
        carTypeBuilder = new StringBuilder();
        orderByText = (TextView) findView(R.id.tv_orderby);
        toolbar = (Toolbar) findView(R.id.toolbar);
        inflater = LayoutInflater.from(getApplicationContext());
        listView = (RecyclerView) findView(R.id.my_recycler);
        backHomeText = (TextView) findView(R.id.tv_backtohome);
        // With a combo id or charge type "1", the four top sections and their three dividers are
        // hidden and the two noon sections, with their own sort and filter controls, are shown.
        // The noon fields are assigned only here, so setFilterEnabled and applyOrderBy test the
        // same condition before touching them.
        if (!comboId.equals("") || orderChargeType.equals("1")) {
            layoutTopOne = (PercentLinearLayout) findView(R.id.mrl1);
            layoutTopTwo = (PercentLinearLayout) findView(R.id.mrl2);
            layoutTopThree = (PercentLinearLayout) findView(R.id.mrl3);
            layoutTopFour = (PercentLinearLayout) findView(R.id.mrl4);
            dividerOne = findView(R.id.v1);
            dividerTwo = findView(R.id.v2);
            dividerThree = findView(R.id.v3);
            layoutTopOne.setVisibility(View.GONE);
            layoutTopTwo.setVisibility(View.GONE);
            layoutTopThree.setVisibility(View.GONE);
            layoutTopFour.setVisibility(View.GONE);
            dividerOne.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
            dividerThree.setVisibility(View.GONE);

            layoutNoonOne = (PercentLinearLayout) findView(R.id.mrl11);
            layoutNoonTwo = (PercentLinearLayout) findView(R.id.mrl22);
            dividerNoon = findView(R.id.v_noon);
            layoutNoonOne.setVisibility(View.VISIBLE);
            layoutNoonTwo.setVisibility(View.VISIBLE);
            dividerNoon.setVisibility(View.VISIBLE);
            colligateNoonLayout = (LinearLayout) findView(R.id.mrl_colligate_noon);
            filterNoonLayout = (LinearLayout) findView(R.id.mrl_filter_noon);
            colligateNoonLayout.setOnClickListener(this);
            filterNoonLayout.setOnClickListener(this);
            filterNoonCheckBox = (CheckBox) findView(R.id.cb_filter_noon);
            colligateNoonCheckBox = (CheckBox) findView(R.id.cb_colligate_noon);
            colligateNoonCheckBox.setOnCheckedChangeListener(this);
            filterNoonCheckBox.setOnCheckedChangeListener(this);
            orderByNoonText = (TextView) findView(R.id.tv_orderby_noon);
        }
        // Only the adapter for the current mode is created; the other stays null, and every later
        // use picks its adapter by bookMode.
        if (bookMode) {
            setupReserveList();
        } else {
            setupDivideList();
        }
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        title2Text = (TextView) findView(R.id.tv_title2);
        title1Text = (TextView) findView(R.id.tv_title1);
        title1Layout = (PercentLinearLayout) findView(R.id.mrl_title1);
        title2Layout = (PercentLinearLayout) findView(R.id.mrl_title2);
        colligateLayout = (LinearLayout) findView(R.id.mrl_colligate);
        filterLayout = (LinearLayout) findView(R.id.mrl_filter);
        title1CheckBox = (CheckBox) findView(R.id.cb_title1);
        // Listeners are not attached yet, so this and the following setChecked calls change state
        // without loading anything.
        title1CheckBox.setChecked(true);
        title2CheckBox = (CheckBox) findView(R.id.cb_title2);
        colligateCheckBox = (CheckBox) findView(R.id.cb_colligate);
        filterCheckBox = (CheckBox) findView(R.id.cb_filter);
        rentCheckBox = (CheckBox) findView(R.id.cb_rent);
        // In book mode the second tab opens the rent period popup through rentCheckBox. Coming
        // from HomeActivity the rent type is reset to "2"; coming from DividTimeMapActivity2 the
        // second label follows the returned rent type, with "2" checking the first tab instead;
        // any other source leaves labels and checks as they are.
        if (bookMode) {
            rentCheckBox.setVisibility(View.VISIBLE);
            if (fromActivityName.equals("HomeActivity")) { //默认租期为日租，租金为长租
                title1Text.setText("日租");
                title2Text.setText("长租");
                rentType = "2";
            } else if (fromActivityName.equals("DividTimeMapActivity2")) {
                title1Text.setText("日租");
                if (rentType.equals("2")) {
                    setTitleState("长租", true, false);
                } else if (rentType.equals("3")) {
                    setTitleState("月租", false, true);
                } else if (rentType.equals("4")) {
                    setTitleState("季租", false, true);
                } else if (rentType.equals("5")) {
                    setTitleState("半年", false, true);
                } else if (rentType.equals("6")) {
                    setTitleState("年租", false, true);
                }
            }
        } else {
            // Outside book mode "3" checks the first tab and "2" the second; any other value keeps
            // the first tab checked from above.
            if (rentType.equals("3")) {
                title1CheckBox.setChecked(true);
                title2CheckBox.setChecked(false);
            } else if (rentType.equals("2")) {
                title1CheckBox.setChecked(false);
                title2CheckBox.setChecked(true);
            }
        }
        // carFilter is still null here only when the intent had no extras bundle.
        if(carFilter == null){
            carFilter = new CarListToMap();
        }
        // The toolbar helper receives carFilter after rent type, combo id and charge type are
        // written, together with a title that depends on bookMode.
        carFilter.setType(rentType);
        carFilter.setComboId(comboId);
        carFilter.setOrderChargeType(orderChargeType);
        int returnTitleId = bookMode ? R.string.carsType : R.string.cars;
        ToolbarHelper.setupOrderToolbar(this, toolbar, returnTitleId, R.string.mapTitle, carFilter);
        lineView = findView(R.id.line);
        // Coordinates come from the filter when both are non-empty, otherwise from the current
        // city when one is known; with neither they stay empty until a location result arrives.
        if(!carFilter.aLatitude.equals("") && !carFilter.aLongitude.equals("")){
            latitude = carFilter.aLatitude;
            longitude = carFilter.aLongitude;
        }else if(!StringUtils.isEmpty(MyApplication.currentCity.cityId)){
            latitude = MyApplication.currentCity.latitude + "";
            longitude = MyApplication.currentCity.longitude + "";
        }
        warningTitleText = (TextView) findView(R.id.tv_warning_title);
        openCityText = (TextView) findView(R.id.open_city);
        warningImage = (ImageView) findView(R.id.iv_warning_pic);
        warningLayout = (PercentLinearLayout) findView(R.id.mrl_sure);
        warningButton = (Button) findView(R.id.btn_warning_sure);
    }

    /**
     * Sets the second tab's label and both tab checks in one step.
     */
    private void setTitleState(String title, boolean titleCheck1, boolean titleCheck2) {
        title2Text.setText(title);
        title1CheckBox.setChecked(titleCheck1);
        title2CheckBox.setChecked(titleCheck2);
    }

    private void setupDivideList() {
        // The layout manager lays out 400 extra pixels beyond the visible area, so rows just off
        // screen are prepared before they scroll in.
        layoutManager = new LinearLayoutManager(this) {
            //预留额外的布局空间
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        divideAdapter = new DivideCarAdapter(this,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The target screen follows the charge type: "0" opens
                        // DivideCarDetailActivity2; "1" with a combo opens
                        // DivideCarDetailActivity2 or PayAfterCarDetailActivity by the tapped
                        // car's own charge type; "1" without a combo opens
                        // PayAfterCarDetailActivity with the car's regionalId. Any other charge
                        // type leaves the intent null, which is only logged.
                        Intent intentDividTime = null;
                        if (orderChargeType.equals("0")) {
                            intentDividTime = new Intent(getApplicationContext(), DivideCarDetailActivity2.class);
                        } else if (orderChargeType.equals("1")) {
                            if (!comboId.equals("")) {
                                // divideCarList is rebuilt to match the adapter's data after every
                                // response, so the clicked position indexes the same car.
                                if ("0".equals(divideCarList.get(position).orderChargeType)) {
                                    intentDividTime = new Intent(getApplicationContext(), DivideCarDetailActivity2.class);
                                } else {
                                    intentDividTime = new Intent(getApplicationContext(), PayAfterCarDetailActivity.class);
                                }
                            } else {
                                intentDividTime = new Intent(getApplicationContext(), PayAfterCarDetailActivity.class);
                                intentDividTime.putExtra("regionalId", divideCarList.get(position).regionalId);
                            }
                        }
                        if (divideCarList != null && divideCarList.size() > 0 && position >= 0) {
                            intentDividTime.putExtra("carId", divideCarList.get(position).carId);
                        }
                        if (intentDividTime == null) {
                            LogUtil.logError(TAG, "adapterDivid onItemClick() intentDividTime==null");
                        } else {
                            intentDividTime.putExtra("comboId", comboId);
                            // The car's price type becomes a business type extra: "0" gives "3",
                            // "1" gives "2", and any other value adds none.
                            String priceType = divideCarList.get(position).priceType;
                            if (priceType.equals("0")) {
                                intentDividTime.putExtra("businessType", "3");
                            } else if (priceType.equals("1")) {
                                intentDividTime.putExtra("businessType", "2");
                            }
                            startActivity(intentDividTime);
                        }
                    }
                }, comboId);
        listView.setAdapter(divideAdapter);
    }

    private void setupReserveList() {
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        reserveAdapter = new CarAdapter(this,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // In book mode every tap targets ReserveCarDetailActivity, passing the car
                        // type id under the key "carId" and the current rent type; it starts only
                        // when the list holds data and the position is not negative.
                        Intent intentReserve = new Intent(getApplicationContext(),
                                ReserveCarDetailActivity.class);
                        if (reserveCarList != null && reserveCarList.size() > 0 && position >= 0) {
                            intentReserve.putExtra("carId", reserveCarList.get(position).carTypeId);
                            intentReserve.putExtra("type", rentType);
                            startActivity(intentReserve);
                        }
                    }
                });
        listView.setAdapter(reserveAdapter);
    }

    /**
     * Disabled while a request runs so the tabs cannot start a second load; each loader callback
     * enables them again.
     */
    private void setFilterEnabled(boolean enable) {
        title1Layout.setEnabled(enable);
        title2Layout.setEnabled(enable);
        colligateLayout.setEnabled(enable);
        filterLayout.setEnabled(enable);
        // The noon bar only exists when comboId is set or orderChargeType is "1", so it is only
        // toggled then.
        if (!comboId.equals("") || orderChargeType.equals("1")) {
            colligateNoonLayout.setEnabled(enable);
            filterNoonLayout.setEnabled(enable);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void widgetClick(View v) {
        // Handles clicks on the views registered with this activity as listener; several cases
        // only change check boxes, and onCheckedChanged reacts to those changes with a load or a
        // popup.
        switch (v.getId()) {
            case R.id.tv_backtohome: //返回上一个界面
                finish();
                break;
            case R.id.prl_price:
                applyOrderBy("2", "价格");
                break;
            case R.id.prl_colligate:
                applyOrderBy("0", "综合");
                break;
            case R.id.prl_distance:
                applyOrderBy("1", "距离");
                break;
            // Checking the first tab fires onCheckedChanged and reloads; tapping it while already
            // checked changes nothing, so no reload happens. Unchecking the second tab starts
            // nothing because its handler acts only on a checked state.
            case R.id.mrl_title1:
                if (!title1CheckBox.isChecked()) {
                    title1CheckBox.setChecked(true);
                }
                title2CheckBox.setChecked(false);
                break;
            case R.id.mrl_title2:
                // In book mode this opens the rent period popup; outside it the tab pair switches
                // the same way as with the first tab.
                if (bookMode) { //租期切换弹出列表
                    if (!rentCheckBox.isChecked()) {
                        rentCheckBox.setChecked(true);
                    }
                } else { //租金切换
                    if (!title2CheckBox.isChecked()) {
                        title2CheckBox.setChecked(true);
                    }
                    title1CheckBox.setChecked(false);
                }
                break;
            // Toggles the sort tab and always clears the filter tab, so at most one of the two is
            // checked; checking opens the sort popup from onCheckedChanged.
            case R.id.mrl_colligate:
                if (colligateCheckBox.isChecked()) {
                    colligateCheckBox.setChecked(false);
                    filterCheckBox.setChecked(false);
                } else {
                    colligateCheckBox.setChecked(true);
                    filterCheckBox.setChecked(false);
                }
                break;
            case R.id.mrl_colligate_noon:
                if (colligateNoonCheckBox.isChecked()) {
                    colligateNoonCheckBox.setChecked(false);
                    filterNoonCheckBox.setChecked(false);
                } else {
                    colligateNoonCheckBox.setChecked(true);
                    filterNoonCheckBox.setChecked(false);
                }
                break;
            case R.id.mrl_filter:
                if (filterCheckBox.isChecked()) {
                    colligateCheckBox.setChecked(false);
                    filterCheckBox.setChecked(false);
                } else {
                    colligateCheckBox.setChecked(false);
                    filterCheckBox.setChecked(true);
                }
                break;
            case R.id.mrl_filter_noon:
                if (filterNoonCheckBox.isChecked()) {
                    colligateNoonCheckBox.setChecked(false);
                    filterNoonCheckBox.setChecked(false);
                } else {
                    colligateNoonCheckBox.setChecked(false);
                    filterNoonCheckBox.setChecked(true);
                }
                break;
            case R.id.prl_half_year_rent:
                applyRentType("5", "半年");
                break;
            case R.id.prl_month_rent:
                applyRentType("3", "月租");
                break;
            case R.id.prl_quarter_rent:
                applyRentType("4", "季租");
                break;
            case R.id.prl_year_rent:
                applyRentType("6", "年租");
                break;
            // Each of these touch areas and cancel texts closes the popup without applying
            // anything; the dismiss listener then unchecks the tab that opened it.
            case R.id.ll_disappear:
                filterPopup.dismiss();
                break;
            case R.id.ll_touch2:
                filterPopup.dismiss();
                break;
            case R.id.ll_touch3:
                filterPopup.dismiss();
                break;
            case R.id.tv_cancel:
                filterPopup.dismiss();
                break;
            case R.id.tv_cancel1:
                filterPopup.dismiss();
                break;
            // Only the popup controls are cleared; the stored filter fields change when tv_sure is
            // clicked.
            case R.id.tv_reload:
                resetFilters();
                break;

            case R.id.tv_sure:
                // Validates and applies the filter popup. Both price fields empty clears the
                // range; exactly one empty shows a toast and returns, leaving the popup open and
                // the rest of the filter untouched.
                minPriceInput = minPriceEdit.getText().toString();
                maxPriceInput = maxPriceEdit.getText().toString();
                if (StringUtils.isEmpty(minPriceInput) && StringUtils.isEmpty(maxPriceInput)) {
                    minPrice = "";
                    maxPrice = "";
                }
                if (StringUtils.isEmpty(minPriceInput) && (!StringUtils.isEmpty(maxPriceInput))) {
                    ToastUtils.show(getApplicationContext(), "价格区间输入错误，请重新输入");
                    return;
                } else if ((!StringUtils.isEmpty(minPriceInput)) && StringUtils.isEmpty(maxPriceInput)) {
                    ToastUtils.show(getApplicationContext(), "价格区间输入错误，请重新输入");
                    return;
                } else if ((!StringUtils.isEmpty(minPriceInput)) && (!StringUtils.isEmpty(maxPriceInput))) {
                    // With both fields filled, the no-limit label counts as min plus one so the
                    // order check passes, and maxPrice becomes empty. For example "500" and the
                    // label give 500 against 501 and pass, while "300" and "100" fail, show the
                    // toast and mark the max field.
                    int minPriceValue = Integer.parseInt(minPriceInput);
                    int maxPriceValue;
                    minPrice = minPriceInput;
                    if (maxPriceInput.equals("不限")) { //如果不限制最大值则将其认为大1
                        maxPriceValue = minPriceValue + 1;
                        maxPrice = "";
                    } else {
                        maxPriceValue = Integer.parseInt(maxPriceInput);
                        maxPrice = maxPriceInput;
                    }
                    if (minPriceValue > maxPriceValue) {
                        ToastUtils.show(getApplicationContext(), "价格区间输入错误，请重新输入");
                        maxPriceEdit.setBackground(getResources().getDrawable(R.drawable.price_min_err));
                        return;
                    }
                }
                // With no transmission box checked the field is emptied; otherwise auto, then
                // auto_e, then hand wins, though onCheckedChanged keeps at most one checked.
                if (!autoCheckBox.isChecked() && !handCheckBox.isChecked()
                        && !autoECheckBox.isChecked()) { //3个按钮全部未选中
                    transmission = "";
                }
                if (autoCheckBox.isChecked()) {
                    transmission = "01";
                } else if (autoECheckBox.isChecked()) {
                    transmission = "02";
                } else if (handCheckBox.isChecked()) {
                    transmission = "00";
                }
                // Each checked car type box appends its code and a comma, and a trailing comma is
                // cut off. For example economic and SUV give "1,5," and then "1,5"; with nothing
                // checked the builder stays empty and carTypes stays "".
                carTypes = "";
                for (int i = 0; i < priceCheckBoxes.size(); i++) {
                    if (priceCheckBoxes.get(i).isChecked()) {  //注意：车型选择按钮，这里的顺序是：经济型（1），舒适型（3），商务型（2），SUV（5），豪华型（4），MPV（6）
                        if (i == 0) {
                            carTypeBuilder.append("1,");
                        }
                        if (i == 1) {
                            carTypeBuilder.append("3,");
                        }
                        if (i == 2) {
                            carTypeBuilder.append("2,");
                        }
                        if (i == 3) {
                            carTypeBuilder.append("5,");
                        }
                        if (i == 4) {
                            carTypeBuilder.append("4,");
                        }
                        if (i == 5) {
                            carTypeBuilder.append("6,");
                        }
                    } else {
                        carTypeBuilder.append("");
                    }
                }
                String carTypeStr = carTypeBuilder.toString();
                if (carTypeStr.endsWith(",")) //判断是否以","结尾
                    carTypes = carTypeStr.substring(0, carTypeStr.lastIndexOf(","));
                // The raw inputs are saved and the builder emptied before the popup closes, the
                // list is cleared and page one is requested with the new filter.
                saveFilterToCarList();
                carTypeBuilder.delete(0, carTypeBuilder.length());
                filterPopup.dismiss();
                clearListData();
                if (bookMode) {
                    loadReserveCars("0");
                } else {
                    loadDivideCars("0");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the entered price text rather than the request values, so the no-limit label survives
     * the round trip that readIntentExtras decodes.
     */
    private void saveFilterToCarList() {
        carFilter.setType(rentType);
        carFilter.setMinPrice(minPriceInput);
        carFilter.setMaxPrice(maxPriceInput);
        carFilter.setTransmission(transmission);
        carFilter.setCarType(carTypes);
        carFilter.setComboId(comboId);
    }

    /**
     * Empties the current mode's adapter data, removes its footer and redraws; an already empty
     * list is left alone. The deduplication set is not touched here and is rebuilt by the next
     * first-page response.
     */
    private void clearListData() {
        if (bookMode) {
            List<ReserveCarBean> data = reserveAdapter.getDataList();
            if (null != data && !data.isEmpty()) {
                data.clear();
                reserveAdapter.clearFooter();
                reserveAdapter.notifyDataSetChanged();
            }
        } else {
            List<DivideCarBean> data = divideAdapter.getDataList();
            if (null != data && !data.isEmpty()) {
                data.clear();
                divideAdapter.clearFooter();
                divideAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Unchecking a checked price preset fires onCheckedChanged, which empties the fields again;
     * the stored filter stays as it was until tv_sure.
     */
    private void resetFilters() {
        minPriceEdit.setText("");
        maxPriceEdit.setText("");
        price4CheckBox.setChecked(false);
        price3CheckBox.setChecked(false);
        price2CheckBox.setChecked(false);
        price1CheckBox.setChecked(false);
        autoCheckBox.setChecked(false);
        handCheckBox.setChecked(false);
        autoECheckBox.setChecked(false);
        economicCheckBox.setChecked(false);
        comfortableCheckBox.setChecked(false);
        businessCheckBox.setChecked(false);
        suvCheckBox.setChecked(false);
        luxuryCheckBox.setChecked(false);
        mpvCheckBox.setChecked(false);
    }

    /**
     * Called by the preset price boxes to show their range in the two fields, where tv_sure reads
     * it.
     */
    private void setPriceRange(String minPriceValue, String maxPriceValue) {
        minPriceEdit.setText(minPriceValue);
        maxPriceEdit.setText(maxPriceValue);
    }

    /**
     * The sort label is written to the noon bar when a combo is active or orderChargeType is "1"
     * outside book mode. The list is then reloaded from page one.
     */
    private void applyOrderBy(String order, String text) {
        if (bookMode) {
            orderBy = order;
            orderByText.setText(text);
            // Dismissing also unchecks the tab that opened the popup, through its dismiss
            // listener; the list is then emptied and page one reloaded with the new order.
            filterPopup.dismiss();
            clearListData();
            loadReserveCars("0");
        } else {
            orderBy = order;
            if (!comboId.equals("") || orderChargeType.equals("1")) {
                orderByNoonText.setText(text);
            } else {
                orderByText.setText(text);
            }
            filterPopup.dismiss();
            clearListData();
            loadDivideCars("0");
        }
    }

    /**
     * Used by the rent period popup. Checking the second tab and unchecking the first start no
     * load, since in book mode the second tab's handler does nothing and the first acts only when
     * checked, so exactly one reserve list load runs.
     */
    private void applyRentType(String type, String text) {
        rentType = type;
        carFilter.setType(type);
        title2Text.setText(text);
        title2CheckBox.setChecked(true);
        title1CheckBox.setChecked(false);
        filterPopup.dismiss();
        clearListData();
        loadReserveCars("0");
    }

    /**
     * Pull to refresh does nothing while a request is running; that request's callbacks stop the
     * indicator. Without a known city a new location is requested, which reloads on success.
     */
    @Override
    public void onRefresh() {
        if (currentRequest == null) {
            clearListData();
            if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
                requestLocation();
            } else {
                clearListData();
                loadByCoordinates(Double.parseDouble(latitude), Double.parseDouble(longitude));
            }
        }
    }

    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    private PercentLinearLayout layoutTopTwo;
    private View dividerOne;
    private TextView monthText;
    private TextView quarterText;
    private TextView halfYearText;
    private TextView yearText;
    private CheckBox monthCheckBox;
    private CheckBox quarterCheckBox;
    private CheckBox halfYearCheckBox;
    private CheckBox yearCheckBox;
    /**
     * Shared by every tv_sure; holds the comma-joined car type codes only while one apply runs.
     */
    private StringBuilder carTypeBuilder;
    /**
     * Car type boxes in the index order that the code mapping in tv_sure expects.
     */
    private List<CheckBox> priceCheckBoxes;
    private CheckBox economicCheckBox;
    private CheckBox comfortableCheckBox;
    private CheckBox businessCheckBox;
    private CheckBox suvCheckBox;
    private CheckBox luxuryCheckBox;
    private CheckBox mpvCheckBox;
    private CheckBox autoCheckBox;
    private CheckBox handCheckBox;
    private CheckBox autoECheckBox;
    private CheckBox price1CheckBox;
    private CheckBox price2CheckBox;
    private CheckBox price3CheckBox;
    private CheckBox price4CheckBox;
    private TextView orderByText;
    private TextView orderByNoonText;
    /**
     * Charge type from the intent or returned filter; "1", like a non-empty combo id, switches to
     * the noon tab bar and changes the detail screen chosen on a tap.
     */
    private String orderChargeType = "0";
    private PercentLinearLayout layoutTopOne;
    private PercentLinearLayout layoutTopThree;
    private PercentLinearLayout layoutTopFour;
    private PercentLinearLayout layoutNoonOne;
    private PercentLinearLayout layoutNoonTwo;
    private View dividerTwo;
    private View dividerThree;
    private View dividerNoon;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout colligateNoonLayout;
    private LinearLayout filterNoonLayout;
    private CheckBox filterNoonCheckBox;
    private CheckBox colligateNoonCheckBox;

    private TextView price1Text;
    private TextView colligate1Text;
    private TextView distance1Text;
    private CheckBox price1CheckBoxTwo;
    private CheckBox colligate1CheckBox;
    private CheckBox distance1CheckBox;

    /**
     * Loads a page of cars from the divide endpoint. "0" restarts from page zero and replaces the
     * list; "1" appends the next page. The call is skipped when noMoreData is set, and when
     * another request is in flight the tabs are simply enabled again and nothing is sent.
     */
    private void loadDivideCars(final String clearFlag) {
        if (clearFlag.equals("0")) {
            noMoreData = false;
        }
        if (noMoreData) {
            return;
        }
        setFilterEnabled(false);
        if (currentRequest != null) {
            setFilterEnabled(true);
        } else {
            // Any earlier warning screen is hidden and the list area shown before sending.
            refreshLayout.setVisibility(View.VISIBLE);
            warningTitleText.setVisibility(View.GONE);
            openCityText.setVisibility(View.GONE);
            warningImage.setVisibility(View.GONE);
            warningLayout.setVisibility(View.GONE);
            String url = ApiUrls.DIVIDE_CAR_LIST_URL;
            Map<String, String> params = new HashMap<>();
            // Pick and return dates and the combo id are added only outside book mode.
            if (!bookMode) {
                params.put("pickCarDate", pickCarDate);
                params.put("returnCarDate", returnCarDate);
                params.put("comboId", comboId);
            }
            params.put("carType", carTypes);
            params.put("transmission", transmission);
            params.put("minPrice", minPrice);
            params.put("maxPrice", maxPrice);
            params.put("orderBy", orderBy);
            // An unknown city is sent as an empty cityId.
            params.put("cityId", StringUtils.isEmpty(MyApplication.currentCity.cityId) ? "" : MyApplication.currentCity.cityId);
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("versionCode", "" + ((MyApplication) getApplicationContext()).getVersionCode());
            if (clearFlag.equals("0")) {
                pageNum = 0;
            }
            params.put("pageNum", "" + pageNum);
            params.put("rows", "" + pageSize);
            params.put("type", rentType);

            LogUtil.logInfo(TAG, params.toString());

            // The callback is stored before sending, so the in-flight guard is already set when
            // the request goes out.
            currentRequest = new EmptyResponseCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtil.logInfo("carlist", response);
                    setFilterEnabled(true);
                    listView.setVisibility(View.VISIBLE);
                    currentRequest = null;
                    // The response is parsed as a JSON array of cars; any non-empty page advances
                    // pageNum.
                    if (response != null) { //正常返回
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<DivideCarBean>>() {
                        }.getType();
                        List<DivideCarBean> list = gson.fromJson(response, type);
                        if (list.size() != 0) {
                            if (divideCarList == null) {
                                divideCarList = new ArrayList<>();
                            }
                            if (divideCarSet == null) {
                                divideCarSet = new LinkedHashSet<>();
                            }
                            pageNum++;
                            if (clearFlag.equals("0")) {
                                // A first page clears Glide's memory cache on this thread and its
                                // disk cache on a new thread, since Glide requires disk cache
                                // clearing off the main thread.
                                Glide.get(DividTimeRentalActivity2.this).clearMemory();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Glide.get(DividTimeRentalActivity2.this).clearDiskCache();
                                    }
                                }).start();

                                // A first page replaces everything: the set is cleared and
                                // refilled from the page, dropping repeats as the bean's equals
                                // defines them, and the list and adapter data are copied from it
                                // in order.
                                divideCarList.clear();
                                divideCarSet.clear();
                                divideAdapter.getDataList().clear();
                                divideCarSet.addAll(list);
                                divideCarList.addAll(divideCarSet);
                                divideAdapter.getDataList().addAll(divideCarList);
                                divideAdapter.notifyDataSetChanged();
                                divideAdapter.showLoadingMore();
                            } else if (clearFlag.equals("1")) {
                                // An appended page is added to the set, and list and adapter data
                                // are rebuilt from the whole set. If the set did not grow, for
                                // example 30 cars before and after because every car repeated, the
                                // footer is removed; otherwise lastCount takes the new size, such
                                // as 30 becoming 45, and the loading-more footer stays.
                                divideCarList.clear();
                                divideCarSet.addAll(list);
                                divideCarList.addAll(divideCarSet);
                                divideAdapter.getDataList().clear();
                                divideAdapter.getDataList().addAll(divideCarList);
                                currentCount = divideCarSet.size();
                                if (currentCount == lastCount) {
                                    divideAdapter.clearFooter();
                                } else {
                                    lastCount = currentCount;
                                    divideAdapter.showLoadingMore();
                                }
                                divideAdapter.notifyDataSetChanged();
                            }
                            // A short page marks the end, for example 9 rows against pageSize 15;
                            // an empty page does the same below.
                            if (list.size() < pageSize) {
                                divideAdapter.showNoMoreData();
                                noMoreData = true;
                            }
                        } else { //无更多数据了
                            divideAdapter.showNoMoreData();
                            noMoreData = true;
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), "data is null !");
                    }
                    refreshLayout.setRefreshing(false);
                }

                // A network error leaves the list as it was and only releases the in-flight guard,
                // the tabs and the indicator.
                @Override
                public void onError(VolleyError e) {
                    setFilterEnabled(true);
                    refreshLayout.setRefreshing(false);
                    currentRequest = null;
                }

                // Status responses replace the list area with a warning text and image chosen by
                // the status; the server message is shown only for "ec00101", in a dialog,
                // alongside the no-car warning.
                @Override
                public void onPairResponse(String status, final String message) {
                    setFilterEnabled(true);
                    refreshLayout.setRefreshing(false);
                    currentRequest = null;
                    if (status.equals("ec00012")) {
                        refreshLayout.setVisibility(View.GONE);
                        warningTitleText.setVisibility(View.VISIBLE);
                        warningTitleText.setText("艾玛，未能定位您当前所在位置...");
                        warningImage.setVisibility(View.VISIBLE);
                        warningImage.setImageResource(R.drawable.no_gps_info);
                    } else if (status.equals("ec00042")) {
                        refreshLayout.setVisibility(View.GONE);
                        warningTitleText.setVisibility(View.VISIBLE);
                        warningTitleText.setText("您所在的城市尚不支持此业务...");
                        warningImage.setVisibility(View.VISIBLE);
                        warningImage.setImageResource(R.drawable.no_city_info);
                    } else if (status.equals("ec00043")) {
                        refreshLayout.setVisibility(View.GONE);
                        warningTitleText.setVisibility(View.VISIBLE);
                        String str2 = bookMode ? "亲，对不起，未能找到可租车型..." : "亲，对不起，未能找到可租车辆...";
                        warningTitleText.setText(str2);
                        warningImage.setVisibility(View.VISIBLE);
                        warningImage.setImageResource(R.drawable.no_car_info);
                    } else if (status.equals("ec00101")) {
                        final CommonDialog dialog = new CommonDialog(DividTimeRentalActivity2.this, false);
                        dialog.setTextsWithListeners("温馨提示", message, "确定", null, new CommonDialog.LeftButtonListener() {
                            @Override
                            public void onClick() {
                                dialog.dismissDialog();
                            }
                        }, null);
                        dialog.showTipsDialog();
                        refreshLayout.setVisibility(View.GONE);
                        warningTitleText.setVisibility(View.VISIBLE);
                        String str2 = bookMode ? "亲，对不起，未能找到可租车型..." : "亲，对不起，未能找到可租车辆...";
                        warningTitleText.setText(str2);
                        warningImage.setVisibility(View.VISIBLE);
                        warningImage.setImageResource(R.drawable.no_car_info);
                    }
                    // The five statuses from "-1" to "-5" show the poor-signal screen with a retry
                    // button that empties the list and loads page one for the current mode.
                    if ("-3".equals(status) || "-1".equals(status) || "-2".equals(status) ||
                            "-5".equals(status) || "-4".equals(status)) {
                        refreshLayout.setVisibility(View.GONE);
                        warningTitleText.setVisibility(View.VISIBLE);
                        warningTitleText.setText("艾玛，信号不好，上不了网了...");
                        warningImage.setVisibility(View.VISIBLE);
                        warningImage.setImageResource(R.drawable.no_net_info);
                        warningLayout.setVisibility(View.VISIBLE);
                        warningButton.setText("重试");
                        warningButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearListData();
                                if (bookMode) {
                                    loadReserveCars("0");
                                } else {
                                    loadDivideCars("0");
                                }
                            }
                        });
                    }
                }
            };
            // The first request posts the refresh indicator so it is turned on after pending
            // layout work; later first-page loads set it directly, and appended pages show no
            // indicator.
            if (firstLoad) {
                if (clearFlag.equals("0")) {
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                }
                firstLoad = false;
            } else {
                firstLoad = false;
                if (clearFlag.equals("0")) {
                    refreshLayout.setRefreshing(true);
                }
            }
            // NetHelper gets the same callback object that currentRequest holds, so its callbacks
            // release the guard.
            NetHelper.sendRequest(this, url, params, currentRequest);
        }
    }

    /**
     * This mirrors loadDivideCars but calls the reserve endpoint. It does not send pickCarDate,
     * returnCarDate, comboId or versionCode.
     */
    private void loadReserveCars(final String clearFlag) {
        if (clearFlag.equals("0")) {
            noMoreData = false;
        }
        if (noMoreData) {
            return;
        }
        setFilterEnabled(false);
        if (currentRequest != null) {
            setFilterEnabled(true);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            warningTitleText.setVisibility(View.GONE);
            openCityText.setVisibility(View.GONE);
            warningImage.setVisibility(View.GONE);
            warningLayout.setVisibility(View.GONE);
            String url = ApiUrls.RESERVE_CAR_LIST_URL;
            Map<String, String> params = new HashMap<>();
            // The filter, sort, location and paging keys match those of the divide loader.
            params.put("carType", carTypes);
            params.put("transmission", transmission);
            params.put("minPrice", minPrice);
            params.put("maxPrice", maxPrice);
            params.put("orderBy", orderBy);
            params.put("cityId", StringUtils.isEmpty(MyApplication.currentCity.cityId) ? "" : MyApplication.currentCity.cityId);
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            if (clearFlag.equals("0")) {
                pageNum = 0;
            }
            params.put("pageNum", "" + pageNum);
            params.put("rows", "" + pageSize);
            params.put("type", rentType);
            LogUtil.logInfo(TAG, params.toString());
            currentRequest = new EmptyResponseCallback() {
                @Override
                public void onResponse(String response) {
                    setFilterEnabled(true);
                    listView.setVisibility(View.VISIBLE);
                    currentRequest = null;
                    if (response != null) { //正常返回
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<ReserveCarBean>>() {
                        }.getType();
                        List<ReserveCarBean> list = gson.fromJson(response, type);
                        if (list.size() != 0) {
                            if (reserveCarList == null) {
                                reserveCarList = new ArrayList<>();
                            }
                            if (reserveCarSet == null) {
                                reserveCarSet = new LinkedHashSet<>();
                            }
                            pageNum++;
                            if (clearFlag.equals("0")) {
                                Glide.get(DividTimeRentalActivity2.this).clearMemory();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Glide.get(DividTimeRentalActivity2.this).clearDiskCache();
                                    }
                                }).start();

                                reserveCarList.clear();
                                reserveAdapter.getDataList().clear();
                                reserveCarSet.clear();
                                // Reserve pages are deduplicated through reserveCarSet the same
                                // way, so reserveCarList indexes match the taps handled in
                                // setupReserveList.
                                reserveCarSet.addAll(list);
                                reserveCarList.addAll(reserveCarSet);
                                reserveAdapter.getDataList().addAll(reserveCarList);
                                reserveAdapter.notifyDataSetChanged();
                                reserveAdapter.showLoadingMore();
                            } else if (clearFlag.equals("1")) {
                                reserveCarList.clear();
                                reserveCarSet.addAll(list);
                                reserveCarList.addAll(reserveCarSet);
                                reserveAdapter.getDataList().clear();
                                reserveAdapter.getDataList().addAll(reserveCarList);
                                // The same shared counters decide the footer: an unchanged set
                                // size removes it, growth keeps the loading-more footer.
                                currentCount = reserveCarSet.size();
                                if (currentCount == lastCount) {
                                    reserveAdapter.clearFooter();
                                } else {
                                    lastCount = currentCount;
                                    reserveAdapter.showLoadingMore();
                                }
                                reserveAdapter.notifyDataSetChanged();
                            }
                            if (list.size() < pageSize) {
                                reserveAdapter.showNoMoreData();
                                noMoreData = true;
                            }
                        } else { //无更多数据了
                            reserveAdapter.showNoMoreData();
                            noMoreData = true;
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), "data is null !");
                    }
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(VolleyError e) {
                    setFilterEnabled(true);
                    refreshLayout.setRefreshing(false);
                    currentRequest = null;
                }

                @Override
                public void onPairResponse(String status, final String message) {
                    setFilterEnabled(true);
                    refreshLayout.setRefreshing(false);
                    currentRequest = null;
                    if (status.equals("ec00012")) {
                        refreshLayout.setVisibility(View.GONE);
                        warningTitleText.setVisibility(View.VISIBLE);
                        warningTitleText.setText("艾玛，未能定位您当前所在位置...");
                        warningImage.setVisibility(View.VISIBLE);
                        warningImage.setImageResource(R.drawable.no_gps_info);
                    } else if (status.equals("ec00042")) {
                        refreshLayout.setVisibility(View.GONE);
                        warningTitleText.setVisibility(View.VISIBLE);
                        warningTitleText.setText("您所在的城市尚不支持此业务...");
                        warningImage.setVisibility(View.VISIBLE);
                        warningImage.setImageResource(R.drawable.no_city_info);
                    } else if (status.equals("ec00043")) {
                        refreshLayout.setVisibility(View.GONE);
                        warningTitleText.setVisibility(View.VISIBLE);
                        String str2 = bookMode ? "亲，对不起，未能找到可租车型..." : "亲，对不起，未能找到可租车辆...";
                        warningTitleText.setText(str2);
                        warningImage.setVisibility(View.VISIBLE);
                        warningImage.setImageResource(R.drawable.no_car_info);
                    } else if (status.equals("ec00084")) {
                        refreshLayout.setVisibility(View.GONE);
                        warningTitleText.setVisibility(View.VISIBLE);
                        warningTitleText.setText("您所在的城市尚不支持此业务...");
                        openCityText.setVisibility(View.VISIBLE);
                        if (AppHelper.hideOpenCityInfo(getApplicationContext())) {
                            openCityText.setText("");
                        } else {
                            openCityText.setText((!StringUtils.isEmpty(message)) ? "\t\t\t\t" + message : "");
                        }
                        warningImage.setVisibility(View.VISIBLE);
                        warningImage.setImageResource(R.drawable.no_city_info);
                    }
                    if ("-3".equals(status) || "-1".equals(status) || "-2".equals(status)
                            || "-5".equals(status) || "-4".equals(status)) {
                        refreshLayout.setVisibility(View.GONE);
                        warningTitleText.setVisibility(View.VISIBLE);
                        warningTitleText.setText("艾玛，信号不好，上不了网了...");
                        warningImage.setVisibility(View.VISIBLE);
                        warningImage.setImageResource(R.drawable.no_net_info);
                        warningLayout.setVisibility(View.VISIBLE);
                        warningButton.setText("重试");
                        warningButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearListData();
                                if (bookMode) {
                                    loadReserveCars("0");
                                } else {
                                    loadDivideCars("0");
                                }
                            }
                        });
                    }
                }
            };
            if (firstLoad) {
                if (clearFlag.equals("0")) {
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                }
                firstLoad = false;
            } else {
                firstLoad = false;
                if (clearFlag.equals("0")) {
                    refreshLayout.setRefreshing(true);
                }
            }
            NetHelper.sendRequest(this, url, params, currentRequest);
        }
    }

    /**
     * Tab boxes load lists, tab bar boxes open popups when checked, and popup boxes recolour
     * labels and keep their groups exclusive.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_title1: //日租 || 月租
                // In book mode the first tab means rent type "2" and resets the second label;
                // outside it the type is "3". Either way the list restarts at page one.
                if (isChecked) {
                    if (bookMode) {
                        rentType = "2";
                        title2Text.setText("长租");
                        carFilter.setType(rentType);
                        clearListData();
                        loadReserveCars("0");
                    } else {
                        rentType = "3";
                        carFilter.setType(rentType);
                        clearListData();
                        loadDivideCars("0");
                    }
                }
                break;
            case R.id.cb_title2: //租金
                // The second tab loads only outside book mode, with rent type "2"; in book mode
                // applyRentType checks it after setting its own type and starting its own load.
                if (isChecked) {
                    if (!bookMode) {
                        rentType = "2";
                        carFilter.setType(rentType);
                        clearListData();
                        loadDivideCars("0");
                    }
                }
                break;
            case R.id.cb_colligate: //综合、价格、距离
                // Type 2 is the sort popup, 3 the filter popup and 1 the rent period popup; the
                // box passed in is unchecked again when the popup closes.
                if (isChecked) {
                    showFilterPopup(R.layout.layout_colligate, colligateCheckBox, 2, true);
                }
                break;
            case R.id.cb_colligate_noon: //综合、价格、距离
                if (isChecked) {
                    showFilterPopup(R.layout.layout_colligate, colligateNoonCheckBox, 2, true);
                }
                break;
            case R.id.cb_filter: //筛选
                if (isChecked) {
                    showFilterPopup(R.layout.layout_filter, filterCheckBox, 3, true);
                }
                break;
            case R.id.cb_filter_noon: //筛选
                if (isChecked) {
                    showFilterPopup(R.layout.layout_filter, filterNoonCheckBox, 3, true);
                }
                break;
            case R.id.cb_rent: //租期、租金模式
                if (isChecked) {
                    showFilterPopup(R.layout.layout_book, rentCheckBox, 1, true);
                }
                break;
            // Rent period boxes only recolour their labels; the choice is applied by row clicks in
            // widgetClick.
            case R.id.cb_month:
                if (isChecked) {
                    monthText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    monthText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_quarter:
                if (isChecked) {
                    quarterText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    quarterText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_half_year:
                if (isChecked) {
                    halfYearText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    halfYearText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_year:
                if (isChecked) {
                    yearText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    yearText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_auto:
                // Transmission boxes are exclusive: checking one unchecks the other two, whose own
                // unchecked branch restores their unchecked text colour.
                if (isChecked) {
                    autoCheckBox.setTextColor(Color.parseColor("#FFFFFF"));
                    handCheckBox.setChecked(false);
                    autoECheckBox.setChecked(false);
                } else {
                    autoCheckBox.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_auto_e:
                if (isChecked) {
                    autoECheckBox.setTextColor(Color.parseColor("#FFFFFF"));
                    autoCheckBox.setChecked(false);
                    handCheckBox.setChecked(false);
                } else {
                    autoECheckBox.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_hand:
                if (isChecked) {
                    handCheckBox.setTextColor(Color.parseColor("#FFFFFF"));
                    autoCheckBox.setChecked(false);
                    autoECheckBox.setChecked(false);
                } else {
                    handCheckBox.setTextColor(Color.parseColor("#999999"));
                }
                break;
            // cb_price1 belongs to the sort popup, not the filter's price presets; like the other
            // two sort boxes it only recolours its label.
            case R.id.cb_price1: //价格查看
                if (isChecked) {
                    price1Text.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    price1Text.setTextColor(Color.parseColor("#999999"));
                }
                break;
            // Price presets are exclusive and fill the fields. Checking the second while the first
            // is checked first unchecks the first, whose branch empties the fields, and then
            // writes "100" and "300", so the new preset's range ends up in the fields.
            case R.id.cb_price11:
                if (isChecked) {
                    price1CheckBox.setTextColor(Color.parseColor("#FFFFFF"));
                    price2CheckBox.setChecked(false);
                    price3CheckBox.setChecked(false);
                    price4CheckBox.setChecked(false);
                    setPriceRange("0", "100");
                } else {
                    price1CheckBox.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
            case R.id.cb_price22:
                if (isChecked) {
                    price2CheckBox.setTextColor(Color.parseColor("#FFFFFF"));
                    price1CheckBox.setChecked(false);
                    price3CheckBox.setChecked(false);
                    price4CheckBox.setChecked(false);
                    setPriceRange("100", "300");
                } else {
                    price2CheckBox.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
            case R.id.cb_price33:
                if (isChecked) {
                    price3CheckBox.setTextColor(Color.parseColor("#FFFFFF"));
                    price1CheckBox.setChecked(false);
                    price2CheckBox.setChecked(false);
                    price4CheckBox.setChecked(false);
                    setPriceRange("300", "500");
                } else {
                    price3CheckBox.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
            case R.id.cb_price44:
                if (isChecked) {
                    price4CheckBox.setTextColor(Color.parseColor("#FFFFFF"));
                    price1CheckBox.setChecked(false);
                    price2CheckBox.setChecked(false);
                    price3CheckBox.setChecked(false);
                    setPriceRange("500", "不限");
                } else {
                    price4CheckBox.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
            case R.id.cb_colligate1: //综合查看
                // The combined and distance boxes only recolour their labels; the order is applied
                // by the row clicks in widgetClick.
                if (isChecked) {
                    colligate1Text.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    colligate1Text.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_distance1: //距离查看
                if (isChecked) {
                    distance1Text.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    distance1Text.setTextColor(Color.parseColor("#333333"));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
