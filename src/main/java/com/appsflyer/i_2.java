package com.appsflyer;

import android.content.Context;

import app.device.AppInfo;

/** Whether the app runs as a debuggable build. */
public class i_2 {

    public static boolean af(Context context) {
        return AppInfo.isDebug(context);
    }
}
