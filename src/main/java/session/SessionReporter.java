package session;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import app.analytics.Analytics;

/**
 * The program's SessionListener: reports each session step to the analytics SDKs, one event a callback with
 * its values as the event's map. Pauses, resumes and page switches are not handed on, since
 * SdkLifecycleManager already tells the analytics SDKs of them.
 */
public class SessionReporter implements SessionListener {

    @Override
    public void onSessionStart() {
        // A null map: the start event carries no attributes.
        Analytics.logMapEventWithFlag("session_start", null, false);
    }

    @Override
    public void onSessionEnd(String sessionId, long startTime, long duration) {
        // The session id, start time and duration go as separate attributes of one event.
        Map<String, Object> values = new HashMap<>();
        values.put("session_id", sessionId);
        values.put("start_time", startTime);
        values.put("duration", duration);
        Analytics.logMapEventWithFlag("session_end", values, false);
    }

    @Override
    public void onHeartbeat(String sessionId, long startTime, long now, long duration) {
        // Heartbeats carry only the duration. The session id and times are not sent.
        Analytics.logMapEventWithFlag("heartbeat", Map.of("duration", duration), false);
    }

    @Override
    public void onPageEnd(String sessionId, long startTime, String page, long now, long duration) {
        // Only the page and the time spent on it are sent, not the session id.
        Map<String, Object> values = new HashMap<>();
        values.put("page", page);
        values.put("duration", duration);
        Analytics.logMapEventWithFlag("page_end", values, false);
    }

    /**
     * Left empty; the class comment explains why.
     */
    @Override
    public void onPageSwitched() {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }
}
