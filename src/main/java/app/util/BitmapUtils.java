/*
 * Handles bitmaps in two ways: it saves a bitmap as a file on external storage, and it decodes
 * image bytes downscaled to fit within `maxHeight` by `maxWidth`. Sample-size helpers turn image
 * bounds into a power-of-two or multiple-of-eight factor. `maxHeight` and `maxWidth` are public,
 * mutable statics, so any change to them affects every later call to `decodeBytes`.
 */
package app.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class BitmapUtils {
    
    private static final Object TAG = "BitmapUtils";
    
    // 图片最大的高度
    public static int maxHeight = 200;
    // 图片最大的宽度
    public static int maxWidth = 400;
    
    /**
     * This field is not read by any code in this class; saveBitmap writes under MyApplication.appDirName
     * instead.
     */
    public static String folderName = "samplecar";
    
    
    /**
     * 根据bitmap保存图片到Sd卡
     * @param fileName 图片的名字
     * @return 保存后的绝对路径，失败时为 null
     */
    public static String saveBitmap(Bitmap bm, String fileName) {
        // A null bitmap or an empty name returns null before storage is touched.
        if (bm == null)
            return null;
        if (StringUtils.isEmpty(fileName))
            return null;
        String absolutePath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
            File file;
            // If the name has no dot, ".png" is appended. The file always sits in the `appDirName`
            // folder at the external storage root.
            if (fileName.contains(".")) {
                file = new File(Environment.getExternalStorageDirectory(), "/" + cn.zaldarix.app.MyApplication.appDirName + "/" + fileName);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), "/" + cn.zaldarix.app.MyApplication.appDirName + "/" + fileName + ".png");
            }
            if (file.exists()) {
                // An existing file is removed first. If that fails, the method gives up and
                // returns null.
                boolean delete = file.delete();
                if (!delete) {
                    return null;
                }
            } else {
                File parent_file = file.getParentFile();
                // `mkdirs` returns false when the folder already exists, so the file is not
                // pre-created in that case. Opening the FileOutputStream below creates it anyway.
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
                return null;
            }
            // The bitmap is encoded as JPEG at full quality, whatever the file name says.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            absolutePath = file.getAbsolutePath();
        } else {
            // Without mounted external storage, the method only logs and returns null.
            LogUtil.logError(TAG, "没有外部扩展卡,无法将图片保存到临时目录");
        }
        return absolutePath;
    }
    
    
    /**
     * 解码Bitmap对象
     */
    public static Bitmap decodeBytes(byte[] bfile) {
        // The first decode, with `inJustDecodeBounds` set, only fills `outHeight` and `outWidth`,
        // so no pixel memory is allocated to measure the image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bfile, 0, bfile.length, options);
        int height = options.outHeight;
        int width = options.outWidth;
        // calculate sample size
        int inSampleSize = 1;
        // The scale doubles until both sides fit. Example: a 1000x300 image gives 1000/2=500, then
        // 1000/4=250, then 1000/8=125, which is at most 200, so the factor is 8 and the image
        // decodes at about 125x37.
        while (height / inSampleSize > maxHeight || width / inSampleSize > maxWidth) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeByteArray(bfile, 0, bfile.length, options);
    }
    
    /**
     * Rounds the raw factor from `computeSampleSize`. Values up to 8 go up to the next power of
     * two (3 becomes 4, 5 becomes 8). Larger values go up to the next multiple of 8 (13 becomes
     * 16).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }
    
    /**
     * A value of -1 for either limit means that limit is ignored.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                         int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // The lower bound is the smallest factor that keeps the pixel count within
        // `maxNumOfPixels`. Example: 4000x3000 with a limit of 1,000,000 gives ceil(sqrt(12))=4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h
                / maxNumOfPixels));
        // The upper bound is the largest factor that keeps the shorter side at least
        // `minSideLength`. With no side limit it defaults to 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When the bounds overlap, the side limit wins whenever it is set. Only the pixel limit is
        // used when the side limit is -1.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
