/*
 * Four Bluetooth link states, from disconnected through connecting, listening, connected.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

public enum BluetoothConnectionState {

	/** 蓝牙已断开*/
	STATE_DISCONNECTED,
	
	/**开始连接*/
	STATE_CONNECTING,
	
	STATE_LISTENING,
	
	STATE_CONNECTED
}
