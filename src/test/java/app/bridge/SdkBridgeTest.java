/*
 * Tests what SdkBridge.init does once the game is ready. Calls made to EventRelay before then are
 * refused and kept, then sent to the engine as script calls after init and 600 ms of main-looper
 * time. setUp resets the lifecycle manager's ready flag and the recorded scripts, so each test
 * starts not ready.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.android.game.GameActivity;
import com.appsflyer.JsonHelper;
import com.appsflyer.PurchasedItem;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {

    private final List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;

    @Before
    public void setUp() {
        SdkLifecycleManager.getInstance().ready = false;
        scripts.clear();
    }

    private void initAndIdle() {
        SdkBridge.init("{}");
        assertTrue(SdkLifecycleManager.getInstance().ready);
        // idleFor runs the tasks delayed by up to 600 ms, not just those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void initRemovesTheOverlayAndReplaysTheCachedSettings() {
        ViewGroup content = Robolectric.buildActivity(GameActivity.class).setup().get().findViewById(android.R.id.content);
        // Before init the content view holds one child, the overlay, which init removes.
        assertEquals(1, content.getChildCount());
        assertFalse(EventRelay.getInstance().setAdsEnabled(true));
        assertFalse(EventRelay.getInstance().trackEvent("level_up"));

        initAndIdle();
        assertEquals(0, content.getChildCount());
        // The refused ads setting is replayed as "true" and the refused event as its name.
        assertTrue(scripts.containsAll(List.of("true", "level_up")));
    }

    @Test
    public void refusedPurchasesAreReplayedOnceWhenReady() {
        Robolectric.buildActivity(GameActivity.class).create();
        PurchasedItem first = purchase("gem_small", "GPA.1");
        PurchasedItem second = purchase("gem_large", "GPA.2");
        assertFalse(EventRelay.getInstance().sendPurchases(List.of(first, second)));
        assertTrue(scripts.isEmpty());

        initAndIdle();
        String sent = String.join("\n", scripts);
        assertTrue(sent, sent.contains(JsonHelper.getInstance().toJson(first)) && sent.contains(JsonHelper.getInstance().toJson(second)));

        scripts.clear();
        // A second init must not resend purchases that were already replayed.
        initAndIdle();
        assertFalse(String.join("\n", scripts).contains(JsonHelper.getInstance().toJson(first)));
    }

    private static PurchasedItem purchase(String id, String orderId) {
        PurchasedItem p = new PurchasedItem();
        p.id = id;
        p.orderId = orderId;
        return p;
    }
}
