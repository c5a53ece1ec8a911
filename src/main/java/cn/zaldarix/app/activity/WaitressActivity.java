/*
 * Shows the customer-service screen: the app name with its version, the company contact number, a
 * link to the user protocol and a check-update action. A check queries a remote app-group
 * endpoint, compares the last listed build with the installed version code and name, and offers a
 * download, asking again for confirmation when not on Wi-Fi. The network callbacks and
 * handleVersionResponse post numbered messages to WaitressHandler, which closes the progress
 * dialog, shows toasts or opens the update dialog on the activity it still references. initViews
 * must run before any click, because it creates the dialogs and registers the listeners.
 */
package cn.zaldarix.app.activity;

import app.net.NetUtil;
import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.bean.PgyAppGroupItem;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper2;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.tools.download.DownloadHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 联系客服
 */
public class WaitressActivity extends BaseActivity
{
    private TextView protocolView;
    private TextView checkUpdateView;
    private TextView versionView;
    private RelativeLayout phoneToGoLayout;
    private TextView contactPhoneView;

    /**
     * Shown when a check starts and closed by message 2, which both the success and the error
     * callback send.
     */
    private LoadingDialog updateProgressDialog;

    /**
     * Reused for the update prompt. Its texts and listeners are set again on each show, so
     * listeners from an earlier prompt are replaced.
     */
    private CommonDialog callDialog;
    /**
     * Confirmation shown after the update prompt when the device is not on Wi-Fi.
     */
    private CommonDialog wifiWarningDialog;

    /**
     * Built during activity construction, so it is tied to that thread's looper (the main thread
     * for activities), and messages posted from network callbacks are handled there.
     */
    private final WaitressHandler handler = new WaitressHandler(this);

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_waitress;
    }

    @Override
    public void initViews()
    {
        // findViews must run first, because setupViews dereferences every field it assigns.
        findViews();
        setupViews();
    }

    private void setupViews()
    {
        updateProgressDialog = new LoadingDialog(this, "更新中...");

        MyApplication app = (MyApplication) getApplication();
        String versionName = app.getVersionName();
        String appName = getResources().getString(R.string.app_name);
        // Joined with no separator, so an app name X and version 1.2 show as X1.2.
        versionView.setText(appName + versionName);

        // getCompanyInfo may return an empty contact and start a network fetch; the text shown
        // here is not refreshed when that fetch finishes.
        contactPhoneView.setText(CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact());

        protocolView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        checkUpdateView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        phoneToGoLayout.setOnClickListener(this);

        callDialog = new CommonDialog(this, false);
        wifiWarningDialog = new CommonDialog(this, false);
    }

    private void findViews()
    {
        ToolbarHelper.setupBackToolbar(this, (Toolbar) findView(R.id.toolbar), R.string.contact_with_waitress);
        this.protocolView = findView(R.id.tv_protocol);
        this.checkUpdateView = findView(R.id.check_update);
        this.versionView = findView(R.id.tv_version);
        this.phoneToGoLayout = findView(R.id.rl_phone_togo);
        this.contactPhoneView = findView(R.id.tv_contact_phone);
    }

    @Override
    public void widgetClick(View v)
    {
        switch (v.getId()) {
            case R.id.tv_protocol:
                Bundle bundle = new Bundle();
                bundle.putBoolean("user_protocol", true);
                openActivity(ProtocolActivity.class, bundle);
                break;
            case R.id.check_update: // 检查更新
                // With no connection only message 3 is sent: a toast, with no progress dialog and
                // no request.
                if (NetUtil.isNetworkAvailable(this)) {
                    updateProgressDialog.show();

                    NetHelper2.getInstance().fetchUpdateInfo("https://www.pgyer.com/apiv1/app/viewGroup", getString(R.string.aId),
                        ApiUrls.PGY_API_KEY,
                        new EmptyResponseCallback() {

                            @Override
                            public void onResponse(String response)
                            {
                                // The dismiss is queued before parsing, and parsing may queue
                                // message 4 or 1 behind it, so the dialog closes before the result
                                // appears.
                                handler.sendEmptyMessage(2);
                                handleVersionResponse(response);
                            }

                            @Override
                            public void onError(VolleyError error)
                            {
                                // On an error the dialog only closes and the user gets no message.
                                handler.sendEmptyMessage(2);
                            }
                        });
                } else {
                    handler.sendEmptyMessage(3);
                }
                break;
            case R.id.rl_phone_togo: // 联系客服
                // Reads the contact at click time. If it is still empty, getCompanyInfo starts
                // another fetch and the empty number is passed to the call.
                AppHelper.callPhone(this, CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact());
                break;

        }
    }

    private void handleVersionResponse(String response)
    {
        // An empty body, an unparsable list or an empty list sends no further message, so the
        // dialog closes with no toast.
        if (!StringUtils.isEmpty(response)) {
            List<PgyAppGroupItem> pgyAppGroupItems = JsonUtils.fromJsonToList(response, PgyAppGroupItem[].class);

            PgyAppGroupItem pgyAppGroupItem = null;
            if (pgyAppGroupItems != null && pgyAppGroupItems.size() > 0) {
                // Only the last entry of the list is compared with the installed build.
                pgyAppGroupItem = pgyAppGroupItems.get(pgyAppGroupItems.size() - 1);
            }
            if (pgyAppGroupItem != null) {
                // An update is offered unless both values match. For example, installed code 12
                // and name 1.2 against remote appVersionNo "12" and appVersion "1.3" differ, so
                // message 4 is sent. An older remote build also counts as a mismatch.
                int versionCode = ((MyApplication) getApplication()).getVersionCode();
                String versionName = ((MyApplication) getApplication()).getVersionName();
                //判断是否更新
                if (!(String.valueOf(versionCode).equals(pgyAppGroupItem.appVersionNo)
                    && versionName.equals(pgyAppGroupItem.appVersion))) {
                    //更新
                    Message message = new Message();
                    message.what = 4;
                    // The remote appName goes to showUpdateDialog and from there to the download
                    // call.
                    message.obj = pgyAppGroupItem.appName;
                    handler.sendMessage(message);
                } else {
                    //不更新
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * 软件更新弹出框
     */
    private void showUpdateDialog(final String apkName)
    {
        // Built from the aId resource and API key on each show. The download uses this install
        // URL, not anything taken from the version response.
        final String url = "https://www.pgyer.com/apiv1/app/install?aId=" + getResources().getString(R.string.aId)
            + "&_api_key=" + ApiUrls.PGY_API_KEY;
        callDialog.setTextsWithListeners("版本有更新", "检测到新版本，是否更新？", "下次再说", "马上更新", new CommonDialog.LeftButtonListener() {

            @Override
            public void onClick()
            {
                callDialog.dismissDialog();
            }
        }, new CommonDialog.RightButtonListener() {

            @Override
            public void onClick()
            {
                // Wi-Fi is checked when the button is pressed, not when the check ran. Off Wi-Fi,
                // the second dialog must confirm before anything downloads.
                if (NetUtil.isWifi(WaitressActivity.this)) {
                    DownloadHelper.getInstance().download(url, "下载", apkName);
                } else {
                    showMobileWarning(url, apkName);
                }
                // The prompt closes right after the warning opens; the two are separate dialog
                // instances.
                callDialog.dismissDialog();
            }
        });

        callDialog.showTipsDialog();
    }

    /**
     * 弹出非wifi环境警告窗口
     */
    private void showMobileWarning(final String url, final String apkName)
    {
        wifiWarningDialog.setTextsWithListeners("更新提示", "当前网络变更为非wifi环境，继续下载会耗费手机流量，确定继续吗？", "取消", "确定", new CommonDialog.LeftButtonListener() {

            @Override
            public void onClick()
            {
                wifiWarningDialog.dismissDialog();
            }
        }, new CommonDialog.RightButtonListener() {

            @Override
            public void onClick()
            {
                // The same download as on Wi-Fi, reached only after explicit confirmation.
                DownloadHelper.getInstance().download(url, "下载", apkName);
                wifiWarningDialog.dismissDialog();
            }
        });
        wifiWarningDialog.showTipsDialog();
    }

    /**
     * Static, so it holds no implicit reference to the activity. The soft reference lets the
     * activity be collected while messages are still pending.
     */
    private static class WaitressHandler extends Handler
    {
        private final SoftReference<WaitressActivity> activityRef;

        public WaitressHandler(WaitressActivity activity)
        {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            WaitressActivity activity = activityRef.get();
            // Codes: 1 up-to-date toast, 2 close progress, 3 no-network toast, 4 update dialog. If
            // the activity has been collected, every case does nothing.
            switch (msg.what) {
                case 1:
                    if (activity != null) {
                        ToastUtils.show(activity, "已经是最新版本！");

                    }
                    break;
                case 2:
                    if (activity != null) {
                        activity.updateProgressDialog.dismiss();

                    }
                    break;
                case 3:
                    if (activity != null) {
                        ToastUtils.show(activity, "当前网络不可用，请检查网络！");

                    }
                    break;
                case 4:
                    // Only this case also checks isFinishing, because it opens a dialog window
                    // rather than a toast.
                    if (activity != null && !activity.isFinishing()) {
                        activity.showUpdateDialog((String) msg.obj);

                    }
                    break;
            }

        }
    }
}
