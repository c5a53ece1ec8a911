/*
 * Deletes the app's stored files directory by directory. Each clean method resolves one location
 * (internal cache, external cache, databases, shared preferences, files, or a path from the
 * caller) and passes it to deleteContents. That helper walks the tree recursively and deletes
 * files only, so every directory, including emptied subdirectories, remains. cleanAll runs the
 * five app locations in a fixed order and then each extra path.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.os.Environment;

import app.util.LogUtil;

import java.io.File;

/**
 * 清理本应用的缓存
 *         可以清理Internal Cache，External Cache，Databases，SharedPreference及files目录下的文件，也可以清理指定目录
 */
public class CacheCleaner {
    private static final String TAG = "CacheCleaner";

    /**
     * * data/data/packagename/cache
     * <p>
     * 清理数据（即存在该目录下的缓存）
     *
     * @param context
     */
    public static void cleanInternalCache(Context context) {
        LogUtil.logInfo(TAG, "cleanInternalCache");
        // getCacheDir is the app's internal cache; its files are removed but the directory stays.
        deleteContents(context.getCacheDir());
    }

    /**
     * * /data/data/packagename/databases
     * <p>
     * 清理数据库（即存在/data/data/packagename/databases目录下的数据库）
     *
     * @param context
     */
    public static void cleanDatabases(Context context) {
        LogUtil.logInfo(TAG, "cleanDatabases");
        // The databases and shared_prefs paths are built by hand from the package name under
        // /data/data rather than asked from Context.
        File databasesDir = new File("/data/data/" + context.getPackageName()
                + "/databases");
        deleteContents(databasesDir);
    }

    /**
     * data/data/packagename/shared_prefs
     *
     * @param context
     */

    public static void cleanSharedPrefs(Context context) {
        LogUtil.logInfo(TAG, "cleanSharedPreference");
        File sharedPrefs = new File("/data/data/" + context.getPackageName()
                + "/shared_prefs");
        deleteContents(sharedPrefs);
    }

    /**
     * data/data/packagename/files
     *
     * @param context
     */
    public static void cleanFiles(Context context) {
        LogUtil.logInfo(TAG, "cleanFiles");
        File filesPrefs = context.getFilesDir();
        deleteContents(filesPrefs);
    }

    /**
     * /sdcard/Android/data/packagename/cache
     * <p>
     * 清理（即存在该目录下的缓存）
     *
     * @param context
     */
    public static void cleanExternalCache(Context context) {
        LogUtil.logInfo(TAG, "cleanExternalCache");
        // The external cache is touched only when storage reports MEDIA_MOUNTED; otherwise the
        // call only logs.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * * 清理指定路径的文件夹
     *
     * @param filePath
     */
    public static void cleanDirectory(String filePath) {
        File dir = new File(filePath);
        deleteContents(dir);
    }

    /***
     * * 清理本应用所有缓存及指定目录
     *
     * @param paths
     */
    public static void cleanAll(Context context, String... paths) {
        cleanInternalCache(context);
        cleanExternalCache(context);
        cleanDatabases(context);
        cleanSharedPrefs(context);
        cleanFiles(context);
        // Called with no extra paths, varargs gives an empty array and the loop does nothing; the
        // null check covers an explicit null argument.
        if (paths != null) {
            for (String path : paths) {
                cleanDirectory(path);
            }
        }
    }

    /**
     * * 递归删除目录下的文件，保留目录本身
     *
     * @param dir
     */
    private static void deleteContents(File dir) {
        // A null, missing or non-directory target is ignored, so a file path passed to
        // cleanDirectory deletes nothing.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        // Files are deleted one by one and each outcome is logged; a failed delete does not stop
        // the loop.
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                if (file.delete()) {
                    LogUtil.logInfo(TAG, file.getAbsolutePath() + "delete.");
                } else {
                    LogUtil.logInfo(TAG, file.getAbsolutePath() + "delete fail.");
                }
            } else if (file.isDirectory()) {
                // Subdirectories are recursed into but never deleted themselves.
                deleteContents(file);
            }
        }
    }
}
