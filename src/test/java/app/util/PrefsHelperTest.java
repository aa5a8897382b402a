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
        PrefsHelper.putString3(ctx, "k", "v");
        PrefsHelper.putInt4(ctx, "i", 4);
        PrefsHelper.putFloat4(ctx, "f", 1.5f);
        PrefsHelper.putLong4(ctx, "l", 9L);
        PrefsHelper.putBoolean4(ctx, "b", true);
        assertEquals("v", PrefsHelper.getString3(ctx, "k", "d"));
        assertEquals(4, PrefsHelper.getInt4(ctx, "i", 0));
        assertEquals(1.5f, PrefsHelper.getFloat4(ctx, "f", 0f), 0f);
        assertEquals(9L, PrefsHelper.getLong4(ctx, "l", 0L));
        assertTrue(PrefsHelper.getBoolean4(ctx, "b", false));
    }

    @Test
    public void missingKeyOrNullContextGivesDefault() {
        PrefsHelper.putInt4(null, "n", 5);
        assertEquals(7, PrefsHelper.getInt4(ctx, "n", 7));
        assertEquals(7, PrefsHelper.getInt4(null, "n", 7));
        PrefsHelper.putString3(ctx, "s", "v");
        assertEquals("d", PrefsHelper.getString3(null, "s", "d"));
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
        AppState.setParams(null);
        assertSame(params, AppState.getParams());
    }
}
