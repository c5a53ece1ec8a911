/*
 * Shows a LoadingDialog on a set-up Activity and checks its message, its spinner animation and
 * that dismiss hides it.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.res.AppResources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsItsMessageWithATurningSpinnerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the dialog is built, so the dialog inflates its layout under
        // AppTheme.
        activity.setTheme(AppResources.Style.AppTheme);
        LoadingDialog loading = new LoadingDialog(activity, "请稍后...");
        loading.show();
        // ShadowDialog returns the Dialog that show() just displayed, so its views can be looked
        // up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请稍后...", ((TextView) dialog.findViewById(AppResources.IdRes.tv_loading)).getText().toString());
        // A non-null animation on the image means the spinner was started when the dialog was
        // shown.
        assertNotNull(((ImageView) dialog.findViewById(AppResources.IdRes.loading)).getAnimation());
        loading.dismiss();
        assertTrue(!loading.isShowing());
    }
}
