/*
 * Checks how SdkBridge's event calls reach the fake Umeng agent and Adjust. The tests cover JSON
 * and map attributes, count and status events, which calls also send an attribution event, errors,
 * the login profile and the activity lifecycle. The shared event lists and the log are cleared
 * before each test. Some calls deliver at once, while the onEvent family posts to the main looper
 * and is seen only after it idles.
 */
package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.android.game.GameActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeAnalyticsTest {

    /**
     * This is the same list object as MobclickAgent.events, so clearing it here clears the agent's
     * record.
     */
    private final List<MobclickAgent.Event> events = MobclickAgent.events;

    @Before
    public void clear() {
        events.clear();
        Adjust.events.clear();
        ShadowLog.clear();
    }

    @Test
    public void jsonEventReachesUmengWithAttributesAndAttributionOnce() {
        SdkBridge.logEventNormal("lv", "{\"a\":1,\"b\":\"x\"}", true);
        assertEquals(1, events.size());
        assertEquals("lv", events.get(0).name);
        // Gson reads the JSON number 1 as a double, so it arrives as "1.0"; strings pass through
        // unchanged.
        assertEquals(Map.of("a", "1.0", "b", "x"), events.get(0).attributes);
        assertEquals(1, Adjust.events.size());
        assertEquals("lv", Adjust.events.get(0).eventToken);
    }

    @Test
    public void emptyJsonIsRefusedWithErrorLog() {
        SdkBridge.logEventNormal("lv", "");
        assertTrue(events.isEmpty());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.ERROR));
    }

    @Test
    public void jsonThatIsNotAnObjectSendsNothing() {
        // Neither an array nor a bare word is a JSON object, so neither Umeng nor Adjust gets
        // anything.
        SdkBridge.logEventNormal("lv", "[1,2]", true);
        SdkBridge.logEventNormal("lv", "x", true);
        assertTrue(events.isEmpty());
        assertTrue(Adjust.events.isEmpty());
    }

    @Test
    public void countAndStatusEventsOnlyRevenueReachesAttribution() {
        SdkBridge.logEvent("start");
        // An empty name sends nothing, which is why two events, not three, are counted.
        SdkBridge.logEvent("", true);
        SdkBridge.logEventStatus("mode", "hard", true);
        assertEquals(2, events.size());
        assertEquals("start", events.get(0).name);
        assertEquals(Integer.valueOf(1), events.get(0).value);
        assertEquals("hard", events.get(1).label);
        assertEquals(1, Adjust.events.size());
        assertEquals("mode", Adjust.events.get(0).eventToken);
    }

    @Test
    public void mapEventAndLogin() {
        Map<String, Object> map = new HashMap<>();
        map.put("n", 2);
        SdkBridge.logEventNormal("m", map);
        // A map's Integer 2 is turned into the text "2", unlike the JSON case. Without the flag,
        // nothing goes to Adjust.
        assertEquals(Map.of("n", "2"), events.get(0).attributes);
        assertTrue(Adjust.events.isEmpty());
        SdkBridge.onLoginSuccess("u1", "google");
        assertEquals("u1", MobclickAgent.profileId);
        assertEquals("google", MobclickAgent.profileProvider);
    }

    @Test
    public void umengEventsArePostedOnMainLooper() {
        SdkBridge.onEvent("a");
        SdkBridge.onEvent("b", "l");
        SdkBridge.onEventMap("c", "{\"k\":\"v\"}");
        SdkBridge.onEventMap("d", Map.of("k", "v"));
        // Nothing is recorded until the main looper runs the posted tasks, which then deliver in
        // call order.
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, events.size());
        assertEquals("l", events.get(1).label);
        assertEquals(Map.of("k", "v"), events.get(2).attributes);
        assertEquals("d", events.get(3).name);
    }

    @Test
    public void eventValueReachesUmengAfterMainLooperRuns() {
        SdkBridge.onEventValue("buy", "{\"k\":\"v\"}", 3);
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("buy", events.get(0).name);
        assertEquals(Integer.valueOf(3), events.get(0).value);
        assertEquals(Map.of("k", "v"), events.get(0).attributes);
    }

    @Test
    public void reportErrorReachesErrorReporter() {
        SdkBridge.reportError("boom");
        assertEquals(List.of("boom"), MobclickAgent.errors);
    }

    @Test
    public void lifecycleResumesAndPausesUmengAndAttribution() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // setup() runs through resume, so the fake agent holds this very activity. Pause clears it
        // and Adjust's flag.
        assertSame(controller.get(), MobclickAgent.resumed);
        assertTrue(Adjust.resumed);
        controller.pause();
        assertNull(MobclickAgent.resumed);
        assertFalse(Adjust.resumed);
    }
}
