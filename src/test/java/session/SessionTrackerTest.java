/*
 * Checks the session tracker by reading the events MobclickAgent records. Each test launches
 * GameActivity to resumed, then moves the clock with idle() and drives pause, resume and stop to
 * check page_end, heartbeat, session_end and return-after-absence reports. reset() clears the
 * static isInit flag and the event list after every test, so each launch gets a fresh tracker.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.game.GameActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

// The tracker is the one the start (GameApplication) began; what it reports is read from the Umeng stand-in.
// session is instrumented so that its System.currentTimeMillis() follows Robolectric's clock
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "session")
public class SessionTrackerTest {

    private ActivityController<GameActivity> page;

    @Before
    public void launch() {
        page = Robolectric.buildActivity(GameActivity.class).create().start().resume();
    }

    // the tracker starts once a process: let the next test's start begin its own
    @After
    public void reset() throws Exception {
        // isInit is private and static, so reflection resets it, and set(null, ...) addresses the
        // static field; the name must match the field in SessionTracker.
        Field isInit = SessionTracker.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
        MobclickAgent.events.clear();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by that many seconds and runs tasks falling due, so
        // durations measured in session grow by seconds times 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<Map<String, String>> reported(String name) {
        List<Map<String, String>> found = new ArrayList<>();
        for (MobclickAgent.Event event : MobclickAgent.events) {
            if (name.equals(event.name)) {
                found.add(event.attributes);
            }
        }
        return found;
    }

    @Test
    public void startTracksPagesHeartbeatsAndTheSessionEnd() {
        assertEquals(1, reported("session_start").size());
        idle(5);
        page.pause();
        assertEquals(List.of(Map.of("page", GameActivity.class.getName(), "duration", "5000")), reported("page_end"));
        assertEquals(List.of(Map.of("duration", "5000")), reported("heartbeat"));
        idle(30);
        assertEquals(Map.of("duration", "30000"), reported("heartbeat").get(1));
        page.stop();
        List<Map<String, String>> end = reported("session_end");
        assertEquals(1, end.size());
        // 35000 is the 5 s resumed plus the 30 s paused, so the session duration runs from launch
        // to stop, not only while resumed.
        assertEquals("35000", end.get(0).get("duration"));
    }

    @Test
    public void resumeAfterMoreThan30sAwayIsReported() {
        page.pause();
        MobclickAgent.events.clear();
        idle(20);
        page.resume().pause();
        // Return events are read under the empty name; 20 s away is under the 30 s threshold, so
        // this resume reports none.
        assertEquals(0, reported("").size());
        idle(31);
        page.resume();
        // 31 s away passes the threshold, so this resume reports exactly one.
        assertEquals(1, reported("").size());
    }

    @Test
    public void secondInitializeIsRefused() {
        // A second initialize on a new tracker must start no second session: still one
        // session_start, and one page_end on pause, not two.
        new SessionTracker().initialize(RuntimeEnvironment.getApplication(), new SessionReporter());
        assertEquals(1, reported("session_start").size());
        page.pause();
        assertEquals(1, reported("page_end").size());
    }
}
