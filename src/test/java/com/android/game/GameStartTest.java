/*
 * Starts GameActivity through Robolectric and checks what the launch wires up: GameApplication is
 * the application, the SDK manager holds the activity and is initialized, events relay to the
 * Cocos2d-x bridge once ready, a launcher mask overlay is the last content child, and billing
 * holds the activity.
 */
package com.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing.BillingState;
import app.bridge.EventRelay;
import app.bridge.SdkLifecycleManager;
import app.util.AppState;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void launcherActivityStartsTheSdk() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        SdkLifecycleManager sdk = SdkLifecycleManager.getInstance();

        assertTrue(AppState.getApplication() instanceof GameApplication);
        assertSame(activity, sdk.activity);
        assertTrue(sdk.initialized);

        // the listener handed in is bridge.Cocos2dxDelegate: once ready it relays to the Cocos2d-x engine
        sdk.ready = true;
        EventRelay.getInstance().trackEvent("started");
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.contains("started"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is taken as the last child of the content view, so it must be added after
        // the game view for this check to hold.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertEquals(R.drawable.launcher_mask, shadowOf(overlay.getBackground()).getCreatedFromResId());

        // The same instance must be held, checked by reference, not a copy or another activity.
        assertSame(activity, BillingState.activity);
    }
}
