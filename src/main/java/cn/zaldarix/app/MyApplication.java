/*
 * Application subclass that holds process-wide state in static fields: the app context, a current
 * City, a location, and the names of picture files on external storage. onCreate stores the
 * application context, runs service setup, trims old logs, applies the log and signing flags,
 * resets the resource configuration and opens the push-message database, so getAppContext and
 * getDaoSession rely on onCreate having run. Static helpers derive a device id and a device type
 * and cache them in Prefs. unlogin clears the login, invoice and bluetooth prefs and deletes the
 * stored pictures.
 */
package cn.zaldarix.app;

import app.util.FileLogger;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.greendao.gen.PushMsgDaoSession;
import cn.zaldarix.app.greendao.gen.PushMsgSchema;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.ServiceInitializer;
import cn.zaldarix.app.network.JsonObjectPostRequest;
import cn.zaldarix.app.tools.EncryptToken;
import cn.zaldarix.app.tools.JpushHelper;

import com.baidu.location.BDLocation;

import org.greenrobot.greendao.database.Database;

import java.io.File;
import java.util.UUID;

/**
 * 用于存储本地化数据
 */
public class MyApplication extends Application {
	/**
	 * Set once in onCreate. Until then getAppContext returns null and getContext falls back to the
	 * current activity.
	 */
	private static Context appContext = null;

	public static BDLocation location = null;
	/**
	 * 当前城市对象
	 */
	public static City currentCity = null;
	static {
		// Runs at class load, so currentCity is non-null from the start; resetCurrentCity creates
		// the City and then blanks its fields.
		MyApplication.resetCurrentCity();
	}

	/**
	 * Reuses an existing City object, so any code holding a reference to it sees the id and name
	 * set to empty and the coordinates set to 0,0, rather than getting a new object.
	 */
	public static void resetCurrentCity() {
		if(MyApplication.currentCity == null) {
			MyApplication.currentCity = new City();
		}
		MyApplication.currentCity.cityId = "";
		MyApplication.currentCity.cityName = "";
        MyApplication.currentCity.latitude = 0;
        MyApplication.currentCity.longitude = 0;
	}

	/**
	 * Replaces the shared reference rather than copying fields, so later changes to otherCity show
	 * through currentCity. otherCity must be non-null, because the log line reads its fields
	 * first.
	 */
	public static void setCurrentCity(City otherCity) {
		LogUtil.logInfo(MyApplication.class.getSimpleName(),"setCurrentCity otherCity : cityId=" +
				otherCity.cityId + ", cityName=" + otherCity.cityName + ", initial="+ otherCity.initial +
				", latitude="+ otherCity.latitude + ", longitude=" + otherCity.longitude);
		MyApplication.currentCity = otherCity;
	}

	/**
	 * Prefers the context stored in onCreate. Before that it returns the activity AppManager
	 * reports as current, and null if there is no manager instance.
	 */
	public static Context getContext()
	{
		if(appContext != null) {
			return appContext;
		}
		AppManager am = AppManager.getInstance();
		if(am != null) {
			return am.currentActivity();
		}
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the other startup steps, so any of them that calls getAppContext or
		// getContext gets a non-null context.
		appContext = getApplicationContext();

		ServiceInitializer.getInstance().init(getApplicationContext());

		FileLogger.getInstance().cleanOldLogs();

		//初始化全局debug的配置
		LogUtil.setDebug(BuildConfig.LOG_DEBUG);
		// Logging of the request signing follows the build's DEBUG flag.
		EncryptToken.getInstance().setEnabled(BuildConfig.DEBUG);

		resetLanguage();//重置语言
		// Opens the database eagerly; getDaoSession reopens it only if daoSession is still null.
		initDatabase();//数据库
	}

	/**
	 * 将资源配置重置为系统默认配置
	 */
	private void resetLanguage() {
		Resources resources = super.getResources();/*拿到resources对象*/
		Configuration configuration = new Configuration();/*创建configuration对象*/
		configuration.setToDefaults();/*重置为默认值*/
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());/*应用默认配置*/
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Never returns null: a failed lookup or a null result gives an empty PackageInfo whose fields
	 * keep their defaults.
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;

		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(this.getPackageName(), 0);

			return pi == null ? new PackageInfo() : pi;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		return pi == null ? new PackageInfo() : pi;
	}

	/**
	 * Returns -1 and logs an error when the package lookup fails; otherwise returns the installed
	 * versionCode.
	 */
	public int getVersionCode() {
		int ivCode = -1;
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			ivCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			LogUtil.logError(MyApplication.class.getSimpleName(), "PackageInfo is null.");
		}

		return ivCode;
	}

	/**
	 * The "0" default applies only if p is null, which getPackageInfo never returns. An empty
	 * PackageInfo can therefore give a null versionName.
	 */
	public String getVersionName() {
		PackageInfo p = getPackageInfo();
		String versionName = "0";
		if(p != null) {
			versionName = p.versionName;
		}
		return versionName;
	}

	/**
	 * 移除个人信息
	 */
	public static void unlogin(Context context) {
		LogUtil.logInfo(MyApplication.class.getSimpleName(), "call method : MyApplication -> unlogin()");

		// With no context passed it falls back to getContext, and it returns early without
		// clearing anything if that is also null.
		Context appContext = context;
		if(appContext == null) {
			appContext = getContext();
			if(appContext == null) {
				LogUtil.logError(MyApplication.class.getSimpleName(), "MyApplication -> unlogin()  context is null.");
				return;
			}
		}

		// Dropping the static session cookie means later requests no longer carry the old session.
		JsonObjectPostRequest.sessionCookie = null;
		// The login keys are set to null, while the invoice keys below are set to empty strings.
		Prefs.put(appContext, "user_phone", null);
		Prefs.put(appContext, "user_pwd", null); // the password that earlier versions kept
		Prefs.put(appContext, "user_pwd_simple", null);
		Prefs.put(appContext, "user_login_token",null);
		Prefs.put(appContext, "login_user", null);
		//删除保存在本地的发票信息

		Prefs.put(appContext, "INVOICE_HEADER","");
		Prefs.put(appContext, "INVOICE_NUMBER","");
		Prefs.put(appContext, "INVOICE_LINKMAN","");
		Prefs.put(appContext, "INVOICE_PHONE","");
		Prefs.put(appContext, "INVOICE_ADDRESS","");
		//退出登录， 删除头像信息
		File imageSD = android.os.Environment.getExternalStorageDirectory();
		//头像信息
		File headPic = new File(imageSD, File.separator + appDirName + File.separator + headPicName);
		//身份证信息
		File idPic = new File(imageSD, File.separator + appDirName + File.separator + idCardPicName);
		//驾驶证信息
		File driverPic = new File(imageSD, File.separator + appDirName + File.separator + driverCardPicName);
		//工作证信息
		File wordCardPic = new File(imageSD, File.separator + appDirName + File.separator + workCardPicName);
		// Each picture is deleted only if it exists; a failed delete is logged and the remaining
		// steps still run.
		if (headPic != null && headPic.exists()) {
			if (!headPic.delete()) {
				LogUtil.logError(MyApplication.class.getSimpleName(), "MyApplication -> unlogin()  delete headPic fail");
			}
		}
		if (idPic != null && idPic.exists()) {
			if (!idPic.delete()) {
				LogUtil.logError(MyApplication.class.getSimpleName(), "MyApplication -> unlogin()  delete idPic fail.");
			}
		}
		if (driverPic != null && driverPic.exists()) {
			if (!driverPic.delete()) {
				LogUtil.logError(MyApplication.class.getSimpleName(), "MyApplication -> unlogin()  delete driverPic fail.");
			}
		}
		if (wordCardPic != null && wordCardPic.exists()) {
			if (!wordCardPic.delete()) {
				LogUtil.logError(MyApplication.class.getSimpleName(), "MyApplication -> unlogin()  delete wordCardPic fail.");
			}
		}
		// These two steps use getContext rather than the appContext resolved above, so they can
		// act on a different context from the one the caller passed.
		Prefs.put(getContext(),"bluetoothInfo","");
		JpushHelper.resetAlias(getContext());
	}

	/**
	 * 获取设备唯一id
	 */
	public static String getDeviceId(Context context) {
		// A cached value wins; the derivation below runs only when nothing is stored under
		// device_id.
		String deviceId = Prefs.getString(context, "device_id", "");
		if (StringUtils.isEmpty(deviceId)) {
			// 获取设备唯一id
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			final String tmDevice, tmSerial, androidId;
			// Concatenating with the empty string turns a null result into the text "null" instead
			// of throwing.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = ""
					+ android.provider.Settings.Secure.getString(
							context.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);

			// The device hash fills the upper 32 bits of the UUID's low word and the SIM hash the
			// lower ones. Because m2 is a sign-extended int, a negative SIM hash also sets all
			// upper bits: a SIM hash of -1 gives m1 | m2 = -1 whatever the device hash is.
			long m1 = ((long) tmDevice.hashCode() << 32);
			long m2 = tmSerial.hashCode();
			deviceId = new UUID(androidId.hashCode(), m1 | m2).toString();
			if(!StringUtils.isEmpty(deviceId)) {
				Prefs.put(context, "device_id", deviceId);
			}
		}
		if(StringUtils.isEmpty(deviceId)) {
			// The first 18 characters of a random UUID string are its first three hyphen-separated
			// groups (8+1+4+1+4). The result is stored so the same id comes back on later calls.
			deviceId = "unknown_device_id-" + UUID.randomUUID().toString().substring(0, 18);
			Prefs.put(context, "device_id", deviceId);
		}
		LogUtil.logInfo(MyApplication.class.getSimpleName(), "getDeviceId =  " + deviceId);
		return deviceId;
	}

	/**
	 * 获取设备型号
	 */
	public static String getDeviceType(BaseActivity context) {
		// Follows the same cache-then-derive pattern as getDeviceId, under the key device_type.
		String deviceType = Prefs.getString(context, "device_type", "");
		if (StringUtils.isEmpty(deviceType)) {
			// The Build fields are static; the instance is used only to reach them.
			Build b = new Build();
			StringBuilder builder = new StringBuilder();
			// Each pair takes the first non-empty value: manufacturer or brand, model or product,
			// then user or device. For example X, Y and Z give X-Y-Z. When the last pair is empty,
			// the result ends with a hyphen.
			if (!StringUtils.isEmpty(b.MANUFACTURER)) {
				builder.append(b.MANUFACTURER).append("-");
			} else if (!StringUtils.isEmpty(b.BRAND)) {
				builder.append(b.BRAND).append("-");
			}
			if (!StringUtils.isEmpty(b.MODEL)) {
				builder.append(b.MODEL).append("-");
			} else if (!StringUtils.isEmpty(b.PRODUCT)) {
				builder.append(b.PRODUCT).append("-");
			}
			if (!StringUtils.isEmpty(b.USER)) {
				builder.append(b.USER);
			} else if (!StringUtils.isEmpty(b.DEVICE)) {
				builder.append(b.DEVICE);
			}
			deviceType = builder.toString();
			if (!StringUtils.isEmpty(deviceType)) {
				// The derived value is saved through getContext, while the fallback below saves
				// through the passed activity.
				Prefs.put(MyApplication.getContext(), "device_type", deviceType);
			}
		}
		if (StringUtils.isEmpty(deviceType)) {
			deviceType = "unknown_device_type-" + UUID.randomUUID().toString().substring(0, 18);
			Prefs.put(context, "device_type", deviceType);
		}
		LogUtil.logInfo(MyApplication.class.getSimpleName(), "getDeviceType =  " + deviceType);
		return deviceType;
	}

	/**
	 * Folder and file names under external storage; unlogin builds the picture paths to delete
	 * from these.
	 */
	public static String appDirName = "carshare";
	public static String DAMAGE_PIC_DIR = "damage";
	public static String evaluateDirName = "evaluate";
	public static String idCardPicName = "id_card.png";
	public static String driverCardPicName = "driver_card.png";
	public static String workCardPicName = "work_card.png";
	public static String holdYourIdCardPicName = "holdyourid_card.png";
	public static String headPicName = "head.png";
	/**
	 * Maps null to an empty string and returns any other string unchanged.
	 */
	public static String nullToEmpty(String string) {
		return string == null ? "" : string;
	}

	/***************************************** 数据库部分 *****************************************/
	// 建自己的db
	private PushMsgDaoSession daoSession;

	private PushMsgSchema.DevUpgradeHelper dbOpenHelper;

	private Database database;
	/**
	 * Calls initDatabase when daoSession is null, so a caller gets a session even if onCreate has
	 * not opened one.
	 */
	public PushMsgDaoSession getDaoSession() {
		if(daoSession == null) {
			initDatabase();
		}
		return daoSession;
	}
	/**
	 * Each call builds a new helper, database handle and session and replaces the old references.
	 * The method is synchronized so two calls cannot interleave these three assignments.
	 */
	private synchronized void initDatabase(){
		dbOpenHelper = new PushMsgSchema.DevUpgradeHelper(this, "push-msgs-db-encrypted");
		// The writable Database must exist before PushMsgSchema is built, because the schema takes
		// this handle.
		database = dbOpenHelper.getWritableDb();
		daoSession = new PushMsgSchema(database).newSession();
	}
}
