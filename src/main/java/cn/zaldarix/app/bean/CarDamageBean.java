/*
 * Car damage photo, kept both as a file path and as a decoded bitmap.
 */
package cn.zaldarix.app.bean;

import android.graphics.Bitmap;

/**
 * 车损照片
 */
public class CarDamageBean {
    public String picPath;
    public Bitmap picBitmap;
}
