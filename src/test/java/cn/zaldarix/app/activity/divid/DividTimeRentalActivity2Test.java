/*
 * Robolectric tests of the car list screen, covering city filtering, the gearbox filter, price
 * sorting and range checks. They also cover the booking mode that lists car types with a day
 * price, and the taps that open a car's detail or the map. setUp frees cars C2 to C6 on the stub
 * server and opens the list with orderChargeType 0. The list is laid out before any data arrives,
 * and setUp waits until the adapter holds rows. The helpers read the adapter's data and the latest
 * popup window, which the filter and sort menus use.
 */
package cn.zaldarix.app.activity.divid;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.adapter.CarAdapter;
import cn.zaldarix.app.adapter.DivideCarAdapter;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.bean.ReserveCarBean;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static cn.zaldarix.app.activity.divid.RentTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DividTimeRentalActivity2Test {

    /**
     * The list opened by setUp; the booking test starts its own instance instead.
     */
    private DividTimeRentalActivity2 list;

    @Before
    public void setUp() {
        freshAppInBeijing();
        // Other tests may have booked these cars, so freeing them keeps the listed set fixed.
        freeCars("C2", "C3", "C4", "C5", "C6");
        Intent intent = intent(DividTimeRentalActivity2.class).putExtra("orderChargeType", "0");
        list = startWithList(DividTimeRentalActivity2.class, intent, R.id.my_recycler);
        TestEnv.waitUntil(() -> cars().size() > 0);
    }

    /**
     * Reads the adapter's backing list, so it reflects what has been loaded rather than what has
     * been drawn.
     */
    private List<DivideCarBean> cars() {
        RecyclerView rv = list.findViewById(R.id.my_recycler);
        return ((DivideCarAdapter) rv.getAdapter()).getDataList();
    }

    private List<String> carIds() {
        List<String> ids = new ArrayList<>();
        for (DivideCarBean car : cars()) {
            ids.add(car.carId);
        }
        return ids;
    }

    /**
     * Takes the latest PopupWindow shown by the application, so it must be called after the filter
     * or sort menu is opened.
     */
    private View popup() {
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    @Test
    public void listsTheCarsOfTheCityAndFiltersThemByGearbox() {
        assertTrue(carIds().containsAll(java.util.Arrays.asList("C2", "C3", "C4", "C5", "C6")));
        assertTrue(!carIds().contains("C7")); // a Shanghai car

        click(list, R.id.mrl_filter);
        // Checking cb_auto_e alone should leave only cars with power 1, here C2 and C5.
        popup().findViewById(R.id.cb_auto_e).performClick();
        popup().findViewById(R.id.tv_sure).performClick();

        // The filtered answer replaces the list asynchronously, so the test waits until C3 is gone
        // and the list is filled again.
        TestEnv.waitUntil(() -> !carIds().contains("C3") && !cars().isEmpty());
        assertEquals(java.util.Arrays.asList("C2", "C5"), carIds());
        for (DivideCarBean car : cars()) {
            assertEquals("1", car.power);
        }
    }

    @Test
    public void sortsByPrice() {
        click(list, R.id.mrl_colligate);
        // Sorting by price is ascending: C4 comes first, and each price must be no lower than the
        // one before it, starting from 0.
        popup().findViewById(R.id.prl_price).performClick();

        assertEquals("价格", text(list, R.id.tv_orderby));
        TestEnv.waitUntil(() -> !cars().isEmpty() && "C4".equals(cars().get(0).carId));
        double last = 0;
        for (DivideCarBean car : cars()) {
            assertTrue(Double.parseDouble(car.price) >= last);
            last = Double.parseDouble(car.price);
        }
    }

    @Test
    public void aPriceRangeWithTheMinimumAboveTheMaximumIsRefused() {
        List<String> before = carIds();
        click(list, R.id.mrl_filter);
        ((android.widget.EditText) popup().findViewById(R.id.et_min_price)).setText("300");
        ((android.widget.EditText) popup().findViewById(R.id.et_max_price)).setText("100");
        // Since 300 is above 100, the range is refused with a toast and the popup stays open.
        popup().findViewById(R.id.tv_sure).performClick();

        assertEquals("价格区间输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Waiting 500 ms gives any reload time to land, so an unchanged list shows nothing
        // replaced it.
        idle(500);
        assertEquals(before, carIds());
    }

    @Test
    public void bookingListsCarTypesWithTheirDayPrice() {
        // book true switches the screen to car types under the 日租 title, shown through CarAdapter
        // instead of DivideCarAdapter.
        Intent intent = intent(DividTimeRentalActivity2.class).putExtra("book", true)
                .putExtra("activityName", "HomeActivity");
        DividTimeRentalActivity2 types = startWithList(DividTimeRentalActivity2.class, intent, R.id.my_recycler);
        RecyclerView rv = types.findViewById(R.id.my_recycler);
        CarAdapter adapter = (CarAdapter) rv.getAdapter();
        TestEnv.waitUntil(() -> adapter.getDataList().size() > 0);
        assertEquals("日租", text(types, R.id.tv_title1));
        ReserveCarBean first = adapter.getDataList().get(0);
        // priceType 2 is the day price, which the row shows as /日 and the detail receives as type
        // 2.
        assertEquals("2", first.priceType);
        // Rows only exist after layout; without it findViewHolderForAdapterPosition would find
        // nothing.
        layout(rv);
        assertEquals("/日", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_hour_day));

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = next(types, cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity.class);
        assertEquals(first.carTypeId, detail.getStringExtra("carId"));
        assertEquals("2", detail.getStringExtra("type"));
    }

    @Test
    public void aCarOpensItsDetail() {
        RecyclerView rv = list.findViewById(R.id.my_recycler);
        layout(rv);
        String carId = cars().get(0).carId;
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent detail = next(list, DivideCarDetailActivity2.class);
        assertEquals(carId, detail.getStringExtra("carId"));
        assertEquals("3", detail.getStringExtra("businessType"));
    }

    @Test
    public void theMapButtonOpensTheMapWithTheListsFilter() {
        android.view.ViewGroup toolbar = list.findViewById(R.id.toolbar);
        // The map button is found as the toolbar TextView whose text is 地图, then clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof android.widget.TextView && "地图".contentEquals(((android.widget.TextView) child).getText())) {
                child.performClick();
            }
        }
        Intent map = next(list, DividTimeMapActivity2.class);
        CarListToMap filter = (CarListToMap) map.getSerializableExtra("filter");
        // The map receives the list's filter, so it keeps orderChargeType 0 and type 3.
        assertEquals("0", filter.getOrderChargeType());
        assertEquals("3", filter.getType());
    }
}
