/*
 * Robolectric tests of the car detail page for car C3, covering the quote, the optional cover, the
 * deposit waiver, pick-up and return stations, and the checks made before submitting. openC3 opens
 * the page with businessType 3 and waits until the total shows a ¥ price. Submitting creates an
 * order row, sets the car's status to 1 and passes the order JSON to DividTimePayActivity. Because
 * of that, setUp frees C3 before each test.
 */
package cn.zaldarix.app.activity.divid;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import app.util.JsonUtils;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.views.SwitchButton;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.divid.RentTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DivideCarDetailActivity2Test {

    @Before
    public void setUp() {
        freshAppInBeijing();
        freeCars("C3");
    }

    /** The GL8 (C3): 45/hour, insurance 15 once + 30 a day, deposit 3000, 不计免赔 50 a day, 2 hours at least. */
    private DivideCarDetailActivity2 openC3() {
        DivideCarDetailActivity2 detail = start(DivideCarDetailActivity2.class, "carId", "C3", "businessType", "3");
        // The total only starts with ¥ once a price is shown, so reading it earlier would give a
        // placeholder.
        TestEnv.waitUntil(() -> text(detail, R.id.tv_total_price).startsWith("¥"));
        return detail;
    }

    @Test
    public void quotesTheDefaultTwoHoursAndSubmitsTheOrder() {
        String userId = newUserLoggedIn("0");
        DivideCarDetailActivity2 detail = openC3();
        assertEquals("别克GL8", text(detail, R.id.toolbar_title));
        // 2 h x 45 rent, 15 + 30 insurance, 3000 deposit; 不计免赔 is off
        assertEquals("¥90.00", text(detail, R.id.car_price));
        assertEquals("¥45.00", text(detail, R.id.car_insurance_price));
        // Summed: 90 + 45 + 3000 = 3135.00.
        assertEquals("¥3135.00", text(detail, R.id.tv_total_price));

        click(detail, R.id.commit);
        // The confirmation dialog is recognised by its bt_ok button and repeats the total.
        Dialog confirm = waitForDialog(null, R.id.bt_ok);
        assertEquals("¥3135.00", text(confirm, R.id.really_balance_price));
        click(confirm, R.id.bt_ok);

        Intent pay = next(detail, DividTimePayActivity.class);
        DividOrderBean order = JsonUtils.fromJson(pay.getStringExtra("order"), DividOrderBean.class);
        assertEquals(1, order.orderType);
        // needPay carries the full 3135.00 to the pay page, deposit included.
        assertEquals("3135.00", order.needPay);
        List<Map<String, Object>> orders = orders(userId);
        assertEquals(1, orders.size());
        assertEquals(order.orderId, orders.get(0).get("orderId"));
        assertEquals("0", orders.get(0).get("status"));
        // Status 1 shows the car was taken by the order.
        assertEquals("1", row("cars", "carId", "C3").get("status"));
    }

    @Test
    public void theOptionalNoDeductibleCoverIsAddedToTheTotal() {
        DivideCarDetailActivity2 detail = openC3();
        ((SwitchButton) detail.findViewById(R.id.swithButton)).setChecked(true);
        // The cover adds 50 for the single day the 2 hours fall in: 3135 + 50 = 3185. Switching it
        // off restores 3135.
        assertEquals("¥3185.00", text(detail, R.id.tv_total_price));
        ((SwitchButton) detail.findViewById(R.id.swithButton)).setChecked(false);
        assertEquals("¥3135.00", text(detail, R.id.tv_total_price));
    }

    @Test
    public void aUserWhoseDocumentsAreMissingCannotOrder() {
        String userId = newUserLoggedIn("0");
        // The user row is changed while holding the store's lock, as RentTestSupport does.
        synchronized (store()) {
            row("users", "id", userId).put("status", "1");
        }
        DivideCarDetailActivity2 detail = openC3();
        click(detail, R.id.commit);
        assertTrue(dialogMessage(waitForDialog(null)).contains("证件信息不全"));
        // No bt_ok on the latest dialog means the confirmation was never raised.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok));
    }

    @Test
    public void theDepositIsWaivedForUsersWithABailAndOfferedOtherwise() {
        String userId = newUserLoggedIn("0");
        DivideCarDetailActivity2 detail = openC3();
        SwitchButton waiver = detail.findViewById(R.id.free_cash_swithButton);
        waiver.setChecked(true); // no bail paid: the switch stays off and the bail page is offered
        assertTrue(!waiver.isChecked());
        Dialog offer = waitForDialog(null);
        assertTrue(dialogMessage(offer).contains("充值保证金"));
        click(offer, R.id.right_btn);
        next(detail, cn.zaldarix.app.activity.person.BailActivity.class);

        synchronized (store()) {
            // With 1000.00 bail paid, a newly opened page waives the deposit: 3135 - 3000 = 135.
            row("balances", "userId", userId).put("paied", "1000.00");
        }
        DivideCarDetailActivity2 again = openC3();
        assertEquals("已免", text(again, R.id.car_cash_price));
        assertEquals("¥135.00", text(again, R.id.tv_total_price));
    }

    @Test
    public void thePickUpStationIsShownOnTheMapAndTheReturnStationCanBeChanged() {
        DivideCarDetailActivity2 detail = openC3();
        click(detail, R.id.in_take_car_station_click);
        Intent where = next(detail, cn.zaldarix.app.activity.common.CarOrStationLocActivity2.class);
        // Type 1 shows the pick-up station's position; type 0, below, lets the user choose a
        // return station starting from S2.
        assertEquals("1", where.getStringExtra("type"));
        assertEquals("39.9834", where.getStringExtra("latitude"));

        click(detail, R.id.in_return_car_station_click);
        Intent pick = next(detail, cn.zaldarix.app.activity.common.CarOrStationLocActivity2.class);
        assertEquals("0", pick.getStringExtra("type"));
        assertEquals("S2", pick.getStringExtra("stationId"));
        assertTrue(pick.getStringExtra("data").contains("西单网点"));

        // the station screen reports the choice as it does after the user picked 西单网点
        de.greenrobot.event.EventBus.getDefault().post(new cn.zaldarix.app.bean.ReturnCarEvent("S3", "西单网点"));
        assertEquals("西单网点", text(detail, R.id.in_return_car_station));
    }

    @Test
    public void loggedOutUsersAreSentToLogIn() {
        DivideCarDetailActivity2 detail = openC3();
        click(detail, R.id.commit);
        // setUp leaves no one signed in, so commit must lead to the login screen.
        next(detail, cn.zaldarix.app.activity.login.LoginActivity.class);
    }
}
