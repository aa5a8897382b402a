/*
 * Static holders for the Application passed to init, a string parameter map and a set of tracked
 * keys, shared across the whole process. getApplication returns null until init has run, and both
 * getters hand out the live collections, so changes made by one caller are seen by every other.
 */
package app.util;

import android.app.Application;

import app.strings.StringDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds application-wide state that can be read and changed from anywhere in the app
 */

public class AppState {
    private static Application application;
    private static Map<String, String> params = new HashMap<>();
    private static Set<String> trackedKeys = new HashSet<>();

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * A null map is ignored and the previous map is kept; a non-null map is stored by reference,
     * so later changes to it show through getParams.
     */
    public static void setParams(Map<String, String> p) {
        if (p != null) {
            params = p;
        }
    }

    public static Map<String, String> getParams() {
        return params;
    }

    public static Set<String> getTrackedKeys() {
        return trackedKeys;
    }

    /**
     * Removes every occurrence of a decoded marker string from the key; a null key throws
     * NullPointerException.
     */
    public static String stripMarker(String key){
        return key.replace(StringDecoder.decode(new byte[]{}, ""),"");
    }
}
