/*
 * Default EventListener that only writes each callback to Android's error log under one shared tag
 * and keeps no state. Every boolean callback returns true, so EventRelay, which starts with this
 * class as its delegate, never finds a value rejected while it is in place. Some callbacks append
 * their argument to a fixed decoded message, others log only the fixed message and ignore what
 * they receive.
 */
package app.bridge;

import android.util.Log;

import com.appsflyer.OwnedProduct;
import com.appsflyer.PurchasedItem;
import com.appsflyer.ExpiredItem;

import java.util.List;

import app.strings.StringDecoder;

public class ErrorEventLogger implements EventListener {

    /**
     * Static, so it is decoded once when the class loads and shared by every call and instance.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    @Override
    public void onSdkInit() {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onError(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean setAdsEnabled(boolean enabled) {
        // String concatenation appends the boolean as "true" or "false" after the decoded prefix.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + enabled);
        // Returning true means EventRelay treats the value as delivered and does not store it for
        // replay.
        return true;
    }

    @Override
    public boolean trackEvent(String name) {
        // A null name is appended as the text "null", so logging never throws on it.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + name);
        return true;
    }

    @Override
    public void onInterstitialAdShown(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + message);
    }

    @Override
    public void onRewardedVideoAdClosed(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + message);
    }

    @Override
    public void onInterstitialAdClosed(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + message);
    }

    @Override
    public void onInterstitialAdFailed(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + message);
    }

    @Override
    public void onInterstitialAdClicked(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + message);
    }

    @Override
    public void onRewardedVideoAdLoaded(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + message);
    }

    @Override
    public void onRewardedVideoAdFailed(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + message);
    }

    @Override
    public void onRewardedVideoAdStarted(String message) {
        // Unlike the interstitial callbacks, the message argument is not included in the log line.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onRewardedVideoAdEnded(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onBannerAdLoaded(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean sendConversions(List<OwnedProduct> list) {
        // The list contents are not logged and the list is not read, so a null list is accepted.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        // True here keeps EventRelay from caching the list, so nothing sent before the real
        // listener is installed is replayed later.
        return true;
    }

    @Override
    public boolean sendPurchases(List<PurchasedItem> list) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean sendSessions(List<OwnedProduct> list) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean sendRevenues(List<ExpiredItem> list) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean setCustomerId(String customerId) {
        // The customer id itself is not written to the log.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean setCurrency(String currency) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean setAppId(String appId) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean logEvent(String output) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Log.e always runs before the true result, so each call leaves exactly one log entry.
        return true;
    }
}
