package com.android.game;

import android.app.Application;

import app.bridge.SdkLifecycleManager;
import app.util.AppState;

/** The start: keeps the application for the SDK and hands it the activity lifecycle. */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppState.init(this);
        registerActivityLifecycleCallbacks(SdkLifecycleManager.getInstance());
    }
}
