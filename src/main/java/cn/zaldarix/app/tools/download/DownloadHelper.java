/*
 * Wraps the system DownloadManager as a lazily created singleton. download builds a request that
 * saves to one fixed path under the public Downloads directory with a notification, and enqueues
 * it only when the system downloads provider package is enabled. Otherwise it shows a dialog
 * offering to open that package's settings and drops the request, so the caller must call download
 * again.
 */
package cn.zaldarix.app.tools.download;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.tools.CommonDialog;

/**
 * 下载帮助类
 */
public class DownloadHelper {
    private DownloadManager downloadManager;

    private DownloadHelper(){
        downloadManager = (DownloadManager) MyApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }


    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    public static class SingletonHolder {
        private static final DownloadHelper INSTANCE = new DownloadHelper();
    }

    public static DownloadHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 下载消息提示栏的下载通知
     */
    public void download(String url, String title, String desc) {
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//消息提示栏 也可显示下载进度
        // Every call writes to the same relative path, whatever the url.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "feezu/download.apk");
        request.setTitle(title);
        request.setDescription(desc + "正在下载");

        if(ensureDownloadEnabled(MyApplication.getContext()) ){
            downloadManager.enqueue(request);
        }
    }

    /**
     * 判断系统下载管理是否启用
     */
    private boolean ensureDownloadEnabled(final Context context){
        boolean enabled = isDownloadManagerEnabled(context);
        if(!enabled){
            final CommonDialog dialog = new CommonDialog(context,false);
            dialog.setTextsWithListeners("提示","系统下载管理已停用，是否启用？","取消","启用", new CommonDialog.LeftButtonListener() {
                @Override
            public void onClick() {
                dialog.dismissDialog();
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onClick() {
                dialog.dismissDialog();
                //打开系统应用设置
                openAppSettings(context);
            }
        });
            dialog.showTipsDialog();
        }
        // Returns the state read before the dialog, so choosing to enable does not enqueue the
        // current request.
        return enabled;
    }

    /**
     * 判断下载管理是否可用
     */
    private boolean isDownloadManagerEnabled(Context context) {
        // Above API 18, DISABLED_UNTIL_USED also counts as disabled; the default and enabled
        // states count as enabled. Example: DISABLED_UNTIL_USED gives false on API 19 but true on
        // API 18.
        boolean enabled = true;
        //下载管理包名
        final String PKG_NAME = "com.android.providers.downloads";
        int state = context.getPackageManager().getApplicationEnabledSetting(PKG_NAME);
        if (Build.VERSION.SDK_INT > 18) {
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                enabled = false;
            }
        } else if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * 打开系统应用设置详情页
     */
    private void openAppSettings(Context context ){
        // Opens the downloads provider's details page and, if no activity handles it, falls back
        // to the list of all applications.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException ane) {
            ane.printStackTrace();
            //打开系统应用详情列表
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);
        }
    }
}
