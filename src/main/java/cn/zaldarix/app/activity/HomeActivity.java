/*
 * Runs the app's home screen. It binds the views, loads banner pages from the server and falls
 * back to bundled asset images, and rotates them on a timer whose ticks a main-thread Handler
 * turns into page changes. On each resume it refreshes the charge mode and the ongoing order,
 * which switches between the key and rent buttons and binds the Bluetooth key. It also refreshes
 * the gift-campaign overlay, a one-time server notice, the city label and the GPS prompt. Button
 * taps go through widgetClick, and several of them fetch the charge mode first so the server's
 * answer picks the destination. EventBus events toggle the unread-message dot, and two back
 * presses within three seconds ask AppManager to finish all activities.
 */
package cn.zaldarix.app.activity;

import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.MessageEvents;
import cn.zaldarix.app.activity.actmsg.PushMessage2;
import cn.zaldarix.app.activity.actmsg.PushMsgServer;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothKeyManager;
import cn.zaldarix.app.activity.discount.DiscountActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.activity.enterprise.EnterpriseApplyActivity;
import cn.zaldarix.app.activity.enterprise.UnderVerifyActivity;
import cn.zaldarix.app.activity.h5lanzhou.H5Activity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.ResetPwdActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.adapter.GiftsFragmentNewAdapter;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.bean.SwapShowPic;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.ExtendedResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.DeviceUtils;
import cn.zaldarix.app.tools.JpushHelper;
import cn.zaldarix.app.tools.LocationHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity itself is the click listener for the home buttons, and widgetClick holds the
 * handling for each view id.
 */
public class HomeActivity extends BaseActivity {
    /**
     * Tag for LogUtil calls. It is typed Object, assigned in the static block, and also used by
     * the static isGpsEnabled.
     */
    private static final Object logTag;

    static {
        logTag = "HomeActivity";
    }

    private TextView orderText;
    private ImageView redDot;

    /**
     * Rent-car button, shown only when the key button is hidden (see setKeyButtonVisible).
     */
    private LinearLayout rentCarLayout;
    /**
     * Vehicle key button, visible only while checkOngoingOrder has found or recovered an order id.
     */
    private LinearLayout keyLayout;
    private TextView bookText;
    private TextView meText;
    private TextView packageText;
    private TextView cityText;
    private ImageView shareIcon;
    /**
     * Banner counters: pageCountText shows the total, pageNumText the 1-based current page, and
     * dividerText sits between them. All three are set to bold monospace in setupViews.
     */
    private TextView pageCountText;
    private TextView pageNumText;
    private TextView dividerText;
    private ViewPager adPager;
    private ImageView titleLogo;
    /**
     * These are static, so every instance of the activity shares them. onResume uses rootLayout
     * and giftsDialogView to remove an overlay left by an earlier showGifts.
     */
    public static ViewPager giftsPager;
    public static RelativeLayout rootLayout;
    public static View giftsDialogView;
    /**
     * Page dots inside the gift overlay. They are reassigned each time the overlay is inflated and
     * repainted by setDotImages.
     */
    private ImageView giftDot1;
    private ImageView giftDot2;
    private ImageView giftDot3;
    /**
     * Host for the GPS Snackbar.
     */
    private CoordinatorLayout snackbarContainer;

    /**
     * Index of the last selected banner page. The carousel increments it before taking it modulo
     * the page count, and onPageSelected overwrites it with the real position.
     */
    int currentPage = 0;
    /**
     * One ImageView per banner page. The adapter's count and items come straight from this list,
     * so it must be cleared and refilled before notifyDataSetChanged.
     */
    private List<ImageView> pageViews;
    /**
     * Click targets for asset banners, chosen per variant in setupViews: either web URLs or
     * activity class names. pageTargetList wraps the array only when it is non-empty.
     */
    private String[] pageTargets;
    private List<String> pageTargetList;
    /**
     * Compared with "3" in the order-button handler; with the empty default the tap goes to the
     * order list.
     */
    private String enterpriseStatus = "";
    /**
     * Order id handed to the key screen. It is set from the server response or recovered from the
     * Bluetooth key manager.
     */
    private String currentOrderId;

    /**
     * Charge mode last returned by the server. "0" and "1" pick different rent screens in
     * fetchChargeTypeAndJump.
     */
    private String orderChargeType = "0";

    /**
     * Recreated before use by fetchChargeTypeAndJump and by the enterprise-status path.
     * showLoading dereferences it, so it must exist first.
     */
    private LoadingDialog loadingDialog;
    private CommonDialog passwordDialog;
    /**
     * Carousel timer and task. onPause cancels and nulls them, and startCarousel replaces them, so
     * at most one timer ticks.
     */
    private Timer carouselTimer;
    private TimerTask carouselTask;

    /**
     * Last notice body parsed in fetchNotification.
     */
    private JSONObject notificationJson = null;
    /**
     * Reusable buffers for showGifts: giftList holds the reordered campaigns and priorityGifts
     * those shown before.
     */
    private List<GiftsBean> giftList = null;
    private List<GiftsBean> priorityGifts = null;

    /**
     * Streams opened for each asset image, kept so that the finally block in loadAssetAds can
     * close them all.
     */
    private InputStream[] assetStreams;
    /**
     * Drawables decoded from assets on the loader thread, turned into pages later on the UI
     * thread.
     */
    private ArrayList<Drawable> adDrawables;
    /**
     * Loop temporaries of loadAssetAds.
     */
    private Drawable currentDrawable;
    private ImageView currentAdView;

    /**
     * Non-null while the location-failure dialog is up, which keeps showLocationFailDialog from
     * stacking a second one.
     */
    private CommonDialog locationDialog = null;
    /**
     * One-shot flag for the GPS Snackbar: armed in getLayoutId and cleared the first time onResume
     * shows the prompt.
     */
    private boolean gpsPromptPending = false;

    /**
     * 轮播图当前索引值
     */
    private int adIndex = 0;

    /**
     * Adapter over pageViews. Pages are stored ImageViews, so instantiateItem adds the kept view
     * and destroyItem only detaches it.
     */
    private PagerAdapter adAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The same ImageView comes back for a position each time. FIT_XY here overrides the
            // CENTER_CROP set when the page was built.
            ImageView adImageView = pageViews.get(position);
            adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(adImageView);
            // Only in server mode: asset pages already carry their drawable, but server pages
            // start empty, and Glide fills them from the matching entry's picture with a
            // placeholder meanwhile.
            if (adMode == 1) {
                Glide.with(HomeActivity.this)
                        .load(swapShowPics.get(position).getCarouselPic())
                        .centerCrop()
                        .placeholder(R.drawable.swap_show_pic_default)
                        .into(adImageView);
            }
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adMode == 1) {  //服务端数据有效的,adMode : 0为AssetsFiles,1为ServerData
                        if (swapShowPics != null && swapShowPics.size() > 0) {
                            String target = null;
                            // Uses currentPage rather than position, and the modulo keeps the
                            // index in range. Example: currentPage 4 with 3 entries picks entry 1.
                            SwapShowPic sswp = swapShowPics.get(currentPage % swapShowPics.size());
                            // urlType "1" maps the in-app flag to an activity class name: "0" to
                            // MimeActivity, "1" to BalanceActivity, "2" to ShareActivity. Other
                            // flags leave target null and the tap does nothing.
                            if ("1".equals(sswp.getUrlType())) {
                                switch (sswp.getAppInnerUrlFlag()) {
                                    case "0":
                                        target = MimeActivity.class.getName();
                                        break;
                                    case "1":
                                        target = BalanceActivity.class.getName();
                                        break;
                                    case "2":
                                        target = ShareActivity.class.getName();
                                        break;
                                }
                            } else if ("2".equals(sswp.getUrlType())) {
                                // urlType "2" carries an outside URL, which openBannerUrl opens in
                                // a viewer when it starts with http.
                                target = sswp.getOutSideUrl();
                            }
                            if (!StringUtils.isEmpty(target))
                                openBannerUrl(target);
                        }
                    } else if (adMode == 0) {   //默认asset轮播图
                        // Asset mode maps the page onto pageTargetList. That list exists only for
                        // variants that set pageTargets, and other variants ignore taps.
                        if (pageTargetList != null && pageTargetList.size() > 0) {
                            String _url = pageTargetList.get(currentPage % pageTargetList.size());
                            LogUtil.logInfo(logTag, "轮播图点击事件 url : " + _url);
                            openBannerUrl(_url);
                        }
                    } else if (adMode == -1) {  //获取本地轮播图失败 且轮播图数据未加载成功
                        // No banner data yet: the existing pages are dropped and the server
                        // request is retried, which falls back to assets again if it fails.
                        pageViews.clear();
                        adAdapter.notifyDataSetChanged();
                        loadSwapShowPics();
                    }
                }
            });
            return adImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pageViews for reuse.
            container.removeView((View) object);
        }
    };

    /**
     * Created on the thread that builds the activity, so carousel ticks from the TimerTask and the
     * delayed back-press reset both run on that thread's looper.
     */
    private Handler carouselHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 1 ends the three-second double-back window. Resetting to -1 makes the next
                // back press show the toast again.
                case 1:
                    lastBackTime = -1;
                    break;
                // What 2 is a carousel tick.
                case 2:
                    if (pageViews != null && pageViews.size() > 0) {
                        // Example with 3 pages: currentPage 2 becomes 3 and adIndex becomes 0, so
                        // the pager jumps back to the first page without animation instead of
                        // scrolling back across every page.
                        adIndex = ++currentPage % pageViews.size();
                        if (adIndex == 0) {
                            adPager.setCurrentItem(adIndex, false);
                        } else {
                            adPager.setCurrentItem(adIndex, true);
                        }
                        // Shows the 1-based page number. onPageSelected sets the same value once
                        // the pager reports the change.
                        pageNumText.setText(String.valueOf(currentPage % pageViews.size() + 1));
                    }
                    break;
            }
        }
    };
    /**
     * Campaign list from the latest fetchGifts. openBannerUrl needs it non-null before it opens
     * ShareActivity.
     */
    private List<GiftsBean> giftBeans = null;
    /**
     * Server banners, reduced in loadSwapShowPics to entries whose valid is "1".
     */
    private List<SwapShowPic> swapShowPics;
    /**
     * 轮播图模式:-1:(默认)未加载 0:资源文件 1:服务器数据
     * <p/>
     * 服务器数据返回优先级高
     */
    private int adMode = -1;

    /**
     * Time of the last back press in milliseconds, or -1 when no press is pending.
     */
    private long lastBackTime = -1;

    /**
     * Besides returning the layout, arms the one-shot GPS prompt that onResume consumes.
     */
    @Override
    protected int getLayoutId() {
        gpsPromptPending = true;
        return R.layout.activity_home4;
    }

    /** 手机状态栏视图 */
    public View statusBarView;

    /**
     * Looks up the home views. It must run before adjustStatusBarHeight and setupViews, which
     * dereference these fields. The gift dots are not bound here because they live in the overlay
     * layout.
     */
    private void bindViews() {

        statusBarView = findView(R.id.view_bar);
        rootLayout = (RelativeLayout) findView(R.id.prl_root);
        snackbarContainer = (CoordinatorLayout) findView(R.id.snackbar_container);
        pageNumText = (TextView) findView(R.id.fenzi);
        pageCountText = (TextView) findView(R.id.tv_fenmu);
        dividerText = (TextView) findView(R.id.line);
        cityText = (TextView) findView(R.id.tv_city);
        adPager = (ViewPager) findView(R.id.vp_ad);
        rentCarLayout = (LinearLayout) findView(R.id.bt_wyzc);
        bookText = (TextView) findView(R.id.book);
        meText = (TextView) findView(R.id.me);
        orderText = (TextView) findView(R.id.order);
        // In this variant the book button becomes a charging entry and the order button becomes
        // booking. widgetClick applies the same isLzntComCode check, so labels and actions stay
        // paired. setBounds is required because setCompoundDrawables uses the drawable's own
        // bounds.
        if (AppHelper.isLzntComCode(getApplicationContext())){
            bookText.setText("车辆充电");
            Drawable drawable  = getResources().getDrawable(R.drawable.e_charge);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bookText.setCompoundDrawables(null,drawable,null,null);
            orderText.setText("预约用车");
            Drawable drawable2 = getResources().getDrawable(R.drawable.selector_home_yuyue);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            orderText.setCompoundDrawables(null, drawable2, null, null);

        }
        packageText = (TextView) findView(R.id.taocan);
        keyLayout = (LinearLayout) findView(R.id.bt_key);
        shareIcon = (ImageView) findView(R.id.iv_toshare);
        redDot = (ImageView) findView(R.id.iv_red_dot);
        titleLogo = (ImageView) findView(R.id.iv_title_logo);
    }

    /**
     * 根据是否有未读消息, 设置小红点是否显示
     *
     * @param b
     */
    private void setRedDotVisible(boolean b) {
        // Null-checked because initViews registers for EventBus before bindViews sets redDot.
        if (redDot != null) {
            redDot.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread, so they can touch the dot
     * directly. A changed activity shows it and the all-read event hides it.
     */
    public void onEventMainThread(MessageEvents.PushMsgChangedEvent modifyActEvent) {
        // 收到有修改的活动信息
        setRedDotVisible(true);
    }

    /**
     * A null or empty unread list hides the dot; any message shows it.
     */
    public void onEventMainThread(MessageEvents.UnreadMsgsEvent messageUnreadEvent) {
        // 收到的未读消息列表
        List<PushMessage2> data = messageUnreadEvent.getMessages();
        if (data == null || data.size() == 0) {
            // 小红点消失
            setRedDotVisible(false);
        } else {
            // 小红点出现
            setRedDotVisible(true);
        }
    }

    public void onEventMainThread(MessageEvents.AllReadEvent allReadEvent) {
        // 所有活动和消息全部已读
        setRedDotVisible(false);
    }

    /**
     * Registers for EventBus before binding views. Clears the stored poiInfo and sets
     * orderChargeType to "0" until onResume fetches the real value. It then binds views, sizes the
     * status bar and wires listeners and the adapter, and only then requests banners, once the
     * adapter is in place.
     */
    @Override
    public void initViews() {
        //开启百度系统统计
        StatService.start(this);

        // 注册EventBus
        EventBus.getDefault().register(this);

        Prefs.put(this, "poiInfo", "");
        Prefs.put(getApplicationContext(), "orderChargeType", "0");
        bindViews();
        adjustStatusBarHeight();
        setupViews();
        loadSwapShowPics();
    }

    /**
     * Only where translucent status is supported: the status bar is made transparent and the
     * placeholder view is sized to its height so content starts below it. The cast requires the
     * placeholder's parent to be a LinearLayout.
     */
    private void adjustStatusBarHeight() {
        /** 设置状态栏占位view高度 */
        if (DeviceUtils.isTranslucentStatusSupported()) {
            AppHelper.setTransparentStatusBar(this);
            int statusHeight = AppHelper.getSystemBarHeight(this, 0);
            LinearLayout.LayoutParams statusParam = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            statusParam.height = statusHeight;
            statusBarView.setLayoutParams(statusParam);
        }
    }

    /**
     * Server banners take priority over assets. The body is parsed, entries whose valid is not "1"
     * are dropped, and any survivors become pages through refreshAds(1). A null body, an empty
     * parse, an all-invalid list or an onPairResponse reply all fall back to loadAssetAds.
     */
    private void loadSwapShowPics() {
        /**
         * 获取轮播图
         */
        NetHelper.sendRequest(this, ApiUrls.SWAP_SHOW_PICS, null, new EmptyResponseCallback() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                if (s != null) {
                    swapShowPics = JsonUtils.fromJsonToList(s, SwapShowPic[].class);
                    if (swapShowPics != null && swapShowPics.size() > 0) {
                        // The iterator's remove is used because removing inside a for-each loop
                        // would throw ConcurrentModificationException.
                        Iterator<SwapShowPic> iterator = swapShowPics.iterator();
                        while (iterator.hasNext()) {
                            if (!"1".equals(iterator.next().getValid())) {
                                iterator.remove();
                            }
                        }
                        if (swapShowPics.size() > 0) {
                            refreshAds(1);
                            return;
                        }
                    }
                }
                //如果数据有问题,则加载本地图片
                loadAssetAds();
            }

            @Override
            public void onPairResponse(String s, String s1) {
                super.onPairResponse(s, s1);
                loadAssetAds();
            }
        });
    }

    /**
     * Sets the three overlay dots in order. showGifts must have bound the giftDot fields first.
     */
    private void setDotImages(int id1, int id2, int id3) {
        giftDot1.setImageResource(id1);
        giftDot2.setImageResource(id2);
        giftDot3.setImageResource(id3);
    }

    private void refreshCity() {
        locateCity();
    }

    /**
     * Shortens the name through StringUtils.ellipsize with a "..." suffix and a limit of 4 before
     * display, and null-checks the view like the red dot.
     */
    private void setCityText(String cityName) {
        if (cityText != null) {
            String text = StringUtils.ellipsize(cityName, "...", 4);
            cityText.setText(text);
        }
    }

    /**
     * locate self city
     */
    private void locateCity() {
        // Requests a location through LocationHelper. A city already chosen in
        // MyApplication.currentCity (non-empty cityId) wins over the located one. The located city
        // name is shown only when nothing is chosen and the fix has a city. onLocationFailed is
        // ignored.
        LocationHelper.getInstance(getApplication()).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation bdLocation) {
                // show dialog when location lost.
                showLocationFailDialog(bdLocation);

                if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
                    if (bdLocation != null && !StringUtils.isEmpty(bdLocation.getCity())) {
                        setCityText(bdLocation.getCity());
                    }
                } else {
                    setCityText(MyApplication.currentCity.cityName);
                }
            }

            @Override
            public void onLocationFailed() {
            }
        });
    }

    /**
     * A fix whose latitude and longitude both equal Double.MIN_VALUE counts as failed, and a
     * one-button notice is shown. Confirming dismisses it and nulls locationDialog so a later
     * failure can show it again.
     */
    private void showLocationFailDialog(BDLocation bdLocation) {
        if (locationDialog == null && bdLocation != null) {
            if (bdLocation.getLatitude() == Double.MIN_VALUE
                    && bdLocation.getLongitude() == Double.MIN_VALUE) {
                locationDialog = new CommonDialog(this, false);
                locationDialog.setTextsWithListeners(getString(R.string.notice),
                        getString(R.string.loc_fail),
                        getString(R.string.comfirm),
                        null,
                        new CommonDialog.LeftButtonListener() {
                            @Override
                            public void onClick() {
                                locationDialog.dismissDialog();
                                locationDialog = null;
                            }
                        },
                        null);
                locationDialog.showTipsDialog();
            }
        }
    }

    private void setupViews() {
        pageViews = new ArrayList<>();
        // Replaces ViewPager's private mScroller field by reflection with a ViewPagerScroller that
        // uses an accelerating curve and a 350 ms duration. If the field is missing or
        // inaccessible, the exception is printed and the pager keeps its default scroller.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            ViewPagerScroller scroller =
                    new ViewPagerScroller(adPager.getContext(), new AccelerateInterpolator());
            field.set(adPager, scroller);
            scroller.setScrollDuration(350);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is attached while pageViews is still empty. Pages appear only after
        // refreshAds or loadAssetAds fill the list and notify.
        adPager.setAdapter(adAdapter);

        rentCarLayout.setOnClickListener(this);
        bookText.setOnClickListener(this);
        meText.setOnClickListener(this);
        orderText.setOnClickListener(this);
        packageText.setOnClickListener(this);
        keyLayout.setOnClickListener(this);
        cityText.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        pageCountText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        pageNumText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        dividerText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

        // Both manual swipes and carousel ticks pass through here, keeping currentPage and the
        // page number in step with the visible page.
        adPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                pageNumText.setText(String.valueOf(i + 1));

                /**
                 * (核心代码)当播放了一张图后，记录当前播放的页卡ViewPage位置
                 */
                currentPage = i;

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Variant checks run in this order and the first match wins. Only the banner variants set
        // pageTargets, which asset-mode taps read through pageTargetList.
        if (AppHelper.isChargePileVariant(getApplicationContext())) {
            packageText.setText("充电桩");
        } else if (AppHelper.isArticleBannerVariant(getApplicationContext())) {
            pageTargets = new String[]{
                    "https://mp.weixin.qq.com/s/CM91OGWnmGRy4nFIl80Vew",
                    "http://mp.weixin.qq.com/s/q8_C2lPmAMK2vSzp1cMiaA",
                    "http://mp.weixin.qq.com/s/3B7ig9TnURc4FFWEXdwSFg",
                    "https://mp.weixin.qq.com/s/FDOPFxDW2-fcta33escU7A",
                    "http://mp.weixin.qq.com/s/pqqv-qswCQnhQODb-ie-ZA"
            };
        } else if (AppHelper.isBookingUnavailableVariant(getApplicationContext())) {
            bookText.setText("敬请期待");
            bookText.setTextColor(getResources().getColor(R.color.home_gray));
        } else if (AppHelper.isAccountBannerVariant(getApplicationContext()) || AppHelper.isShareBannerVariant(getApplicationContext())) {
            pageTargets = new String[]{
                    MimeActivity.class.getName(),
                    BalanceActivity.class.getName(),
                    ShareActivity.class.getName()
            };
        } else if (AppHelper.isMimeBannerVariant(getApplicationContext())) {
            // The list length matters: asset page i opens entry i modulo the count. With three
            // entries, pages 2 and 5 (indexes 1 and 4) both map to MimeActivity.
            pageTargets = new String[]{
                    "",
                    MimeActivity.class.getName(),
                    ""
            };
        }
        if (pageTargets != null && pageTargets.length > 0) {
            pageTargetList = Arrays.asList(pageTargets);
        }

        titleLogo.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // Rent, package and me fetch the charge mode first and navigate from its callback, passing
        // 2, 3 and 4. The key button hands currentOrderId to VehicleControlActivity2 with
        // homeStart set.
        switch (v.getId()) {
            case R.id.tv_city:
                openActivity(CitiesActivity.class);
                break;
            case R.id.bt_wyzc: //  我要租车
                fetchChargeTypeAndJump(2);
                break;
            case R.id.book: // 预约用车 or 车辆充电
                // Charging variant: the H5 screen needs a login, so without a stored login_user
                // the login screen opens with the H5 class name as its target.
                if (AppHelper.isLzntComCode(this)) {
                    if (StringUtils.isEmpty(Prefs.getString(getApplicationContext(), "login_user", ""))) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("target", H5Activity.class.getName());
                        openActivity(LoginActivity.class, bundle2);
                    } else {
                        openActivity(H5Activity.class);
                    }
                } else {
                    // The booking-unavailable variant only shows the grayed label; the tap does
                    // nothing.
                    if (!AppHelper.isBookingUnavailableVariant(this)) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putBoolean("book", true);
                        bundle2.putString("activityName", "HomeActivity");
                        openActivity(DividTimeRentalActivity2.class, bundle2);
                    }
                }
                break;
            case R.id.me: // 我的
                fetchChargeTypeAndJump(4);
                break;
            case R.id.order: // 我的订单 or 预约用车
                // Mirrors the relabel in bindViews: in that variant this button books, otherwise
                // it opens orders behind a login check.
                if (AppHelper.isLzntComCode(this)) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("book", true);
                    bundle2.putString("activityName", "HomeActivity");
                    openActivity(DividTimeRentalActivity2.class, bundle2);
                } else {
                    if (StringUtils.isEmpty(Prefs.getString(getApplicationContext(), "login_user", ""))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("target", OrdersManageActivity.class.getName());
                        openActivity(LoginActivity.class, bundle);
                    } else {
                        // 检测企业状态
                        if (enterpriseStatus.equals("3")) {
                            // showLoading dereferences loadingDialog, so the dialog is created
                            // here before the query.
                            loadingDialog = new LoadingDialog(this, "");

                            queryEnterpriseStatus();
                        } else {
                            openActivity(OrdersManageActivity.class);
                        }
                    }
                }
                break;
            case R.id.taocan: // 套餐
                fetchChargeTypeAndJump(3);
                break;
            case R.id.bt_key: // 钥匙
                Bundle bundle = new Bundle();
                bundle.putString("orderId", currentOrderId);
                bundle.putBoolean("homeStart", true);
                openActivity(VehicleControlActivity2.class, bundle);
                break;
            case R.id.iv_toshare:
                openActivity(ActAndMessageActivity.class);
                break;
            case R.id.iv_title_logo:
                /**
                 * 如果处于deBug模式 则 打开EnvSetActivity
                 */
                if (AppHelper.isDebug()) {
                    openActivity(EnvSetActivity.class);
                }
                break;
        }
    }

    /**
     * 企业状态查询
     */
    private void queryEnterpriseStatus() {
        // Every callback dismisses the loading dialog. A response of "0" opens the application
        // screen and "1" the under-review screen, while "2" and "3" only toast. The raw response
        // is toasted first in every case.
        showLoading("请稍后...");
        NetHelper.sendRequest(this, ApiUrls.ENTERPRISE_STATUS, null, new ExtendedResponseCallback() {
            @Override
            public void onResponse(String s) {
                ToastUtils.show(getApplicationContext(), s);
                dismissLoading();
                switch (s) {
                    case "0":
                        openActivity(EnterpriseApplyActivity.class);
                        break;
                    case "1":
                        openActivity(UnderVerifyActivity.class);
                        break;
                    case "2":
                        ToastUtils.show(getApplicationContext(), "跳转到审核成功页面.");
                        break;
                    case "3":
                        ToastUtils.show(getApplicationContext(), "跳转到车辆列表页面.");
                        break;
                }
            }

            @Override
            public void onPairResponse(String s, String s1) {
                ToastUtils.show(getApplicationContext(), "tips1");
                dismissLoading();
            }

            @Override
            public void onMessage(String s) {
                ToastUtils.show(getApplicationContext(), "tips2");
                dismissLoading();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoading();
            }
        });
    }

    /**
     * Sets the message, then dismisses an already open instance before showing it again. The
     * caller must have created loadingDialog.
     */
    private void showLoading(String message) {
        loadingDialog.setMessage(message);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * Null-safe, so callbacks can call it even when no dialog was created.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        // Refresh order: a silent charge-mode fetch (type 1 shows no dialog and navigates
        // nowhere), then the ongoing-order check. Any gift overlay from before is removed so
        // fetchGifts does not stack a second one. Then come gifts, the notice, the carousel
        // restart after onPause cancelled it, the city, the GPS prompt and push setup.
        super.onResume();
        fetchChargeTypeAndJump(1);
        checkOngoingOrder();
        if (rootLayout != null && giftsDialogView != null) {
            rootLayout.removeView(giftsDialogView);
        }
        fetchGifts("1");
        fetchNotification();
        startCarousel();
        refreshCity();

        if (!isGpsEnabled(getApplication()) && gpsPromptPending) {
            gpsPromptPending = false;
            // The flag is cleared first, so returning from settings with GPS still off shows no
            // second prompt in this activity.
            Snackbar.make(snackbarContainer, "打开GPS提升定位准确度,现在开启?", 3000)
                    .setAction("去设置", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLocationSettings(HomeActivity.this);
                }
            }).show();
        }
        /**
         * 开启推送服务
         */
        startPushService();

        JpushHelper.setup(getApplicationContext());
    }

    /**
     * Does nothing until adMode is 0 or 1, so a resume before any banners loaded starts no timer;
     * refreshAds and loadAssetAds call it again once pages exist. Any earlier timer is cancelled
     * so ticks never double up. The TimerTask runs off the main thread, so it only posts what 2 to
     * carouselHandler, every 5000 ms after a 5000 ms delay.
     */
    private void startCarousel() {
        if (adMode >= 0) {
            if (carouselTask != null)
                carouselTask.cancel();
            if (carouselTimer != null)
                carouselTimer.cancel();
            carouselTimer = new Timer();
            carouselTask = new TimerTask() {
                @Override
                public void run() {
                    //five seconds later, execute this method
                    carouselHandler.sendEmptyMessage(2);
                }
            };
            //play pic every five seconds.
            carouselTimer.schedule(carouselTask, 5000, 5000);
        }
    }

    private void startPushService() {
        // Starts PushMsgServer with the unread-query action.
        Intent i = new Intent(this, PushMsgServer.class);
        i.setAction("cn.zaldarix.app.pushmsg.queryunread");
        startService(i);
    }

    /**
     * Reads both providers, but only GPS decides the result; the network state is only logged.
     * Example: network on and GPS off gives false.
     */
    public static final boolean isGpsEnabled(Context obj) {
        LocationManager lm = (LocationManager) obj.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LogUtil.logInfo(logTag, "gps is " + gps + ", network is " + network);
        return gps;
    }

    public static final void openLocationSettings(Activity obj) {
        obj.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * 获取notification
     */
    private void fetchNotification() {
        //回调
        NetHelper.sendRequest(this, ApiUrls.NOTIFICATION, null, new EmptyResponseCallback() {
            // The notice is skipped when both id and content are empty or when id equals the
            // stored notification_id. Otherwise it is shown and its id stored, so each notice
            // appears once. Example: with 7 stored, a server id of 7 shows nothing, while 8 shows
            // and stores 8. Parse errors are printed and ignored.
            @Override
            public void onResponse(String s) {
                LogUtil.logInfo("notification", s);
                if (!StringUtils.isEmpty(s)) {
                    try {
                        notificationJson = new JSONObject(s);
                        if ((StringUtils.isEmpty(notificationJson.optString("id")) && StringUtils.isEmpty(notificationJson.optString("content")))
                                || notificationJson.optString("id").equals(Prefs.getString(HomeActivity.this, "notification_id", ""))
                                ) {
                            return;
                        } else {
                            CommonDialog dialog = new CommonDialog(HomeActivity.this, false);
                            dialog.setTextsWithListeners("温馨提示", notificationJson.optString("content"), "确定", null, new CommonDialog.LeftButtonListener() {
                                @Override
                                public void onClick() {
                                    dialog.dismissDialog();
                                }
                            }, null);
                            dialog.showTipsDialog();
                            Prefs.put(HomeActivity.this, "notification_id", notificationJson.optString("id"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "notification is null!");
                }
            }

            @Override
            public void onPairResponse(String s, String s1) {
                LogUtil.logInfo("homeactivity", s + ":" + s1);
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        });
    }

    /**
     * 获取收费模式
     */
    private void fetchChargeTypeAndJump(final int type) {
        // Type 1 is the silent refresh from onResume, with no dialog and no navigation. Other
        // types show a LoadingDialog that each callback dismisses under the same type check.
        if (type != 1) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
        //回调
        NetHelper.sendRequest(this, ApiUrls.CHARGE_TYPE, new HashMap<String, String>(), new EmptyResponseCallback() {
            @Override
            public void onResponse(String s) {
                if (type != 1) {
                    loadingDialog.dismiss();
                }
                if (!StringUtils.isEmpty(s)) {
                    try {
                        JSONObject dataJson = new JSONObject(s);
                        // A non-empty mode is saved in prefs under orderChargeType before
                        // navigating. An empty mode only toasts, and nothing opens.
                        orderChargeType = dataJson.optString("orderChargeType");
                        if (StringUtils.isEmpty(orderChargeType) == false) {
                            Prefs.put(getApplicationContext(), "orderChargeType", orderChargeType);
                            // Rent button: "0" opens DividTimeRentalActivity2 with the mode in the
                            // bundle and "1" opens PayAfterMapActivity. Any other mode opens
                            // nothing.
                            if (type == 2) {
                                if (orderChargeType.equals("0")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderChargeType", orderChargeType);
                                    openActivity(DividTimeRentalActivity2.class, bundle);
                                } else if (orderChargeType.equals("1")) {
                                    openActivity(PayAfterMapActivity.class);
                                }
                            } else if (type == 3) {
                                openActivity(DiscountActivity2.class);
                            } else if (type == 4) {
                                openActivity(MimeActivity.class);
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), "orderChargeType is null.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.show(HomeActivity.this, "PayMod is null!");
                }
            }

            @Override
            public void onPairResponse(String s, String s1) {
                if (type != 1) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (type != 1) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Keeps the parsed campaigns in giftBeans for openBannerUrl and passes them to showGifts with
     * the given type. A null body only toasts, and request failures are silent.
     */
    private void fetchGifts(final String type) {
        //回调
        NetHelper.sendRequest(this, ApiUrls.GIFTS, new HashMap<String, String>(), new EmptyResponseCallback() {
            @Override
            public void onResponse(String s) {
                LogUtil.logInfo("giftsdata", s);
                if (s != null) {
                    List<GiftsBean> data = JsonUtils.fromJsonToList(s, GiftsBean[].class);
                    giftBeans = data;
                    showGifts(data, type);
                } else {
                    ToastUtils.show(getApplicationContext(), "data is null !");
                }
            }

            @Override
            public void onPairResponse(String s, String s1) {
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        });
    }

    /**
     * Two stages: type "1" reorders the campaigns and records their ids, then calls itself with
     * "2", which builds and shows the overlay. An empty list does nothing in either stage.
     */
    private void showGifts(final List<GiftsBean> data, String type) {
        if (data.size() != 0) {
            // Overlay stage: inflates the gift dialog, adds it full-size on top of rootLayout and
            // pages the campaigns through GiftsFragmentNewAdapter. The close icon removes it
            // again.
            if (type.equals("2")) {
                giftsDialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_gifts_new, null);
                ImageView dismiss = (ImageView) giftsDialogView.findViewById(R.id.iv_gifts_dismiss);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rootLayout.removeView(giftsDialogView);
                    }
                });
                LinearLayout dots = (LinearLayout) giftsDialogView.findViewById(R.id.ll_dots);
                giftDot1 = (ImageView) giftsDialogView.findViewById(R.id.iv_dot1);
                giftDot2 = (ImageView) giftsDialogView.findViewById(R.id.iv_dot2);
                giftDot3 = (ImageView) giftsDialogView.findViewById(R.id.iv_dot3);
                // One campaign hides the dots, two hides the third dot and three shows all of
                // them. Larger counts keep the layout's default visibility.
                if (data.size() == 1) {
                    dots.setVisibility(View.GONE);
                } else if (data.size() == 2) {
                    dots.setVisibility(View.VISIBLE);
                    giftDot3.setVisibility(View.GONE);
                } else if (data.size() == 3) {
                    dots.setVisibility(View.VISIBLE);
                }
                giftsDialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rootLayout.addView(giftsDialogView);
                giftsPager = (ViewPager) giftsDialogView.findViewById(R.id.vp_gifts);
                giftsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Dots are repainted only for two or three campaigns, and position i picks
                        // the selected dot.
                        if (data.size() == 2 || data.size() == 3) {
                            switch (i) {
                                case 0:
                                    setDotImages(R.drawable.activity_dots_selected, R.drawable.activity_dots_unselected, R.drawable.activity_dots_unselected);
                                    break;
                                case 1:
                                    setDotImages(R.drawable.activity_dots_unselected, R.drawable.activity_dots_selected, R.drawable.activity_dots_unselected);
                                    break;
                                case 2:
                                    setDotImages(R.drawable.activity_dots_unselected, R.drawable.activity_dots_unselected, R.drawable.activity_dots_selected);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
                GiftsFragmentNewAdapter giftsFragmentNewAdapter = new GiftsFragmentNewAdapter(getSupportFragmentManager());
                giftsFragmentNewAdapter.setActivity(this);
                giftsFragmentNewAdapter.setGifts(data);
                giftsPager.setAdapter(giftsFragmentNewAdapter);
            } else if (type.equals("1")) {
                // Campaigns whose id matches one stored under gifts_recharge, gifts_share or
                // gifts_register were shown before and move to the end. Example: server order A,
                // B, C with B stored gives A, C, B. If every campaign matches, giftList stays
                // empty and the overlay stage shows nothing.
                String campaignIdRecharge = Prefs.getString(this, "gifts_recharge", "");
                String campaignIdShare = Prefs.getString(this, "gifts_share", "");
                String campaignIdRegister = Prefs.getString(this, "gifts_register", "");
                if (giftList == null) {
                    giftList = new ArrayList<>();
                } else {
                    giftList.clear();
                }
                for (int i = 0; i < data.size(); i++) {
                    if (!data.get(i).campaignId.equals(campaignIdRecharge) && !data.get(i).campaignId.equals(campaignIdShare) && !data.get(i).campaignId.equals(campaignIdRegister)) {
                        giftList.add(data.get(i));
                    }
                }
                // 已显示过的活动追加到List末尾
                if (giftList.size() > 0) {
                    if (priorityGifts == null) {
                        priorityGifts = new ArrayList<>();
                    } else {
                        priorityGifts.clear();
                    }
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).campaignId.equals(campaignIdRecharge) || data.get(i).campaignId.equals(campaignIdShare) || data.get(i).campaignId.equals(campaignIdRegister)) {
                            priorityGifts.add(data.get(i));
                        }
                    }
                    // Appending after the first loop keeps the earlier-shown campaigns at the end,
                    // in server order.
                    for (int i = 0; i < priorityGifts.size(); i++) {
                        giftList.add(priorityGifts.get(i));
                    }
                }

                // Records one id per kind: types "1" and "5" share the recharge key, "3" is share
                // and "4" is register. A later campaign of the same kind overwrites an earlier
                // one, and other types are not recorded.
                for (int i = 0; i < giftList.size(); i++) {
                    if (giftList.get(i).campaignType.equals("1") || giftList.get(i).campaignType.equals("5")) {
                        Prefs.put(this, "gifts_recharge", giftList.get(i).campaignId);
                    } else if (giftList.get(i).campaignType.equals("3")) {
                        Prefs.put(this, "gifts_share", giftList.get(i).campaignId);
                    } else if (giftList.get(i).campaignType.equals("4")) {
                        Prefs.put(this, "gifts_register", giftList.get(i).campaignId);
                    }
                }
                // Shows the reordered list, not the original data.
                showGifts(giftList, "2");
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops the carousel while hidden. The fields are nulled because a cancelled Timer cannot
        // be scheduled again, so startCarousel must build fresh ones on resume.
        super.onPause();

        if (carouselTask != null)
            carouselTask.cancel();
        if (carouselTimer != null)
            carouselTimer.cancel();

        carouselTimer = null;
        carouselTask = null;
    }

    /**
     * 获取未完成的订单
     */
    private void checkOngoingOrder() {
        // Without a stored login_user no request is made and the rent button shows, so the
        // password check does not run either.
        String login_user = Prefs.getString(getApplicationContext(), "login_user", "");
        if (StringUtils.isEmpty(login_user)) {
            setKeyButtonVisible(false);
            return;
        }
        //回调
        NetHelper.sendRequest(this, ApiUrls.ONGOING_ORDER, null, new ExtendedResponseCallback() {
            @Override
            public void onResponse(String s) {
                if (!StringUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // A non-empty orderId shows the key button and binds the Bluetooth key
                        // manager to it. An empty id or body shows the rent button and unbinds.
                        // After any normal response the password check follows.
                        currentOrderId = jsonObject.optString("orderId");
                        if (StringUtils.isEmpty(currentOrderId) == false) {
                            setKeyButtonVisible(true);  //有进行的订单显示钥匙按钮
                            BluetoothKeyManager.getInstance(HomeActivity.this).bindOrder(currentOrderId);
                        } else {
                            setKeyButtonVisible(false);//没有订单显示租车按钮
                            BluetoothKeyManager.getInstance(HomeActivity.this).unbindOrder();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    setKeyButtonVisible(false);
                    BluetoothKeyManager.getInstance(HomeActivity.this).unbindOrder();
                }
                checkPasswordStrength();
            }

            @Override
            public void onMessage(String s) {
                ToastUtils.show(getApplicationContext(), s);
            }

            @Override
            public void onError(VolleyError volleyError) {
                LogUtil.logInfo("homeactivity", "net is error.");
                setKeyButtonVisible(false);
            }

            @Override
            public void onPairResponse(String s, String s1) {
                LogUtil.logInfo(logTag, "onTips:code=" + s + ",msg=" + s1);
                setKeyButtonVisible(false);

                // For codes -1, -3 and -4 the code falls back to the order id the Bluetooth key
                // manager still holds, so the key button stays usable. Other codes leave the rent
                // button showing.
                if ("-1".equals(s) || "-3".equals(s) || "-4".equals(s)) {
                    String orderId = BluetoothKeyManager.getInstance(HomeActivity.this).getBoundOrderId();
                    if (!StringUtils.isEmpty(orderId)) {
                        setKeyButtonVisible(true);
                        currentOrderId = orderId;
                    }
                }
            }
        });
    }

    /**
     * Key and rent buttons are exclusive: exactly one is visible.
     */
    private void setKeyButtonVisible(boolean b) {
        if (b == false) {
            keyLayout.setVisibility(View.GONE);
            rentCarLayout.setVisibility(View.VISIBLE);
        } else {
            keyLayout.setVisibility(View.VISIBLE);
            rentCarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * check password strength
     */
    private void checkPasswordStrength() {
        LogUtil.logInfo(logTag, "checkIsNewPwd() function...");
        // Only a password that failed the strength check at the last login triggers the prompt.
        if (!Prefs.getBoolean(this, "user_pwd_simple", false)) {
            return;
        }
        // The single button closes the dialog and opens ResetPwdActivity. The dialog appears again
        // after each normal order check while user_pwd_simple stays true.
        passwordDialog = new CommonDialog(this, false);
        passwordDialog.setTextsWithListeners(null,
                "您的密码过于简单，请修改密码",
                "确定",
                null,
                new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        passwordDialog.dismissDialog();
                        openActivity(ResetPwdActivity.class);
                    }
                },
                null);
        LogUtil.logInfo(logTag, "提示跳转到重置密码界面 的对话框 显示");
        passwordDialog.showTipsDialog();
    }

    /**
     * 以异步的方式，将assets里的图片载入
     */
    private void loadAssetAds() {
        // Decodes banner images on a new thread. It lists the asset folder named by
        // R.string.ads_path, or the ads folder when that listing is empty, decodes each file into
        // adDrawables, sets adMode to 0 and builds the pages on the UI thread. An IOException is
        // logged and leaves the pages unchanged.
        if (adDrawables == null)
            adDrawables = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String assertsFilePath = getResources().getString(R.string.ads_path);
                try {
                    adDrawables.clear();
                    String[] filenames = getAssets().list(assertsFilePath);

                    if (filenames == null || filenames.length == 0) {
                        LogUtil.logInfo(logTag, "asserts file " + assertsFilePath + " is null, so open ADS ads");
                        filenames = getAssets().list("ads");
                        assertsFilePath = "ads";
                    }

                    // Sized to the file list so that the finally block can close every stream
                    // opened, even if a later open fails.
                    assetStreams = new InputStream[filenames.length];

                    InputStream inputStream;
                    for (int i = 0; i < filenames.length; i++) {
                        String fn = filenames[i];
                        inputStream = getAssets().open(assertsFilePath + File.separator + fn);
                        assetStreams[i] = inputStream;
                        currentDrawable = Drawable.createFromStream(inputStream, fn);
                        adDrawables.add(currentDrawable);
                    }

                    // Set before handing off so that startCarousel, run from the UI runnable, sees
                    // mode 0 and schedules the timer.
                    adMode = 0;
                    /**
                     * 当assets文件夹里的图片都装载完之后，将页面交给UIThread进行更新
                     */
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Views and the adapter are touched only on the UI thread. The list is
                            // refilled before notifyDataSetChanged so getCount matches.
                            pageViews.clear();
                            for (Drawable d : adDrawables) {
                                currentAdView = new ImageView(HomeActivity.this);
                                currentAdView.setImageDrawable(d);
                                currentAdView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                pageViews.add(currentAdView);
                            }
                            adAdapter.notifyDataSetChanged();

                            pageCountText.setText(String.valueOf(pageViews.size()));

                            startCarousel();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.logError(logTag, e.getMessage());
                } finally {
                    // Each drawable is decoded before its stream is closed here, so closing does
                    // not affect the pages.
                    if (assetStreams != null && assetStreams.length > 0) {
                        for (InputStream stream : assetStreams) {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    LogUtil.logError(logTag, "close opened assets file error:" + e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 轮播图模式:0:资源文件—1:服务器数据
     *
     * @param i :1代表以服务器数据填充, -1代表显示加载失败图片
     */
    private void refreshAds(final int i) {
        // Sets adMode, then rebuilds pageViews on the UI thread. Mode 1 gives one empty page per
        // valid server banner, which instantiateItem fills; mode -1 gives a single load-failure
        // page. In mode -1, startCarousel schedules nothing because adMode is negative.
        adMode = i;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageViews.clear();
                if (1 == i) {
                    for (SwapShowPic sswp : swapShowPics) {
                        ImageView adImageView = new ImageView(HomeActivity.this);
                        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        pageViews.add(adImageView);
                    }
                } else if (-1 == i) {
                    ImageView adImageView = new ImageView(HomeActivity.this);
                    adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    adImageView.setImageDrawable(getResources().getDrawable(R.drawable.pic_load_fail));
                    pageViews.add(adImageView);
                }

                adAdapter.notifyDataSetChanged();

                pageCountText.setText(String.valueOf(pageViews.size()));
                System.out.println("heheheehhe");
                startCarousel();
            }
        });
    }

    /**
     * Targets starting with http open through ACTION_VIEW. Other targets are matched by class-name
     * suffix, so MimeActivity.class.getName() opens MimeActivity. Balance needs a login first,
     * Share needs the campaign list from fetchGifts, and unmatched targets do nothing.
     */
    private void openBannerUrl(String _url) {
        if (StringUtils.isEmpty(_url))
            return;

        if (_url.startsWith("http")) {
            Uri uri = Uri.parse(_url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (_url.endsWith("MimeActivity")) {
            openActivity(MimeActivity.class);
        } else if (_url.endsWith("BalanceActivity")) {
            if (redirectToLoginIfNeeded()) return;
            openActivity(BalanceActivity.class);
        } else if (_url.endsWith("ShareActivity")) {
            if (giftBeans != null) {
                LogUtil.logInfo(logTag, "在获取到活动列表之后,然后点击轮播图,然后进入到ShareActivity");
                openShareActivity();
            } else {
                LogUtil.logInfo(logTag, "跳转分享兑换码界面,but giftBeans is null.");
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * The first press toasts and records the time; a second press within 3000 ms runs the normal
     * back action and finishes all activities. Each press that does not exit posts what 1 after
     * 3000 ms, which resets the window. Example: presses at 0 and 2500 ms exit; at 0 and 4000 ms
     * the reset at 3000 makes the second press toast again.
     */
    public void handleBackPress() {
        if (lastBackTime <= 0) {
            ToastUtils.show(this, R.string.quit_app);
            lastBackTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastBackTime < 3000) {
                super.onBackPressed();
                AppManager.getInstance().finishAllActivities();
                return;
            } else {
                lastBackTime = System.currentTimeMillis();
            }
        }

        carouselHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Returns true after opening the login screen when no login_user is stored, so callers stop.
     * False means a login is present.
     */
    public boolean redirectToLoginIfNeeded() {
        if (StringUtils.isEmpty(Prefs.getString(getApplicationContext(), "login_user", ""))) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Opens ShareActivity for the first campaign whose type is "3", passing its id under the key
     * campaginId as spelled. When no campaign has that type, nothing opens.
     */
    private void openShareActivity() {
        if (redirectToLoginIfNeeded()) return;
        if (giftBeans != null && giftBeans.size() > 0) {
            for (GiftsBean gb : giftBeans) {
                if (gb.campaignType.equals("3")) {
                    Intent i = new Intent(getApplicationContext(), ShareActivity.class);
                    Bundle b = new Bundle();
                    b.putString("campaginId", gb.campaignId);
                    i.putExtras(b);
                    startActivity(i);
                    return;
                }
            }
        } else {
            LogUtil.logInfo(logTag, "活动列表大小为空,不能跳转到ShareActivity");
            return;
        }
    }

    @Override
    protected void onDestroy() {
        /** 反注册EventBus */
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }
}
