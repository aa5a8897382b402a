package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

// session is instrumented so that its System.currentTimeMillis() follows Robolectric's clock
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "session")
public class SessionTrackerTest {

    private final List<String> calls = new ArrayList<>();
    private ActivityController<Activity> page;

    private SessionListener recorder(List<String> out) {
        return new SessionListener() {
            public void onSessionStart() { out.add("start"); }
            public void onSessionEnd(String id, long start, long duration) { out.add("end"); }
            public void onHeartbeat(String id, long start, long now, long duration) { out.add("beat"); }
            public void onPageEnd(String id, long start, String p, long now, long duration) { out.add(p + " " + duration); }
            public void onPageSwitched() { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
        };
    }

    @Before
    public void setUp() throws Exception {
        Field isInit = SessionTracker.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
        new SessionTracker().initialize(RuntimeEnvironment.getApplication(), recorder(calls));
        page = Robolectric.buildActivity(Activity.class).create().start().resume();
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void tracksPagesHeartbeatsAndTheSessionEnd() {
        idle(5);
        page.pause();
        assertEquals(List.of("start", Activity.class.getName() + " 5000", "beat"), calls);
        calls.clear();
        idle(30);
        assertEquals(List.of("beat"), calls);
        page.stop();
        assertEquals(List.of("beat", "end"), calls);
    }

    @Test
    public void resumeAfterMoreThan30sAwayIsReported() {
        page.pause();
        MobclickAgent.events.clear();
        idle(20);
        page.resume().pause();
        assertTrue(MobclickAgent.events.isEmpty());
        idle(31);
        page.resume();
        assertEquals(1, MobclickAgent.events.size());
    }

    @Test
    public void secondInitializeIsRefused() {
        List<String> other = new ArrayList<>();
        new SessionTracker().initialize(RuntimeEnvironment.getApplication(), recorder(other));
        page.pause();
        idle(30);
        page.stop();
        assertTrue(other.isEmpty());
        assertTrue(calls.contains("end"));
    }
}
