/*
 * Shows a user's orders on three tabbed list pages (in progress, violation query, history) in a
 * ViewPager, with a radio group that sets the static orderType to 1, 2 or 3. initViews registers
 * on EventBus, reads the extras, binds views, builds the fragments and wires the pager before
 * requesting ORDER_STATUS, so the status reply finds every view ready. The status reply checks a
 * radio, and a change of check moves to tab 0 and calls refreshPage, which reloads that page's
 * fragment and requests ORDER_COUNT. The count reply sets the red tips and tab badges and, on its
 * first success only, picks a default tab. Events from the order details screen and the violation
 * fragment start the same refreshes; onDestroy unregisters from EventBus.
 */
package cn.zaldarix.app.activity.order;

import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.bean.FromVioFragmentEvent;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.HistoryOrderFragment;
import cn.zaldarix.app.fragment.OrderIngFragment;
import cn.zaldarix.app.fragment.VioFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.ZoomOutPageTransformer;
import cn.zaldarix.app.views.RedTipButton;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单管理界面
 */
public class OrdersManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab positions; they match the order of tabTitles and of the list built by createFragments.
     */
    private final Integer ingTabIndex = 0;
    private final Integer vioTabIndex = 1;
    private final Integer historyTabIndex = 2;

    /**
     * Static, so it is shared by every instance and outlives this one; set to 1, 2 or 3 by the
     * radio listener and by applyOrderStatus, and read by parseRedTipInfo to choose which counts
     * feed the tab badges.
     */
    public static int orderType = 0;// 订单类型
    /**
     * setupViews shows gcRadio only when this is 3; at 0 the gc radio is hidden.
     */
    private Integer mode = 0;// 模式

    private ViewPager viewPager;// viewpager
    private TabPageIndicator tabIndicator;// tabPageIndicator

    private final static Object TAG = "OrdersManageActivity";
    private List<BaseListFragment> fragments;// 页面fragment列表
    /**
     * Updated in onPageSelected; the FromOrderDetailsEvent handler uses it to decide which page to
     * reload.
     */
    private Integer currentPage = 0;//当前页面选择在tab页面

    /**
     * Set to -1 when the status request fails, so the radio listener skips the refresh its check
     * change would trigger; refreshPage resets it to 0.
     */
    private Integer pendingState = 0;
    private boolean isBail = false;// 是否切换到违章查询页
    private boolean isClear = false;// 返回时是否需要跳转到首页
    /**
     * 首次启动初始化，用来选择默认tab页
     */
    private boolean firstLoad = true;

    private TextView backView;
    private RadioGroup orderManagerGroup;// radio管理组
    private RadioButton gcRadio;// 工程radio
    private RedTipButton dzRadio;// 短租radio
    private RedTipButton czRadio;// 长租radio

    @Override
    protected int getLayoutId() {
        return R.layout.simple_tabs;
    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        readIntentExtras();
        bindViews();
        createFragments();
        setupViews();
        loadOrderStatus();// 首次启动自动获取订单状态
    }

    /**
     * 订单详情页事件回调，刷新当前页
     */
    public void onEventMainThread(FromOrderDetailsEvent event) {
        // Only tabs 0 and 1 react; the history page is not reloaded by this event, and only tab 0
        // re-requests the order status.
        if (0 == currentPage) {//进行中listView刷新
            refreshPage(ingTabIndex);
            loadOrderStatus();
        } else if (1 == currentPage) {//违章查询列表刷新
            refreshPage(vioTabIndex);
        }
    }

    /**
     * 收到违章fragment传递的事件，刷新RedTip状态
     */
    public void onEventMainThread(FromVioFragmentEvent event) {
        loadRedTipCounts();
    }

    /**
     * 网络请求，获取订单状态
     */
    private void loadOrderStatus() {
        // Every outcome reaches applyOrderStatus: failure replies and network errors both map to
        // "-1".
        NetHelper.sendRequest(this, ApiUrls.ORDER_STATUS, null, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                applyOrderStatus(response);
            }

            @Override
            public void onPairResponse(String code, String msg) {
                //请求失败
                applyOrderStatus("-1");
            }

            @Override
            public void onError(VolleyError error) {
                //网络异常
                applyOrderStatus("-1");
            }
        });
    }

    /**
     * 0,1.短租进行中 2.长租进行中 3.工程进行中
     */
    private void applyOrderStatus(String orderStatus) {
        // A string outside these cases changes neither orderType nor the radios, though the isBail
        // step below still runs. For "-1" orderType is not set here, but checking dzRadio fires
        // the group listener, which sets orderType to 1 and, because pendingState is now -1, skips
        // the refresh.
        switch (orderStatus) {
            case "-1":
                pendingState = -1;//加载错误
                dzRadio.setChecked(true);
                break;
            case "0":
            case "1":
                orderType = 1;//短租
                dzRadio.setChecked(true);
                break;
            case "2":
                orderType = 2;//长租
                czRadio.setChecked(true);
                break;
            case "3":
                orderType = 3;//工程
                gcRadio.setChecked(true);
                break;
        }
        // Runs after the radio check, whose listener moves to tab 0, so the violation tab wins
        // when the activity was opened with "bail".
        if (isBail) {
            tabIndicator.setCurrentItem(1);
        }
    }

    public void setButtonsClickable(boolean isCan) {
        gcRadio.setClickable(isCan);
        dzRadio.setClickable(isCan);
        czRadio.setClickable(isCan);
    }

    /**
     * 获取intent extra数据
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                isBail = bundle.getBoolean("bail", false);
                isClear = bundle.getBoolean("isClear", false);
            }
        }
    }

    /**
     * Built while the activity is constructed; tabTitles and fragments are read only when the
     * pager asks for pages, after initViews has filled them. getItem is called only for a position
     * whose fragment the manager does not hold yet.
     */
    private PagerAdapter pagerAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    };
    private String[] tabTitles = {"进行中", "违章查询", "历史订单"};

    /**
     * 设置view
     */
    private void setupViews() {// 设置模式
        if (3 == mode) {// 显示工程
            gcRadio.setVisibility(View.VISIBLE);
            dzRadio.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu_rect));
        } else {
            gcRadio.setVisibility(View.GONE);
            dzRadio.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu));
        }
        viewPager.setAdapter(pagerAdapter);
        // Starts on tab 0; the default tab is changed later by the status and count replies.
        tabIndicator.setViewPager(viewPager, 0);//设置viewpager启动开始位置
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());// 设置viewpager切换动画
        //设置点击事件
        backView.setOnClickListener(this);
        orderManagerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to orderType: gc to 3, dz to 1, cz to 2; any other id leaves
                // orderType unchanged.
                switch (checkedId) {
                    case R.id.radio_gc:
                        orderType = 3;
                        break;
                    case R.id.radio_dz:
                        orderType = 1;
                        break;
                    case R.id.radio_cz:
                        orderType = 2;
                        break;
                }
                // Changing the rental type always returns to the in-progress tab.
                tabIndicator.setCurrentItem(ingTabIndex);//设置进行中
                if (-1 != pendingState) {
                    refreshPage(0);
                }
            }
        });

        //设置page change事件，预设3个fm，可以刷新
        this.tabIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stores the page before refreshing, so later FromOrderDetailsEvent events reload
                // the page now shown.
                currentPage = position;
                refreshPage(position);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With isClear, Back opens HomeActivity as a new task instead of popping this screen.
        if (isClear) {//需要最终显示首页
            openActivityNewTask(this, HomeActivity.class, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {//注销事件总线
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 绑定view
     */
    private void bindViews() {
        backView = (TextView) this.findView(R.id.back);
        tabIndicator = (TabPageIndicator) this.findView(R.id.indicator);
        viewPager = (ViewPager) this.findView(R.id.pager);
        // A limit of 2 keeps all three pages alive, which lets refreshPage find each one in the
        // fragment manager by its tab index.
        viewPager.setOffscreenPageLimit(2);// 设置viewpager加载的页数
        orderManagerGroup = (RadioGroup) findView(R.id.order_manager_group);// 管理订单分组
        gcRadio = (RadioButton) findView(R.id.radio_gc);// 工程
        dzRadio = (RedTipButton) findView(R.id.radio_dz);// 短租
        czRadio = (RedTipButton) findView(R.id.radio_cz);// 长租
    }

    /**
     * 点击事件
     */
    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (isClear) {//需要最终显示首页
                    openActivityNewTask(this, HomeActivity.class, null);
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 刷新ListView
     */
    private void refreshPage(int index) {
        // Each refresh also requests ORDER_COUNT, so badges follow every page change. The fragment
        // is looked up by position in the manager's list, which assumes that list holds the pages
        // in tab order; with no list, or an empty one, the pages are rebuilt instead of reloaded.
        pendingState = 0;//是否需要重新加载请求
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        loadRedTipCounts();
        if (fragments != null && fragments.size() > 0 && fragments.get(index) != null) {//刷新列表
            BaseListFragment fragment = (BaseListFragment) fragments.get(index);
            fragment.reload();
        } else {//初始化fragment
            createFragments();
        }
    }

    /**
     * 创建三个页面的fragment
     */
    protected void createFragments() {
        // Adds new instances each time; the order must stay in step with tabTitles and the tab
        // index fields.
        fragments = null;
        fragments = new ArrayList<BaseListFragment>();
        fragments.clear();
        fragments.add(new OrderIngFragment());
        fragments.add(new VioFragment());
        fragments.add(new HistoryOrderFragment());
    }

    public void loadRedTipCounts() {
        // Failure replies and errors are ignored, so the red tips and badges keep their previous
        // state.
        NetHelper.sendRequest(this, ApiUrls.ORDER_COUNT, null, new EmptyResponseCallback() {
            @Override
            public void onPairResponse(String code, String msg) {

            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onResponse(String response) {
                parseRedTipInfo(response);
            }
        });
    }

    private void parseRedTipInfo(String response) {
        if (StringUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            // Missing keys default to "0"; a value that is not an integer makes parseInt throw,
            // and the catch below drops the whole update.
            String gcCount = object.optString("5", "0");
            String gcviolCount = object.optString("6", "0");
            String czCount = object.optString("7", "0");
            String czviolCount = object.optString("8", "0");
            // 首次加载，选择默认加载页
            int gcNum = Integer.parseInt(gcCount), gcViolNum = Integer.parseInt(gcviolCount),
                    czNum = Integer.parseInt(czCount), czViolNum = Integer.parseInt(czviolCount);
            if (firstLoad) {
                firstLoad = false;
                chooseDefaultTab(gcNum, gcViolNum, czNum, czViolNum);
            }
            // dzRadio's tip is on when gcCount or gcviolCount is above 0, czRadio's when czCount
            // or czviolCount is. Example: gcCount "0", gcviolCount "2" turns dzRadio's tip on.
            if (!(Integer.parseInt(gcCount) > 0) && !(Integer.parseInt(gcviolCount) > 0)) {
                dzRadio.setmRedTipOn(false);
            } else {
                dzRadio.setmRedTipOn(true);
            }
            if (!(Integer.parseInt(czCount) > 0) && !(Integer.parseInt(czviolCount) > 0)) {
                czRadio.setmRedTipOn(false);
            } else {
                czRadio.setmRedTipOn(true);
            }
            // orderType 1 uses the gc counts; any other value (2, 3, or 0 before any status) uses
            // the cz counts. Key 0 badges tab 0 with "1" only when its count is positive; key 1
            // always carries the violation count for tab 1; tab 2 gets no badge.
            if (orderType == 1) {
                HashMap<Integer, String> violMap1 = new HashMap<>();
                if (Integer.parseInt(gcCount) > 0) {//进行中订单下的tab逻辑
                    violMap1.put(0, "1");
                }
                violMap1.put(1, gcviolCount);
                this.tabIndicator.setPopInfo(violMap1);
            } else {
                HashMap<Integer, String> violMap1 = new HashMap<>();
                if (Integer.parseInt(czCount) > 0) {
                    violMap1.put(0, "1");
                }
                violMap1.put(1, czviolCount);
                this.tabIndicator.setPopInfo(violMap1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载默认tab
     */
    private void chooseDefaultTab(int gcNum, int gcViolNum, int czNum, int czViolNum) {
        // Checked in order: no counts at all or any gcNum means "1", then any czNum means "2";
        // otherwise the larger violation count wins, ties going to "1", and tab 1 is shown.
        // Example: 0, 1, 0, 3 gives "2" on tab 1. The status request runs in parallel, so
        // whichever reply lands last sets the final radio.
        if (gcNum == 0 && gcViolNum == 0 && czNum == 0 && czViolNum == 0) {//查询进行中数据，短租
            applyOrderStatus("1");
        } else if (gcNum > 0) {//查询进行中数据，短租
            applyOrderStatus("1");
        } else if (czNum > 0) {//查询进行中数据，长租
            applyOrderStatus("2");
        } else if (gcViolNum >= czViolNum) {//短租
            applyOrderStatus("1");
            tabIndicator.setCurrentItem(1);
        } else if (gcViolNum < czViolNum) {//长租
            applyOrderStatus("2");
            tabIndicator.setCurrentItem(1);
        }
    }
}
