/*
 * One instance, created by the first getInstance call, handles one control request at a time.
 * control stores pendingOperation and callback, then proceed chooses a direct exchange, a connect
 * to a bonded device, or a new scan. Receiver events arriving through EventBus on the main thread
 * continue the chain. Socket work runs on a single background thread, and every outcome comes back
 * through finish, which clears the request state before calling back.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 蓝牙钥匙: 保存当前订单绑定的车辆蓝牙信息 (Prefs "bluetoothInfo", 重启后仍在, 登录/退出时清空),
 * 通过 MyBluetoothReceiver 打开手机蓝牙、扫描并配对车辆的蓝牙锁, 再按 TransportData 的帧格式
 * 先取随机码, 后发送开门/锁门/鸣笛指令.
 */
public class BluetoothKeyManager implements BluetoothStateListener {

	private static final String TAG = "BluetoothKeyManager";
	private static final String PREF_KEY = "bluetoothInfo";
	/** 串口服务 (SPP) */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** 开门 */
	public static final byte OPEN = 0x01;
	/** 锁门 */
	public static final byte LOCK = 0x02;
	/** 鸣笛 */
	public static final byte HORN = 0x03;

	/** 订单绑定的车辆钥匙 (服务器 carKey 接口返回的字段) */
	public static class Key {
		public String orderId;
		public String carId;
		public String carName;
		public String license;
		/** 车辆蓝牙锁地址 */
		public String lockMac;
		/** 配对 PIN 码 */
		public String pin;
		/** 随机码请求中携带的设备标识 */
		public int deviceId;
	}

	public interface ControlCallback {
		void onResult(ControlResult result);
	}

	private static BluetoothKeyManager instance;

	/**
	 * The application context is kept instead of the caller's, because the singleton lives as long
	 * as the process.
	 */
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One daemon worker runs connect and exchange tasks in the order they are submitted, so an
	 * exchange queued after a connect waits for it. Being a daemon, the thread does not hold up
	 * JVM shutdown.
	 */
	private final ExecutorService io = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});

	private MyBluetoothReceiver receiver;
	private String receiverMac;
	private BluetoothStateListener stateListener;
	/**
	 * Set on the worker thread after a successful connect and read on the main thread; null means
	 * there is no open link.
	 */
	private BluetoothSocket socket;

	/**
	 * 0 means idle; while a request is in flight this holds OPEN, LOCK or HORN, all of which are
	 * nonzero.
	 */
	private byte pendingOperation = 0;
	private ControlCallback callback;
	/**
	 * True only between a connect that found the device unbonded and the next BondStateEvent.
	 */
	private boolean waitingBond = false;

	private BluetoothKeyManager(Context context) {
		this.context = context.getApplicationContext();
		// This registration routes the onEventMainThread methods below; this class never
		// unregisters it.
		EventBus.getDefault().register(this);
	}

	public static synchronized BluetoothKeyManager getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothKeyManager(context);
		}
		return instance;
	}

	/**
	 * 绑定进行中的订单; 换了订单时原来的车辆钥匙作废
	 */
	public void bindOrder(String orderId) {
		// orderId must not be null, since equals is called on it. The same order keeps its saved
		// key. A different order replaces it with a key that holds only the order id, so control
		// refuses until saveKey supplies a lockMac.
		if (!orderId.equals(getBoundOrderId())) {
			Key key = new Key();
			key.orderId = orderId;
			saveKey(key);
		}
	}

	public void unbindOrder() {
		// getKey reads a stored empty string as no key.
		Prefs.put(context, PREF_KEY, "");
		closeSocket();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
			receiverMac = null;
		}
	}

	public String getBoundOrderId() {
		Key key = getKey();
		// Returns "" when no key or no order id is stored.
		return key == null || key.orderId == null ? "" : key.orderId;
	}

	/** 当前绑定的钥匙, 没有时为 null */
	public Key getKey() {
		String json = Prefs.getString(context, PREF_KEY, "");
		// With no stored JSON this returns null; otherwise it returns whatever JsonUtils parses
		// from the text.
		return StringUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, Key.class);
	}

	/** 保存服务器给出的车辆钥匙 (扫码确认车辆之后) */
	public void saveKey(Key key) {
		// A socket opened for another lock is closed before the new key is stored. Both addresses
		// pass through normalizeAddress before comparison. The receiver stays registered, and
		// registerReceiver replaces it on the next control.
		if (receiverMac != null && !receiverMac.equals(BluetoothUtils.normalizeAddress(key.lockMac))) {
			closeSocket();
		}
		Prefs.put(context, PREF_KEY, JsonUtils.toJson(key));
	}

	public void setStateListener(BluetoothStateListener stateListener) {
		this.stateListener = stateListener;
	}

	@Override
	public void onStateChanged(BluetoothAdapterState state) {
		// Forwards state changes to the listener set last; setting null stops the forwarding.
		if (stateListener != null) {
			stateListener.onStateChanged(state);
		}
	}

	/**
	 * 向车辆发送一次控制指令 (OPEN / LOCK / HORN), 结果在主线程回调
	 */
	public void control(byte operation, ControlCallback callback) {
		// These three early rejections call back at once on the calling thread and leave all state
		// unchanged. pendingOperation and callback are set only after them.
		if (pendingOperation != 0) {
			callback.onResult(result(false, "正在连接车辆，请稍候"));
			return;
		}
		Key key = getKey();
		if (key == null || StringUtils.isEmpty(key.lockMac)) {
			callback.onResult(result(false, "请先扫描车辆二维码"));
			return;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			callback.onResult(result(false, "您的手机不支持蓝牙"));
			return;
		}
		this.pendingOperation = operation;
		this.callback = callback;
		// The receiver is registered before the adapter is enabled, so it sees the state change
		// that follows.
		registerReceiver(key);
		if (!adapter.isEnabled()) {
			// 打开蓝牙后由 BluetoothOnEvent 继续
			receiver.setPendingEnable(true);
			adapter.enable();
			return;
		}
		proceed(adapter, key);
	}

	private void registerReceiver(Key key) {
		String mac = BluetoothUtils.normalizeAddress(key.lockMac);
		// With the same normalized address, the registered receiver is kept, together with the PIN
		// it was built with. Otherwise the old receiver is unregistered before a new one is built
		// for the new lock.
		if (receiver != null && mac.equals(receiverMac)) {
			return;
		}
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		receiver = new MyBluetoothReceiver(this, key.pin, mac);
		receiverMac = mac;
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		// 配对请求要先于系统的配对框收到, 才能填入 PIN 码并终止广播
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
		context.registerReceiver(receiver, filter);
	}

	/** 已连接就直接通讯, 已配对就连接, 否则先扫描 */
	private void proceed(BluetoothAdapter adapter, Key key) {
		if (socket != null && socket.isConnected()) {
			exchange(key);
			return;
		}
		// Only a bonded device whose normalized address equals receiverMac is used; if none
		// matches, the code falls through to discovery.
		Set<BluetoothDevice> bonded = adapter.getBondedDevices();
		if (bonded != null) {
			for (BluetoothDevice device : bonded) {
				if (BluetoothUtils.normalizeAddress(device.getAddress()).equals(receiverMac)) {
					connect(device, key);
					return;
				}
			}
		}
		// Both receiver flags are cleared before every new scan.
		receiver.setDeviceFlag(false);
		receiver.setScanNotified(false);
		// A discovery already running is cancelled first, so the scan starts over.
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		adapter.startDiscovery();
	}

	public void onEventMainThread(BluetoothEvents.BluetoothOnEvent event) {
		receiver.setPendingEnable(false);
		// Continues only if a request is still pending. getKey is read again, so a key saved in
		// the meantime is the one used.
		if (pendingOperation != 0) {
			proceed(BluetoothAdapter.getDefaultAdapter(), getKey());
		}
	}

	public void onEventMainThread(BluetoothEvents.BluetoothOffEvent event) {
		// Closes any link and fails the pending request. If nothing is pending, finish finds no
		// callback and only resets the state.
		closeSocket();
		finish(result(false, "手机蓝牙已关闭"));
	}

	public void onEventMainThread(BluetoothEvents.DeviceFoundEvent event) {
		// Ignored while idle or once a socket exists.
		if (pendingOperation == 0 || socket != null) {
			return;
		}
		receiver.setDeviceFlag(true);
		// Discovery is cancelled before connecting, because a running scan slows Bluetooth
		// connections down.
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		connect(event.device, getKey());
	}

	public void onEventMainThread(BluetoothEvents.DiscoveryFinishedEvent event) {
		// A scan that did find the lock is ignored here, since the DeviceFoundEvent handler has
		// already started the connect.
		if (!event.deviceFound) {
			finish(result(false, "未找到车辆蓝牙，请靠近车辆后重试"));
		}
	}

	public void onEventMainThread(BluetoothEvents.BondStateEvent event) {
		// Bond events that arrive while no connect is waiting for pairing are ignored.
		if (!waitingBond) {
			return;
		}
		waitingBond = false;
		if (event.device == null) {
			closeSocket();
			finish(result(false, "蓝牙配对失败，请重试"));
		} else {
			exchange(getKey());
		}
	}

	public void onEventMainThread(BluetoothEvents.AclDisconnectedEvent event) {
		// The socket is dropped on any ACL disconnect, whichever device the event names; the next
		// control connects again.
		closeSocket();
	}

	private void connect(final BluetoothDevice device, final Key key) {
		io.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// This runs on the worker thread; connect blocks until the link is up or
					// fails.
					BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
					s.connect();
					// socket is set only after connect succeeds, so a failed attempt leaves it
					// null.
					socket = s;
				} catch (IOException e) {
					LogUtil.logError(TAG, "connect failed: " + e);
					postResult(result(false, "连接车辆蓝牙失败，请重试"));
					return;
				}
				// The bond state is checked back on the main thread, where waitingBond and
				// exchange are used.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// 未配对的设备在连接时由系统发起配对, 配对完成后再通讯
						if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
							exchange(key);
						} else {
							waitingBond = true;
						}
					}
				});
			}
		});
	}

	/** 取随机码, 再发送控制指令 */
	private void exchange(final Key key) {
		// The operation and socket are captured on the main thread before the task is queued, so
		// the worker uses the values of this request.
		final byte operation = pendingOperation;
		final BluetoothSocket s = socket;
		io.execute(new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream out = s.getOutputStream();
					DataInputStream in = new DataInputStream(s.getInputStream());
					// There are two round trips. The lock's random-code reply must arrive first,
					// because the command frame is built from that code.
					out.write(TransportData.buildRandCodeRequest(key.deviceId));
					out.flush();
					byte[] random = TransportData.parseRandCode(readFrame(in));
					// If the reply does not parse as a random code, the request fails without
					// sending any command.
					if (random == null) {
						postResult(result(false, "车辆蓝牙通讯失败，请重试"));
						return;
					}
					out.write(TransportData.buildControlCommand(random, operation));
					out.flush();
					// The parsed reply becomes the request's result as it is.
					postResult(TransportData.parseControlResponse(readFrame(in)));
				} catch (IOException e) {
					// An IOException, including the EOFException from readFrame, closes the socket
					// so the next control reconnects.
					LogUtil.logError(TAG, "exchange failed: " + e);
					closeSocket();
					postResult(result(false, "车辆蓝牙通讯失败，请重试"));
				}
			}
		});
	}

	/** 读取一帧应答: 起始字节到结束字节共 11 字节 */
	private static byte[] readFrame(DataInputStream in) throws IOException {
		byte[] frame = new byte[11];
		// readFully blocks until all 11 bytes have arrived, and throws EOFException if the stream
		// ends first.
		in.readFully(frame);
		return frame;
	}

	private void postResult(final ControlResult result) {
		// Results from the worker thread are moved to the main thread, where finish and the
		// callback run.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				finish(result);
			}
		});
	}

	private void finish(ControlResult result) {
		// The callback is taken and all request state is cleared before it is called, so the
		// callback can start a new control right away.
		ControlCallback cb = callback;
		pendingOperation = 0;
		callback = null;
		waitingBond = false;
		if (cb != null) {
			cb.onResult(result);
		}
	}

	private void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				LogUtil.logError(TAG, "close failed: " + e);
			}
			// socket is cleared even when close fails.
			socket = null;
		}
	}

	private static ControlResult result(boolean success, String message) {
		ControlResult result = new ControlResult();
		result.setSuccess(success);
		result.setMessage(message);
		return result;
	}
}
