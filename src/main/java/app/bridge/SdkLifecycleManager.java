/*
 * Singleton that joins the app's activity lifecycle to the SDK layers. initialize installs the
 * app's listener into EventRelay, records the activity, raises the initialized flag that
 * EventRelay.replayCache checks and then starts AdManager. Its lifecycle callbacks track
 * foreground state in ContextProvider, post ON_RESUME and ON_PAUSE on EventBus, pass resume and
 * pause to ErrorReporter, AttributionTracker, AdTool and PurchaseManager, pass resume and destroy
 * to BillingFlow, and attach the splash overlay once.
 */
package app.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.ErrorReporter;
import com.appsflyer.ContextProvider;
import com.appsflyer.AttributionTracker;
import com.appsflyer.AdTool;

import app.ads.AdManager;
import app.billing.BillingFlow;
import app.core.PurchaseManager;
import app.device.SplashMaskOverlay;
import app.events.EventBus;
import app.events.EventId;
import app.strings.StringDecoder;

public class SdkLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static SdkLifecycleManager instance = new SdkLifecycleManager();

    /**
     * Set only by initialize; the lifecycle callbacks do not update it when other activities
     * appear.
     */
    public Activity activity;

    public boolean initialized = false;

    public boolean ready = false;

    /**
     * Guards the one-time overlay attachment in onActivityResumed.
     */
    private boolean overlayAttached = false;

    private SdkLifecycleManager() {
        activity = null;
    }

    public static SdkLifecycleManager getInstance() {
        return instance;
    }

    public void initialize(Activity _activity, EventListener _listener, ViewGroup container) {
        // The delegate is installed before initialized becomes true, so any replay that sees the
        // flag reaches the new listener.
        EventRelay.getInstance().setDelegate(_listener);
        activity = _activity;
        this.initialized = true;

        AdManager.getInstance().initialize(_activity, container);
    }

    /**
     * Every created activity is handed to PurchaseManager, not only the one given to initialize.
     */
    public void onActivityCreated(@NonNull Activity _activity, @Nullable Bundle savedInstanceState) {
        PurchaseManager.getInstance().attachActivity(_activity);
    }

    public void onActivityStarted(@NonNull Activity _activity) {
    }

    public void onActivityResumed(@NonNull Activity _activity) {
        // The flag is set before the ON_RESUME event is posted, so subscribers reading it see the
        // activity as in the foreground.
        ContextProvider.inForeground = true;
        EventBus.getInstance().post(EventId.ON_RESUME, null);

        ErrorReporter.onResume(_activity);
        AttributionTracker.onResume();
        BillingFlow.onResume(_activity);
        AdTool.onResume(_activity);

        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + _activity.getClass().getSimpleName());

        // the overlay is attached only once, to the first resumed activity
        if(!overlayAttached) {
            try {
                SplashMaskOverlay overlay = SplashMaskOverlay.getInstance();
                // The overlay is attached to the activity's content view, the android.R.id.content
                // container.
                overlay.attachTo(_activity, _activity.getWindow().getDecorView().findViewById(android.R.id.content));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when attaching threw, so a failed attach is not retried on later resumes.
            overlayAttached = true;

        }

        PurchaseManager.getInstance().onResume(_activity);
    }

    public void onActivityPaused(@NonNull Activity _activity) {
        // Cleared before ON_PAUSE is posted, mirroring the ordering in onActivityResumed.
        ContextProvider.inForeground = false;
        EventBus.getInstance().post(EventId.ON_PAUSE, null);

        ErrorReporter.onPause(_activity);
        AttributionTracker.onPause();
        AdTool.onPause(_activity);

        PurchaseManager.getInstance().onPause(_activity);
    }

    public void onActivityStopped(@NonNull Activity _activity) {
    }

    public void onActivitySaveInstanceState(@NonNull Activity _activity, @NonNull Bundle outState) {
    }

    public void onActivityDestroyed(@NonNull Activity _activity) {
        // Billing cleanup runs for every destroyed activity; nothing else is released here.
        BillingFlow.onDestroy(_activity);
    }

    public void onActivityResult(@NonNull Activity _activity, int requestCode, int resultCode, Intent data) {
    }

    public interface EventCallback {
        void onEvent(String name, String value);
    }
}
