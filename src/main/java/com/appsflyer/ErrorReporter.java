/*
 * Passes activity resume and pause to Umeng's MobclickAgent, and reports error text against the
 * application context that ContextProvider reads from AppState.
 */
package com.appsflyer;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/** The Umeng lifecycle and error reporter. */
public class ErrorReporter {

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void reportError(String error) {
        MobclickAgent.reportError(ContextProvider.getContext(), error);
    }
}
