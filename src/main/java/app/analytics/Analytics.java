package app.analytics;

import com.appsflyer.f_2;
import com.appsflyer.l_2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the game's events to Umeng; those flagged as revenue also go to the attribution tracker.
 */
public class Analytics {

    public static void logCountWithFlag(String eventName, int count, boolean isRevenue) {
        MobclickAgent.onEventValue(f_2.oq(), eventName, new HashMap<String, String>(), count);
        if (isRevenue) {
            l_2.cU(eventName);
        }
    }

    public static void logStringEventWithFlag(String eventName, String value, boolean isRevenue) {
        MobclickAgent.onEvent(f_2.oq(), eventName, value);
        if (isRevenue) {
            l_2.cU(eventName);
        }
    }

    public static void logMapEventWithFlag(String eventName, Map map, boolean isRevenue) {
        logMapEventChecked(eventName, map, isRevenue, true);
    }

    /** toUmeng false sends the event to the attribution tracker only (the caller reports it to Umeng itself). */
    public static void logMapEventChecked(String eventName, Map map, boolean isRevenue, boolean toUmeng) {
        if (toUmeng) {
            if (map == null) {
                MobclickAgent.onEvent(f_2.oq(), eventName);
            } else {
                MobclickAgent.onEvent(f_2.oq(), eventName, toAttributes(map));
            }
        }
        if (isRevenue) {
            l_2.cU(eventName);
        }
    }

    public static void logDetailedEvent(String eventName, String placement, String adUnitId, String platform, String adFormat,
                                        double revenue, String currency, String adUnitName, String network, String creativeId) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("placement", placement);
        attributes.put("ad_unit_id", adUnitId);
        attributes.put("ad_platform", platform);
        attributes.put("ad_format", adFormat);
        attributes.put("revenue", String.valueOf(revenue));
        attributes.put("currency", currency);
        attributes.put("ad_unit_name", adUnitName);
        attributes.put("ad_source", network);
        attributes.put("creative_id", creativeId);
        MobclickAgent.onEvent(f_2.oq(), eventName, attributes);
    }

    public static void onLoginSuccess(String uid, String channel) {
        MobclickAgent.onProfileSignIn(channel, uid);
    }

    private static Map<String, String> toAttributes(Map<?, ?> map) {
        Map<String, String> attributes = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            attributes.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return attributes;
    }
}
