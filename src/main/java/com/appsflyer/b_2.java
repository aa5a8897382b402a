package com.appsflyer;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/** The Umeng lifecycle and error reporter. */
public class b_2 {

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void reportError(String error) {
        MobclickAgent.reportError(f_2.oq(), error);
    }
}
