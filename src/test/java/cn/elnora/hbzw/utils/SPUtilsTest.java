/*
 * Exercises SPUtils after UtilsManager.init hands it the application. Values are written through
 * the static put and read back through typed getters, the untyped get, defaults, remove and clear.
 */
package cn.elnora.hbzw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one preferences store every screen shares. */
@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Before
    public void init() {
        UtilsManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storesEachTypeAndFallsBackWhenAbsent() {
        SPUtils.put("token", "abc");
        SPUtils.put("native_version_code", 3);
        SPUtils.put("isFirst", true);
        SPUtils.put("time", 5L);
        assertEquals("abc", SPUtils.getString("token"));
        assertEquals(3, SPUtils.getInt("native_version_code"));
        assertTrue(SPUtils.getBoolean("isFirst"));
        // getLong returns a boxed Long, which is why the expected value is boxed too.
        assertEquals(Long.valueOf(5L), SPUtils.getLong("time"));
        // The untyped get returns the stored value as an Integer, so it equals 3.
        assertEquals(3, SPUtils.get("native_version_code"));
        // A missing string reads as "", unless a default is given.
        assertEquals("", SPUtils.getString("absent"));
        assertEquals("d", SPUtils.getString("absent", "d"));

        SPUtils.remove("token");
        assertFalse(SPUtils.contains("token"));
        SPUtils.clear();
        // clear also drops keys that were never removed one by one.
        assertFalse(SPUtils.contains("isFirst"));
    }

    @Test
    public void refusesOtherTypesBeforeWriting() {
        try {
            // A double is not a supported type; put throws ClassCastException, and the contains
            // check shows nothing was stored before the throw.
            SPUtils.put("ratio", 1.5d);
            fail();
        } catch (ClassCastException expected) {
            assertFalse(SPUtils.contains("ratio"));
        }
    }
}
