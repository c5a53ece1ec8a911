/*
 * Sends messages to Logcat and, through FileLogger, to the log file; debugEnabled and fileEnabled
 * gate the two outputs separately. Each two-argument method drops the call when the tag object is
 * null or the content is empty. Each then maps its level to one of the char constants that
 * FileLogger.log switches on.
 */
package app.util;

import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 日志工具类：输出到Logcat，并同时写入日志文件。
 */
public final class LogUtil {

	public static boolean debugEnabled = true;
	public static boolean fileEnabled = true;
	public static boolean enabled = true;

	/**
	 * Turns logcat output and file output on or off together.
	 */
	public static final void setDebug(boolean enabled) {
		LogUtil.debugEnabled = enabled;
		LogUtil.fileEnabled = enabled;
	}

	/**
	 * Logs under the fixed tag "debug" and to Logcat only; unlike the two-argument printDebug, it
	 * never reaches the file.
	 */
	public static final void printDebug(String text) {
		if (debugEnabled) {
			Log.i("debug", text);
		}
	}

	public static final void printFormatted(String format, Object... args) {
		printDebug(String.format(format, args));
	}

	public static void logMap(Object o, Map map) {
		if (o == null || map == null || map.size() <= 0) {
			return;
		}
		StringBuilder strbld = new StringBuilder("请求参数:---------> ");
		for (Map.Entry<Object, Object> entry : (Set<Map.Entry>) map.entrySet()) {
			strbld.append(entry.getKey() + "=" + entry.getValue() + ",");
		}
		// Cuts the trailing comma left by the loop before closing the line.
		String result = strbld.substring(0, strbld.length() - 1) + "<----------------";

		String tagName = tagOf(o);
		if (debugEnabled) {
			Log.i(tagName, result);
		}
		if (fileEnabled) FileLogger.getInstance().log(INFO, tagName, result);
	}

	public static void logList(Object o, List list) {
		StringBuilder strbld = new StringBuilder("list:[ ");
		if (o == null || list == null || list.size() <= 0) {
		} else {
			for (Object object : list) {
				strbld.append(object.toString() + ",");
			}
		}
		String result;
		// "list:[ " is 7 characters, so a longer builder means items were appended and the
		// trailing comma is cut. Items a and b give "list:[ a,b ]", while an empty list gives
		// "list:[  ]".
		if (strbld.length() > 7) {
			result = strbld.substring(0, strbld.length() - 1) + " ]";
		} else {
			result = strbld.append(" ]").toString();
		}

		String tagName = tagOf(o);
		if (debugEnabled) {
			Log.i(tagName, result);
		}
		if (fileEnabled) FileLogger.getInstance().log(INFO, tagName, result);
	}

	/**
	 * 输出文本内容。
	 *
	 * @param o
	 *            日志标签，字符串直接使用，否则使用其类名。
	 * @param content
	 *            日志内容。
	 */
	public static void logInfo(Object o, String content) {
		if (o == null || StringUtils.isEmpty(content)) {
			return;
		}
		String tagName = tagOf(o);
		if (debugEnabled) {
			Log.i(tagName, content);
		}
		if (fileEnabled) FileLogger.getInstance().log(INFO, tagName, content);
	}

	/**
	 * 输出文本内容。
	 *
	 * @param o
	 *            日志标签，字符串直接使用，否则使用其类名。
	 * @param content
	 *            日志内容。
	 */
	public static void logVerbose(Object o, String content) {
		if (o == null || StringUtils.isEmpty(content)) {
			return;
		}
		String tagName = tagOf(o);
		if (debugEnabled) {
			Log.v(tagName, content);
		}
		// Verbose content is written to the file at INFO level.
		if (fileEnabled) FileLogger.getInstance().log(INFO, tagName, content);
	}

	/**
	 * 输出文本内容。
	 *
	 * @param o
	 *            日志标签，字符串直接使用，否则使用其类名。
	 * @param content
	 *            日志内容。
	 */
	public static void logError(Object o, String content) {
		if (o == null || StringUtils.isEmpty(content)) {
			return;
		}
		String tagName = tagOf(o);
		if (debugEnabled) {
			Log.e(tagName, content);
		}
		if (fileEnabled) FileLogger.getInstance().log(ERROR, tagName, content);
	}

	/**
	 * 输出文本内容。
	 *
	 * @param o
	 *            日志标签，字符串直接使用，否则使用其类名。
	 * @param content
	 *            日志内容。
	 */
	public static void printDebug(Object o, String content) {
		if (o == null || StringUtils.isEmpty(content)) {
			return;
		}
		String tagName = tagOf(o);
		if (debugEnabled) {
			Log.d(tagName, content);
		}
		if (fileEnabled) FileLogger.getInstance().log(DEBUG, tagName, content);
	}

	/**
	 * 输出文本内容。
	 *
	 * @param o
	 *            日志标签，字符串直接使用，否则使用其类名。
	 * @param content
	 *            日志内容。
	 */
	public static void logWarn(Object o, String content) {
		if (o == null || StringUtils.isEmpty(content)) {
			return;
		}
		String tagName = tagOf(o);
		if (debugEnabled) {
			Log.w(tagName, content);
		}
		if (fileEnabled) FileLogger.getInstance().log(WARNING, tagName, content);
	}

	/**
	 * These chars match the cases in FileLogger.log; any other char is logged there as info.
	 */
	public static final char ERROR = 'e';
	public static final char WARNING = 'w';
	public static final char INFO = 'i';
	public static final char VERBOSE = 'v';
	public static final char DEBUG = 'd';

	/**
	 * A String is used as the tag as is; any other object gives its class's simple name, so a
	 * LoadingDialog gives "LoadingDialog".
	 */
	private static String tagOf(Object object) {
		if (object instanceof String) {
			return object.toString();
		}
		return object.getClass().getSimpleName();
	}

}
