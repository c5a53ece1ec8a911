/*
 * Big-endian conversions between int and four bytes, and from bytes to upper-case hex text.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

/**
 * 字节与整数、十六进制文本之间的转换 (大端序)
 */
public class ByteUtils {

	/** int 转 4 字节, 高位在前 */
	public static byte[] intToBytes(int value) {
		return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}

	/** 4 字节 (高位在前) 转 int */
	public static int bytesToInt(byte[] bytes) {
		// Only the first four bytes are read, so the array needs at least four. The 0xFF masks
		// stop sign extension: {0,0,1,0xFF} gives 511, not -1.
		return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
	}

	/** 字节数组转十六进制文本, 如 {0xFE, 0x10} -> "FE10" */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking makes negative bytes print as two digits: (byte) 0xFE gives "FE" rather than
			// a sign-extended value.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}
