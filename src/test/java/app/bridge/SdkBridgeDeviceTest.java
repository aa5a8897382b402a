/*
 * Covers the device-facing SdkBridge calls. The country code is read from the default locale.
 * Server time falls back to the local clock until TimeSync is given a value. Network and vibration
 * calls are run under Robolectric.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.appsflyer.ContextProvider;

import java.util.Locale;

import app.core.TimeSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeDeviceTest {

    @Test
    public void countryCodeFollowsDefaultLocale() {
        Locale.setDefault(Locale.FRANCE);
        assertEquals("FR", SdkBridge.countryCode());
        Locale.setDefault(Locale.JAPAN);
        assertEquals("JP", SdkBridge.countryCode());
    }

    @Test
    public void serverTimeIsTheClockUntilSynced() {
        assertTrue(Math.abs(SdkBridge.serverTimeMillisLong() - System.currentTimeMillis()) < 1000);
        TimeSync.getInstance().setServerTime(1_797_000_000_123L);
        // After setServerTime, the reported time must be within a second of the value set.
        assertEquals(1_797_000_000_123.0, SdkBridge.serverTimeMillis(), 1000);
    }

    @Test
    public void networkAndVibrationRunWithBlankServiceNames() {
        assertFalse(SdkBridge.isNetworkAvailable());
        SdkBridge.vibrateOneShot(200, 100);
        SdkBridge.vibrateWaveform("{\"pattern\":[0,100]}", -1);
        SdkBridge.vibrateCancel();
        shadowOf(Looper.getMainLooper()).idle();
        Vibrator vibrator = (Vibrator) ContextProvider.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // After cancel and an idle looper, the shadow vibrator must no longer be vibrating. The
        // Robolectric environment reports no network.
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
