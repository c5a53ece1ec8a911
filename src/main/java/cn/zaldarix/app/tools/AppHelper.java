/*
 * Gathers app-wide helpers: loaders that show the user's avatar and uploaded document photos, view
 * lookup, phone calls, status bar styling and system bar sizes, plus company checks that compare a
 * cached company code with fixed values. The company code is resolved once per process, first by
 * the static block at class load and otherwise on demand. It comes from a string resource and, in
 * the test environment, from environment data kept in the file cache. Every is...ComCode check
 * goes through getComCode and so shares that cache. Each image loader downloads a server path
 * joined to ApiUrls.getBaseUrl(), treats the callback's response string as a local file path, and
 * decodes that file before setting it on the ImageView.
 */
package cn.zaldarix.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.BuildConfig;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.EnvSetData;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.network.ResponseCallback;
import cn.zaldarix.yichuxing.R;
import app.util.FileCache;
import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.android.volley.VolleyError;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 帮助类,用户存储一些比较通用的方法
 */
public class AppHelper {

    /**
     * Simple class name passed as the tag to every LogUtil call in this class.
     */
    private static final Object TAG = AppHelper.class.getSimpleName();

    // 预先加载comCode
    static {
        // Runs the first time the class is used, so MyApplication.getContext() must already return
        // a context by then; the result fills the comCode cache before any check reads it.
        getComCode(MyApplication.getContext());
    }


    /**
     * 加载用户头像
     *
     * @param context   应用上下文
     * @param headPhoto 显示用户头像的image view
     */
    public static void loadHeadPic(final Context context, final ImageView headPhoto) {
        // The logged-in user is stored as JSON under "login_user". An empty value, a failed parse
        // or an empty headPic each only log, and the ImageView is left unchanged.
        String str = Prefs.getString(context, "login_user", "");
        if (StringUtils.isEmpty(str)) {
            LogUtil.logError(TAG, "refreshView(),获取保存在偏好里的用户数据为空");
        } else {
            final UserBean bean = JsonUtils.fromJson(str, UserBean.class);
            if (bean == null) {
                LogUtil.logError(TAG, "refreshView(),从偏好里拿去的用户数据，解析失败");
            } else {
                if (StringUtils.isEmpty(bean.headPic)) {
                    LogUtil.logInfo(TAG, "用户头像为空");
                } else {
                    // The avatar file lives on external storage under appDirName/headPicName. When
                    // it exists it is decoded directly with a 300 by 300 target and no request is
                    // made, so the network is used only when that file is missing.
                    final File file = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirName + File.separator + MyApplication.headPicName);
                    if (file.exists()) {
                        LogUtil.logInfo(TAG, "直接从本地拿去保存的用户头像信息");
                        Bitmap bitmap = PhotoHelper.loadRotatedBitmap(file.getAbsolutePath(), 300, 300);
                        headPhoto.setImageBitmap(bitmap);
                    } else {
                        // headPicName is passed as the download's file name, the same name the
                        // local check above looks for.
                        NetHelper.downloadFile(context, ApiUrls.getBaseUrl() + bean.headPic, null, MyApplication.headPicName, new ResponseCallback() {
                            @Override
                            public void onResponse(String response) {
                                // The response string is used as the path of the downloaded file,
                                // and the bitmap is set only if that file exists.
                                File file = new File(response);
                                if (file.exists()) {

                                    Bitmap bitmap = PhotoHelper.loadRotatedBitmap(file.getAbsolutePath(), 300, 300);
                                    headPhoto.setImageBitmap(bitmap);
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                            }

                            @Override
                            public void onMessage(String message) {
                                // Only the avatar loader shows download messages as a toast; the
                                // document loaders ignore them.
                                ToastUtils.show(context, message);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 从网络加载图片，然后显示身份证
     *
     * @param context
     * @param relativeUrl
     * @param idCardPicIv
     */
    public static void loadIdCardPic(final Context context, String relativeUrl, final ImageView idCardPicIv) {
        // Same download-then-decode flow as the avatar but with no local-file check, so every call
        // fetches again. Document images use a 480 by 320 target, and each kind has its own file
        // name so one picture does not overwrite another.
        NetHelper.downloadFile(context, ApiUrls.getBaseUrl() + relativeUrl, null, MyApplication.idCardPicName, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                File file = new File(response);
                if (file.exists()) {
                    Bitmap mBitmap = PhotoHelper.loadRotatedBitmap(file.getAbsolutePath(), 480, 320);
                    idCardPicIv.setImageBitmap(mBitmap);
                } else {
                    LogUtil.logError(TAG, "从网络没有获取到身份证图片");
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onMessage(String message) {
            }
        });
    }

    /**
     * 从网络加载图片，然后显示驾照
     *
     * @param context
     * @param relativeUrl
     * @param driverLicenseIv
     */
    public static void loadDriverLicensePic(final Context context, String relativeUrl, final ImageView driverLicenseIv) {
        // Driver licence images follow the identity card flow, saved under driverCardPicName.
        NetHelper.downloadFile(context, ApiUrls.getBaseUrl() + relativeUrl, null, MyApplication.driverCardPicName, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                File file = new File(response);
                if (file.exists()) {
                    Bitmap mBitmap = PhotoHelper.loadRotatedBitmap(file.getAbsolutePath(), 480, 320);
                    driverLicenseIv.setImageBitmap(mBitmap);
                } else {
                    LogUtil.logError(TAG, "从网络没有获取到驾照图片");
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onMessage(String message) {
            }
        });
    }

    /**
     * 从网络加载图片，然后显示工作照
     *
     * @param context
     * @param relativeUrl
     * @param workPhoto
     */
    public static void loadWorkPhoto(final Context context, String relativeUrl, final ImageView workPhoto) {
        // The full URL is logged before the request is sent.
        String url = ApiUrls.getBaseUrl() + relativeUrl;
        LogUtil.logInfo(TAG, url);
        NetHelper.downloadFile(context, url, null, MyApplication.workCardPicName, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                File file = new File(response);
                if (file.exists()) {
                    Bitmap mBitmap = PhotoHelper.loadRotatedBitmap(file.getAbsolutePath(), 480, 320);
                    workPhoto.setImageBitmap(mBitmap);
                } else {
                    LogUtil.logError(TAG, "从网络没有获取到工作照图片");
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onMessage(String message) {
            }
        });
    }

    /**
     * 从网络加载图片，然后显示手持身份证照
     *
     * @param context
     * @param relativeUrl
     * @param iv
     */
    public static void loadHandheldIdCardPic(final Context context, String relativeUrl, final ImageView iv) {
        String url = ApiUrls.getBaseUrl() + relativeUrl;
        LogUtil.logInfo(TAG, url);
        // Handheld identity card images follow the same flow, saved under holdYourIdCardPicName.
        NetHelper.downloadFile(context, url, null, MyApplication.holdYourIdCardPicName, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                File file = new File(response);
                if (file.exists()) {
                    Bitmap mBitmap = PhotoHelper.loadRotatedBitmap(file.getAbsolutePath(), 480, 320);
                    iv.setImageBitmap(mBitmap);
                } else {
                    LogUtil.logError(TAG, "从网络没有获取到手持身份证图片");
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onMessage(String message) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <E> E findView(View view, int id) {
        // The cast is unchecked, so a wrong E fails with ClassCastException only where the caller
        // assigns the result.
        return (E) view.findViewById(id);
    }

    public static void callPhone(Activity activity, String telNo) {
        // ACTION_CALL places the call at once instead of opening the dialer, so the app needs the
        // CALL_PHONE permission; telNo is appended after "tel:" unchanged.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNo));
        activity.startActivity(intent);
    }

    /**
     * 获取环境配置数据
     */
    public static EnvSetData getEnvSetData() {
        // Environment settings are read from the file cache under one combined key and parsed from
        // JSON; the method returns null when no entry has been stored.
        FileCache fileCache = new FileCache(MyApplication.getContext());
        FileCache.Entry entry = fileCache.get("ENV_SERVICE_ADDRESS-ENV_COMCODE");
        return entry != null ? JsonUtils.fromJson(entry.value, EnvSetData.class) : null;
    }

    /**
     * 缓存的comCode
     */
    private static String comCode;

    public static String getComCode(Context context) {
        // A lookup happens only while the cache is null, so a value once set is kept for the life
        // of the process. If resources are null outside the test environment, comCode stays null
        // and the next call tries again.
        if (comCode == null) {
            Resources resources = context.getResources();
            if (resources != null) comCode = resources.getString(R.string.comCode);

            // In the test environment a stored EnvSetData replaces the resource value; with no
            // stored data, the resource value remains.
            if (isEnvTest()) {
                EnvSetData env = getEnvSetData();
                if (env != null) {
                    comCode = env.getComCode();
                }
                LogUtil.logInfo(TAG, "getComCode() value:" + comCode);
            }
        }
        return comCode;
    }

    /**
     * 是否Test环境
     */
    public static boolean isEnvTest() {
        boolean isTest = false;
        // The test environment is only honoured for the cn.zaldarix.app package, so other builds
        // always return false.
        boolean isOnlyUseInCxTest = "cn.zaldarix.app".equals(MyApplication.getContext().getPackageName());
        try {
            // BuildConfig.ENV_TEST is read by reflection. Any failure is printed and leaves isTest
            // false. getBoolean receives the Class object, which Java ignores for a static field.
            Class<?> clazz = Class.forName("cn.zaldarix.app.BuildConfig");
            Field M_isTest = clazz.getField("ENV_TEST");
            if (M_isTest != null) {
                try {
                    isTest = M_isTest.getBoolean(clazz);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return isOnlyUseInCxTest && isTest;
    }

    /**
     * 透明状态栏
     */
    public static void setTransparentStatusBar(Activity activity) {

        // The order matters: setStatusBarColor only takes effect once FLAG_TRANSLUCENT_STATUS is
        // cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        Window window = activity.getWindow();
        // Clear FLAG_TRANSLUCENT_STATUS
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content draw beneath the status bar, and LAYOUT_STABLE keeps the
        // insets reported to views steady. Top content sits under the bar unless it is padded, for
        // example by getSystemBarHeight(context, 0).
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);

        // 由应用绘制系统栏背景，并将状态栏设为透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Window.setStatusBarColor exists from API 21 on.
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 获得状态栏或虚拟按键高度
     *
     * @param context App context
     * @param height  0:status bar,1:nav bar
     */
    public static int getSystemBarHeight(Context context, int height) {
        // The size is looked up by name among the platform's "android" dimen resources: 0 selects
        // the status bar and 1 the navigation bar. The returned value is in pixels.
        int resourceId = 0;
        if (height == 0) {
            resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        } else if (height == 1) {
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        }
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    public static boolean isHwComCode(Context context) {
        // Each check below compares the resolved comCode with one fixed code. The literal comes
        // first, so a null comCode gives false instead of throwing.
        return "HW00001".equals(getComCode(context));
    }

    public static boolean isBjcxComCode(Context context) {
        return "BJCX001".equals(getComCode(context));
    }

    public static boolean useAlternateIdRegister(Context context) {
        return "BJCXQC001".equals(getComCode(context));
    }

    public static boolean isGzwlComCode(Context context) {
        return "GZWL001".equals(getComCode(context));
    }

    public static boolean isDnComCode(Context context) {
        return "DN00001".equals(getComCode(context));
    }

    public static boolean isFsxComCode(Context context) {
        return "FSX00001".equals(getComCode(context));
    }

    public static boolean isTyysComCode(Context context) {
        return "TYYS001".equals(getComCode(context));
    }

    public static boolean isGzphComCode(Context context) {
        return "GZPH001".equals(getComCode(context));
    }

    public static boolean isLzntComCode(Context context) {
        return "LZNT001".equals(getComCode(context));
    }

    public static boolean isYgmmComCode(Context context) {
        return "YGMM001".equals(getComCode(context));
    }

    public static boolean isBqxnyComCode(Context context) {
        return "BQXNY00001".equals(getComCode(context));
    }

    public static boolean isHyComCode(Context context) {
        return "HY00001".equals(getComCode(context));
    }

    public static boolean isWhComCode(Context context) {
        return "WH00001".equals(getComCode(context));
    }

    public static boolean isZykjComCode(Context context) {
        return "ZYKJ001".equals(getComCode(context));
    }

    /**
     * 是否 debug 版本 (可打开环境设置)
     */
    public static boolean isDebug() {
        // BuildConfig.DEBUG is generated by the build and is true for debug builds.
        return BuildConfig.DEBUG;
    }

    /**
     * Tenant-specific switches. The companies' codes are not in this tree, so no code in this
     * build's comCode matches any of them.
     */
    public static boolean isFirstPrepaidComCode(Context context) {
        return false;
    }

    public static boolean isSecondPrepaidComCode(Context context) {
        return false;
    }

    public static boolean isThirdPrepaidComCode(Context context) {
        return false;
    }

    public static boolean isFourthPrepaidComCode(Context context) {
        return false;
    }

    public static boolean isFifthPrepaidComCode(Context context) {
        return false;
    }

    public static boolean isSixthPrepaidComCode(Context context) {
        return false;
    }

    public static boolean isDiscountComCode(Context context) {
        return false;
    }

    public static boolean isSecondDiscountComCode(Context context) {
        return false;
    }

    public static boolean isHistoryOrdersTenant(Context context) {
        return false;
    }

    public static boolean hideOpenCityInfo(Context context) {
        return false;
    }

    public static boolean isAccountBannerVariant(Context context) {
        return false;
    }

    public static boolean isArticleBannerVariant(Context context) {
        return false;
    }

    public static boolean isBookingUnavailableVariant(Context context) {
        return false;
    }

    public static boolean isChargePileVariant(Context context) {
        return false;
    }

    public static boolean isMimeBannerVariant(Context context) {
        return false;
    }

    public static boolean isShareBannerVariant(Context context) {
        return false;
    }

}
