package org.feezu.liuli.timeselector;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The pickers of the take/return time dialogs stay between the given start and end. */
@RunWith(RobolectricTestRunner.class)
public class TimeSelectorTest {

    @Test
    public void choiceIsKeptBetweenStartAndEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> chosen = new ArrayList<>();
        TimeSelector selector = new TimeSelector(activity, chosen::add, "2030-01-31 22:50", "2030-02-02 10:00");
        selector.setNextBtTip("下一步");
        selector.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);

        // as opened: the start time, and the minute picker starts at 50 on the start hour
        NumberPicker minute = (NumberPicker) find(views, NumberPicker.class, 4);
        assertEquals(50, minute.getMinValue());
        click(views, "下一步");
        assertEquals("[2030-01-31 22:50]", chosen.toString());

        // 2 Feb 23:00 is after the end, so the end time is handed over
        selector.show();
        ((NumberPicker) find(views, NumberPicker.class, 1)).setValue(2);
        ((NumberPicker) find(views, NumberPicker.class, 2)).setValue(2);
        ((NumberPicker) find(views, NumberPicker.class, 3)).setValue(23);
        click(views, "下一步");
        assertEquals("[2030-01-31 22:50, 2030-02-02 10:00]", chosen.toString());
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View find(List<View> views, Class<?> type, int index) {
        int n = 0;
        for (View v : views) {
            if (type.isInstance(v) && n++ == index) {
                return v;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " #" + index);
    }

    private static void click(List<View> views, String text) {
        for (View v : views) {
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
