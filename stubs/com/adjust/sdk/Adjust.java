// Stand-in for the Adjust attribution SDK: it keeps what it is sent, so a run can read it back.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {

    public static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static boolean resumed = false;

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        adRevenues.add(adRevenue);
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    /**
     * Always null here; real Adjust returns an id once it has one.
     */
    public static String getAdid() {
        return null;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
