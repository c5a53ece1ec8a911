/*
 * Starts ReserveOrderSuccessActivity with an order JSON in its "data" extra and checks that the
 * car type, store name, store phone and rental times show that order's values. It then clicks the
 * pick-up location row and the confirm button, and checks the intent each click starts.
 */
package cn.zaldarix.app.activity.reserve;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.yichuxing.R;

/** The summary after a reservation, and where its rows lead. */
@RunWith(RobolectricTestRunner.class)
public class ReserveOrderSuccessActivityTest {

    /**
     * The order JSON in the shape the screen reads. The times come from the first entry of
     * detailPrice.orderSonPrice, and the pick-up latitude and longitude go on into the map intent.
     */
    private static final String ORDER = "{\"orderId\":\"1201\",\"carTypeName\":\"别克GL8\",\"companyName\":\"易出行北京分公司\","
            + "\"storeName\":\"中关村网点\",\"pickCarStoreAddress\":\"海淀区中关村大街27号\",\"storeContract\":\"010-88880002\","
            + "\"pickCarStoreLatitude\":\"39.9834\",\"pickCarStoreLongitude\":\"116.3164\","
            + "\"detailPrice\":{\"orderSonPrice\":[{\"startTime\":\"2030-05-03 09:30\",\"endTime\":\"2030-06-03 09:30\"}]}}";

    @Test
    public void showsTheReservationAndOpensStoreMapAndOrder() {
        ReserveOrderSuccessActivity a = Robolectric.buildActivity(ReserveOrderSuccessActivity.class,
                new Intent().putExtra("data", ORDER)).setup().get();
        assertEquals("别克GL8", text(a, R.id.tv_car_type));
        assertEquals("中关村网点", text(a, R.id.tv_shop_name_value));
        assertEquals("010-88880002", text(a, R.id.tv_shop_phone_value));
        // The time is shown with the first two digits of its year cut off. The rest of the order's
        // start and end times stays as it is.
        assertEquals("30-05-03 09:30", text(a, R.id.tv_start_time));
        assertEquals("30-06-03 09:30", text(a, R.id.tv_end_time));

        a.findViewById(R.id.rl_get_car_loc).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the order-detail
        // check below sees only the intent from the second click.
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(CarOrStationLocActivity2.class.getName(), map.getComponent().getClassName());
        assertEquals("1", map.getStringExtra("type"));
        assertEquals("39.9834", map.getStringExtra("latitude"));

        cn.zaldarix.app.TestEnv.idle(50);
        a.findViewById(R.id.reserve_confirm).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1201", order.getStringExtra("orderId"));
        // getIntExtra falls back to 0, so reading 2 proves the screen put rentType on the intent
        // itself.
        assertEquals(2, order.getIntExtra("rentType", 0));
    }
}
