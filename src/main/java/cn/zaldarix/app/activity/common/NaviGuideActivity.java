/*
 * Hosts the Baidu route-guide screen. onCreate builds a handler, gets the guidance view from
 * BNRouteGuideManager, then reads the start and end nodes from the launching Intent. Lifecycle,
 * back-key and configuration events are all forwarded to that same manager instance. While the
 * screen is resumed, the handler alternates messages 1 and 2 every five seconds, showing a custom
 * layer with a start marker and then hiding it; onPause empties the queue, which stops the loop.
 * Message 3 replaces the navigation destination with endNode and endAddress.
 */
package cn.zaldarix.app.activity.common;

import app.util.LogUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.zaldarix.yichuxing.R;

import com.baidu.mobstat.StatService;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

import java.util.ArrayList;
import java.util.List;

public class NaviGuideActivity extends Activity {

    public static final Object LOG_TAG = NaviGuideActivity.class.getSimpleName();
    private String endAddress;          //目的地详细地址
    private BNRoutePlanNode startNode = null;
    private BNRoutePlanNode endNode = null;
    private Handler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created before the view and the extras because onResume and onPause use
        // it; it is not replaced if it already exists.
        initHandler();
        initNaviView();
        readIntentExtras();
    }

    /**
     * 获取从上一级传上来的参数
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The keys start_node, end_node and end_address are read as Serializable. A
                // missing key leaves its field null, and message 3 dereferences endNode.
                startNode = (BNRoutePlanNode) bundle.getSerializable("start_node");
                endNode = (BNRoutePlanNode) bundle.getSerializable("end_node");
                endAddress = (String) bundle.getSerializable("end_address");
            }
        }
    }

    /**
     * 初始化Handler
     * 定时交替显示和隐藏起点标注
     */
    private void initHandler() {
        if (handler == null) {
            // The no-argument Handler binds to the Looper of the thread running onCreate, so these
            // cases run on the UI thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:    // 显示起点标注
                            showStartMarker();
                            // Each case schedules the other, so the loop keeps going until the
                            // pending messages are removed.
                            handler.sendEmptyMessageDelayed(2, 5000);
                            break;
                        case 2:    // 隐藏自定义图层
                            BNRouteGuideManager.getInstance().showCustomizedLayer(false);
                            handler.sendEmptyMessageDelayed(1, 5000);
                            break;
                        case 3:
                            // The new end node is always built as GCJ02, whatever coordinate type
                            // endNode carried.
                            BNRouteGuideManager.getInstance().resetEndNodeInNavi(
                                    new BNRoutePlanNode(endNode.getLongitude(), endNode.getLatitude(), endAddress, "终点位置",
                                            BNRoutePlanNode.CoordinateType.GCJ02));
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * 初始化导航界面
     */
    protected void initNaviView() {
        // If the SDK returns no view, the content view is left unset.
        View view = BNRouteGuideManager.getInstance().onCreate(NaviGuideActivity.this, new BNRouteGuideManager.OnNavigationListener() {
            @Override
            public void onNaviGuideEnd() {
                //导航结束时关闭当前Activity
                finish();
                LogUtil.logInfo(LOG_TAG, "导航结束");
            }

            @Override
            public void notifyOtherAction(int actionType, int arg1, int arg2, Object obj) {
                LogUtil.logInfo(LOG_TAG, "actionType:" + actionType + "arg1:" + arg1 + "arg2:" + arg2 + "obj:" + obj.toString());
            }
        });

        if (view != null) {
            setContentView(view);
        }
    }

    @Override
    protected void onResume() {
        BNRouteGuideManager.getInstance().onResume();
        super.onResume();
        // Each resume posts message 1 again; onPause removes pending messages, so only one blink
        // loop runs at a time.
        handler.sendEmptyMessageDelayed(1, 5000);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending message, including any scheduled message 3.
        handler.removeCallbacksAndMessages(null);
        BNRouteGuideManager.getInstance().onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down before the superclass onDestroy runs.
        BNRouteGuideManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        BNRouteGuideManager.getInstance().onStop();
        super.onStop();
    }

    /**
     * super.onBackPressed is not called, so the back key never finishes the activity here;
     * finish() is reached through onNaviGuideEnd.
     */
    @Override
    public void onBackPressed() {
        /*
         * 拦截back按键动作，交由导航SDK处理
         */
        BNRouteGuideManager.getInstance().onBackPressed(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        /*
         * 屏幕旋转等配置变化时通知导航SDK
         */
        BNRouteGuideManager.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);

    }

    private void showStartMarker() {
        List<BNRouteGuideManager.CustomizedLayerItem> items = new ArrayList<>();
        // Without a start node the layer items are not replaced, but the layer is still shown with
        // whatever items were set before.
        if (startNode != null) {
            items.add(new BNRouteGuideManager.CustomizedLayerItem(startNode.getLongitude(),
                    startNode.getLatitude(), startNode.getCoordinateType(),
                    getResources().getDrawable(R.mipmap.ic_launcher),
                    1));

            BNRouteGuideManager.getInstance().setCustomizedLayerItems(items);
        }

        BNRouteGuideManager.getInstance().showCustomizedLayer(true);
    }
}
