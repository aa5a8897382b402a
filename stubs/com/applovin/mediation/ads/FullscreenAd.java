// Part of the AppLovin MAX stand-in: what its interstitial and rewarded ads share - load, show and the listener steps in order.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

abstract class FullscreenAd {

    static final String NETWORK = "AppLovin";

    private static int served = 0;

    private final String adUnitId;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Runs a step on the main thread after the caller returns, as the SDK's callbacks arrive. */
    static void later(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }

    /** Serves one ad for the unit, or null when the network has no fill. */
    static synchronized MaxAd serve(String adUnitId) {
        if (AppLovinSdk.noFill) {
            return null;
        }
        served++;
        // Every ad reports the AppLovin network and one set revenue, unlike the real SDK's
        // per-impression values.
        return new MaxAd(adUnitId, NETWORK, AppLovinSdk.impressionRevenue, adUnitId + "-" + served, null);
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        later(() -> {
            loaded = serve(adUnitId);
            if (loaded == null) {
                listener.onAdLoadFailed(adUnitId, new MaxError("No fill"));
            } else {
                listener.onAdLoaded(loaded);
            }
        });
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        final MaxAd ad = loaded == null ? null : new MaxAd(loaded.getAdUnitId(), loaded.getNetworkName(),
                loaded.getRevenue(), loaded.getCreativeId(), placement);
        loaded = null;
        later(() -> {
            if (ad == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId, NETWORK, 0, null, placement), new MaxError("Ad not ready"));
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (AppLovinSdk.clickOnShow) {
                listener.onAdClicked(ad);
            }
            shown(ad);
            listener.onAdHidden(ad);
        });
    }

    /** What the ad does between being displayed and hidden, beyond a click. */
    void shown(MaxAd ad) {
    }
}
