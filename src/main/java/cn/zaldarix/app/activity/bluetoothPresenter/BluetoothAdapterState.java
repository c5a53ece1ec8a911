/*
 * Adapter power states that MyBluetoothReceiver reports to its BluetoothStateListener.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

public enum BluetoothAdapterState {

	/**
	 * 手机蓝牙正在关闭
	 */
	NONE,  
	
	/**
	 * 手机蓝牙开启
	 */
	ABLE,
	
	/**
	 * 手机蓝牙关闭
	 */
	UNABLE,
	
	/**
	 * 手机蓝牙正在开启
	 */
	ENABLING
	
}
