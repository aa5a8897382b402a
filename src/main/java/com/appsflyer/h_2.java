package com.appsflyer;

import android.util.Log;

/** Debug log. */
public class h_2 {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
