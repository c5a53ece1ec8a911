/*
 * Callback for changes in the phone's Bluetooth adapter state, reported as a
 * BluetoothAdapterState.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

/**
 * 手机蓝牙开关状态变化的回调 (MyBluetoothReceiver -> BluetoothKeyManager)
 */
public interface BluetoothStateListener {

	void onStateChanged(BluetoothAdapterState state);
}
