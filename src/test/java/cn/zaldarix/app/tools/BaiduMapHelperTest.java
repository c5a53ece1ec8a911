/*
 * Checks formatDistance output for a distance over a kilometre, one under, and one side with a
 * zero latitude.
 */
package cn.zaldarix.app.tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Distances shown next to cars and stations: great-circle metres, formatted by formatDistance. */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapHelperTest {

    @Test
    public void formatsGreatCircleDistanceInMetresOrKilometres() {
        // 0.01 degree of latitude is 1111.95 m, 0.004 degree 444.78 m
        assertEquals("1.11公里", BaiduMapHelper.formatDistance(39.90, 116.40, 39.91, 116.40));
        assertEquals("444.78米", BaiduMapHelper.formatDistance(39.90, 116.40, 39.904, 116.40));
        // A zero latitude on one side gives an empty string instead of a distance.
        assertEquals("", BaiduMapHelper.formatDistance(0, 116.40, 39.91, 116.40));
    }
}
