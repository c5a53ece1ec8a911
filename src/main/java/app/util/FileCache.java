/*
 * Caches one string per key in a small file under a cache directory. The directory is chosen once
 * in the constructor: external storage when mounted, otherwise the app cache. `put` writes
 * "<20-digit time>=<value>" through FileUtils. `get` splits that line back into an Entry holding
 * the value and its save time. `isValid` then compares the entry's age with an expiry given in
 * minutes.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 保存数据到文本的工具类
 */
public class FileCache {
    
    private static final Object TAG = "FileCache";

    private File cacheDir;
    
    /**
     * The choice of directory happens only here, so a storage mount change after construction does
     * not move the cache.
     */
    public FileCache(Context context) {
        // 找一个可以缓存的目录：SD卡挂载时用SD卡根目录下的目录，否则用应用的缓存目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            cacheDir = new File(Environment.getExternalStorageDirectory(), "demoapp");
        else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists()) {
            boolean creatOk = cacheDir.mkdirs();
            if (!creatOk) {
                LogUtil.logError(TAG, "cacheDir目录 创建失败!!!");
            }
        }
    }
    
    /**
     * 保存数据到本地文件
     * 
     * @param jsonStr 保存数据
     * @param url_key 保存的key
     */
    public void put(String url_key, String jsonStr) {
        String time = DateUtils.now();
        // Writing the timestamp first at a fixed width lets `get` split the line by position. The
        // value itself may contain "=" characters safely.
        String f = time + "=" + jsonStr;
        // The file is overwritten each time, because the append flag is false.
        FileUtils.writeFile(f, getFile(url_key).getAbsolutePath(), false);
    }

    /**
     * 获取本地文件中存在的数据
     */
    public Entry get(String url_key) {
        String fileData = FileUtils.readFile(getFile(url_key).getAbsolutePath());
        if (!StringUtils.isEmpty(fileData)) {
            // The first 20 characters are the timestamp. Index 20 is the "=" separator, so the
            // value starts at 21.
            String timeStr = fileData.substring(0, 20);
            String value = fileData.substring(21);// 获得保存的数据
            Double time = StringUtils.toDouble(timeStr);
            // If the timestamp cannot be read as a number, the entry is treated as absent.
            if (time != null) {
                long lastUpdateTime = time.longValue();// 获得保存的时间
                return new Entry(value, lastUpdateTime);
            }
        }
        return null;
    }
    
    /**
     * 判断Entry是否还在用，expiry是过去了的有效时间的多少分钟
     * 
     * @return true 有效 false 过期
     */
    public static boolean isValid(Entry entry, int expiry) {
        // The expiry is in minutes. Using 1000L keeps the product in long arithmetic. Example: an
        // expiry of 5 allows an age of up to 300,000 ms, and a null entry is never valid.
        return entry != null && (System.currentTimeMillis() - entry.timestamp <= (1000L * 60 * expiry));
    }

    
    /**
     * 获取文件流对象
     * @param url_key
     */
    private File getFile(String url_key) {
        // The file name is the decimal hashCode of the key, so it can be negative, for example
        // "-123". The original key is not stored.
        String filename = String.valueOf(url_key.hashCode());
        return new File(cacheDir, filename);
    }

    
    /**
     * 删除这个目录及其下面所有文件
     */
    public void clear() {
        // This also deletes the cache directory itself. A later `put` still works because
        // `writeFile` recreates missing parent folders.
        if (cacheDir != null && cacheDir.isDirectory() && cacheDir.canWrite())
            deleteRecursively(cacheDir);
    }
    
    
    /**
     * Files go first and subfolders are emptied recursively. The directory is deleted last,
     * because a non-empty directory cannot be removed.
     */
    private void deleteRecursively(File cacheDir) {
        File[] files = cacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    boolean delete = file.delete();
                    if (!delete) {
                        LogUtil.logError(TAG, "toSDFile() 文件:" + file.getAbsolutePath() + " 删除失败");
                    } else {
                        LogUtil.logError(TAG, "删除文件:" + file.getAbsolutePath() + " 成功");
                    }
                } else if (file.isDirectory()) {
                    deleteRecursively(file);
                }
            }
        }
        boolean delete = cacheDir.delete();
        if (!delete) {
            LogUtil.logError(TAG, "目录:" + cacheDir.getAbsolutePath() + " 删除失败");
        } else {
            LogUtil.logError(TAG, "删除目录:" + cacheDir.getAbsolutePath() + " 成功");
        }
    }
    
    
    /**
     * 删除某个文件，-1 删除失败，1删除成功, 0文件不存在
     */
    public short remove(String key) {
        // Returns 0 when there is no file, 1 when it is deleted, and -1 when the delete fails. The
        // int is narrowed to short on return.
        int ret = 0;
        File addressFile = getFile(key);
        if (addressFile.exists()) {
            boolean delete = addressFile.delete();
            if (!delete) {
                ret = -1;
                LogUtil.logError(TAG, "toSDFile() 文件:" + addressFile.getAbsolutePath() + " 删除失败");
            } else {
                ret = 1;
            }
        } else {
            ret = 0;
        }
        return (short) ret;
    }
    

    
    /**
     * `timestamp` holds epoch milliseconds, read back from the saved prefix.
     */
    public static class Entry {
        public String value;// 保存的数据
        public long timestamp;// 保存数据的时间

        public Entry(String value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }


}
