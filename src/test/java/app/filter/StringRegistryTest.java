/*
 * With a blank marker, stripMarkers returns a_b unchanged, a_b is not registered, and allow still
 * accepts it with the argument 1.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringRegistryTest {

    @Test
    public void blankMarkerLeavesTextAndNothingIsRegistered() {
        assertEquals("a_b", StringRegistry.stripMarkers("a_b"));
        assertFalse(StringRegistry.getInstance().isRegistered("a_b"));
        assertTrue(StringRegistry.getInstance().allow("a_b", 1));
    }
}
