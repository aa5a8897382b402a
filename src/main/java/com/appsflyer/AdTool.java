package com.appsflyer;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

/** The ad SDK's tools for the activity: its mediation debugger and the activity lifecycle. */
public class AdTool {

    /**
     * A test checks that one call shows the debugger exactly once.
     */
    public static void showMediationDebugger(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    // The ad SDK follows the activities by itself: nothing to hand on.
    public static void onResume(Activity activity) {
    }

    /**
     * Left empty like onResume, for the same reason.
     */
    public static void onPause(Activity activity) {
    }
}
