/*
 * Static helpers that read and write strings and booleans in one private preference file. Every
 * method reopens that file through sp, and every write uses apply, so readers in the same process
 * see the value at once.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public final class Prefs {

    /**
     * Every key here shares this one file. The login tests open the same name directly to read all
     * stored values.
     */
    private static final String NAME = "config";

    private Prefs() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    /**
     * value 为 null 时删除该项
     */
    public static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }
}
