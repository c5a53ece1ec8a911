/*
 * Shows one rental car's details and lets the user pick a return station and submit an order,
 * acting as the View side of CarDetailContract. initView binds views, reads carId, comboId,
 * regionalId and businessType from the arguments, builds the pull-to-zoom header, zoom and content
 * views, then asks the presenter to load the car. The presenter answers through showCarDetail, the
 * show*Prices methods, showErrorView and the loading calls. The chosen return station lives in
 * returnStationId and returnCarAddress, set by the same-as-pickup checkbox or updateReturnStation,
 * and with carDetail, comboId and openSofmpFlag it feeds buildOrderParams. setPresenter must be
 * called before the views are created, since initView uses the presenter at once.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import app.net.NetUtil;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.helpCenter.HelpCenterActivity;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyGridLayoutManager;
import cn.zaldarix.app.views.SwitchButton;
import cn.zaldarix.app.views.pullzoomview.PullToZoomScrollViewEx;
import cn.zaldarix.yichuxing.R;

import com.bumptech.glide.Glide;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clicks on the station areas, help icon and area price help come through onClick, and the
 * same-as-pickup checkbox through onCheckedChanged; ButterKnife wires retry, confirm and back.
 */
public class PayAfterCarDetailFragment extends MvpBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CarDetailContract.View {
    /***
     * 	View binding
     */
    @Bind(R.id.commit)
    TextView commit;
    @Bind(R.id.iv_help_green1)
    ImageView iv_help_green1;
    @Bind(R.id.no_net_ground)
    RelativeLayout no_net_ground;
    @Bind(R.id.no_net_repeat)
    TextView no_net_repeat;
    @Bind(R.id.scroll_view)
    PullToZoomScrollViewEx scroll_view;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;



    /**
     * view in head view
     */
    View headView;
    /**
     * Looked up from headView in findViews; each show*Prices method leaves exactly one of the
     * three caption layouts visible.
     */
    TextView hourPriceText;
    TextView dayPriceText;
    TextView mileagePriceText;
    TextView dayMileagePriceText;
    LinearLayout normalCaptionLayout;
    LinearLayout comboCaptionLayout;
    RelativeLayout areaCaptionLayout;
    TextView areaRentPriceText;
    TextView areaPriceHelpText;
    TextView comboPriceText;




    /**
     * 车辆图片zoom view
     */
    View zoomView;
    /**
     * Filled by CarPicTarget, which then slides it in from the right.
     */
    ImageView carPicImage;



    /**
     * car detail view
     */
    View contentView;
    /**
     * Looked up from contentView in findViews rather than by ButterKnife, because contentView is
     * inflated after ButterKnife.bind has run.
     */
    TextView pickupStationText;//取车网点
    TextView returnStationText;
    TextView licenseText;//车牌照号
    RelativeLayout pickupStationClick;//取车网点点击区域
    RelativeLayout returnStationClick;// choose return car station click
    RelativeLayout recyclerViewContainer;//recyclerview容器
    RecyclerView recyclerView;//recycler view
    RelativeLayout priceLayout;
    TextView rentPriceText;
    TextView comboMileagePriceText;
    TextView insurancePriceText;
    TextView overTimeFeeText;
    PercentLinearLayout noFranchiseLayout;
    TextView noFranchiseText;
    SwitchButton noFranchiseSwitch;
    CheckBox sameAsPickupCheckBox;




    /**
     * tips dialog view
     */
    View regionalDescDialogView;
    /**
     * regionalDescDialogView is shown inside the common dialog when the area price help is tapped;
     * showAreaPrices fills regionalRemarkText beforehand.
     */
    TextView regionalRemarkText;

    private LoadingDialog loadingDialog;

    private CommonDialog dialog;
    private AppManager manager;
    /**
     * Rows for the car info grid; showCarDetail appends to it and setupCarInfoGrid hands it to a
     * new adapter.
     */
    private List<CarInfoKeyValue> carInfoList;
    private CarInfoAdapter carInfoAdapter;
    private CarDetailContract.Presenter presenter;
    private String carId;
    private String comboId;
    private String regionalId;
    private String businessType;
    /**
     * Empty or null means no return station chosen, and onClickConfirm will not open the
     * confirmation dialog until it is set.
     */
    private String returnStationId;
    private String returnCarAddress;
    /**
     * Sent as openSOFMP in buildOrderParams; showCarDetail forces "0" when there is no positive
     * sdewPrice, and the switch listener changes it afterwards.
     */
    String openSofmpFlag = "1"; //是否打开免赔服务
    private DividCarDetailBean2 carDetail;
    /**
     * Screen width in pixels, used for the 16:9 header size and as the slide-in start offset.
     */
    private int screenWidth;
    /**
     * Created once in setupViews and reused as the target of every picture load in showCarDetail.
     */
    private CarPicTarget carPicTarget;

    private String defaultText = "";
    /**
     * Body text of the confirmation dialog, chosen anew on each onClickConfirm.
     */
    private String tipMessage = "";


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay_after_car_detail;
    }

    /**
     * Order matters: readArguments supplies the ids loadCarDetail needs, and setupViews must
     * create the dialogs, views and carInfoList before the presenter can call back into
     * showCarDetail or showLoading.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        readArguments();
        setupViews();
        presenter.loadCarDetail(carId, comboId, businessType);
    }

    /**
     * args should carry carId plus optional comboId, regionalId and businessType; readArguments
     * reads them back when the views are created.
     */
    public static PayAfterCarDetailFragment newInstance(Bundle args) {
        PayAfterCarDetailFragment fragment = new PayAfterCarDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Missing keys fall back to empty comboId and regionalId and to businessType "3"; carId has no
     * default and stays null. With no Bundle at all, every one of these fields stays null.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            carId = arguments.getString("carId");
            comboId = arguments.getString("comboId", "");
            regionalId = arguments.getString("regionalId", "");
            businessType = arguments.getString("businessType", "3");
        }
    }

    @Override
    public void setPresenter(CarDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onClick(View v) {
        // Dispatches clicks for the views that findViews registered with this fragment.
        switch (v.getId()) {
            case R.id.in_take_car_station_click:
                // The pickup map needs both network and loaded details; if only the details are
                // missing, the same network message is still shown.
                if (NetUtil.isNetworkAvailable(mActivity.getApplicationContext()) && carDetail != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", carDetail.latitude);
                    bundle.putString("longitude", carDetail.longitude);
                    bundle.putString("type", "1");
                    bundle.putString("pickCarAddress", carDetail.pickCarAddress);
                    mActivity.openActivity(CarOrStationLocActivity2.class, bundle);
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
                break;
            case R.id.in_return_car_station_click:
                // Return-station selection is delegated to the presenter with the car id; nothing
                // happens until carDetail with a carId has loaded.
                if(carDetail!=null&&!StringUtils.isEmpty(carDetail.carId)) {
                    presenter.selectReturnStation(carDetail.carId);
                }
                break;
            case R.id.iv_help_green1:
                startActivity(new Intent(getContext(), HelpCenterActivity.class));
                break;
            case R.id.area_price_desc_help:
                // The same dialog body view is reused on every tap, with its remark text already
                // set by showAreaPrices.
                dialog.setContentViewAndLeftListener("车辆租金", regionalDescDialogView, null);
                dialog.showTipsDialog();
                break;
        }
    }

    @OnClick(R.id.no_net_repeat)
    public void onClickReTry() {
        presenter.loadCarDetail(carId,comboId,businessType);
    }

    @OnClick(R.id.commit)
    public void onClickConfirm() {
        if (carDetail == null) {
            showToast("车辆详情不能为空！");
        } else if(StringUtils.isEmpty(returnStationId)){
            ToastUtils.show(getContext(),getContext().getString(R.string.please_choose_station));
        } else {
            // Uses a fixed placeholder when the server sends no tip text.
            if (StringUtils.isEmpty(carDetail.createOrderTipMsg)) {
                tipMessage = "...";
            } else {
                tipMessage = carDetail.createOrderTipMsg;
            }
            dialog.setTextsWithListeners("温馨提示",tipMessage , "确定", "取消",
                    new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismissDialog();
                            presenter.submitOrder();
                        }
                    },
                    new CommonDialog.RightButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismissDialog();
                        }
                    });
            dialog.showTipsDialog();
        }
    }

    @OnClick(R.id.back)
    public void onBack() {
        finishPage();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(MyApplication.getContext(),message);
    }

    @Override
    public void showLoading(String message) {
        loadingDialog.setMessage(message);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The null check lets this run even before setupViews has created the dialog.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setToolbarTitle(String carModel) {
        // Does nothing when the fragment is not added, so late callbacks do not touch a detached
        // view.
        if (isAdded()) {
            toolbar_title.setText(carModel);
        }
    }

    @Override
    public void showErrorView(boolean error) {
        setToolbarTitle(error ? "车辆详情页" : "");
        no_net_ground.setVisibility(error ? View.VISIBLE : View.GONE);
        scroll_view.setVisibility(error ? View.GONE : View.VISIBLE);
        commit.setVisibility(error ? View.GONE : View.VISIBLE);
    }

    @Override
    public void openStationMap(String stations) {
        // The stations string comes from the presenter as is. The preselected station is the
        // chosen return station, or the pickup station when none is chosen yet, so carDetail must
        // already be loaded.
        Bundle bundle = new Bundle();
        bundle.putString("type", "0");// open car or station map activity type,0 return station ,1 pickup car station
        bundle.putString("data", stations);
        bundle.putString("stationId", (StringUtils.isEmpty(returnStationId) ? carDetail.stationId : returnStationId));
        mActivity.openActivity(CarOrStationLocActivity2.class, bundle);
    }

    @Override
    public void jumpToLogin() {
        mActivity.openActivity(LoginActivity.class);
    }

    @Override
    public Map<String, String> buildOrderParams() {
        //提交订单参数总集
        Map<String, String> map = new HashMap<>();
        if (!StringUtils.isEmpty(comboId)) {
            map.put("comboId", comboId); /*套餐id */
        }
        map.put("carId", carDetail.carId);/*车辆id*/
        map.put("pickCarDate", "");/*取车时间*/
        map.put("returnCarDate", "");/*还车时间*/
        map.put("pickStationId", carDetail.stationId);/*取车网点id*/
        map.put("returnStationId", returnStationId); /*还车网点id*/
        map.put("pickCarAddress", carDetail.pickCarStationName);/*取车网点名称*/
        map.put("returnCarAddress", returnCarAddress);/*还车网点名称*/
        map.put("payWay", "2"); /*支付方式*/
        map.put("useBond", "false");/*是否使用押金 否：false  是：true*/
        map.put("wzcToken", carDetail.wzcToken + "6");/*token令牌*/
        map.put("itemIds", "");
        map.put("businessType", businessType);//业务类型
        map.put("orderSource", "1");//订单来源
        map.put("useRemainingPay", "false");//true false 是否使用余额支付
        map.put("openSOFMP", openSofmpFlag);/*是否打开免赔 否：0 是：1*/
        return map;
    }

    @Override
    public Activity getHostActivity() {
        return mActivity;
    }

    @Override
    public void navigateTo(int flag, Class<?> clazz, Bundle bundle) {
        mActivity.openActivity(clazz,bundle);
        if (1 == flag) {
            manager.finishReserveActivities();
        }
    }

    @Override
    public void finishPage() {
        mActivity.finish();
    }

    /**
     * 当还车网点发生改变时候通知此页面更新还车网点信息
     */
    public void updateReturnStation(ReturnCarEvent event) {
        returnStationId = event.returnCarStationId;
        returnCarAddress = event.returnCarStationAddress;
        if(!StringUtils.isEmpty(returnStationId) ) {
            if(returnStationId.equals(carDetail.stationId)) {
                sameAsPickupCheckBox.setChecked(true);
            } else {
                sameAsPickupCheckBox.setChecked(false);
                returnStationId = event.returnCarStationId;
                returnCarAddress = event.returnCarStationAddress;
                returnStationText.setText(ellipsizeAddress(returnCarAddress));
            }
        } else {
            returnStationText.setText("请选择还车网点");
        }
    }

    @Override
    public boolean isRegionalCar() {
        return !StringUtils.isEmpty(regionalId);
    }

    @Override
    public void showNormalPrices(DividCarDetailBean2 carDetail) {
        comboCaptionLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        normalCaptionLayout.setVisibility(View.VISIBLE);
        areaCaptionLayout.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(carDetail.hourPrice)) {
            hourPriceText.setText("¥" + carDetail.hourPrice);
        } else {
            hourPriceText.setText("");
        }
        if (!StringUtils.isEmpty(carDetail.dayPrice)) {
            dayPriceText.setText("¥" + carDetail.dayPrice);
        } else {
            dayPriceText.setText("");
        }
        if (!StringUtils.isEmpty(carDetail.mileagePrice)) {
            mileagePriceText.setText("¥" + carDetail.mileagePrice);
        } else mileagePriceText.setText("");
        if (!StringUtils.isEmpty(carDetail.dayMileagePrice)) {
            dayMileagePriceText.setText("¥" + carDetail.dayMileagePrice);
        } else {
            dayMileagePriceText.setText("");
        }
    }

    @Override
    public void showComboPrices(DividCarDetailBean2.ComboInfo comboInfo) {
        comboCaptionLayout.setVisibility(View.VISIBLE);
        priceLayout.setVisibility(View.VISIBLE);
        normalCaptionLayout.setVisibility(View.GONE);
        areaCaptionLayout.setVisibility(View.GONE);
        comboPriceText.setText("活动时间：" + (!StringUtils.isEmpty(comboInfo.limitTime) ? comboInfo.limitTime : "未知"));
        rentPriceText.setText((!StringUtils.isEmpty(comboInfo.rentPrice) ? "¥" + comboInfo.rentPrice : "未知"));
        comboMileagePriceText.setText((!StringUtils.isEmpty(comboInfo.mileagePrice) ? "¥" + comboInfo.mileagePrice : "未知"));
        insurancePriceText.setText((!StringUtils.isEmpty(comboInfo.insurancePrice) ? "¥" + comboInfo.insurancePrice : "未知"));
        overTimeFeeText.setText((!StringUtils.isEmpty(comboInfo.timeOutFee) ? "¥" + comboInfo.timeOutFee : "未知"));
    }

    @Override
    public void showAreaPrices(DividCarDetailBean2 carDetail) {
        regionalRemarkText.setText((!StringUtils.isEmpty(carDetail.regionalRemark) ? carDetail.regionalRemark : "无"));
        areaRentPriceText.setText(!StringUtils.isEmpty(carDetail.regionalPrice) ? "¥" + carDetail.regionalPrice : "");
        comboCaptionLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        normalCaptionLayout.setVisibility(View.GONE);
        areaCaptionLayout.setVisibility(View.VISIBLE);
    }

    private void setupCarInfoGrid() {
        // Builds a new adapter over carInfoList on each call and lays the rows out in three
        // columns.
        carInfoAdapter = new CarInfoAdapter(carInfoList);
        recyclerView.setHasFixedSize(true);
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(mActivity.getApplicationContext(), 3);
        layoutManager.setOrientation(1);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.requestLayout();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(carInfoAdapter);
    }

    @Override
    public void showCarDetail(DividCarDetailBean2 carDetail) {
        this.carDetail = carDetail;
        DividCarDetailBean2.CarInfo info = carDetail.carInfo;
        // Memory cache is cleared on this thread and the disk cache on a new thread, since Glide
        // requires clearDiskCache off the main thread.
        Glide.get(mActivity.getApplicationContext()).clearMemory();
        //clearDiskCache() 在子线程中执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(mActivity.getApplicationContext()).clearDiskCache();
            }
        }).start();
        // The bitmap arrives in carPicTarget, which sets carPicImage and starts the slide-in.
        Glide.with(mActivity.getApplicationContext()).load(carDetail.carBigPic).asBitmap().centerCrop().into(carPicTarget);
        if (!StringUtils.isEmpty(carDetail.pickCarStationName)) {
            //网点地址长于16个字符时，保留前15个字符，其余用省略号代替
            String address = ellipsizeAddress(carDetail.pickCarStationName);
            pickupStationText.setText(address);
        } else {
            pickupStationText.setText("未知");
        }
        if (!StringUtils.isEmpty(carDetail.carName)) {
            setToolbarTitle(carDetail.carName);
        } else {
            setToolbarTitle("未知");
        }
        // The switch appears only when sdewPrice parses above 0, e.g. "30" shows it with text
        // ending "：¥30". It starts on, and setChecked runs before the listener is attached, so
        // openSofmpFlag keeps "1".
        if (!StringUtils.isEmpty(carDetail.sdewPrice) && Double.parseDouble(carDetail.sdewPrice) > 0) {
            noFranchiseLayout.setVisibility(View.VISIBLE);
            noFranchiseSwitch.setChecked(true);
            noFranchiseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the switch off only shows a notice, and openSofmpFlag becomes "0"
                    // when its confirm button is pressed; turning it back on sets "1" at once.
                    if (!isChecked) {
                        //如果关闭开关
                        dialog.setTextsWithListeners(getString(R.string.notice), getString(R.string.notice_of_franchise), getString(R.string.comfirm), null,
                                new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismissDialog();
                                        openSofmpFlag = "0";
                                    }
                                }, null);
                        dialog.showTipsDialog();
                    } else {
                        openSofmpFlag = "1";
                    }
                }
            });
            noFranchiseText.setText(getContext().getString(R.string.bujimianpei) + "：¥" + carDetail.sdewPrice);
        } else {
            // Without a positive price the service is not offered, so the order sends "0".
            openSofmpFlag = "0";
        }
        if (null != info) {
            //车牌照号
            if (!StringUtils.isEmpty(info.license)) {
                licenseText.setText("车牌照号：" + MyApplication.nullToEmpty(info.license));
            } else {
                licenseText.setText("车牌照号：未知");
            }

            //add car configuration information
            if (!StringUtils.isEmpty(info.power)) {
                CarInfoKeyValue carType = new CarInfoKeyValue();
                carType.setPicId(R.drawable.car_type_icon);
                if (info.power.equals("0")) {
                    //燃油车
                    carType.setName("燃油车");
                    carInfoList.add(carType);
                    if (!StringUtils.isEmpty(info.fuel)) {
                        CarInfoKeyValue oilType = new CarInfoKeyValue();
                        oilType.setName(info.fuel);
                        oilType.setPicId(R.drawable.car_oil_type_icon);
                        carInfoList.add(oilType);
                    }
                    if (!StringUtils.isEmpty(info.sweptVolume)) {
                        CarInfoKeyValue oilVolume = new CarInfoKeyValue();
                        oilVolume.setName("排量" + info.sweptVolume);
                        oilVolume.setPicId(R.drawable.car_displacement_icon);
                        carInfoList.add(oilVolume);
                    }
                    if (!StringUtils.isEmpty(info.mileLeft)) {
                        CarInfoKeyValue kmLeft = new CarInfoKeyValue();
                        kmLeft.setName("续航" + info.mileLeft);
                        kmLeft.setPicId(R.drawable.car_electric_percent_icon);
                        carInfoList.add(kmLeft);
                    }
                    if (!StringUtils.isEmpty(info.fuelPercentage)) {
                        CarInfoKeyValue oilLeft = new CarInfoKeyValue();
                        oilLeft.setName("油量" + info.fuelPercentage);
                        oilLeft.setPicId(R.drawable.car_detail_oil_percent);
                        carInfoList.add(oilLeft);
                    }
                } else if (info.power.equals("1")) {
                    //电动车
                    carType.setName("电动车");
                    carInfoList.add(carType);
                    if (!StringUtils.isEmpty(info.electricVolume)) {
                        CarInfoKeyValue kmLeft = new CarInfoKeyValue();
                        kmLeft.setName("续航" + info.electricVolume);
                        kmLeft.setPicId(R.drawable.car_electric_percent_icon);
                        carInfoList.add(kmLeft);
                    }
                    if (!StringUtils.isEmpty(info.electricPercent)) {
                        CarInfoKeyValue electricLeft = new CarInfoKeyValue();
                        electricLeft.setName("电量" + info.electricPercent);
                        electricLeft.setPicId(R.drawable.car_electric_icon);
                        carInfoList.add(electricLeft);
                    }
                }
            }
            // Seat and driving-age rows do not depend on power; the age row is always added, with
            // a fixed fallback text when age is empty.
            if (!StringUtils.isEmpty(info.capacity)) {
                CarInfoKeyValue carSeat = new CarInfoKeyValue();
                carSeat.setName(info.capacity + "座");
                carSeat.setPicId(R.drawable.car_seats_icon);
                carInfoList.add(carSeat);
            }
            if (!StringUtils.isEmpty(info.age)) {
                CarInfoKeyValue carAge = new CarInfoKeyValue();
                carAge.setName(info.age);
                carAge.setPicId(R.drawable.car_driving_icon);
                carInfoList.add(carAge);
            } else {
                CarInfoKeyValue carAge = new CarInfoKeyValue();
                carAge.setName("不限驾龄");
                carAge.setPicId(R.drawable.car_driving_icon);
                carInfoList.add(carAge);
            }
        } else {
            //车牌照号
            licenseText.setText("车牌照号:未知");
        }

        // Runs whether or not carInfo was present, so the grid is built even with no rows.
        setupCarInfoGrid();
    }

    /**
     * Null, empty or strings of at most 16 characters come back unchanged. Longer ones keep
     * indexes 0 to 14 and get "..." once, e.g. a 20-character name becomes 15 characters plus
     * "...", 18 in all. If those 15 characters already contain "...", none is added.
     */
    private String ellipsizeAddress(String string) {
        StringBuilder addressSb = new StringBuilder();
        if (!StringUtils.isEmpty(string) && string.length() > 16) {
            for (int i = 0; i < string.length(); i++) {
                if (i <= 14) {
                    addressSb.append(string.charAt(i));
                } else {
                    if (!addressSb.toString().contains("...")) {
                        addressSb.append("...");
                    }
                }
            }
            string = addressSb.toString();
        }
        return string;
    }

    private void setupViews() {
        // Must run before findViews and before any presenter callback: it creates the dialogs, the
        // list, the Glide target and the three inflated views that findViews searches.
        carPicTarget = new CarPicTarget(this);
        manager = AppManager.getInstance();
        loadingDialog = new LoadingDialog(mActivity, "");
        dialog = new CommonDialog(mActivity, false);
        carInfoList = new ArrayList<>();
        setToolbarTitle("");
        headView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.pay_after_car_detail_head_view, null, false);
        zoomView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.pay_after_car_detail_zoom_view, null, false);
        contentView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.pay_after_car_detail_content_view, null, false);
        // The pull-to-zoom scroll view places these three views; findViews then reads their
        // children.
        scroll_view.setHeaderView(headView);
        scroll_view.setZoomView(zoomView);
        scroll_view.setScrollContentView(contentView);
        //获取手机宽度
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        //设置图片容器大小
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth / 16.0F * 9.0F));
        scroll_view.setHeaderLayoutParams(params);
        findViews();
    }

    /**
     * Looks up children of the separately inflated views and registers this fragment as click or
     * check listener on the station areas, help icon, price help text and same-as-pickup checkbox.
     */
    private void findViews() {
        //head view
        hourPriceText = (TextView) headView.findViewById(R.id.tv_hour_price);
        dayPriceText = (TextView) headView.findViewById(R.id.tv_hour_price1);
        mileagePriceText = (TextView) headView.findViewById(R.id.tv_mile_price);
        dayMileagePriceText = (TextView) headView.findViewById(R.id.tv_mile_price1);
        normalCaptionLayout = (LinearLayout) headView.findViewById(R.id.rl_float_caption_nomal);
        comboCaptionLayout = (LinearLayout) headView.findViewById(R.id.rl_float_caption_combo);
        areaCaptionLayout = (RelativeLayout) headView.findViewById(R.id.rl_float_caption_area);
        areaRentPriceText = (TextView) headView.findViewById(R.id.tv_area_rent_price);
        areaPriceHelpText = (TextView) headView.findViewById(R.id.area_price_desc_help);
        comboPriceText = (TextView) headView.findViewById(R.id.tv_combo_price);
        iv_help_green1.setOnClickListener(this);
        //zoom view
        carPicImage = (ImageView) zoomView.findViewById(R.id.iv_car_pic);

        //content view
        pickupStationText = (TextView) contentView.findViewById(R.id.in_take_car_station);
        returnStationText= (TextView) contentView.findViewById(R.id.in_return_car_station);
        licenseText = (TextView) contentView.findViewById(R.id.tv_car_licence);
        pickupStationClick = (RelativeLayout) contentView.findViewById(R.id.in_take_car_station_click);
        returnStationClick = (RelativeLayout) contentView.findViewById(R.id.in_return_car_station_click);
        recyclerViewContainer = (RelativeLayout) contentView.findViewById(R.id.recyclerview_rl);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        priceLayout = (RelativeLayout) contentView.findViewById(R.id.price_rl);
        rentPriceText = (TextView) contentView.findViewById(R.id.tv_rent_price);
        comboMileagePriceText = (TextView) contentView.findViewById(R.id.tv_mileage_price);
        insurancePriceText = (TextView) contentView.findViewById(R.id.tv_insurance_price);
        overTimeFeeText = (TextView) contentView.findViewById(R.id.tv_over_time_price);
        noFranchiseLayout = (PercentLinearLayout) contentView.findViewById(R.id.pll_regardless_of_franchise);
        noFranchiseText = (TextView) contentView.findViewById(R.id.tv_regardless_of_franchise);
        noFranchiseSwitch = (SwitchButton) contentView.findViewById(R.id.sb_regardless_of_franchise);
        sameAsPickupCheckBox = (CheckBox) contentView.findViewById(R.id.cb_same_or_not);
        sameAsPickupCheckBox.setOnCheckedChangeListener(this);
        pickupStationClick.setOnClickListener(this);
        returnStationClick.setOnClickListener(this);
        areaPriceHelpText.setOnClickListener(this);
        //tips dialog view
        regionalDescDialogView = View.inflate(MyApplication.getContext(), R.layout.dialog_tips_contents_regional_desc, null);
        regionalRemarkText = (TextView) regionalDescDialogView.findViewById(R.id.regional_tv);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_same_or_not:
                if(carDetail == null || StringUtils.isEmpty(carDetail.pickCarStationName)) {
                    LogUtil.logInfo("payaftercardetailfragment","车辆详情为null或者取车网点名称为null");
                    break;
                }
                if(isChecked) {
                    returnStationId = carDetail.stationId;
                    returnCarAddress = carDetail.pickCarStationName;
                    //网点地址长于16个字符时，保留前15个字符，其余用省略号代替
                    returnStationText.setText(ellipsizeAddress(returnCarAddress));
                } else {
                    returnStationId = "";
                    returnCarAddress = "";
                    returnStationText.setText("请选择还车网点");
                }
                break;
        }
    }

    /**
     * translationX runs from screenWidth to 0, so the picture enters from the right edge over 500
     * ms, slowing as it arrives.
     */
    private void slideInCarPic() {
        //第二个参数是属性的名字
        ObjectAnimator anim = ObjectAnimator.ofFloat(carPicImage, "translationX", screenWidth, 0f);

        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        presenter = null;
    }

    /**
     * Static, so it holds no implicit reference to the fragment, only a SoftReference. Both
     * callbacks do nothing if the fragment is gone or no longer added.
     */
    private static class CarPicTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
        private SoftReference<PayAfterCarDetailFragment> fragmentRef;

        public CarPicTarget(PayAfterCarDetailFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            PayAfterCarDetailFragment fragment = fragmentRef.get();
            if (null != fragment && fragment.isAdded()) {
                fragment.carPicImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.car_detail_default));
                fragment.slideInCarPic();
            }
        }

        @Override
        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
            PayAfterCarDetailFragment fragment = fragmentRef.get();
            if (null != fragment && fragment.isAdded()) {
                fragment.carPicImage.setImageBitmap(bitmap);
                fragment.slideInCarPic();
            }
        }
    }
}
