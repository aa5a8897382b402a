/*
 * Checks that each engine delegate sends only while the lifecycle manager's activity belongs to
 * its own engine: CocosDelegate under CocosActivity, Cocos2dxDelegate under Cocos2dxActivity, and
 * neither under a plain Activity. trackEvent returns whether it sent, and the scripts reach the
 * bridges only when the main looper runs.
 */
package bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bridge.SdkLifecycleManager;

@RunWith(RobolectricTestRunner.class)
public class EngineDelegateTest {

    @Test
    public void eachDelegateSendsOnlyUnderItsOwnEngineHost() {
        SdkLifecycleManager manager = SdkLifecycleManager.getInstance();
        // ready is forced on, so sending depends only on the activity type.
        manager.ready = true;

        manager.activity = new CocosActivity();
        assertTrue(new CocosDelegate().trackEvent("to_cocos"));
        assertFalse(new Cocos2dxDelegate().trackEvent("lost"));
        manager.activity = new Cocos2dxActivity();
        assertTrue(new Cocos2dxDelegate().trackEvent("to_cocos2dx"));
        assertFalse(new CocosDelegate().trackEvent("lost"));
        manager.activity = new Activity();
        assertFalse(new Cocos2dxDelegate().trackEvent("lost"));
        assertFalse(new CocosDelegate().trackEvent("lost"));

        // Once the looper runs, each bridge holds only the one script sent under its own activity;
        // none of the four lost sends reaches a bridge.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("to_cocos"), CocosJavascriptJavaBridge.scripts);
        assertEquals(List.of("to_cocos2dx"), Cocos2dxJavascriptJavaBridge.scripts);
    }
}
