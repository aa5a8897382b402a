/*
 * Keeps one shared set of ads for the game's current activity: initialize binds the activity and
 * container and starts loading a rewarded and an interstitial ad, and the show methods either play
 * a ready ad or report a failure to EventRelay and load again. The static listener classes forward
 * each ad's progress to EventRelay. After an ad closes or fails to display, they reach back
 * through the singleton to load the next one, so initialize must run before any ad is shown. The
 * banner is built on its first show and stays in the container until it is dismissed or the
 * container changes.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;

import java.util.Map;

import ads2.InterstitialAdWrapper;
import ads2.RewardedAdWrapper;
import app.bridge.EventRelay;
import app.util.AppState;

/**
 * Drives the rewarded, interstitial and banner ads for the game's activity and tells the game each step
 * through EventRelay. The ad unit ids are read from AppState's params under the keys below.
 */
public class AdManager {

    public static final String REWARDED_UNIT = "ad_unit_rewarded";
    public static final String INTERSTITIAL_UNIT = "ad_unit_interstitial";
    public static final String BANNER_UNIT = "ad_unit_banner";

    private static final String TAG = "AdManager";

    /**
     * Created eagerly, because the static listeners read its rewarded and interstitial fields to
     * start the next load.
     */
    private static final AdManager instance = new AdManager();

    private Activity activity;
    private ViewGroup container;
    private RewardedAdWrapper rewarded;
    private InterstitialAdWrapper interstitial;
    private MaxAdView banner;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void initialize(Activity activity, ViewGroup container) {
        // A banner still sits in the old container, so it is removed before the swap while
        // container still points at it. On the first call both are null, and nothing is dismissed.
        if (container != this.container) {
            dismissBannerAd();
        }
        this.activity = activity;
        this.container = container;
        Map<String, String> params = AppState.getParams();

        // The rewarded wrapper comes from its own getInstance, while a new interstitial wrapper is
        // built on every initialize. Both get fresh listeners and start loading at once.
        rewarded = RewardedAdWrapper.getInstance(params.get(REWARDED_UNIT), activity);
        rewarded.setListener(new RewardedListener());
        interstitial = new InterstitialAdWrapper(params.get(INTERSTITIAL_UNIT), activity);
        interstitial.setListener(new InterstitialListener());

        rewarded.loadAd();
        interstitial.loadAd();
    }

    public boolean hasRewardedVideo(String placement) {
        // Readiness alone decides the answer; the placement plays no part in the check.
        return rewarded != null && rewarded.isReady();
    }

    public void showRewardedVideo(String placement) {
        if (hasRewardedVideo(placement)) {
            rewarded.showAd(placement);
            return;
        }
        // With no ready ad, the game hears of the failure at once and a new load starts so a later
        // call may succeed. Before initialize, rewarded is null and only the failure is reported.
        EventRelay.getInstance().onRewardedVideoAdFailed(placement);
        if (rewarded != null) {
            rewarded.loadAd();
        }
    }

    public boolean hasInterstitialAd(String placement) {
        return interstitial != null && interstitial.isReady();
    }

    public void showInterstitialAd(String placement) {
        if (hasInterstitialAd(placement)) {
            interstitial.showAd(placement);
            return;
        }
        EventRelay.getInstance().onInterstitialAdFailed(placement);
        if (interstitial != null) {
            interstitial.loadAd();
        }
    }

    /** Shows the banner at the bottom of the container (pos 0) or at its top (any other pos). */
    public void showBannerAd(int pos) {
        // Before initialize there is nowhere to put the banner, so the call does nothing.
        if (container == null) {
            return;
        }
        // Example: pos 0 gives BOTTOM|CENTER_HORIZONTAL, and pos 1 or -1 gives
        // TOP|CENTER_HORIZONTAL. The banner is always full width at its own height.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, (pos == 0 ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL);
        // An existing banner is only moved to the new position and is not loaded again.
        if (banner != null) {
            banner.setLayoutParams(layout);
            return;
        }
        banner = new MaxAdView(AppState.getParams().get(BANNER_UNIT), activity);
        banner.setListener(new BannerListener());
        container.addView(banner, layout);
        banner.loadAd();
    }

    public void dismissBannerAd() {
        if (banner != null) {
            container.removeView(banner);
            // Dropping the reference lets the next showBannerAd build and load a new banner.
            banner = null;
        }
    }

    private static class RewardedListener implements MaxRewardedAdListener {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // Load events carry the ad unit id, while the later events carry the placement the ad
            // was shown for.
            EventRelay.getInstance().onRewardedVideoAdLoaded(ad.getAdUnitId());
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            Log.w(TAG, error.getMessage());
            EventRelay.getInstance().onRewardedVideoAdFailed(adUnitId);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            EventRelay.getInstance().onRewardedVideoAdStarted(ad.getPlacement());
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            // The reward callback is what the game receives as the video having ended.
            EventRelay.getInstance().onRewardedVideoAdEnded(ad.getPlacement());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            EventRelay.getInstance().onRewardedVideoAdClosed(ad.getPlacement());
            // Loading again on close, and on display failure below, keeps an ad ready for the next
            // show.
            instance.rewarded.loadAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            Log.w(TAG, error.getMessage());
            EventRelay.getInstance().onRewardedVideoAdFailed(ad.getPlacement());
            instance.rewarded.loadAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
        }
    }

    private static class InterstitialListener implements MaxAdListener {
        /**
         * Unlike rewarded and banner ads, the game is not told when an interstitial has loaded.
         */
        @Override
        public void onAdLoaded(MaxAd ad) {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            Log.w(TAG, error.getMessage());
            EventRelay.getInstance().onInterstitialAdFailed(adUnitId);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            EventRelay.getInstance().onInterstitialAdShown(ad.getPlacement());
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            EventRelay.getInstance().onInterstitialAdClicked(ad.getPlacement());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            EventRelay.getInstance().onInterstitialAdClosed(ad.getPlacement());
            instance.interstitial.loadAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            Log.w(TAG, error.getMessage());
            EventRelay.getInstance().onInterstitialAdFailed(ad.getPlacement());
            instance.interstitial.loadAd();
        }
    }

    private static class BannerListener implements MaxAdListener {
        @Override
        public void onAdLoaded(MaxAd ad) {
            EventRelay.getInstance().onBannerAdLoaded(ad.getAdUnitId());
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // A banner load failure is only logged; the game gets no event.
            Log.w(TAG, error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }
    }
}
