// Stand-in for the AppLovin SDK object: records the mediation debugger being shown and holds what its ad network answers.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    /** Every load finds no ad. */
    public static boolean noFill = false;

    /** Each shown ad is clicked before it is hidden. */
    public static boolean clickOnShow = false;

    /** The revenue one impression pays. */
    public static double impressionRevenue = 0.002;

    private static AppLovinSdk instance;

    public int mediationDebuggerShown = 0;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * Only counts calls; no debugger screen opens.
     */
    public void showMediationDebugger() {
        mediationDebuggerShown++;
    }
}
