/*
 * Registers itself as the media store provider and records the file path passed to call. takePhoto
 * then answers the screen's pending camera request by writing a JPEG to that path. install must
 * run before the screen uses the media store, and the screen's call must come before takePhoto.
 */
package cn.zaldarix.app;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera app and the media store for the tests that take a photo. The media store, which a
 * camera intent's file address passes through, answers the scan of the file with a content address
 * and remembers the file (where the camera writes); takePhoto plays the camera app.
 */
public class CameraStandIn extends ContentProvider {
    /**
     * This is static because Robolectric creates the provider from its class. It holds the path
     * from the latest call, and each call overwrites it.
     */
    private static File scanned;

    /** Puts the stand-in in the media store's place; call it before the screen opens the camera. */
    public static void install() {
        Robolectric.setupContentProvider(CameraStandIn.class, MediaStore.AUTHORITY);
    }

    /** Acts as the camera app: writes a photo where the screen asked for it. */
    public static void takePhoto(Activity a) throws Exception {
        // Consumes the screen's pending startActivityForResult and fails the test unless it asks
        // for image capture.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // A 64 x 48 grey bitmap saved as JPEG at quality 90 gives the screen a real image file to
        // read.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        try (FileOutputStream file = new FileOutputStream(scanned)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The result data is null, so the screen must take the photo from the file it named, not
        // from the result.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The method name and extras are ignored: arg is taken as the file path, and every call
        // gets the same content Uri under EXTRA_STREAM.
        scanned = new File(arg);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] a) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String s, String[] a) {
        return 0;
    }
}
