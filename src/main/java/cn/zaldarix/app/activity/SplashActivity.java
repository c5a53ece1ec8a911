/*
 * Runs the startup screen. If the activity was only brought to the front of an existing task, it
 * finishes at once. Otherwise it starts push and either shows a no-network dialog, or asks the
 * server for version info while fetching company contacts. Each path ends in gotoNextPage, which
 * opens the guide screen on first launch and the home screen after that, finishing this activity.
 * When the version response carries a forceUpdate value, navigation waits one second and then
 * hands that flag to the update checker.
 */
package cn.zaldarix.app.activity;

import app.net.NetUtil;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.bean.UpdateBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.network.NetHelper2;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.DeviceUtils;
import cn.zaldarix.yichuxing.R;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class SplashActivity extends BaseActivity {

    private CommonDialog networkDialog = null;

    private UpdateBean updateBean = null;
    /**
     * Set in handleUpdateInfo from the version response and read one second later inside that
     * method's timer.
     */
    private boolean forceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (DeviceUtils.isTranslucentStatusSupported()) {
            AppHelper.setTransparentStatusBar(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        // A task brought back to the front finishes the splash at once instead of running startup
        // again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
            if (!NetUtil.isNetworkAvailable(this)) { //没有网络
                showNetworkError();
            } else {
                // Both requests start together, and only the version check decides when navigation
                // happens.
                requestUpdateInfo();
                CompanyContactPresenter.getInstance(this).fetchCompanyContact();
            }
        }
    }

    //获取版本更新内容
    private void requestUpdateInfo() {
        Map<String, String> params = new HashMap<>();
        int versionCode = ((MyApplication) getApplication()).getVersionCode();
        params.put("systemType", "1");
        params.put("currentVersion", "" + versionCode);
        NetHelper.sendRequest(this, ApiUrls.versionUrl, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String responseStr) {
                LogUtil.logInfo("updateData", responseStr);
                Gson gson = new Gson();
                updateBean = gson.fromJson(responseStr, UpdateBean.class);
                handleUpdateInfo();
            }

            @Override
            public void onMessage(String message) {
                // On failure the app still moves on after one second, so startup never stalls on
                // the version check (a failed session start comes here, the check's own failure
                // in onPairResponse; onError follows either and is left alone).
                Observable.timer(1, TimeUnit.SECONDS)
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                gotoNextPage();
                            }
                        });
            }

            @Override
            public void onPairResponse(String code, String message) {
                Observable.timer(1, TimeUnit.SECONDS)
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                gotoNextPage();
                            }
                        });
            }
        });
    }

    //处理更新内容
    private void handleUpdateInfo() {
        // A null bean or a blank forceUpdate navigates at once and skips the update check.
        if (updateBean == null || StringUtils.isEmpty(updateBean.forceUpdate)) {
            gotoNextPage();
        } else {
            // The comparison ignores case, so "TRUE" marks the update as forced, while any other
            // text such as "yes" makes it optional.
            if (updateBean.forceUpdate.equalsIgnoreCase("true")) {
                forceUpdate = true;
            } else {
                forceUpdate = false;
            }
            Observable.timer(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // Navigation comes first and finishes this activity, which is why the
                            // checker gets the application context.
                            gotoNextPage();
                            //更新app
                            NetHelper2.getInstance().checkUpdate(getApplicationContext(),
                                    "https://www.pgyer.com/apiv1/app/viewGroup",
                                    getResources().getString(R.string.aId),
                                    ApiUrls.apiKey, forceUpdate);
                        }
                    });
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    //显示网络错误弹窗
    private void showNetworkError() {
        // The cancel button still continues into the app without a network. The settings button
        // opens the system Wi-Fi settings and does not navigate.
        networkDialog = new CommonDialog(this, false, new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick() {
                gotoNextPage();
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        networkDialog.setTextsWithIcon("系统提示", R.drawable.tip_red, "未连接网络，请检查WIFI或数据是否开启", "取消", "设置");
        networkDialog.showDialog();
    }

    /**
     * 跳转到相应的页面
     */
    public void gotoNextPage() {
        // The stored value defaults to "0", so a fresh install sees the guide, and any other value
        // goes to the home screen.
        String show_guide_page = Prefs.getString(this, "show_guide_page", "0");
        if (show_guide_page.equals("0")) {
            //第一次进入应用程序,需要设置引导页
            //置成1,以后都显示主页面了
            Prefs.put(this, "show_guide_page", "1");
            openActivityAndFinish(GuideActivity.class);
        } else {
            openActivityAndFinish(HomeActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
