/*
 * Checks DeviceInfo and AppInfo under Robolectric: manufacturer and model come from Build, trimmed
 * and with inner whitespace runs collapsed to one space, the network name is the TelephonyManager
 * operator name, isHexString accepts short lowercase hex, and version name and code come from the
 * manifest Robolectric loads.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.appsflyer.ContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void manufacturerAndModelComeFromBuildWithWhitespaceCollapsed() {
        ShadowBuild.setManufacturer(" Google ");
        ShadowBuild.setModel("Pixel \t 7");
        assertEquals("Google", DeviceInfo.getManufacturer());
        assertEquals("Pixel 7", DeviceInfo.getModel());
    }

    @Test
    public void networkNameIsTheOperatorName() {
        Context ctx = ContextProvider.getContext();
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier");
        assertEquals("Carrier", DeviceInfo.getNetworkName(ctx));
    }

    @Test
    public void isHexStringTakesAtMostTwoLowercaseHexDigits() {
        assertTrue(DeviceInfo.isHexString("a1"));
        // The empty string passes, so zero to two digits are accepted; "abc" fails on its length
        // alone, since each of its characters is hex.
        assertTrue(DeviceInfo.isHexString(""));
        assertFalse(DeviceInfo.isHexString("g1"));
        assertFalse(DeviceInfo.isHexString("abc"));
    }

    @Test
    public void appInfoReadsVersionFromManifest() {
        // 1.0 and 1 are the versionName and versionCode in the manifest the test run is built
        // with.
        assertEquals("1.0", AppInfo.getVersionName(ContextProvider.getContext()));
        assertEquals(1, AppInfo.getVersionCode(ContextProvider.getContext()));
    }
}
