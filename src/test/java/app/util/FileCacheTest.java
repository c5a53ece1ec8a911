/*
 * Checks a put, get and remove round trip on FileCache, using the Robolectric application as its
 * context.
 */
package app.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What FileCache keeps (the test-server setting, city lists) can be read back, also without an SD card. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

    @Test
    public void valueIsReadBackWithItsTime() {
        FileCache cache = new FileCache(RuntimeEnvironment.getApplication());
        long before = System.currentTimeMillis();
        cache.put("k", "{\"a\":1}");
        FileCache.Entry e = cache.get("k");
        assertEquals("{\"a\":1}", e.value);
        // The stored timestamp is no earlier than the moment before the put, and the fresh entry
        // passes isValid with 1.
        assertTrue(e.timestamp >= before && FileCache.isValid(e, 1));
        cache.remove("k");
        // After remove, the key reads back as null.
        assertNull(cache.get("k"));
    }
}
