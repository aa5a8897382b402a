package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util.AppState;

/** The application context, the main-thread handler and whether the app is in the foreground. */
public class ContextProvider {

    public static boolean inForeground = false;

    private static Handler handler;

    public static Context getContext() {
        return AppState.getApplication();
    }

    public static Handler getHandler() {
        // The handler is built on first use and rebuilt if it is not on the main looper, so posts
        // always run on the main thread.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
