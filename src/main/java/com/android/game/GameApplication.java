package com.android.game;

import android.app.Application;

import app.bridge.SdkLifecycleManager;
import app.util.AppState;
import session.SessionReporter;
import session.SessionTracker;

/** The start: keeps the application for the SDK, hands it the activity lifecycle and starts session tracking. */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // AppState must be set first, since ContextProvider.getContext reads the application from
        // it.
        AppState.init(this);
        // Registering here lets the SDK see every activity from the first one created.
        registerActivityLifecycleCallbacks(SdkLifecycleManager.getInstance());
        new SessionTracker().initialize(this, new SessionReporter());
    }
}
