/*
 * Shows CommonDialog in its two forms on a bare Robolectric activity, clicks buttons on the latest
 * dialog shown, and records which callbacks ran and in what order.
 */
package cn.zaldarix.app.tools;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.zaldarix.yichuxing.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Each button of the two dialog layouts reaches its own listener. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Built when the test instance is created, so each test gets its own, because JUnit makes a
     * new instance for every test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Always acts on ShadowDialog.getLatestDialog, so it must come after a show call. Showing the
     * dialog again is fine, since the latest dialog is looked up on every click.
     */
    private void click(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
    }

    @Test
    public void showDialogButtonsCallTheCallback() {
        CommonDialog.DialogCallback cb = new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick() {
                calls.add("left");
            }

            @Override
            public void onRightClick() {
                calls.add("right");
            }
        };
        CommonDialog dialog = new CommonDialog(activity, false, cb);
        dialog.setTexts("标题", "内容", "取消", "设置");
        dialog.showDialog();
        click(R.id.dialog_textView_right);
        // Clicking right also dismisses the dialog, so the test shows it again before clicking
        // left.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        dialog.showDialog();
        click(R.id.dialog_textView_left);
        assertEquals("[right, left]", calls.toString());
    }

    @Test
    public void tipsDialogButtonsCallTheirListeners() {
        CommonDialog dialog = new CommonDialog(activity, false);
        // The title is passed as null; the tips form takes that and still shows.
        dialog.setTextsWithListeners(null, "内容", "确定", "取消",
                new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        calls.add("left");
                    }
                }, new CommonDialog.RightButtonListener() {
                    @Override
                    public void onClick() {
                        calls.add("right");
                    }
                });
        dialog.showTipsDialog();
        click(R.id.left_btn);
        click(R.id.right_btn);
        assertEquals("[left, right]", calls.toString());
    }
}
