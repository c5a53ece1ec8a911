/*
 * Receives system Bluetooth broadcasts and turns them into listener callbacks and EventBus events
 * for one target device identified by its address. Each action is tested in turn, so one intent
 * runs through every check but matches one. Adapter power changes go to BluetoothStateListener;
 * discovery end, device found, bond changes and ACL disconnects are posted as BluetoothEvents; PIN
 * pairing requests are answered with the stored pin. scanNotified stays true after the first
 * DiscoveryFinishedEvent, so the owner must call setScanNotified(false) for a later scan to post
 * again.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.LogUtil;

import de.greenrobot.event.EventBus;

public class MyBluetoothReceiver extends BroadcastReceiver {

	private static final String TAG = "MyBluetoothReceiver";

	/**
	 * Carried as-is into DiscoveryFinishedEvent; only setDeviceFlag changes it.
	 */
	private boolean deviceFlag;
	/**
	 * Compared case-insensitively with BluetoothUtils.normalizeAddress of each device, so it must
	 * already be in that normalized form.
	 */
	private String targetAddress;
	private String pin;
	private BluetoothStateListener listener;
	/**
	 * Set by the owner; when true, STATE_ON also posts BluetoothOnEvent, and STATE_OFF clears it.
	 */
	private boolean pendingEnable;
	/**
	 * True between DISCOVERY_STARTED and DISCOVERY_FINISHED unless the owner overrides it; it
	 * gates name-change matching only, not ACTION_FOUND.
	 */
	private boolean scanning;
	private boolean scanNotified = false;


	public MyBluetoothReceiver(BluetoothStateListener listener, String pin, String lockMac) {
		targetAddress = lockMac;
		this.pin = pin;
		this.listener = listener;
		deviceFlag = false;
		scanning = false;
		scanNotified = false;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.logInfo(TAG,"action:"+action);

		if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {// 监听蓝牙开关是否开启
			// Defaults to BluetoothAdapter.ERROR, which matches no case, so an intent without a
			// state changes nothing.
			int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			switch (blueState) {
				case BluetoothAdapter.STATE_TURNING_ON:// 手机蓝牙正在开启
					LogUtil.printDebug(TAG, "STATE_TURNING_ON 手机蓝牙正在开启");
					listener.onStateChanged(BluetoothAdapterState.ENABLING);
					break;
				case BluetoothAdapter.STATE_ON:// 手机蓝牙开启
					LogUtil.printDebug(TAG, "STATE_ON 手机蓝牙开启");
					listener.onStateChanged(BluetoothAdapterState.ABLE);
					if (pendingEnable)
						EventBus.getDefault().post(new BluetoothEvents.BluetoothOnEvent());
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:// 手机蓝牙正在关闭
					listener.onStateChanged(BluetoothAdapterState.NONE);
					LogUtil.printDebug(TAG, "STATE_TURNING_OFF 手机蓝牙正在关闭");
					break;
				case BluetoothAdapter.STATE_OFF:// 手机蓝牙关闭
					LogUtil.printDebug(TAG, "STATE_OFF 手机蓝牙关闭");
					listener.onStateChanged(BluetoothAdapterState.UNABLE);
					pendingEnable = false;
					EventBus.getDefault().post(new BluetoothEvents.BluetoothOffEvent());
					break;
			}
		}

		if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) { // 开始扫描
			LogUtil.printDebug(TAG, "启动扫描 ");
			scanning = true;
		}

		if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) { // 结束扫描
			LogUtil.printDebug(TAG, "结束扫描");
			scanning = false;
			// Posts at most once per reset of scanNotified, even if discovery finishes several
			// times.
			if (!scanNotified) {
				LogUtil.logInfo(TAG, "结束扫描 发出通知");
				EventBus.getDefault().post(new BluetoothEvents.DiscoveryFinishedEvent(deviceFlag));
				scanNotified = true;
			}
		}

		if(action.equals(BluetoothAdapter.ACTION_REQUEST_ENABLE)){
			LogUtil.printDebug(TAG,"开启蓝牙对其他设备可见。");
		}

		if(action.equals(BluetoothDevice.ACTION_UUID)){

			LogUtil.logInfo(TAG,"获取UUID信息");
		}


		//其他蓝牙设备名称改变通知
		if(intent.getAction().equals(BluetoothDevice.ACTION_NAME_CHANGED)){
			LogUtil.logInfo(TAG,"其他蓝牙设备名称改变通知");
			BluetoothDevice currentDevice = intent.getParcelableExtra(bluetoothDevice);
			LogUtil.printDebug(TAG,"扫描到可连接的蓝牙设备："+currentDevice.getName()+","+currentDevice.getAddress());
			// A name change counts as a sighting only while scanning is true; a matching target
			// then gets the same DeviceFoundEvent as ACTION_FOUND.
			if (scanning) {
				String normalizeAddresstemp = BluetoothUtils.normalizeAddress(currentDevice.getAddress());
				if (normalizeAddresstemp.equalsIgnoreCase(this.targetAddress)) {
					EventBus.getDefault().post(new BluetoothEvents.DeviceFoundEvent(currentDevice));
				}
			} else {
				LogUtil.logInfo(TAG, "已经停止扫描了, 不处理名称改变通知");
			}

		}

		if(intent.getAction().equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)){
			LogUtil.logInfo(TAG,"开启让其他设备可见，scan mode:");
			int mode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE,-1);
			LogUtil.logInfo(TAG,"mode : "+mode);
			if(BluetoothAdapter.SCAN_MODE_NONE == mode){
				LogUtil.logInfo(TAG,"这个模式不能被发现也不能连接");
			}else if(BluetoothAdapter.SCAN_MODE_CONNECTABLE == mode){
				LogUtil.logInfo(TAG,"这个模式不能被扫描到，但是可以连接");
			}else if(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE == mode){
				LogUtil.logInfo(TAG,"这个模式可以被发现，也能被连接");
			}
		}

		if (action.equals(BluetoothDevice.ACTION_FOUND)) {//发现新的蓝牙设备

			BluetoothDevice currentDevice = intent.getParcelableExtra(bluetoothDevice);
			LogUtil.logInfo(TAG, "扫描找到设备, currentDevice : " +currentDevice.getName()+", "+currentDevice.getAddress());
			LogUtil.logInfo(TAG, "和需要匹配的设备进行比较 targetDevice : " + targetAddress);
			// Matches regardless of the scanning flag, so a found target is always reported.
			if (BluetoothUtils.normalizeAddress(currentDevice.getAddress()).equalsIgnoreCase(targetAddress)) {
				EventBus.getDefault().post(new BluetoothEvents.DeviceFoundEvent(currentDevice));
			}
		}


		if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
			LogUtil.logInfo(TAG, "创建蓝牙设备配对时，触发的广播");
			BluetoothDevice device = intent.getParcelableExtra(bluetoothDevice);
			// A missing variant defaults to Integer.MIN_VALUE and falls through; only
			// PAIRING_VARIANT_PIN is answered.
			int mType = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, Integer.MIN_VALUE);
			LogUtil.logInfo(TAG, "mType = " + mType);
			switch (mType) {
				case BluetoothDevice.PAIRING_VARIANT_PIN:
					try {
						LogUtil.logInfo("order...", "isOrderedBroadcast:"
								+ isOrderedBroadcast() + ",isInitialStickyBroadcast:"
								+ isInitialStickyBroadcast());
						// Stops lower-priority receivers of this ordered broadcast from handling
						// the request before the stored pin is supplied; any exception is only
						// logged.
						abortBroadcast();
						boolean retVal = BluetoothUtils.setPin(
								device.getClass(), device, pin);
						LogUtil.logInfo(TAG, "BluetoothUtils.setPin() retVal = " + retVal);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}


		if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
			BluetoothDevice device = intent.getParcelableExtra(bluetoothDevice);
			LogUtil.printDebug(TAG, "device name: "+device.getName());
			// BOND_NONE posts a BondStateEvent with null and BOND_BONDED with the device, so
			// subscribers tell them apart by null; BOND_BONDING only logs.
			switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {// 获取配对状态
				case BluetoothDevice.BOND_BONDING:// 正在配对中
					LogUtil.printDebug(TAG, "BOND_BONDING 正在绑定");
					break;
				case BluetoothDevice.BOND_NONE:// 当前蓝牙模块没有绑定手机
					LogUtil.printDebug(TAG, "BOND_NONE 绑定移除");
					EventBus.getDefault().post(new BluetoothEvents.BondStateEvent(null));
					break;
				case BluetoothDevice.BOND_BONDED:// 已经配对完成
					LogUtil.printDebug(TAG, "BOND_BONDED 绑定成功");
					EventBus.getDefault().post(new BluetoothEvents.BondStateEvent(device));
					break;
			}
		}


		if(intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)){
			LogUtil.logInfo(TAG,"连接状态改变事件通知");

		}


		if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
			// 配对的远程设备已连接, 使用ACL。
			LogUtil.printDebug(TAG,"接收蓝牙连接的广播, 远程设备: "+((BluetoothDevice)intent.getParcelableExtra(bluetoothDevice)).getName()+" ACTION_ACL_CONNECTED");
		} else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
			// This local shares its name with the static key constant, so the standard
			// EXTRA_DEVICE key is used here.
			BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			LogUtil.printDebug(TAG,"接收蓝牙断开连接的广播, 远程设备: "+bluetoothDevice.getName()+" ACTION_ACL_DISCONNECTED");
			String address = bluetoothDevice.getAddress();
			BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
			LogUtil.logInfo(TAG,"address is : "+address);
			LogUtil.logInfo(TAG,"bluetoothClass is : "+bluetoothClass);
			// Posted for every ACL disconnect, not only the target address, so subscribers must
			// filter by device.
			EventBus.getDefault().post(new BluetoothEvents.AclDisconnectedEvent(bluetoothDevice));
		}

	}


	public void setDeviceFlag(boolean deviceFlag) {
		this.deviceFlag = deviceFlag;
	}

	public void setScanning(boolean scanning) {
		this.scanning = scanning;
	}

	public void setScanNotified(boolean scanNotified) {
		this.scanNotified = scanNotified;
	}

	public void setPendingEnable(boolean pendingEnable) {
		this.pendingEnable = pendingEnable;
	}

	/**
	 * Same key string as BluetoothDevice.EXTRA_DEVICE, used to read the device extra in the
	 * handlers above.
	 */
	final static String bluetoothDevice= "android.bluetooth.device.extra.DEVICE";

}
