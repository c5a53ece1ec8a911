/*
 * Immutable EventBus payloads, each told apart by its type alone. The classes with data expose it
 * in public final fields that are set once in the constructor.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

import android.bluetooth.BluetoothDevice;

/**
 * MyBluetoothReceiver 通过 EventBus 发出的蓝牙事件
 */
public class BluetoothEvents {

	/** 手机蓝牙已按请求打开 */
	public static class BluetoothOnEvent {
	}

	/** 手机蓝牙已关闭 */
	public static class BluetoothOffEvent {
	}

	/** 一次扫描结束; deviceFound: 是否找到了车辆的蓝牙 */
	public static class DiscoveryFinishedEvent {
		public final boolean deviceFound;

		public DiscoveryFinishedEvent(boolean deviceFound) {
			this.deviceFound = deviceFound;
		}
	}

	/** 扫描到了车辆的蓝牙 */
	public static class DeviceFoundEvent {
		public final BluetoothDevice device;

		public DeviceFoundEvent(BluetoothDevice device) {
			this.device = device;
		}
	}

	/** 配对结果: device 为 null 表示配对被移除或失败 */
	public static class BondStateEvent {
		/**
		 * A null device marks the failed or removed case, so subscribers must check it before
		 * using it.
		 */
		public final BluetoothDevice device;

		public BondStateEvent(BluetoothDevice device) {
			this.device = device;
		}
	}

	/** 与远程设备的连接断开 */
	public static class AclDisconnectedEvent {
		public final BluetoothDevice device;

		public AclDisconnectedEvent(BluetoothDevice device) {
			this.device = device;
		}
	}
}
