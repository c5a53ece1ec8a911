/*
 * Robolectric tests of the enterprise car application screens, each run against data seeded into
 * the stub store through TestEnv. Every test seeds or logs in a user, starts one activity, waits
 * for its asynchronous load, then checks view text or visibility. The form test covers the take
 * and return time pickers and the card picker. Other tests cover the station list ordered by the
 * current city, the application history, its detail and the cancel dialog. The private helpers at
 * the end read values from ItemOfApplyFailView rows and find the picker's confirm button by
 * walking the dialog's view tree.
 */
package cn.zaldarix.app.activity.enterprise;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.views.ItemOfApplyFailView;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseApplyTest {

    /**
     * Logs in a new user, gives it an enterprise config and adds two cards. The card-list
     * assertion expects the cards in the order they are added here.
     */
    private static void enterpriseUser() {
        String id = loggedInAsNewUser("3");
        add("enterpriseConfigs", "userId", id, "limitTime", 120);
        add("cards", "userId", id, "cardNum", "8800 01");
        add("cards", "userId", id, "cardNum", "8800 02");
    }

    /** Picks the take and return times (bounded by the server's time) and a card from the card list. */
    @Test
    public void fillsTheApplicationForm() throws Exception {
        enterpriseUser();
        EnterpriseApplyActivity a = start(EnterpriseApplyActivity.class);
        // The return time cannot be picked first: the screen only toasts, which checks that the
        // take time must be chosen before the return time.
        a.findViewById(R.id.prl_return_time).performClick();
        assertEquals("请先选择取车时间", ShadowToast.getTextOfLatestToast());
        TestEnv.idle(300);
        a.findViewById(R.id.prl_take_time).performClick();
        confirmPicker();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        long take = f.parse(text(a, R.id.tv_take_time)).getTime();
        // The default take time must be about five minutes after now, within three minutes either
        // way. For example, if now is 10:00 the expected time is 10:05, and any value from 10:02
        // to 10:08 passes. The window is wide because the shown text has only minute precision.
        assertTrue(Math.abs(take - System.currentTimeMillis() - 5 * 60000) < 3 * 60000);
        a.findViewById(R.id.prl_return_time).performClick();
        confirmPicker();
        // Confirming the return picker at its default gives exactly one hour (3,600,000 ms) after
        // the take time. Both values are parsed with the same minute-precision format.
        assertEquals(take + 3600000, f.parse(text(a, R.id.tv_return_time)).getTime());

        a.findViewById(R.id.prl_card_number).performClick();
        // The click only has to ask for CardListActivity. The list is then started on its own so
        // its rows can be read and clicked.
        next(a, CardListActivity.class);
        CardListActivity cards = start(CardListActivity.class);
        assertEquals(Arrays.asList("卡号：8800 01", "卡号：8800 02"), waitForRows(cards, R.id.card_number, 2));
        ((ViewGroup) cards.findViewById(R.id.card_recycler)).getChildAt(1).findViewById(R.id.itemRl).performClick();
        // Picking the second row must finish the list and put the bare number, without the row's
        // prefix, into the form.
        assertTrue(cards.isFinishing());
        assertEquals("8800 02", text(a, R.id.tv_card_num));
    }

    @Test
    public void listsThePickUpStationsNearestFirst() {
        enterpriseUser();
        City c = new City();
        c.latitude = 39.9087;
        c.longitude = 116.4605;
        // MyApplication.currentCity is static state that the station list reads. These coordinates
        // decide which station counts as nearest.
        MyApplication.currentCity = c;
        TakeCarPositionActivity a = start(TakeCarPositionActivity.class);
        // Waiting for at least two names ensures the first entry is compared against a real
        // ordering, not a single row.
        TestEnv.waitUntil(() -> texts(a, R.id.tv_position_name).size() >= 2);
        assertEquals("国贸网点", texts(a, R.id.tv_position_name).get(0));
    }

    @Test
    public void historyListsTheFinishedApplications() {
        loggedInAsFirstUser();
        ApplyHistoryListActivity a = start(ApplyHistoryListActivity.class);
        // The first user's seeded applications are expected in exactly this status order.
        assertEquals(Arrays.asList("已取消", "未通过", "通过"), waitForRows(a, R.id.apply_status, 3));
    }

    @Test
    public void detailShowsTheApprover() {
        loggedInAsFirstUser();
        // The string extra under this key selects application A1. A3 in the next test is a
        // cancelled one.
        ApplyHistoryDetailActivity a = start(ApplyHistoryDetailActivity.class, "grcm_apply_history_detail_id", "A1");
        waitForText(a, R.id.tv_status, "已通过");
        assertEquals("王经理", value(a, R.id.ioafv_appliedby));
        assertEquals("大众朗逸/京A·R1001", value(a, R.id.ioafv_apply_car_name_type));
        a.findViewById(R.id.ioafv_appliedby_phone).performClick();
        // Clicking the approver's phone row opens a dialog whose message is that phone number.
        assertEquals("13900000001", dialogMessage(waitForDialog(null)));
    }

    /** A cancelled application hides the approver rows. */
    @Test
    public void cancelledApplicationHasNoApprover() {
        loggedInAsFirstUser();
        ApplyHistoryDetailActivity a = start(ApplyHistoryDetailActivity.class, "grcm_apply_history_detail_id", "A3");
        waitForText(a, R.id.tv_status, "已取消");
        // GONE rather than INVISIBLE, so the row takes no space at all.
        assertEquals(View.GONE, a.findViewById(R.id.ioafv_appliedby).getVisibility());
    }

    @Test
    public void underReviewOffersCancelling() {
        loggedInAsFirstUser();
        UnderVerifyActivity a = start(UnderVerifyActivity.class);
        // The screen's cancel button only opens a dialog. Its own cancel button must close that
        // dialog again.
        a.findViewById(R.id.btn_cancel).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_cancel_dialog).performClick();
        assertTrue(!d.isShowing());
    }

    /**
     * Reads the value text view inside the given ItemOfApplyFailView row. It throws a
     * ClassCastException if the id belongs to any other view type.
     */
    private static String value(ApplyHistoryDetailActivity a, int row) {
        return ((android.widget.TextView) ((ItemOfApplyFailView) a.findViewById(row)).findViewById(R.id.tv_item_value)).getText().toString();
    }

    /** Waits for the time picker and presses its confirm button. */
    private static void confirmPicker() {
        // The dialog can be showing before its buttons exist, so the wait also requires the
        // confirm button to be found.
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
    }

    /**
     * Depth-first search for the first Button whose text is exactly "确定". Returns null when no
     * such button exists anywhere in the tree.
     */
    private static Button find(View v) {
        if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
