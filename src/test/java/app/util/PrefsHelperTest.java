/*
 * Checks PrefsHelper's typed storage on Robolectric's context: each put and its matching get
 * round-trip the value, and a missing key or a null context gives the caller's default. It also
 * checks putJsonInt and that AppState.setParams ignores null.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appsflyer.ContextProvider;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = ContextProvider.getContext();
    }

    @Test
    public void typedPairsRoundTrip() {
        PrefsHelper.putString(ctx, "k", "v");
        PrefsHelper.putInt(ctx, "i", 4);
        PrefsHelper.putFloat(ctx, "f", 1.5f);
        PrefsHelper.putLong(ctx, "l", 9L);
        PrefsHelper.putBoolean(ctx, "b", true);
        assertEquals("v", PrefsHelper.getString(ctx, "k", "d"));
        assertEquals(4, PrefsHelper.getInt(ctx, "i", 0));
        assertEquals(1.5f, PrefsHelper.getFloat(ctx, "f", 0f), 0f);
        assertEquals(9L, PrefsHelper.getLong(ctx, "l", 0L));
        assertTrue(PrefsHelper.getBoolean(ctx, "b", false));
    }

    @Test
    public void missingKeyOrNullContextGivesDefault() {
        // The put with a null context is dropped, so reading n through the real context finds
        // nothing and returns the default 7.
        PrefsHelper.putInt(null, "n", 5);
        assertEquals(7, PrefsHelper.getInt(ctx, "n", 7));
        assertEquals(7, PrefsHelper.getInt(null, "n", 7));
        PrefsHelper.putString(ctx, "s", "v");
        // s is stored, yet a null context still yields the default d instead of v.
        assertEquals("d", PrefsHelper.getString(null, "s", "d"));
    }

    @Test
    public void putJsonIntPutsTheValue() {
        JSONObject json = new JSONObject();
        PrefsHelper.putJsonInt(json, "n", 3);
        assertEquals(3, json.optInt("n"));
    }

    @Test
    public void setParamsNullKeepsPreviousParams() {
        Map<String, String> params = Collections.singletonMap("a", "1");
        AppState.setParams(params);
        // A null does not clear the params: the same map instance is kept, checked by reference.
        AppState.setParams(null);
        assertSame(params, AppState.getParams());
    }
}
