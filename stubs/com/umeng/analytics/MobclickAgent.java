// Stand-in for the Umeng analytics SDK: it keeps each event, error, profile and lifecycle call it receives, so a run can read them back.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public static class Event {
        public final String name;
        public final String label;
        public final Map<String, String> attributes;
        public final Integer value;

        Event(String name, String label, Map<String, String> attributes, Integer value) {
            this.name = name;
            this.label = label;
            this.attributes = attributes;
            this.value = value;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    public static final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
    public static Context resumed;
    public static String profileProvider;
    public static String profileId;

    public static void onEvent(Context context, String eventId) {
        events.add(new Event(eventId, null, null, null));
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add(new Event(eventId, label, null, null));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        events.add(new Event(eventId, null, new HashMap<>(attributes), null));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        events.add(new Event(eventId, null, new HashMap<>(attributes), value));
    }

    public static void onProfileSignIn(String provider, String puid) {
        profileProvider = provider;
        profileId = puid;
    }

    public static void reportError(Context context, String error) {
        errors.add(error);
    }

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        if (resumed == context) {
            resumed = null;
        }
    }
}
