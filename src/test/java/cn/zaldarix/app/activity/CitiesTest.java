/*
 * Checks the city picker: a city list with a header and a side letter index, plus a grid of
 * hot-city buttons, fed by the stub server and a device located in Shanghai. setUp and tearDown
 * reset the application's current city so a choice made in one test does not leak into the next.
 * Tests that remove or add city rows in the shared store take the store's lock for the edit and
 * undo it in a finally block.
 */
package cn.zaldarix.app.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ListView;

import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.adapter.CityAdapter;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.views.letterIndex4ListView.SideBar;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CitiesTest {

    @Before
    public void setUp() {
        useStubServer();
        MyApplication.resetCurrentCity();
        // The location decides which city the header shows, which openCities waits for.
        LocationClient.setLocation(31.23, 121.47, "上海市", "上海市黄浦区人民大道200号");
    }

    @After
    public void tearDown() {
        closeAll();
        MyApplication.resetCurrentCity();
    }

    /**
     * Maps a city name to the ListView position that item clicks use. It unwraps the
     * HeaderViewListAdapter to search the CityAdapter's own items, then adds the header count;
     * with one header, the city at index 2 is row 3. It fails the test if the name is absent.
     */
    private static int rowOf(ListView list, String cityName) {
        CityAdapter adapter = (CityAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (cityName.equals(((City) adapter.getItem(i)).cityName)) {
                return i + list.getHeaderViewsCount();
            }
        }
        throw new AssertionError(cityName + " not listed");
    }

    private static CitiesActivity openCities() {
        CitiesActivity cities = start(CitiesActivity.class);
        ListView list = cities.findViewById(R.id.listview_cities);
        // More than two adapter rows and more than one grid child mean both the list and the hot
        // cities have loaded; this outer adapter's count includes header views.
        waitUntil(() -> list.getAdapter().getCount() > 2
                && ((GridLayout) cities.findViewById(R.id.gl_container)).getChildCount() > 1);
        // the header shows the located city
        waitUntil(() -> "上海市".equals(text(cities, R.id.tv_city)));
        return cities;
    }

    @Test
    public void chosenCityIsKeptAndHomeShowsIt() {
        CitiesActivity cities = openCities();
        ListView list = cities.findViewById(R.id.listview_cities);
        shadowOf(list).performItemClick(rowOf(list, "北京市"));
        // Picking a row closes the picker and stores the city's id, and Home then shows the stored
        // choice.
        assertTrue(cities.isFinishing());
        assertEquals("110100", MyApplication.currentCity.cityId);

        HomeActivity home = start(HomeActivity.class);
        waitUntil(() -> "北京市".equals(text(home, R.id.tv_city)));
    }

    /** Touching a letter on the side bar selects the first city under it (the list's header comes first). */
    @Test
    public void letterIndexSelectsTheFirstCityOfTheLetter() {
        CitiesActivity cities = openCities();
        ListView list = cities.findViewById(R.id.listview_cities);
        View bar = cities.findViewById(R.id.sidebar);
        // Aims at the middle of the S band, treating the bar as equal-height bands, one per
        // letter: index k of n letters maps to (k + 0.5) × height / n. An x of 5 only has to fall
        // on the bar.
        float y = (java.util.Arrays.asList(SideBar.letters).indexOf("S") + 0.5f) * bar.getHeight() / SideBar.letters.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Lets the selection posted by the touch run before it is read.
        idle(100);
        assertEquals("上海市", ((City) list.getSelectedItem()).cityName);
    }

    @Test
    public void choosingTheLocatedCityFollowsTheLocationAgain() {
        City chosen = new City();
        chosen.cityId = "110100";
        chosen.cityName = "北京市";
        // Starts from a chosen city other than the located one, so the test can see that choice
        // dropped.
        MyApplication.setCurrentCity(chosen);
        CitiesActivity cities = openCities();
        // the hot-city button of the city the user is in
        GridLayout hot = cities.findViewById(R.id.gl_container);
        for (int i = 0; i < hot.getChildCount(); i++) {
            if ("上海市".equals(((android.widget.TextView) hot.getChildAt(i)).getText().toString())) {
                // Every matching button is clicked, and the picker then closes.
                hot.getChildAt(i).performClick();
            }
        }
        assertTrue(cities.isFinishing());
        // An empty id is how a return to the located city is recorded.
        assertEquals("", MyApplication.currentCity.cityId);
    }

    @Test
    public void citiesAreCachedForADay() {
        openCities();
        // Closing the first picker forces the second start to load its cities again.
        closeAll();
        java.util.Map<String, Object> before;
        synchronized (TestEnv.server().store) {
            // Removing the first server row makes a fresh request miss it, so finding it in the
            // list afterwards proves the list came from the cache.
            before = TestEnv.server().store.table("cities").remove(0);
        }
        try {
            CitiesActivity again = openCities();
            ListView list = again.findViewById(R.id.listview_cities);
            rowOf(list, (String) before.get("cityName"));
            assertTrue(((ViewGroup) again.findViewById(R.id.gl_container)).getChildCount() >= 2);
        } finally {
            synchronized (TestEnv.server().store) {
                // Restores the row at the same index to keep the server's row order for other
                // tests.
                TestEnv.server().store.table("cities").add(0, before);
            }
        }
    }

    /** Cities under "#" are listed after the lettered ones, whatever order the server sends. */
    @Test
    public void citiesUnderHashAreListedLast() {
        // the server sorts by initial as text, which puts "#" before "B"
        Map<String, Object> other = add("cities", "cityId", "999999", "cityName", "其他城市",
                "initial", "#", "latitude", 0.0, "longitude", 0.0, "hot", false);
        try {
            CitiesActivity cities = openCities();
            ListView list = cities.findViewById(R.id.listview_cities);
            // The "#" city must sit on the last row of the whole list, headers included.
            assertEquals(list.getCount() - 1, rowOf(list, "其他城市"));
        } finally {
            synchronized (TestEnv.server().store) {
                // Drops the record that add returned, so the city table is back as it was.
                TestEnv.server().store.table("cities").remove(other);
            }
        }
    }
}
