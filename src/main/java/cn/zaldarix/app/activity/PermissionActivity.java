/*
 * Entry screen that checks six runtime permissions and forwards to SplashActivity once all are
 * granted. When DeviceUtils.needsPermissionCheck is false it forwards at once. Otherwise it
 * collects the permissions not yet granted and requests them with requestCode.
 * onRequestPermissionsResult then either forwards or shows a dialog that sends the user to the
 * app's system settings or quits.
 */
package cn.zaldarix.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import cn.zaldarix.app.tools.DeviceUtils;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity{

    private String[] permissions;
    private List<String> missingPermissions;
    /**
     * Sent with the permission request and compared in onRequestPermissionsResult, so only this
     * request's results are handled.
     */
    private int requestCode = 1;
    private AlertDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (DeviceUtils.needsPermissionCheck()){
            // initPermissions must run first, since requestMissingPermissions reads both the
            // permissions array and the list it creates.
            initPermissions();
            requestMissingPermissions();
        } else{
            startSplash();
        }
    }

    /**
     * 初始化需要申请的权限
     */
    private void initPermissions() {

        //所有需要检测的权限列表
        permissions = new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,//gps及网络定位,允许程序访问提供者（provider）
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,//向外部存储区写入数据权限
                android.Manifest.permission.READ_PHONE_STATE,//电话状态读取
                android.Manifest.permission.CAMERA,//照相
                android.Manifest.permission.GET_ACCOUNTS,//用户的账号
                android.Manifest.permission.RECORD_AUDIO,//录音
        };
        //当前需要去申请的权限
        missingPermissions = new ArrayList<>();

    }

    /**
     * 请求没有授权的权限
     */
    private void requestMissingPermissions(){
        // Cleared first so a repeat call builds the list afresh rather than adding duplicates.
        missingPermissions.clear();
        //获取权限授权信息
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this,permissions[i]) != PackageManager.PERMISSION_GRANTED){
                missingPermissions.add(permissions[i]);
            }
        }
        //没有需要去再去申请的权限
        if (missingPermissions.isEmpty()){
            startSplash();
        } else {
            // Only the missing permissions are requested, e.g. if location and camera are already
            // granted, the request holds the other four.
            ActivityCompat.requestPermissions(this,missingPermissions.toArray(new String[missingPermissions.size()]),requestCode);
        }

    }

    /**
     * 启动splash页面
     */
    private void startSplash() {
        startActivity(new Intent(this,SplashActivity.class));
        // Finishing keeps this screen out of the back stack behind the splash.
        this.finish();
    }

    /**
     * 当权限没有被完全允许时提示设置权限
     */
    private void showPermissionDialog(){
        // Built once and reused, so repeated denials show the same dialog.
        if (permissionDialog == null){
            permissionDialog = new AlertDialog.Builder(this).setTitle("友情提示").setMessage(getResources().getString(R.string.app_name)
                    + " 运行缺少必要权限。请点击“设置”-“权限”打开所有权限。")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            permissionDialog.dismiss();
                            //启动系统的设置应用程序详情界面
                            Uri uri = Uri.parse("package:" +getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,uri);
                            startActivity(intent);
                            // Both buttons finish this screen, so after changing settings the app
                            // has to be started again to pass the check.
                            finish();
                        }
                    }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            permissionDialog.dismiss();
                            finish();
                        }
                    }).create();
        }
        permissionDialog.show();
    }

    /**
     * 请求结果监听
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode){
            // Starts true and turns false at the first denied entry; an empty grantResults array
            // leaves it true, so startSplash runs.
            boolean hasPermission = true;

            //遍历授权结果
            for (int i = 0; i <grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    hasPermission = false;
                    break;
                }
            }
            if (hasPermission){
                startSplash();
            } else {
                // Denied permissions are not requested again here; the dialog is the only way on.
                showPermissionDialog();
            }

        }
    }
}
