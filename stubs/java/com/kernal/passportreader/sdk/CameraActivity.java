// Stand-in for com.kernal.passportreader.sdk.CameraActivity of the kernal passport/ID-card OCR SDK
// (a vendor SDK that is not served). There is no camera and no recognition here: the stand-in
// "captures" a blank page, recognises nothing and returns at once with resultCode 1
// (RESULT_FIRST_USER), an empty "recogResult" and the saved page in "fullPagePath", so the caller
// lets the user type the fields.
package com.kernal.passportreader.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File page = new File(dir, "kernal_full_page.jpg");
        Bitmap blank = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        Intent result = new Intent();
        result.putExtra("recogResult", "");
        try (OutputStream out = new FileOutputStream(page)) {
            blank.compress(Bitmap.CompressFormat.JPEG, 80, out);
            result.putExtra("fullPagePath", page.getAbsolutePath());
        } catch (IOException e) {
            // If the page cannot be written, the result has this exception text and no
            // fullPagePath, yet the resultCode is still RESULT_FIRST_USER.
            result.putExtra("exception", String.valueOf(e));
        }
        setResult(RESULT_FIRST_USER, result);
        finish();
    }
}
