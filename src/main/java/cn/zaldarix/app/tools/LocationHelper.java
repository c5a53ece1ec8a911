/*
 * Keeps one shared Baidu LocationClient running while callers keep asking for fixes, and gives
 * each request at most one result. getInstance creates or restarts the client and a watchdog
 * thread that calls stop3 once the activity timestamp is negative or over 60 s old.
 * requestLocation answers from a fix under 2500 ms old, or it parks a one-shot callback that the
 * listener fills after isValidLocation; getInstance must run first. The flags, the callback and
 * the timestamps are shared by the caller, the SDK listener and the watchdog.
 */
package cn.zaldarix.app.tools;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import app.util.LogUtil;

/**
 * 提供基于百度地图的定位功能(采用单例模式, 所有调用方公用一个LocationClient)
 */
public class LocationHelper {
	/**
	 * onLocationReceived gets a fix accepted by isValidLocation or a cached one; onLocationFailed
	 * fires when a fix has positive coordinates and an address but a rejected location type.
	 */
	public interface LocationCallback {
		public void onLocationReceived(BDLocation location);

		public void onLocationFailed();
	}

	private static volatile LocationHelper instance;
	private static final Object TAG = "WhereU2";
	private LocationClient client;
	private Context context;
	private LocationCallback callback;
	private BDLocationListener listener;
	private boolean started = false;
	private BDLocation lastLocation = null;
	private long lastLocationTime = -1;
	/**
	 * Set to -1 only through stop3, which makes the watchdog stop on its next check; otherwise it
	 * holds the time of the last start or request.
	 */
	private long lastActiveTimestamp = -1;
	private Thread thread;
	private boolean countingDown = false;

	private LocationHelper(Context context) {
		LogUtil.logInfo(TAG, "WhereU2()");
		if (client == null || listener == null) {
			stop3();
			createClient(context);
		}

		if (!started) {
			startClient();
			// Resets the -1 left by stop3 above; without it the watchdog's first check would see a
			// negative stamp and stop the client at once.
			updateTimestamp(false);
			createAndStartCountDown();
		}
	}

	private synchronized void updateTimestamp(boolean force) {
		lastActiveTimestamp = force ? -1 : System.currentTimeMillis();
		LogUtil.logInfo(TAG, "lastActiveTimestamp = " + lastActiveTimestamp);
	}

	private long getLastActiveTimestamp() {
		return lastActiveTimestamp;
	}

	/**
	 * For an instance that stop3 has stopped, this rebuilds a missing client, restarts it,
	 * refreshes the activity time and starts a new watchdog; the context is used only when
	 * something must be built.
	 */
	public static LocationHelper getInstance(Context context) {

		LogUtil.logInfo(TAG, "getDefault()");
		if (instance == null) {
			synchronized (LocationHelper.class) {
				if (instance == null) {
					instance = new LocationHelper(context);
				}
			}
		} else if (!instance.started) {
			if (instance.client == null || instance.listener == null) {
				instance.stop3();
				instance.createClient(context);
			}

			instance.startClient();
			instance.updateTimestamp(false);
			instance.createAndStartCountDown();
		}

		return instance;
	}

	/**
	 * With the last activity at t=0, the watchdog checks about every 5 s, and the first check that
	 * sees more than 60000 ms calls stop3, so the client stops roughly 60 to 65 s after the last
	 * request.
	 */
	private void createAndStartCountDown() {
		LogUtil.logInfo(TAG, "createAndStartCountDown()");
		countingDown = true;
		if (thread == null) {
			// 每5秒检查一次, 超过60秒没有活动则停止定位
			thread = new Thread(new Runnable() {
				public void run() {
					try {
						while (started && countingDown) {
							Thread.sleep(5 * 1000);
							final long lastStamp = getLastActiveTimestamp();
							final long diffMillSeconds = System.currentTimeMillis() - lastStamp;
							LogUtil.logInfo(TAG, "mmLooperThread run() diffMillSeconds = " + diffMillSeconds + ", lastStamp = "
									+ lastStamp);

							if (lastStamp < 0 || diffMillSeconds > 60 * 1000) {
								stop3();
								break;
							}
						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						stop3();
					}
				}

			});

			LogUtil.logInfo(TAG, "mThread create");
		}

		// stop3 sets thread to null, so after each stop a new Thread is built above; a Thread can
		// be started only once.
		thread.start();
		LogUtil.logInfo(TAG, "mThread start()");
	}

	private void createClient(Context context) {
		this.context = context;
		LogUtil.logInfo(TAG, "createClient()");

		if (client == null) {
			client = new LocationClient(context);
			LocationClientOption option = createOptions();
			client.setLocOption(option);
		}

		if (listener == null) {
			listener = new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// Results with non-positive coordinates or no address are only logged and keep
					// the pending callback for a later scan.
					if (location != null && location.getLatitude() > 0 && location.getLongitude() > 0 && location.getAddress() != null) {
						if (isValidLocation(location)) {
							lastLocation = location;
							lastLocationTime = System.currentTimeMillis();

							if (callback != null) {
								callback.onLocationReceived(location);

								// Holds milliseconds since the last start or request; the log
								// divides by 1000, so 3200 prints 3.2.
								final double costSeconds = (System.currentTimeMillis() - getLastActiveTimestamp());
								LogUtil.logInfo(TAG, "定位花费时间: " + costSeconds / 1000);
							}
						} else {
							if (callback != null) {
								callback.onLocationFailed();
							}
						}

						// Clearing makes each request one-shot; later periodic scans only refresh
						// the cached fix.
						callback = null;
					} else {
						LogUtil.logError(TAG, "locCallback is null.");
					}
				}
			};
		}

		client.registerLocationListener(listener);
	}

	private LocationClientOption createOptions() {
		final LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setOpenGps(true);
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.disableCache(true);
		option.setIgnoreKillProcess(false);
		option.setProdName("cn.zaldarix.app");
		return option;
	}

	/**
	 * Drops any pending callback, so its caller never hears back. Example: with a fix cached at
	 * t=1000, a request at t=3000 sees 2000 ms ≤ 2500 and gets the cached fix synchronously, while
	 * one at t=4000 clears the cache and waits for the next scan.
	 */
	public void requestLocation(LocationCallback callback) {
		LogUtil.logInfo(TAG, "setLocCallback()");
		if (instance == null) {
			LogUtil.logError(TAG, "setLocCallback() fail, instance is null");
			return;
		}
		if (instance.callback != null) {
			instance.callback = null;
		}

		if (lastLocationTime <= 0 || System.currentTimeMillis() - lastLocationTime > 2500) {
			lastLocationTime = -1;
			lastLocation = null;
		} else if (lastLocation != null) {
			LogUtil.logInfo(TAG, "距离上次获取到定位数据时间不超过2500毫秒, 直接拿取上次定位数据");
			callback.onLocationReceived(lastLocation);
			return;
		}

		instance.callback = callback;

		ensureClient();
	}

	private void ensureClient() {
		LogUtil.logInfo(TAG, "check2CreateClient()");

		if (client == null || listener == null) {
			if (context != null) {
				createClient(context);
			} else {
				LogUtil.logError(TAG, "this.mContext == null");
			}
		} else {
			// Refreshing the activity time pushes the watchdog's 60 s deadline back; nothing here
			// starts a stopped client.
			updateTimestamp(false);
		}
	}

	/**
	 * started must be true before createAndStartCountDown runs, or the watchdog loop exits at once
	 * and its finally calls stop3.
	 */
	private void startClient() {
		LogUtil.logInfo(TAG, "start()");
		client.start();
		started = true;
	}

	/**
	 * Accepts GPS, network, cache and offline-fallback results, and rejects server, network and
	 * criteria errors and every other type; GPS accuracy is only logged and never changes the
	 * result.
	 */
	private boolean isValidLocation(BDLocation bdLocation) {
		boolean result = false;
		if (bdLocation != null && bdLocation.getLatitude() > 0 && bdLocation.getLongitude() > 0 && bdLocation.getAddress() != null) {
			LogUtil.logInfo(TAG, "******| bdLocation.getLocType()=" + bdLocation.getLocType() + ", bdLocation=("
					+ bdLocation.getLatitude() + ", " + bdLocation.getLongitude() + "), address=" + bdLocation.getAddrStr());

			result = true;

			switch (bdLocation.getLocType()) {
			case BDLocation.TypeGpsLocation:
				switch (bdLocation.getGpsAccuracyStatus()) {
				case BDLocation.GPS_ACCURACY_UNKNOWN:
					LogUtil.logInfo(TAG, "******| GPS质量判断未知");
					break;
				case BDLocation.GPS_ACCURACY_GOOD:
					LogUtil.logInfo(TAG, "******| GPS质量判断好");
					break;
				case BDLocation.GPS_ACCURACY_MID:
					LogUtil.logInfo(TAG, "******| GPS质量判断中等");
					break;
				case BDLocation.GPS_ACCURACY_BAD:
					LogUtil.logInfo(TAG, "******| GPS质量判断差");
					break;
				default:
					break;
				}

				break;
			case BDLocation.TypeNetWorkLocation: // 当前的定位结果是网络定位
				LogUtil.logInfo(TAG, "******| 获取到网络定位结果");
				break;
			case BDLocation.TypeCacheLocation: // 定位缓存的结果
				LogUtil.logInfo(TAG, "******| 定位缓存的结果");
				break;
			case BDLocation.TypeOffLineLocationNetworkFail: // 网络连接失败时，查找本地离线定位时对应的返回结果
				LogUtil.logInfo(TAG, "******| 网络连接失败时，查找本地离线定位时对应的返回结果");
				break;
			case BDLocation.TypeServerError: // 服务端出现了异常
				LogUtil.logInfo(TAG, "******| TypeServerError:服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
				result = false;
				break;
			case BDLocation.TypeNetWorkException: // 网络异常
				LogUtil.logInfo(TAG, "******| TypeNetWorkException: 网络异常 没有成功向服务器发起请求");
				result = false;
				break;
			case BDLocation.TypeCriteriaException: // 定位发生了异常
				LogUtil.logInfo(TAG, "******| TypeCriteriaException:无法获取有效定位依据导致定位失败");
				result = false;
				break;
			default:
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * A running watchdog exits after its current sleep, since the stamp is now -1; the client,
	 * listener, context and cached fix are kept, so getInstance can restart without rebuilding
	 * them.
	 */
	public void stop3() {
		LogUtil.logInfo(TAG, "stop()");
		if (client != null) {
			client.stop();
		}
		updateTimestamp(true);
		started = false;

		if (thread != null && thread.isAlive()) {
			countingDown = false;
		}

		thread = null;
	}

}
