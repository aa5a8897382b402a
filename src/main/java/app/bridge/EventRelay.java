/*
 * Process-wide singleton that implements EventListener by forwarding each call to a replaceable
 * delegate, starting with ErrorEventLogger until SdkLifecycleManager.initialize installs the app's
 * listener through setDelegate. Lists and settings the delegate rejects by returning false are
 * kept in an EventCache, while the ads flag and tracked event name are stored on every call.
 * replayCache later re-sends the stored values through the relay's own methods, so a delegate that
 * still rejects them leaves them cached again.
 */
package app.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.OwnedProduct;
import com.appsflyer.PurchasedItem;
import com.appsflyer.ExpiredItem;

import java.util.List;

import app.strings.StringDecoder;

public class EventRelay implements EventListener {

    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static EventRelay instance = new EventRelay();

    /**
     * Target of every forwarding call; setDelegate must not receive null, or each later call
     * throws NullPointerException.
     */
    private EventListener delegate;

    private EventRelay() {
        // Calls made before initialize land in the error logger, which accepts everything.
        delegate = new ErrorEventLogger();
    }

    public static EventRelay getInstance() {
        return instance;
    }

    private final EventCache cache = new EventCache();

    // Values the delegate did not accept, kept to be passed on again in replayCache()
    public static class EventCache {
        /**
         * Defaults to false, and replayCache always re-sends it, so a replay before any
         * setAdsEnabled call sends false.
         */
        boolean adsEnabled;
        String trackedEvent;
        List<OwnedProduct> conversions = null;
        List<PurchasedItem> purchases = null;
        List<OwnedProduct> sessions = null;
        List<ExpiredItem> revenues = null;
        String customerId = null;
        String currency = null;
        String appId = null;
    }

    /**
     * Replaces the delegate for all later calls; values already cached stay until replayCache
     * runs.
     */
    public void setDelegate(EventListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSdkInit() {
        delegate.onSdkInit();
    }

    @Override
    public void onError(String message) {
        delegate.onError(message);
    }

    @Override
    public boolean setAdsEnabled(boolean enabled) {
        // Stored before the delegate is asked, so the cache holds the latest value even when the
        // delegate accepts it.
        cache.adsEnabled = enabled;
        return delegate.setAdsEnabled(enabled);
    }

    @Override
    public boolean trackEvent(String name) {
        cache.trackedEvent = name;
        return delegate.trackEvent(name);
    }

    @Override
    public void onInterstitialAdShown(String message) {
        delegate.onInterstitialAdShown(message);
    }

    @Override
    public void onInterstitialAdClosed(String message) {
        delegate.onInterstitialAdClosed(message);
    }

    @Override
    public void onInterstitialAdFailed(String message) {
        delegate.onInterstitialAdFailed(message);
    }

    @Override
    public void onInterstitialAdClicked(String message) {
        delegate.onInterstitialAdClicked(message);
    }

    @Override
    public void onRewardedVideoAdClosed(String message) {
        delegate.onRewardedVideoAdClosed(message);
    }

    @Override
    public void onRewardedVideoAdLoaded(String message) {
        delegate.onRewardedVideoAdLoaded(message);
    }

    @Override
    public void onRewardedVideoAdFailed(String message) {
        delegate.onRewardedVideoAdFailed(message);
    }

    @Override
    public void onRewardedVideoAdStarted(String message) {
        delegate.onRewardedVideoAdStarted(message);
    }

    @Override
    public void onRewardedVideoAdEnded(String message) {
        delegate.onRewardedVideoAdEnded(message);
    }

    @Override
    public void onBannerAdLoaded(String message) {
        delegate.onBannerAdLoaded(message);
    }

    @Override
    public boolean sendConversions(List<OwnedProduct> conversions) {
        // Only the newest rejected list is kept: if list A and then list B are rejected, A is
        // overwritten by B.
        if (!delegate.sendConversions(conversions)) {
            cache.conversions = conversions;
            return false;
        }
        return true;
    }

    @Override
    public boolean sendPurchases(List<PurchasedItem> purchases) {
        if (!delegate.sendPurchases(purchases)) {
            cache.purchases = purchases;
            return false;
        }
        return true;
    }

    @Override
    public boolean sendSessions(List<OwnedProduct> sessions) {
        if (!delegate.sendSessions(sessions)) {
            cache.sessions = sessions;
            return false;
        }
        return true;
    }

    @Override
    public boolean sendRevenues(List<ExpiredItem> revenues) {
        if (!delegate.sendRevenues(revenues)) {
            cache.revenues = revenues;
            return false;
        }
        return true;
    }

    @Override
    public boolean setCustomerId(String customerId) {
        // A rejected id replaces any earlier cached one; an accepted id leaves an older cached id
        // in place.
        if (!delegate.setCustomerId(customerId)) {
            cache.customerId = customerId;
            return false;
        }
        return true;
    }

    @Override
    public boolean setCurrency(String currency) {
        if (!delegate.setCurrency(currency)) {
            cache.currency = currency;
            return false;
        }
        return true;
    }

    @Override
    public boolean setAppId(String appId) {
        if (!delegate.setAppId(appId)) {
            cache.appId = appId;
            return false;
        }
        return true;
    }

    @Override
    public boolean logEvent(String output) {
        // Nothing is cached for logEvent, so a rejected output is lost and only reported through
        // the false result.
        if (!delegate.logEvent(output)) {
            return false;
        }
        return true;
    }

    /**
     * Sends cached state to the current delegate, intended for after it has been installed.
     */
    public void replayCache() {
        // The flag is set by SdkLifecycleManager.initialize, after it has already installed the
        // app's delegate.
        if (SdkLifecycleManager.getInstance().initialized) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            // getInstance returns this same singleton, so this reaches the current delegate's
            // onSdkInit.
            EventRelay.getInstance().onSdkInit();

            // Replaying through this class's own methods means a still-rejecting delegate makes
            // each value re-cached instead of lost.
            setAdsEnabled(cache.adsEnabled);

            // isEmpty covers both null and the empty string, so an event name never set is not
            // sent.
            if (!TextUtils.isEmpty(cache.trackedEvent)) {
                trackEvent(cache.trackedEvent);
            }

            // Short-circuit skips the call for a null list; on success the entry is cleared so a
            // later replay does not resend it.
            if (cache.conversions != null && sendConversions(cache.conversions)) {
                cache.conversions = null;
            }

            if (cache.purchases != null) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                if (sendPurchases(cache.purchases)) {
                    cache.purchases = null;
                }
            }

            if (cache.sessions != null && sendSessions(cache.sessions)) {
                cache.sessions = null;
            }

            if (cache.revenues != null && sendRevenues(cache.revenues)) {
                cache.revenues = null;
            }

            // Scalar values are not cleared after a successful send, so each replay sends them
            // again.
            if (cache.customerId != null) {
                setCustomerId(cache.customerId);
            }

            if (cache.currency != null) {
                setCurrency(cache.currency);
            }

            if (cache.appId != null) {
                setAppId(cache.appId);
            }

        } else {
            // Before initialization the failure goes to the current delegate, which is normally
            // the default error logger.
            EventRelay.getInstance().onError(StringDecoder.decode(new byte[]{}, ""));
        }
    }
}
