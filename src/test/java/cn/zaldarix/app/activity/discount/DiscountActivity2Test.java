/*
 * Checks the package list: only running packages are listed, and tapping one opens the time-rental
 * car list for that package with charge type 0.
 */
package cn.zaldarix.app.activity.discount;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DiscountActivity2Test {

    @Rule
    public final TestRule setUp = freshAppRule(false);

    @Test
    public void runningPackagesAreListedAndOneLeadsToItsCars() {
        DiscountActivity2 a = start(DiscountActivity2.class);
        RecyclerView list = a.findViewById(R.id.recyclerview_meal);
        // the third package has ended
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The short idle after the count lets the rows lay out, so getChildAt(1) returns the
        // second package's view.
        idle(50);
        android.view.View row = list.getChildAt(1);
        assertEquals("夜间套餐 ¥59", text(row, R.id.tv_title));
        assertEquals("活动时间：每日20:00-08:00", text(row, R.id.tv_date));
        row.performClick();
        Intent cars = next(a, DividTimeRentalActivity2.class);
        // The second listed package has id m2, which the car list receives as comboId.
        assertEquals("m2", cars.getStringExtra("comboId"));
        assertEquals("0", cars.getStringExtra("orderChargeType"));
    }
}
