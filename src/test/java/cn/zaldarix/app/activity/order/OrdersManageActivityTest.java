/*
 * Checks which rent-type tab and page the order list opens on, and that a row leads to its detail.
 * The first test uses an order from the stub server's own data for the first user. The second logs
 * in a fresh user whose only order is a returned long-rent one with a violation. Both wait until
 * the list shows the order number, then read the radio buttons, the pager and the static
 * OrdersManageActivity.orderType.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import cn.zaldarix.app.TestEnv;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The 1600dp-high screen gives the list room to lay out the rows that row() and texts() search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OrdersManageActivityTest {

    @Test
    public void listsTheOngoingOrdersAndOpensOne() {
        loggedInAsFirstUser();
        OrdersManageActivity a = start(OrdersManageActivity.class);
        View root = a.getWindow().getDecorView();
        // the status answer can come before the pager has its pages; switching tabs reloads them
        ViewPager pager = a.findViewById(R.id.pager);
        // Waiting first lets the status answer arrive before the tab switch below reloads the
        // pages.
        idle(500);
        pager.setCurrentItem(2);
        pager.setCurrentItem(0);
        waitUntil(() -> texts(root, R.id.flag_ddbh).contains("DZ20240001002"));
        assertTrue(((RadioButton) a.findViewById(R.id.radio_dz)).isChecked());
        // row() climbs from the order-number text to its list row, and clicking that row opens the
        // detail.
        row(root, R.id.flag_ddbh, "DZ20240001002").performClick();
        Intent detail = next(a, OrderDetailActivity.class);
        // DZ20240001002 belongs to order 81002, and rent type 1 matches the checked radio_dz tab.
        assertEquals("81002", detail.getStringExtra("orderId"));
        assertEquals(1, detail.getIntExtra("rentType", 0));
    }

    /** With nothing ongoing, the rent type with more violation orders opens on its violation tab. */
    @Test
    public void opensTheViolationTabOfLongRentWhenOnlyItHasViolations() {
        // A fresh user, so no other order affects which tab is chosen.
        String userId = loggedInAsNewUser("3");
        // The only order: rentType "2", status "3", returned 1500 minutes ago, with peccancyStatus
        // "1".
        newOrder("3", "userId", userId, "rentType", "2", "orderNumber", "CZ-VIO", "carTypeName", "大众朗逸",
                "pickCarDate", minutesFromNow(-3000), "returnCarDate", minutesFromNow(-1500), "peccancyStatus", "1");
        OrdersManageActivity a = start(OrdersManageActivity.class);
        View root = a.getWindow().getDecorView();
        waitUntil(() -> texts(root, R.id.flag_ddbh).contains("CZ-VIO"));
        assertTrue(((RadioButton) a.findViewById(R.id.radio_cz)).isChecked());
        // orderType is static, so it holds the value last set by any instance; here it is this
        // order's rent type, 2.
        assertEquals(2, OrdersManageActivity.orderType);
        // Page 1 is the violation tab.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
    }
}
