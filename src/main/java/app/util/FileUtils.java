/*
 * Provides static helpers for files. They create timestamped image names, check storage, write and
 * read UTF-8 text at absolute paths, and save a bitmap as JPEG under the external storage root.
 * Text is written by `writeFile` and read back whole by `readFile`; FileCache uses this pair for
 * its entries. Failures are printed or logged instead of thrown, so callers see them only as null
 * or empty results.
 */
package app.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class FileUtils {

    private static final Object TAG = "FileUtils";
    
    /**
     * 产生是上传图片
     */
    public static String generateImageName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, giving names like "IMG_" plus a timestamp plus ".jpg".
        // The resolution is one second, so two calls within the same second return the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
        String ranStr = dateFormat.format(date);
        return ranStr + ".jpg";
    }
    
    /**
     * 判断Sd卡是否挂载
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true: false;
    }

    /**
     * 将构建的json字符串写入到文件中
     * @param str 构建成功的json字符串
     * @param absolutePath 绝对路径
     * @param flag flag==true 在原文件上增加 false 覆盖
     */
    public static void writeFile(String str, String absolutePath, boolean flag) {
        LogUtil.logInfo(TAG, "write2AbsoluteFile params: str=" + str + ", absolutePath=" + absolutePath
                + ", append=" + flag);
        File addressFile = new File(absolutePath);
        // A missing parent folder is created first. If that fails, the method returns without
        // writing anything, and callers cannot tell.
        if (!addressFile.exists()) {
            boolean mkdirs = addressFile.getParentFile().exists();
            if (!mkdirs) {
                mkdirs = addressFile.getParentFile().mkdirs();
                if (!mkdirs) {
                    LogUtil.logError(TAG, "write2SDFile() 创建父级目录失败");
                    return;
                }
            }
            try {
                boolean b = addressFile.createNewFile();// 创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        OutputStreamWriter out = null;
        try {
            // Passing `flag` to FileOutputStream picks between appending and truncating. The text
            // is always encoded as UTF-8.
            out = new OutputStreamWriter(new FileOutputStream(addressFile, flag), "utf-8");
            out.write(str);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    
    /**
     * 读取文件中json字符串
     * @param sdCardPath
     */
    public static String readFile(String sdCardPath) {
        String ret = null;
        LogUtil.logInfo(TAG, "读取的绝对路径=====>" + sdCardPath);
        // A missing file returns null, and a read error returns "".
        if (!StringUtils.isEmpty(sdCardPath)) {
            FileInputStream fis = null;
            try {
                File jsonFile = new File(sdCardPath);
                if (!jsonFile.exists()) {
                    LogUtil.logWarn(TAG, "指定的文件" + sdCardPath + " 在Sd卡中没有找到");
                    return ret;
                }
                fis = new FileInputStream(jsonFile);
                // The buffer is sized from `available()` and filled by a single `read`. The logged
                // count can be compared with the length.
                int length = fis.available();
                byte[] buffer = new byte[length];
                int count = fis.read(buffer);
                LogUtil.logInfo(TAG, "文件长度 : length = " + length + ", 读取的文件字节数长度 count : "
                        + count);
                // 读取Byte数据
                ret = EncodingUtils.getString(buffer, "UTF-8");
            } catch (Exception e) {
                // Any failure while opening or reading gives "" rather than null. The early return
                // skips closing the stream below.
                ret = "";
                e.printStackTrace();
                return ret;
            }
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    
    /**
     * 根据bitmap保存图片到Sd卡
     * @param fileName 图片的名字
     * @return 保存后的绝对路径，失败时为 null
     */
    public static String saveBitmap(Bitmap bm, String fileName) {
        // Unlike the BitmapUtils version, the name is used as given, relative to the external
        // storage root. No folder or extension is added, and a failed delete is only logged before
        // the write goes ahead.
        String absolutePath = null;
        if (bm != null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
                File file = new File(Environment.getExternalStorageDirectory(), fileName);
                if (file.exists()) {
                    boolean delete = file.delete();
                    if (!delete) {
                        LogUtil.logError(TAG, "saveBitmap2File()");
                    }
                } else {
                    File parent_file = file.getParentFile();
                    // `mkdirs` returns false when the folder already exists. Pre-creation is then
                    // skipped, and the FileOutputStream below creates the file.
                    boolean success = parent_file.mkdirs();
                    if (success) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return absolutePath;
                }
                // The bitmap is encoded as JPEG at quality 100. The path is returned only after
                // the stream has been flushed and closed.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return absolutePath;
                }
                absolutePath = file.getAbsolutePath();
            } else {
                LogUtil.logError(TAG, "没有外部扩展卡,无法将图片保存到临时目录");
            }
        }
        return absolutePath;
    }
}
