/*
 * Checks two long-rent store screens. The booking-success screen gets a JSON booking in its "data"
 * extra. It shows the booking, stores the orderId in preferences and hands the price to the
 * payment screen. The store notice loads order 81005 from the stub server, shows a pay-at-store
 * dialog and stays open on back.
 */
package cn.zaldarix.app.activity.order;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.Prefs;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The long-rent (store) booking: its success screen and the store pick-up notice. */
@RunWith(RobolectricTestRunner.class)
public class StoreOrderTest {

    /**
     * One sub-price of type "1", 450.00, running from 2030-01-02 10:00 to 2030-01-05 10:00, which
     * is the three days shown as "3天".
     */
    private static final String BOOKED = "{\"orderId\":\"81005\",\"orderNumber\":\"CZ20240001005\",\"carTypeName\":\"大众朗逸\","
            + "\"pickCarStoreName\":\"国贸门店\",\"returnCarStoreName\":\"国贸门店\",\"companyName\":\"易出行北京分公司\","
            + "\"storeName\":\"国贸门店\",\"storeContract\":\"010-88880001\",\"pickCarStoreAddress\":\"朝阳区建国门外大街1号\","
            + "\"detailPrice\":{\"orderSonPrice\":[{\"type\":\"1\",\"actuallyAmount\":\"450.00\","
            + "\"startTime\":\"2030-01-02 10:00\",\"endTime\":\"2030-01-05 10:00\"}]}}";

    @Test
    public void bookingSuccessOffersOnlinePayment() {
        loggedInAsFirstUser();
        PreOrderSuccessActivity a = start(PreOrderSuccessActivity.class, "data", BOOKED);
        assertEquals("CZ20240001005", text(a, R.id.tv_order_number_value));
        assertEquals("国贸门店", text(a, R.id.tv_get_car_loc));
        // The start time is shown with a two-digit year, so "2030-01-02 10:00" reads "30-01-02
        // 10:00".
        assertEquals("30-01-02 10:00", text(a, R.id.tv_start_time));
        assertEquals("3天", text(a, R.id.tv_hold_time));
        // The booking's orderId is kept under "longOrderId" in the app's preferences.
        assertEquals("81005", Prefs.getString(RuntimeEnvironment.getApplication(), "longOrderId", ""));
        click(a, R.id.btn_online_pay);
        Intent pay = next(a, DividTimePayActivity.class);
        DividOrderBean order = paidOrder(pay);
        // needPay is the sub-price's actuallyAmount as text, and 7 is the order type the payment
        // is sent with.
        assertEquals("450.00", order.needPay);
        assertEquals(7, order.orderType);
        assertEquals(true, pay.getBooleanExtra("comeFromPreOrderSuccessActivity", false));
    }

    @Test
    public void storeNoticeLoadsTheOrderAndRemindsToPayAtTheStore() {
        loggedInAsFirstUser();
        ShopOrderNoticeActivity a = start(ShopOrderNoticeActivity.class, "orderId", "81005");
        Dialog notice = waitForDialog(null);
        assertEquals("订单未支付，但已为您保留了此订单，请于租车前去门店完成支付", dialogMessage(notice));
        waitForText(a, R.id.tv_shop_name_value, "国贸门店");
        assertEquals("010-88880001", text(a, R.id.tv_shop_phone_value));
        // The hold length again comes to 3 days, here taken from the loaded order.
        assertEquals("3天", text(a, R.id.tv_hold_time));
        a.onBackPressed();
        // Back leaves the notice screen open.
        assertFalse(a.isFinishing());
    }
}
