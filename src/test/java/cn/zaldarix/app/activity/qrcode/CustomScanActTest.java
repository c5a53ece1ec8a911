/*
 * Checks typing a car's code instead of scanning it: an empty entry is refused with a toast and
 * the screen stays, and a typed code ends the screen with result code 233 and the code in
 * scanResult.
 */
package cn.zaldarix.app.activity.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.yichuxing.R;

/** Typing the car's code instead of scanning it. */
@RunWith(RobolectricTestRunner.class)
public class CustomScanActTest {

    @Test
    public void typedCodeGoesBackWithResult233AndAnEmptyOneIsRefused() {
        CustomScanAct a = Robolectric.buildActivity(CustomScanAct.class).setup().get();
        // The input area is shown only after the typing option is clicked.
        a.findViewById(R.id.tv_input_code).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_input_area).getVisibility());

        a.findViewById(R.id.tv_commit).performClick();
        assertEquals(a.getString(R.string.empty_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_inputcode)).setText("京A·R1001");
        a.findViewById(R.id.tv_commit).performClick();
        assertTrue(a.isFinishing());
        // The typed code goes back unchanged, with result code 233.
        assertEquals(233, shadowOf(a).getResultCode());
        assertEquals("京A·R1001", shadowOf(a).getResultIntent().getStringExtra("scanResult"));
    }
}
