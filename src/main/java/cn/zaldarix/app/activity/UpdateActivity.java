/*
 * Shows an update prompt in a full-screen, untitled window and downloads the new package from an
 * install address built from the app id and the API key. The intent's forceUpdate flag decides the
 * buttons: a forced update offers only the download, while an optional one can also be closed.
 * Both download buttons go through confirmWifiAndDownload, which downloads at once on Wi-Fi and
 * otherwise asks first. For a forced update, starting the download or declining it exits the whole
 * app; an optional update only closes this screen.
 */
package cn.zaldarix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.net.NetUtil;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.download.DownloadHelper;
import cn.zaldarix.yichuxing.R;

public class UpdateActivity extends BaseActivity {
    private CommonDialog dialog;
    private boolean forceUpdate = false;
    private String installUrl = "";
    private String appName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update);
        initViews();
    }

    @Override
    public void initViews() {
        String aId = getResources().getString(R.string.aId);
        String apiKey = ApiUrls.apiKey;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                appName = bundle.getString("appName");
                // Without extras, forceUpdate stays false and appName stays null.
                forceUpdate = bundle.getBoolean("forceUpdate", false);
            }
        }
        installUrl = "https://www.pgyer.com/apiv1/app/install?aId=" + aId + "&" + "_api_key=" + apiKey;
        dialog = new CommonDialog(this, false);
        // The forced prompt has no second button, and back is ignored, so it can only be left by
        // downloading.
        if (forceUpdate) {   //强制更新
            dialog.setTextsWithListeners(getString(R.string.update_title), getString(R.string.update_content),
                    getString(R.string.update_rightnow), null, new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            confirmWifiAndDownload();
                        }
                    }, null);
        } else {    //非强制更新
            dialog.setTextsWithListeners(getString(R.string.update_title), getString(R.string.update_content),
                    getString(R.string.update_notnow), getString(R.string.update_rightnow),
                    new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismissDialog();
                            finish();
                        }
                    }, new CommonDialog.RightButtonListener() {
                        @Override
                        public void onClick() {
                            confirmWifiAndDownload();
                        }
                    });
        }
        dialog.showTipsDialog();
    }

    /**
     * Starts the download, titled with appName, and dismisses the prompt. A forced update then
     * exits the whole app, while an optional one closes only this screen.
     */
    private void downloadUpdate() {
        DownloadHelper.getInstance().download(installUrl, getString(R.string.updating), appName);
        dialog.dismissDialog();
        if (forceUpdate) {
            AppManager.getInstance().exitApp(getApplicationContext());
        } else {
            finish();
        }
    }

    private void confirmWifiAndDownload() {
        if (NetUtil.isWifi(getApplicationContext())) {
            downloadUpdate();
        } else {
            // Off Wi-Fi, the first prompt is replaced by a confirmation. Declining exits the app
            // for a forced update or closes this screen otherwise, and accepting downloads anyway.
            dialog.dismissDialog();
            final CommonDialog dialog1 = new CommonDialog(this, false);
            dialog1.setTextsWithListeners(getString(R.string.notice),
                    getString(R.string.update_notwifi_content),
                    getString(R.string.choose_not), getString(R.string.choose_yes),
                    new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            if (forceUpdate) {
                                AppManager.getInstance().exitApp(getApplicationContext());
                            } else {
                                finish();
                            }
                        }
                    }, new CommonDialog.RightButtonListener() {
                        @Override
                        public void onClick() {
                            downloadUpdate();
                        }
                    });
            dialog1.showTipsDialog();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Back is ignored, so the prompt can only be left through its buttons.
     */
    @Override
    public void onBackPressed() {
        //doNothing
    }

    @Override
    public void widgetClick(View v) {

    }
}
