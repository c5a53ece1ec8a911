/*
 * Reports damage on an order in use, with two photos, and checks the report stored on the stub
 * server. photo writes small JPEG files into the damage picture folder under external storage
 * before the screen starts. The upload then counts both files, and the report keeps the typed
 * description and the carId passed in the intent.
 */
package cn.zaldarix.app.activity.order;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CarDamageActivityTest {

    private static void photo(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(),
                File.separator + MyApplication.appDirName + File.separator + MyApplication.DAMAGE_PIC_DIR);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // A 60 by 80 bitmap saved at JPEG quality 80 gives a real image file.
            // Try-with-resources closes the stream, so the file is complete before the screen
            // reads it.
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    @Test
    public void reportsTheDamageWithPhotos() throws Exception {
        loggedInAsFirstUser();
        // Status 2, picked up 30 minutes ago and due back in 90 minutes.
        Map<String, Object> o = newOrder("2", "pickCarDate", minutesFromNow(-30), "returnCarDate", minutesFromNow(90));
        photo("damageIMG_1.jpg");
        photo("damageIMG_2.jpg");
        CarDamageActivity a = start(CarDamageActivity.class, "orderId", o.get("orderId"), "carId", "C1");
        ((android.widget.EditText) a.findViewById(R.id.et_text_content)).setText("左前门划痕");
        click(a, R.id.btn_commit_feedback);
        Dialog shown = waitForDialog(null);
        // The first dialog may be a mobile-data prompt rather than the result.
        // waitForDialog(shown) then waits for a dialog that comes after that one.
        if (dialogMessage(shown).startsWith("当前使用移动网络")) {
            // not on Wi-Fi: the data use is confirmed first
            click(shown, R.id.left_btn);
            shown = waitForDialog(shown);
        }
        assertEquals("上传成功！", dialogMessage(shown));
        List<Map<String, Object>> reports = TestEnv.server().store.where("damageReports", "orderId", o.get("orderId"));
        assertEquals(1, reports.size());
        assertEquals("左前门划痕", reports.get(0).get("description"));
        assertEquals("C1", reports.get(0).get("carId"));
        // photos counts the uploaded files, matching the two written above.
        assertEquals(2, reports.get(0).get("photos"));
    }
}
