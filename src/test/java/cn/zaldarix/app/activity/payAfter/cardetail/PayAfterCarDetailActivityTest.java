/*
 * Books a pay-after car from its detail screen for a fresh user. The screen loads car C6 with no
 * combo or region and shows its 不计免赔 price. Once the same-place box is ticked and the dialog
 * confirmed, the new order opens in the car-control screen and the server holds it with status
 * "0".
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pay-after car's detail and booking it. */
@RunWith(RobolectricTestRunner.class)
public class PayAfterCarDetailActivityTest {

    @Test
    public void showsTheCarAndBooksIt() {
        loggedInAsNewUser("3");
        PayAfterCarDetailActivity a = start(PayAfterCarDetailActivity.class, "carId", "C6", "comboId", "", "regionalId", "",
                "businessType", "3");
        waitForText(a, R.id.toolbar_title, "大众朗逸");
        // The franchise line ends with this car's price, 15 yuan.
        assertTrue(text(a, R.id.tv_regardless_of_franchise).endsWith("¥15"));
        ((android.widget.CheckBox) a.findViewById(R.id.cb_same_or_not)).setChecked(true);
        click(a, R.id.commit);
        click(waitForDialog(null), R.id.left_btn);
        Intent control = next(a, VehicleControlActivity2.class);
        // The control screen gets toOrderList true and the new order's id.
        assertTrue(control.getBooleanExtra("toOrderList", false));
        // That id finds the new server row, still at status "0".
        assertEquals("0", TestEnv.server().store.find("orders", "orderId", control.getStringExtra("orderId")).get("status"));
    }
}
