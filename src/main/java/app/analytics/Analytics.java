/*
 * Forwards game events to Umeng's MobclickAgent, using the app context from ContextProvider. When
 * a call's revenue flag is set, the event name alone, without its value or attributes, also goes
 * to AttributionTracker. The map variants first turn an arbitrary map into string attributes.
 * logDetailedEvent builds a fixed set of ad revenue attributes and reports them to Umeng only.
 */
package app.analytics;

import com.appsflyer.ContextProvider;
import com.appsflyer.AttributionTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the game's events to Umeng; those flagged as revenue also go to the attribution tracker.
 */
public class Analytics {

    public static void logCountWithFlag(String eventName, int count, boolean isRevenue) {
        // The count is sent as the event's numeric value, with an empty attribute map.
        MobclickAgent.onEventValue(ContextProvider.getContext(), eventName, new HashMap<String, String>(), count);
        if (isRevenue) {
            AttributionTracker.trackEvent(eventName);
        }
    }

    public static void logStringEventWithFlag(String eventName, String value, boolean isRevenue) {
        MobclickAgent.onEvent(ContextProvider.getContext(), eventName, value);
        if (isRevenue) {
            AttributionTracker.trackEvent(eventName);
        }
    }

    public static void logMapEventWithFlag(String eventName, Map map, boolean isRevenue) {
        logMapEventChecked(eventName, map, isRevenue, true);
    }

    /** toUmeng false sends the event to the attribution tracker only (the caller reports it to Umeng itself). */
    public static void logMapEventChecked(String eventName, Map map, boolean isRevenue, boolean toUmeng) {
        if (toUmeng) {
            // A null map sends the bare event rather than an empty attribute set.
            if (map == null) {
                MobclickAgent.onEvent(ContextProvider.getContext(), eventName);
            } else {
                MobclickAgent.onEvent(ContextProvider.getContext(), eventName, toAttributes(map));
            }
        }
        if (isRevenue) {
            AttributionTracker.trackEvent(eventName);
        }
    }

    public static void logDetailedEvent(String eventName, String placement, String adUnitId, String platform, String adFormat,
                                        double revenue, String currency, String adUnitName, String network, String creativeId) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("placement", placement);
        attributes.put("ad_unit_id", adUnitId);
        attributes.put("ad_platform", platform);
        attributes.put("ad_format", adFormat);
        // The revenue goes in as text; for example, 0.0125 becomes "0.0125".
        attributes.put("revenue", String.valueOf(revenue));
        attributes.put("currency", currency);
        attributes.put("ad_unit_name", adUnitName);
        attributes.put("ad_source", network);
        attributes.put("creative_id", creativeId);
        MobclickAgent.onEvent(ContextProvider.getContext(), eventName, attributes);
    }

    public static void onLoginSuccess(String uid, String channel) {
        // Umeng takes the provider first, so the channel comes before the uid.
        MobclickAgent.onProfileSignIn(channel, uid);
    }

    private static Map<String, String> toAttributes(Map<?, ?> map) {
        Map<String, String> attributes = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // String.valueOf turns null keys or values into the text "null"; for example,
            // {level=3} becomes {"level": "3"}.
            attributes.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return attributes;
    }
}
