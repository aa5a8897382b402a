// Stand-in for the AppLovin MAX SDK's banner view: a view that loads a banner ad on request.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Serves one banner per call and never refreshes, unlike MAX banners, which auto-refresh by
     * default.
     */
    public void loadAd() {
        FullscreenAd.later(() -> {
            MaxAd ad = FullscreenAd.serve(adUnitId);
            if (ad == null) {
                listener.onAdLoadFailed(adUnitId, new MaxError("No fill"));
            } else {
                listener.onAdLoaded(ad);
            }
        });
    }
}
