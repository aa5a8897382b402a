/*
 * Checks that one ad event produces a single Umeng event whose attributes copy the MaxAd's unit,
 * network, revenue, creative and placement, along with an Adjust event.
 */
package ads2;

import static org.junit.Assert.assertEquals;

import com.adjust.sdk.Adjust;
import com.applovin.mediation.MaxAd;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdEventTrackerAnalyticsTest {

    @Test
    public void adEventReachesUmengWithDetailsAndAttribution() {
        MobclickAgent.events.clear();
        AdEventTracker.trackAdEvent("show", "menu", new MaxAd("unit", "net", 0.25, "cr", "menu"));
        assertEquals(1, MobclickAgent.events.size());
        Map<String, String> attributes = MobclickAgent.events.get(0).attributes;
        assertEquals("menu", attributes.get("placement"));
        assertEquals("show", attributes.get("ad_format"));
        assertEquals("unit", attributes.get("ad_unit_id"));
        // The revenue double 0.25 arrives as the string "0.25".
        assertEquals("0.25", attributes.get("revenue"));
        assertEquals("net", attributes.get("ad_source"));
        assertEquals("cr", attributes.get("creative_id"));
        // The Adjust token is the placement followed by the format, "menu" + "show".
        assertEquals("menushow", Adjust.events.get(0).eventToken);
    }
}
