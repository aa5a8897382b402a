/*
 * Confirms that GameActivity's resume and pause are posted on the EventBus as ON_RESUME and
 * ON_PAUSE and flip ContextProvider.inForeground. The subscriber records each event id it
 * receives, in order.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.game.GameActivity;
import com.appsflyer.ContextProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.events.EventBus;
import app.events.EventId;
import app.events.EventListener;

@RunWith(RobolectricTestRunner.class)
public class SdkLifecycleManagerTest {

    @Test
    public void resumeAndPauseOfTheGameReachTheSdk() {
        List<EventId> seen = new ArrayList<>();
        EventListener subscriber = (id, o) -> seen.add(id);
        EventBus.getInstance().register(subscriber, EventId.ON_RESUME);
        EventBus.getInstance().register(subscriber, EventId.ON_PAUSE);
        // create() and start() alone post nothing, so the list holds only what resume and pause
        // add.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).create().start();

        game.resume();
        assertEquals(List.of(EventId.ON_RESUME), seen);
        assertTrue(ContextProvider.inForeground);
        game.pause();
        assertEquals(List.of(EventId.ON_RESUME, EventId.ON_PAUSE), seen);
        assertFalse(ContextProvider.inForeground);
    }
}
