/*
 * Static helpers for Bluetooth pairing. One rewrites a MAC address into a single colon-separated
 * upper-case form. The other sets a pairing PIN on a device by reflection.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 蓝牙地址与配对的工具方法
 */
public class BluetoothUtils {

	/**
	 * 统一蓝牙地址的写法: 去掉分隔符后每两位用冒号连接并转大写, 如 "a1b2c3d4e5f6" -> "A1:B2:C3:D4:E5:F6"
	 */
	public static String normalizeAddress(String mac) {
		if (mac == null) {
			return "";
		}
		// Any character that is not a hex digit is dropped, so "a1-b2:c3" and "A1B2C3" both give
		// "A1B2C3".
		String hex = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.US);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hex.length(); i += 2) {
			if (sb.length() > 0) {
				sb.append(':');
			}
			// An odd digit count leaves a one-digit last group, so "ABC" becomes "AB:C".
			sb.append(hex, i, Math.min(i + 2, hex.length()));
		}
		return sb.toString();
	}

	/**
	 * 配对请求时填入 PIN 码 (通过反射调用 BluetoothDevice.setPin(byte[]))
	 */
	public static boolean setPin(Class<?> deviceClass, BluetoothDevice device, String pin) throws Exception {
		// getDeclaredMethod finds only methods declared on deviceClass itself. Lookup, invocation
		// and encoding failures all reach the caller as exceptions.
		Method setPin = deviceClass.getDeclaredMethod("setPin", byte[].class);
		return (Boolean) setPin.invoke(device, new Object[]{pin.getBytes("UTF-8")});
	}
}
