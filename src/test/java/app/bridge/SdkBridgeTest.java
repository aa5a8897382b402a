package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.android.game.GameActivity;
import com.appsflyer.m_2;
import com.appsflyer.p_2;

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void initRemovesTheOverlayAndReplaysTheCachedSettings() {
        ViewGroup content = Robolectric.buildActivity(GameActivity.class).setup().get().findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertFalse(EventRelay.getInstance().setAdsEnabled(true));
        assertFalse(EventRelay.getInstance().trackEvent("level_up"));

        initAndIdle();
        assertEquals(0, content.getChildCount());
        assertTrue(scripts.containsAll(List.of("true", "level_up")));
    }

    @Test
    public void refusedPurchasesAreReplayedOnceWhenReady() {
        Robolectric.buildActivity(GameActivity.class).create();
        p_2 first = purchase("gem_small", "GPA.1");
        p_2 second = purchase("gem_large", "GPA.2");
        assertFalse(EventRelay.getInstance().sendPurchases(List.of(first, second)));
        assertTrue(scripts.isEmpty());

        initAndIdle();
        String sent = String.join("\n", scripts);
        assertTrue(sent, sent.contains(m_2.ou().bT(first)) && sent.contains(m_2.ou().bT(second)));

        scripts.clear();
        initAndIdle();
        assertFalse(String.join("\n", scripts).contains(m_2.ou().bT(first)));
    }

    private static p_2 purchase(String id, String orderId) {
        p_2 p = new p_2();
        p.id = id;
        p.orderId = orderId;
        return p;
    }
}
