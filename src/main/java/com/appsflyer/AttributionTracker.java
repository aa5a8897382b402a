/*
 * Forwards game events to Adjust as AdjustEvents built from the given event token. Revenue events
 * also carry the price, currency and order id. onResume and onPause pass the activity lifecycle
 * straight through to Adjust.
 */
package com.appsflyer;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

/** The attribution tracker: hands events, revenue and the lifecycle on to Adjust. */
public class AttributionTracker {

    public static void trackEvent(String event) {
        Adjust.trackEvent(new AdjustEvent(event));
    }

    public static void trackRevenue(String event, double price, String currency, String orderId) {
        AdjustEvent adjustEvent = new AdjustEvent(event);
        adjustEvent.setRevenue(price, currency);
        adjustEvent.setOrderId(orderId);
        Adjust.trackEvent(adjustEvent);
    }

    public static void onResume() {
        Adjust.onResume();
    }

    public static void onPause() {
        Adjust.onPause();
    }
}
