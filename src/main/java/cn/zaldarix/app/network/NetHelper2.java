/*
 * Sends form-encoded update queries over one shared OkHttp client and, for checkUpdate, decides
 * whether to open the update screen. Both public calls run buildRequest first, which stores the
 * POST in the request field that the following newCall reads, and the reply is handled on OkHttp's
 * callback thread. A reply is used only when the HTTP call succeeds, the body is non-empty JSON
 * and its "code" is "0". Its "data" string then goes to the caller's callback, or is parsed into
 * app group items whose last entry is compared with the installed version and the build number
 * saved in Prefs.
 */
package cn.zaldarix.app.network;

import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import cn.zaldarix.app.activity.UpdateActivity;
import cn.zaldarix.app.bean.PgyAppGroupItem;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;

import com.android.volley.VolleyError;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp网络请求帮助类
 */
public class NetHelper2 {


    /**
     * Created once in the private constructor with 15-second connect, write and read timeouts, and
     * shared by every request.
     */
    private OkHttpClient client;
    private static final Object TAG = "OkHttpHelper";
    private Request request;
    /**
     * Set by checkUpdate before its request and read later in checkAndPromptUpdate, so it carries
     * the value from the most recent checkUpdate call.
     */
    private boolean forceUpdate = false;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches the holder class, and class
     * initialisation guarantees that creation happens once.
     */
    private static class SingletonHolder {
        private static final NetHelper2 INSTANCE = new NetHelper2();
    }

    public static NetHelper2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private NetHelper2() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Only a successful code-"0" reply reaches onResponse, carrying the "data" string; a transport
     * failure becomes onError, and any other outcome invokes no callback.
     */
    public void fetchUpdateInfo(String url,String aId,String apiKey ,final EmptyResponseCallback callback){
        buildRequest(url,aId,apiKey);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(new VolleyError(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                if(response.isSuccessful()){//请求成功
                    String responseStr = response.body().string();//返回的json数据
                    if(!StringUtils.isEmpty(responseStr)){
                        try{
                            JSONObject object = new JSONObject(responseStr);
                            String code = object.optString("code");
                            if(!StringUtils.isEmpty(code)&&"0".equals(code)){
                                String data = object.optString("data");
                                callback.onResponse(data);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void checkUpdate(final Context context,String url,String aId,String apiKey,boolean forceUpdate){
        this.forceUpdate=forceUpdate;
        buildRequest(url,aId,apiKey);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){//请求成功
                    String responseStr = response.body().string();//返回的json数据
                    if(!StringUtils.isEmpty(responseStr)){
                        try{
                            JSONObject object = new JSONObject(responseStr);
                            String code = object.optString("code");
                            if(!StringUtils.isEmpty(code)&&"0".equals(code)){
                                String data = object.optString("data");
                                handleUpdateList(context,data);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void handleUpdateList(Context context, String data) {
        List<PgyAppGroupItem> appgroups = JsonUtils.fromJsonToList(data, PgyAppGroupItem[].class);
        if (appgroups != null && appgroups.size() > 0) {
            // The last item of the list is the one compared, and a null or empty list prompts
            // nothing.
            checkAndPromptUpdate(context, appgroups.get(appgroups.size() - 1));
        }
    }

    private void checkAndPromptUpdate(Context context, PgyAppGroupItem item) {
        String appVersionNo = item.appVersionNo;// 外部版本号
        String appBuildVersion = item.appBuildVersion;// 内部版本号
        String appVersion = item.appVersion;// 展示的版本
        String appName = item.appName;
        // The saved build number defaults to "0" when none was stored yet.
        String recode = Prefs.getString(context, "APK_PGY_BUILD_NO", "0");
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
//当versionCode大于外部版本号，说明不是最新版本，不更新
        if (forceUpdate || (Integer.parseInt(recode) < Integer.parseInt((appBuildVersion.equals("") ? "0"
                : appBuildVersion))
                && packageInfo.versionCode <= Integer.parseInt((appVersionNo
                .equals("") ? "0" : appVersionNo))
                && !(packageInfo.versionCode == Integer
                .parseInt((appVersionNo.equals("") ? "0" : appVersionNo)) && appVersion
                .equals(packageInfo.versionName)))) {
            // Reached when forceUpdate is set, or when the saved build is below appBuildVersion,
            // the installed versionCode is at most appVersionNo, and the install is not already
            // that exact code and name; empty remote numbers count as 0. E.g. saved "3", build
            // "5", versionCode 10, appVersionNo "10", appVersion "2.1" against installed "2.0"
            // prompts, and storing "5" here stops the same build prompting again unless forced.
            Prefs.put(context, "APK_PGY_BUILD_NO", appBuildVersion);
            Bundle args = new Bundle();
            args.putString("appName", appName);
            args.putBoolean("forceUpdate", forceUpdate);
            startActivity(context,UpdateActivity.class,args);
        }
    }

    /**
     * Overwrites the shared request field, so each caller must build and enqueue before another
     * request is built.
     */
    private void buildRequest(String url,String aId,String apiKey){
        FormBody formBody = new FormBody.Builder()
                .add("aId",aId)
                .add("_api_key",apiKey)
                .build();
        request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
    }

    /**
     * A BaseActivity context opens the screen itself; otherwise the current activity from
     * AppManager is used only when its state is 0, and the launch is dropped and logged when no
     * activity qualifies.
     */
    public void startActivity(Context context, Class<?> cls, Bundle args) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).openActivity(cls, args);
            LogUtil.logInfo(TAG, "在NetHelper中启动跳转到" + cls.getName() + "成功");
        } else {
            BaseActivity baseActivity = AppManager.getInstance().currentActivity();
            if (baseActivity != null && baseActivity.state == 0) {
                LogUtil.logInfo(TAG, "在NetHelper中启动跳转到" + cls.getName() + "成功");
                baseActivity.openActivity(cls, args);
            } else {
                LogUtil.logInfo(TAG, "在NetHelper中启动跳转到" + cls.getName() + "失败");
            }

        }
    }

}
