/*
 * Holds fixed storage paths and a lazily built singleton map from payment type codes, written as
 * decimal strings, to display names read from string resources. The first getInstance call builds
 * the map through MyApplication's context, so that context must exist by then, and the names are
 * resolved only once. Later calls return the same instance and map.
 */
package cn.zaldarix.app.tools;

import android.os.Environment;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.yichuxing.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 路径信息及支付方式名称
 */
public class PayTypeNames {
    //下载的安装包路径
    public static final String DOWNLOAD_APK_PATH = "/sdcard/acmeco/download" + File.separator + "download.apk";

    //本应用数据根目录
    public static final String DATA_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "acmecar";

    public static int thumbnailWidth = 500;
    public static int thumbnailHeight = 200;
    private static PayTypeNames instance = null;

    private PayTypeNames() {
        // Code "0" maps to the placeholder "--"; codes 9 and 12 share the wechat string, and
        // String.valueOf(12) gives the key "12".
        payNames.put("0", "--");
        payNames.put("1", MyApplication.getAppContext().getResources().getString(R.string.alipay_pay2));
        payNames.put("2", MyApplication.getAppContext().getResources().getString(R.string.unionpay_pay2));
        payNames.put("3",MyApplication.getAppContext().getResources().getString(R.string.ten_pay));
        payNames.put("4", MyApplication.getAppContext().getResources().getString(R.string.pre_license));
        payNames.put("5", MyApplication.getAppContext().getResources().getString(R.string.balance));
        payNames.put("10",MyApplication.getAppContext().getResources().getString(R.string.sunning_pay2));
        payNames.put("9",MyApplication.getAppContext().getResources().getString(R.string.wechat));
        payNames.put(String.valueOf(12),MyApplication.getAppContext().getResources().getString(R.string.wechat));
    }

    /**
     * Though written after the constructor, this initializer runs before the constructor body, so
     * the map exists when the puts run.
     */
    private Map<String, String> payNames = new HashMap<String, String>();

    public static PayTypeNames getInstance() {
        if (instance == null) {
            instance = new PayTypeNames();
        }
        return instance;
    }

    /**
     * Returns the live map, not a copy, so a change made by any caller is seen by all.
     */
    public Map<String, String> getPayNames() {
        return payNames;
    }

}
