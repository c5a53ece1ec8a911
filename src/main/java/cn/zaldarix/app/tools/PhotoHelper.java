/*
 * Gets images into the app from the gallery picker or the camera, saves and decodes them, and
 * deletes damage photos kept on external storage. Pickers are launched with
 * startActivityForResult, and their results are read later in onActivityResult.
 * getImagePathFromGallery reads a gallery result. A camera capture is found through the static
 * capturedPhotoPath, which openCamera sets and consumeCapturedPhotoPath hands out once. Decoding
 * takes two passes: the first reads only the bounds to choose a sample size, and the second
 * decodes the scaled bitmap, so large photos are not loaded at full size.
 */
package cn.zaldarix.app.tools;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.util.BitmapUtils;
import app.util.FileUtils;
import app.util.LogUtil;
import app.util.StreamUtils;
import app.util.StringUtils;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.manager.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照或者从相册选择图片的辅助方法
 */
public class PhotoHelper {
    private static  final String TAG = "TakePhotoHelper";

    /**
     * Path of the file the camera was last told to write to. openCamera sets it after launching
     * the capture and consumeCapturedPhotoPath clears it, so it holds one pending capture at a
     * time and a new openCamera call replaces it.
     */
    private static String capturedPhotoPath = null;

    /**
     * 打开相册图片选择框
     *
     * @param activity    上下文
     * @param requestCode 请求码
     */
    public static void openGalleryPicker(BaseActivity activity, int requestCode) {
        // Asks the system to pick one image from external media; the chosen content Uri comes back
        // as the data of the result intent with the same request code.
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相机截取一张照片
     *
     * @param activity    上下文
     * @param requestCode 请求码
     */
    public static void openCamera(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file;
        String fileName = FileUtils.generateImageName();
        file = new File(
                Environment.getExternalStorageDirectory(),
                File.separator + MyApplication.appDirName + File.separator + fileName);
        // A leftover file with the same name is deleted first. Otherwise the parent folder is
        // created, and if that fails the camera is not launched and capturedPhotoPath keeps its
        // previous value.
        if (file.exists()) {
            file.delete();
        } else {
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    LogUtil.logError(TAG, "toGetPic() file.getParentFile().mkdirs() fail.");
                    return;
                }
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
        // The path is recorded so consumeCapturedPhotoPath can find the photo even when the result
        // intent comes back null.
        capturedPhotoPath = file.getAbsolutePath();
    }
    /**
     * Writes the bitmap as a JPEG at quality 100 into the app folder under imageName, replacing
     * any file already there, and returns its absolute path. It returns null when the bitmap is
     * null, external storage is not mounted, the stream cannot be opened, or compress reports
     * failure. The path is set only after a successful compress and flush, and the stream is
     * closed in every case.
     */
    public static String saveBitmapToFile(Bitmap mBitmap,String imageName){
        String path = null;
        FileOutputStream output = null;
        if (null == mBitmap) {
            LogUtil.logError(TAG,"saveBitmap2File fail, parameter:mBitmap is null.");
            return null;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(
                    Environment.getExternalStorageDirectory(),
                    File.separator + MyApplication.appDirName + File.separator + imageName);
            if (file.exists()) {
                LogUtil.logInfo(TAG, ""+file.delete());
            } else {
                if (!file.getParentFile().exists()) {
                    Log.i(TAG, "" + file.getParentFile().mkdirs());
                }
            }
            try {
                output = new FileOutputStream(file);
                boolean bcompress = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                if (bcompress) {
                    output.flush();
                    path = file.getAbsolutePath();
                } else {
                    LogUtil.logError(TAG, "TakePhotoHelper->saveBitmap2File-> 压缩图片失败到输出流失败");
                }
            } catch (FileNotFoundException e) {
                LogUtil.logError(TAG, e.getMessage());
            } catch (IOException ex) {
                LogUtil.logError(TAG, ex.getMessage());
            } catch (Exception ex) {
                LogUtil.logError(TAG, ex.getMessage());
            } finally {
                try {
                    if (null != output) {
                        output.close();
                    }
                } catch (IOException e) {
                    LogUtil.logError(TAG, e.getMessage());
                }
            }
        } else {

            LogUtil.logError(TAG, "没有外部扩展卡,无法将图片保存到临时目录");
        }
        return path;
    }

    /**
     * 从onActivityResult()的回调中取出图片的路径
     *
     * @param activity
     * @param data     onActivityResult()的回调中的intent参数
     * @return 返回图片保存的路径, 返回null时说名图片不可用
     */
    public static String getImagePathFromGallery(BaseActivity activity, Intent data) {
        if (data == null || activity == null) {
            return null;
        }
        String result = null;
        try {
            Uri uri = data.getData();
            // The image is decoded with a longest side of 600 only to check that the Uri is
            // readable. If that gives null, the path lookup is skipped and null is returned.
            Bitmap bitmap = decodeSampledBitmap(activity, uri, 600);
            if (bitmap == null) {
                LogUtil.logError(TAG, "getImgPathFromGallery()方法总从getThumbnail（）中拿去的图片的bitmap为null");
            } else {
                String[] arr = {MediaStore.Images.Media.DATA};
                // Reads the file path from the MediaStore DATA column for the picked Uri;
                // managedQuery ties the cursor to the activity's lifecycle.
                Cursor cursor = activity.managedQuery(uri, arr, null, null, null);
                if (cursor == null) {
                    LogUtil.logError(TAG, "getImgPathFromGallery -> cursor is null");
                }else{
                    int img_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // The first row is read only when the column exists and moveToFirst succeeds,
                    // so a missing column or an empty cursor leaves the result null.
                    if (img_index >= 0 && cursor.moveToFirst()) {
                        result = cursor.getString(img_index);
                    }
                }
            }
        } catch (IOException e) {
            // An IOException from decoding is logged, and null is returned.
            LogUtil.logError(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * 解码图片，使用适当大小的采样率，避免OOM
     *
     * @param activity  上下文
     * @param uri       图片的uri
     * @param reqLength bitmap最长边长
     * @return bitmap
     * @throws IOException
     */
    public static Bitmap decodeSampledBitmap(BaseActivity activity, Uri uri, int reqLength) throws IOException {
        // Returns null for a null Uri or when the first pass cannot read the image size; errors
        // opening the stream are thrown to the caller.
        Bitmap bitmap = null;
        if (null != uri) {
            // First decode with inJustDecodeBounds=true to check dimensions
            InputStream input = activity.getContentResolver().openInputStream(uri);
            // With inJustDecodeBounds the first pass only fills outWidth and outHeight and
            // allocates no pixels. The stream is closed and reopened for the second pass because
            // the first read consumed it.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(input, null, options);
            input.close();

            // Calculate inSampleSize
            if (options.outWidth != -1 && options.outHeight != -1) {
                // BitmapFactory leaves both sizes at -1 when the data cannot be decoded, so the
                // second pass runs only on a known size; reqLength goes to
                // BitmapUtils.calculateInSampleSize.
                final int sampleSize = BitmapUtils.calculateInSampleSize(options, -1, reqLength);
                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                options.inDither = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                input = activity.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(input, null, options);
                input.close();
            }
        }
        return bitmap;
    }

    /**
     * 获取路径并消耗掉
     * @return
     */
    public static String consumeCapturedPhotoPath( ) {
        // Hands out the stored camera path once and clears it, so a second call returns null until
        // openCamera runs again; a null or empty path also gives null.
        String result = null;
        // 直接拿路径
        if (!StringUtils.isEmpty(capturedPhotoPath)) {
            result = capturedPhotoPath;
            capturedPhotoPath = null;
            LogUtil.logInfo(TAG,
                    "拍照之后的intent为null，直接拿去图片的指定路径" + result);
        }

        return result;
    }

    /**
     * 读取图片的适当大小的Bitmap并调整到正确的角度
     *
     * @param path 图片路径
     * @return 图片的Bitmap
     */
    public static Bitmap loadRotatedBitmap(String path, int width, int hight) {

        // Decodes the file with a sample size that BitmapUtils.calculateInSampleSize derives from
        // width times hight, then turns the image upright by its EXIF orientation. Returns null
        // when the file cannot be opened or decoded; the stream is closed on every path.
        Bitmap bitmap = null;
        // 按比例加载bimap
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            int sampleSize = BitmapUtils.calculateInSampleSize(options, -1, width * hight);
            LogUtil.logInfo(TAG,"计算出来的sampleSize=" + sampleSize );
            // 限制最大图片尺寸，按照最大尺寸进行缩放
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize; // 设定压缩尺寸

            // 计算旋转角度
            ExifInterface exif = null;
            int degrees = 0;
            try {
                exif = new ExifInterface(path);

            } catch (IOException e1) {
                LogUtil.logError(TAG,e1.getMessage());
            }
            // Only the three plain rotation values are handled. Any other orientation, flipped
            // ones included, or an unreadable EXIF block leaves degrees at 0, and the image is
            // returned unrotated.
            if (exif != null) {
                // 读取图片中相机方向信息
                int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                switch (ori) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        LogUtil.logInfo(TAG,"旋转90度" );
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        LogUtil.logInfo(TAG,"旋转180度");
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        LogUtil.logInfo(TAG,"旋转270度" );
                        break;

                    default:
                        break;
                }
            } else {
                degrees = 0;
                LogUtil.logInfo(TAG ,"getLocImg  exif is null");
            }


            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            // 旋转照片角度
            if (degrees != 0 && bitmap != null) {
                LogUtil.logInfo(TAG ,"旋转图片到正常视角,并从新生成bitmap");
                Matrix m = new Matrix();
                m.postRotate(degrees);
                // A new bitmap is built with the rotation applied and filtering on. A 90 or 270
                // degree turn swaps the sides, so a 400 by 300 decode comes out 300 by 400.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), m, true);
            }
        } catch (FileNotFoundException e1) {
            LogUtil.logError(TAG,e1.getMessage());
        } catch (IOException e) {
            LogUtil.logError(TAG,e.getMessage());
        } finally {
            StreamUtils.closeQuietly(fis);
        }
        return bitmap;
    }

    /**
     * Deletes the regular files in the damage-photo folder whose absolute path contains
     * "damageIMG". Subfolders are skipped, a missing folder makes listFiles return null so nothing
     * happens, and a failed delete is logged while the loop goes on.
     */
    public static void deleteDamagedPhotos() {
        File file = new File(
                Environment.getExternalStorageDirectory(),
                File.separator + MyApplication.appDirName + File.separator + MyApplication.DAMAGE_PIC_DIR);
        File[] files = file.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile() && files[i].getAbsolutePath().contains("damageIMG")) {
                    if (files[i].exists())
                        if (!files[i].delete()) {
                            LogUtil.logError(TAG,"删除车损图片失败 fileName: " + files[i].getAbsolutePath());
                        }
                }
            }
        }
    }
}
