/*
 * Opens OrderDetailActivity on orders made in the stub server's store, then checks what the screen
 * shows and where its buttons lead. Each test logs a user in, gets an order map and calls open,
 * which waits until the order number is on screen so later checks see loaded data. The cancel
 * tests follow the menu through fee, reason and refusal dialogs and read the order's status back
 * from the server. The renewal, payment, map, phone and vehicle-control tests check the intent
 * that opens the next screen. Some tests change the server's data after the screen has loaded, to
 * model changes made elsewhere.
 */
package cn.zaldarix.app.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.Prefs;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /**
     * The order number appearing means the detail request has returned. rentType is 1 for the
     * short-rent orders below and 2 for the long-rent store orders.
     */
    private OrderDetailActivity open(Map<String, Object> order, int rentType) {
        OrderDetailActivity a = start(OrderDetailActivity.class, "orderId", order.get("orderId"), "rentType", rentType);
        waitForText(a, R.id.tv_order_number_value, (String) order.get("orderNumber"));
        return a;
    }

    /** Confirms the first cancel reason in the reasons dialog that follows the given one. */
    private static Dialog confirmFirstReason(Dialog after) {
        // rl_sure is pressed without choosing, so the first reason is the one sent;
        // cancelsAnUnpaidOrderWithAReason checks that its text reached the server.
        Dialog reasons = waitForDialog(after, R.id.lv_reasons);
        reasons.findViewById(R.id.rl_sure).performClick();
        return reasons;
    }

    private void clickMenu(OrderDetailActivity a, String label) {
        // The menu label is set once the order loads and depends on its state (cancel or renew),
        // so the click waits for the expected label and for the menu to be visible.
        waitUntil(() -> label.equals(text(a, R.id.tv_menu)) && a.findViewById(R.id.tv_menu).getVisibility() == View.VISIBLE);
        click(a, R.id.tv_menu);
    }

    @Test
    public void showsAShortRentOrderInUse() {
        loggedInAsFirstUser();
        Map<String, Object> o = orderInUse();
        OrderDetailActivity a = open(o, 1);
        assertEquals("使用中", text(a, R.id.tv_order_status_value));
        assertEquals("大众朗逸", text(a, R.id.tv_car_type));
        assertEquals("国贸网点", text(a, R.id.tv_get_car_loc));
    }

    @Test
    public void showsALongRentStoreOrder() {
        loggedInAsFirstUser();
        OrderDetailActivity a = open(serverOrder("81005"), 2);
        assertEquals("国贸门店", text(a, R.id.tv_shop_name));
        assertEquals("取车门店", text(a, R.id.tv_pick_car_loc));
        assertEquals("大众朗逸", text(a, R.id.tv_car_type));
    }

    @Test
    public void paysAnUnpaidOrder() {
        loggedInAsFirstUser();
        Map<String, Object> o = newOrder("0");
        OrderDetailActivity a = open(o, 1);
        // 2 hours at 25 yuan plus 30 yuan 不计免赔
        waitForText(a, R.id.tv_price_total, "¥80.00");
        click(a, R.id.tv_confirm);
        DividOrderBean order = paidOrder(next(a, DividTimePayActivity.class));
        assertEquals(o.get("orderId"), order.orderId);
        assertEquals("80.00", order.needPay);
        assertEquals(2, order.orderType);
    }

    @Test
    public void cancelsAnUnpaidOrderWithAReason() {
        String user = loggedInAsNewUser("3");
        Map<String, Object> o = newOrder("0", "userId", user);
        OrderDetailActivity a = open(o, 1);
        clickMenu(a, "取消订单");
        // null means no earlier dialog: an unpaid order goes straight to the reasons.
        confirmFirstReason(null);
        waitForToast("取消订单成功");
        // The reason is stored as a separate feedback row that can land after the toast, so the
        // test waits for it. Its content is URL-decoded before comparing, and status 7 marks the
        // order as cancelled.
        waitUntil(() -> !TestEnv.server().store.where("feedbacks", "userId", user).isEmpty());
        assertEquals("7", serverOrder(o.get("orderId")).get("status"));
        assertEquals("行程有变，暂不需要用车", java.net.URLDecoder.decode(
                (String) TestEnv.server().store.find("feedbacks", "userId", user).get("content")));
    }

    /** A paid booking cancelled 30 minutes or less before pick-up costs 20% of its rent. */
    @Test
    public void cancellingShortlyBeforePickUpCostsAFee() {
        String user = loggedInAsNewUser("3");
        // Pick-up in 20 minutes and return 120 minutes later is 2 hours at 25 yuan, 50 yuan of
        // rent. 20% of that is the 10.00 in the dialog, not 20% of the 80.00 paid, which includes
        // 30 yuan 不计免赔.
        Map<String, Object> o = newOrder("1", "userId", user, "allowCancle", "1",
                "pickCarDate", minutesFromNow(20), "returnCarDate", minutesFromNow(140), "paidFare", "80.00");
        OrderDetailActivity a = open(o, 1);
        clickMenu(a, "取消订单");
        Dialog fee = waitForDialog(null);
        assertEquals("取消订单需缴纳10.00元，您是否确定当前订单取消？", dialogMessage(fee));
        // right_btn accepts the fee, the reasons dialog follows, and the fee ends up in the
        // order's liquidatedDamages.
        click(fee, R.id.right_btn);
        confirmFirstReason(fee);
        waitForToast("取消订单成功");
        assertEquals("7", serverOrder(o.get("orderId")).get("status"));
        assertEquals("10.00", serverOrder(o.get("orderId")).get("liquidatedDamages"));
    }

    /** The car was started meanwhile (e.g. from another phone): the server refuses, and says why. */
    @Test
    public void anOrderStartedMeanwhileCannotBeCancelled() {
        String user = loggedInAsNewUser("3");
        Map<String, Object> o = newOrder("1", "userId", user, "paidFare", "80.00");
        OrderDetailActivity a = open(o, 1);
        // The status moves to 2 after the screen loaded the order as 1. The screen still offers
        // cancelling, and only the server's answer refuses it; the check below reads 2 back from
        // the server.
        o.put("status", "2");
        clickMenu(a, "取消订单");
        Dialog refused = waitForDialog(null);
        assertEquals("订单已开始用车或已结束，不能取消", dialogMessage(refused));
        assertEquals("2", serverOrder(o.get("orderId")).get("status"));
    }

    @Test
    public void sixthCancelOfADayIsRefused() {
        String user = loggedInAsNewUser("3");
        // Five cancels dated today go into the cancels table first, making this one the sixth. The
        // refusal dialog follows the reasons dialog, and the order keeps status 0.
        for (int i = 0; i < 5; i++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("userId", user);
            c.put("day", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
            TestEnv.server().store.table("cancels").add(c);
        }
        Map<String, Object> o = newOrder("0", "userId", user);
        OrderDetailActivity a = open(o, 1);
        clickMenu(a, "取消订单");
        Dialog reasons = confirmFirstReason(null);
        Dialog refused = waitForDialog(reasons, R.id.dialog_textView_content);
        assertTrue(text(refused.findViewById(R.id.dialog_textView_content), R.id.dialog_textView_content),
                text(refused.findViewById(R.id.dialog_textView_content), R.id.dialog_textView_content).contains("今日不能再取消订单"));
        assertEquals("0", serverOrder(o.get("orderId")).get("status"));
    }

    @Test
    public void cancelsALongRentComboOrder() {
        loggedInAsFirstUser();
        // currentOrder is set true so the test can see cancelling clear it. The wait reads it with
        // a default of true, so a missing key does not end the wait.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "currentOrder", true);
        Map<String, Object> o = newOrder("1", "rentType", "2", "carTypeName", "大众朗逸", "isComboOrder", "1",
                "storeName", "国贸门店", "pickCarDate", minutesFromNow(2880), "returnCarDate", minutesFromNow(7200));
        OrderDetailActivity a = open(o, 2);
        clickMenu(a, "取消订单");
        Dialog reminder = waitForDialog(null);
        assertTrue(dialogMessage(reminder).startsWith("每日取消订单累计达到5次"));
        click(reminder, R.id.right_btn);
        waitUntil(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("config", 0)
                .getBoolean("currentOrder", true));
        waitForText(a, R.id.tv_order_status_value, "已取消");
        assertEquals("7", serverOrder(o.get("orderId")).get("status"));
    }

    @Test
    public void renewsAnOrderInUse() {
        loggedInAsFirstUser();
        Map<String, Object> o = orderInUse();
        OrderDetailActivity a = open(o, 1);
        clickMenu(a, "续租");
        Intent renew = next(a, DelayOrderActivity.class);
        assertEquals(o.get("orderId"), renew.getStringExtra("orderId"));
        assertEquals(o.get("returnCarDate"), renew.getStringExtra("returnCarDate"));
        assertEquals("false", renew.getStringExtra("renewalExist"));
        // the car's 30 days less the 4 hours booked; an hour rent picks its time
        assertEquals("716", renew.getStringExtra("rentHour"));
        assertEquals("3", renew.getStringExtra("type"));
    }

    /** An order that has used up its car's longest rent (30 days) can't be renewed. */
    @Test
    public void anOrderAtTheCarsLongestRentIsNotRenewed() {
        loggedInAsFirstUser();
        // Pick-up an hour ago and return 30×1440−60 minutes from now span exactly 43200 minutes,
        // the 30 days, so nothing is left to add.
        OrderDetailActivity a = open(newOrder("2", "pickCarDate", minutesFromNow(-60),
                "returnCarDate", minutesFromNow(30 * 1440 - 60)), 1);
        clickMenu(a, "续租");
        assertTrue(dialogMessage(waitForDialog(null)).startsWith("订单已达该车最长租期"));
    }

    /** A returned order's fees list what its violations not yet treated cost. */
    @Test
    public void showsTheOwedViolations() {
        loggedInAsFirstUser();
        Map<String, Object> o = newOrder("3", "pickCarDate", minutesFromNow(-300), "returnCarDate", minutesFromNow(-180),
                "returnViolationStatus", "2", "paidFare", "80.00");
        // The costs are 200, 50 and 100, with statuses 0, 1 and 3. The expected 250.00 is 200 plus
        // 50, so the status 3 row is not counted.
        for (String[] p : new String[][]{{"0", "200"}, {"1", "50"}, {"3", "100"}}) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("peccancyId", "P" + TestEnv.server().store.nextId());
            row.put("orderId", o.get("orderId"));
            row.put("status", p[0]);
            row.put("peccancyCost", p[1]);
            // Each row is added while holding the store's lock, the same lock used below when a
            // waiver is added to an open order.
            synchronized (TestEnv.server().store) {
                TestEnv.server().store.table("peccancies").add(row);
            }
        }
        OrderDetailActivity a = open(o, 1);
        waitUntil(() -> texts(a.findViewById(R.id.ll_fee_container), R.id.tv_item_value).contains("250.00"));
    }

    /** A noon combo has a fixed time: renewing only explains why, under one 确定 button. */
    @Test
    public void aNoonComboOrderIsNotRenewed() {
        loggedInAsFirstUser();
        OrderDetailActivity a = open(newOrder("2", "pickCarDate", minutesFromNow(-60),
                "returnCarDate", minutesFromNow(180), "comboType", "2"), 1);
        clickMenu(a, "续租");
        Dialog notice = waitForDialog(null);
        assertTrue(dialogMessage(notice).startsWith("午间服务用车为固定租用时长"));
        assertEquals("确定", text(notice.getWindow().getDecorView(), R.id.left_btn));
    }

    /** A waiver not yet settled (refund type 2, status 0) of the given amount. */
    private static Map<String, Object> waiver(String money, String sequence) {
        Map<String, Object> waiver = new LinkedHashMap<>();
        waiver.put("refundType", "2");
        waiver.put("refundStatus", "0");
        waiver.put("refundMoney", money);
        waiver.put("sequence", sequence);
        return waiver;
    }

    /** A returned post-pay order of 80 yuan (2 hours and 不计免赔), 50 paid, with the waiver. */
    private static Map<String, Object> returnedOrderWithWaiver(Map<String, Object> waiver) {
        // Charges of 80 yuan with 50.00 paid leave 30 to pay before any waiver. The waiver list is
        // a mutable ArrayList, so a test can add to it later.
        return newOrder("3", "orderChargeType", "1", "returnViolationStatus", "1",
                "pickCarDate", minutesFromNow(-300), "returnCarDate", minutesFromNow(-180), "paidFare", "50.00",
                "extraRefunds", new ArrayList<>(Collections.singletonList(waiver)));
    }

    /** A waiver larger than what is left to pay leaves nothing to pay, not the difference. */
    @Test
    public void aWaiverLargerThanTheRestLeavesNothingToPay() {
        loggedInAsFirstUser();
        // 30 left to pay, 50 waived
        Map<String, Object> o = returnedOrderWithWaiver(waiver("50.00", "1"));
        OrderDetailActivity a = open(o, 1);
        // 30 minus 50 would be −20, but the payment bean's needPay parses to 0.0.
        waitUntil(() -> a.findViewById(R.id.ll_order_detail_pay_comfirm).getVisibility() == View.VISIBLE);
        click(a, R.id.tv_confirm);
        DividOrderBean order = paidOrder(next(a, DividTimePayActivity.class));
        assertEquals(o.get("orderId"), order.orderId);
        assertEquals(0.0, Double.parseDouble(order.needPay), 0.0);
    }

    /** Coming back to the order takes the waivers that the server has now, not those of the first load. */
    @Test
    public void waiversAddedMeanwhileAreTakenWhenComingBack() {
        loggedInAsFirstUser();
        // 30 left to pay, 20 waived, then 5 more
        Map<String, Object> o = returnedOrderWithWaiver(waiver("20.00", "1"));
        OrderDetailActivity a = open(o, 1);
        waitUntil(() -> a.findViewById(R.id.ll_order_detail_pay_comfirm).getVisibility() == View.VISIBLE);
        synchronized (TestEnv.server().store) {
            ((List<Object>) o.get("extraRefunds")).add(waiver("5.00", "2"));
        }
        // Coming back after a pause makes the screen fetch the waivers again. Two rows prove the
        // new one arrived, and 30 − 20 − 5 leaves 5.0 to pay.
        pauseAndResume(a);
        RecyclerView waivers = a.findViewById(R.id.rv_derate);
        waitUntil(() -> waivers.getAdapter().getItemCount() == 2);
        click(a, R.id.tv_confirm);
        assertEquals(5.0, Double.parseDouble(paidOrder(next(a, DividTimePayActivity.class)).needPay), 0.0);
    }

    /** A finished order whose detail has no return violation status still shows. */
    @Test
    public void showsAFinishedOrderWithoutAReturnViolationStatus() {
        loggedInAsFirstUser();
        Map<String, Object> o = newOrder("6", "pickCarDate", minutesFromNow(-300), "returnCarDate", minutesFromNow(-180));
        // With the field removed, the only check is the wait inside open for the order number.
        o.remove("returnViolationStatus"); // the server left it out
        open(o, 1);
    }

    @Test
    public void anUnpaidRenewalIsOfferedForPayment() {
        loggedInAsFirstUser();
        Map<String, Object> o = orderInUse();
        // The renewal attached here is unpaid, so the renew menu offers paying it. right_btn opens
        // DelayOrderUnPaidActivity with the order number and the renewal as JSON, including
        // priceSum 80.00.
        renewal(o, "0");
        OrderDetailActivity a = open(o, 1);
        clickMenu(a, "续租");
        Dialog offer = waitForDialog(null);
        assertEquals("您有一笔续租订单尚未支付", dialogMessage(offer));
        click(offer, R.id.right_btn);
        Intent unpaid = next(a, DelayOrderUnPaidActivity.class);
        assertEquals(o.get("orderNumber"), unpaid.getStringExtra("orderNum"));
        assertTrue(unpaid.getStringExtra("data").contains("\"priceSum\":\"80.00\""));
    }

    @Test
    public void remindsToRenewWhenTheReturnIsNear() {
        loggedInAsFirstUser();
        // A return only 10 minutes away is near enough for the renewal reminder mask to show.
        Map<String, Object> o = newOrder("2", "pickCarDate", minutesFromNow(-60), "returnCarDate", minutesFromNow(10));
        OrderDetailActivity a = open(o, 1);
        waitUntil(() -> a.findViewById(R.id.rl_mask_rerent).getVisibility() == View.VISIBLE);
        click(a, R.id.iv_mask_rerent_know);
        assertEquals(View.GONE, a.findViewById(R.id.rl_mask_rerent).getVisibility());
        // shown once per order
        OrderDetailActivity again = open(o, 1);
        // The 800 ms idle gives the second screen time to show the mask before the test checks
        // that it stays gone.
        idle(800);
        assertEquals(View.GONE, again.findViewById(R.id.rl_mask_rerent).getVisibility());
    }

    @Test
    public void opensTheVehicleControl() {
        loggedInAsFirstUser();
        Map<String, Object> o = orderInUse();
        OrderDetailActivity a = open(o, 1);
        // The use-car bar is waited for before its button is pressed; the button passes the order
        // id to VehicleControlActivity2.
        waitUntil(() -> a.findViewById(R.id.rl_use_car).getVisibility() == View.VISIBLE);
        click(a, R.id.btn_use_car);
        assertEquals(o.get("orderId"), next(a, VehicleControlActivity2.class).getStringExtra("orderId"));
    }

    @Test
    public void showsThePickUpPointOnTheMap() {
        loggedInAsFirstUser();
        Map<String, Object> o = newOrder("1", "paidFare", "80.00");
        OrderDetailActivity a = open(o, 1);
        click(a, R.id.rl_get_car_loc);
        Intent map = next(a, CarOrStationLocActivity2.class);
        // The map screen gets the pick-up point's latitude and station type as string extras.
        assertEquals("39.9087", map.getStringExtra("latitude"));
        assertEquals("0", map.getStringExtra("stationType"));
    }

    @Test
    public void callsTheStore() {
        loggedInAsFirstUser();
        OrderDetailActivity a = open(newOrder("1", "paidFare", "80.00"), 1);
        click(a, R.id.rl_telephone);
        Dialog call = waitForDialog(null);
        // Confirming the call dialog starts ACTION_CALL with the store's number as a tel: URI.
        click(call, R.id.right_btn);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, i.getAction());
        assertEquals("tel:010-88880001", i.getDataString());
    }
}
