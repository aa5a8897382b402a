package ads2;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.strings.StringDecoder;

/**
 * @brief A "wrap" around the interstitial ad from AppLovin for managing them and tracking their data.
 */
public class InterstitialAdWrapper {
	/**
	 * @brief The main object of this class.
	 */
    private MaxInterstitialAd interstitialAd;
	/**
	 * @brief A Listener that checks the different Events of an interstitial ad, such as the displaying, hiding, clicking, loading, of an ad.
	 */
    private MaxAdListener adListener;
	/**
	 * @brief A Listener that checks the revenues of an ad.
	 */
    private MaxAdRevenueListener revenueListener;
	/**
	 * @brief The class constructor. Creates a new instance with the specified ad unit id and activity.
	 * @param[in] adUnitId The ad unit id of the ad that will be managed with this class.
	 * @param[in] activity The current activity for assign a context.
	 */
    public InterstitialAdWrapper(String adUnitId, Activity activity) {
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
			/**
			 * @brief A function for when an interstitial ad loads.
			 * @details Forwards the call to the adListener variable if it isn't null.
			 * @param[in] ad The current Ad Instance to be tracked
			 */
            @Override
            public void onAdLoaded(MaxAd ad) { if (adListener != null) adListener.onAdLoaded(ad); }
			/**
			 * @brief A function for when an interstitial ad failed to load.
			 * @details Forwards the call to the adListener variable if it isn't null.
			 * @param[in] adUnitId The ID of the ad that failed to load.
			 * @param[in] error The load error.
			 */
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) { if (adListener != null) adListener.onAdLoadFailed(adUnitId, error); }
			/**
			 * @brief A function for when an interstitial ad has been displayed.
			 * @details Forwards the call to the adListener variable if it isn't null, then tracks the event.
			 * @param[in] ad The current Ad Instance to be tracked
			 */
            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adListener != null) adListener.onAdDisplayed(ad);
                AdEventTracker.trackAdEvent(
                    StringDecoder.xorToString(new byte[]{}, ""),
                    StringDecoder.xorToString(new byte[]{}, ""),
                    ad
                );
            }
			/**
			 * @brief A function for when an interstitial ad has been hidden.
			 * @details Forwards the call to the adListener variable if it isn't null.
			 * @param[in] ad The current Ad Instance to be tracked
			 */
            @Override
            public void onAdHidden(MaxAd ad) { if (adListener != null) adListener.onAdHidden(ad); }
			/**
			 * @brief A function for when an interstitial ad has been clicked.
			 * @details Forwards the call to the adListener variable if it isn't null, then tracks the event.
			 * @param[in] ad The current Ad Instance to be tracked
			 */
            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) adListener.onAdClicked(ad);
                AdEventTracker.trackAdEvent(
                    StringDecoder.xorToString(new byte[]{}, ""),
                    StringDecoder.xorToString(new byte[]{}, ""),
                    ad
                );
            }
			/**
			 * @brief A function for when an interstitial ad is failing to show.
			 * @details Forwards the call to the adListener variable if it isn't null.
			 * @param[in] ad The current Ad Instance to be tracked
			 */
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) { if (adListener != null) adListener.onAdDisplayFailed(ad, error); }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            /**
             * @brief Reports the revenue to Adjust, forwards it to revenueListener and tracks it.
             */
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                try {
                    AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(
                        StringDecoder.xorToString(new byte[]{}, "")
                    );
                    adjustAdRevenue.setRevenue(ad.getRevenue(), StringDecoder.xorToString(new byte[]{}, ""));
                    adjustAdRevenue.setAdRevenueNetwork(ad.getNetworkName());
                    adjustAdRevenue.setAdRevenueUnit(ad.getAdUnitId());
                    adjustAdRevenue.setAdRevenuePlacement(ad.getPlacement());
                    Adjust.trackAdRevenue(adjustAdRevenue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                AdEventTracker.trackAdEvent(
                    StringDecoder.xorToString(new byte[]{}, ""),
                    StringDecoder.xorToString(new byte[]{}, ""),
                    ad
                );
            }
        });
    }
	/**
	 * @brief A function to know if the interstitial ad is ready (fully loaded) to be shown.
	 * @details This function only passes the call to the AppLovin function.
	 */
    public boolean isReady() {
        return interstitialAd.isReady();
    }
	/**
	 * @brief A function to load the interstitial ad.
	 * @details This function only passes the call to the AppLovin function.
	 */
    public void loadAd() {
        interstitialAd.loadAd();
    }
	/**
	 * @brief A function to show the interstitial ad.
	 * @details This function only passes the call to the AppLovin function.
	 */
    public void showAd() {
        interstitialAd.showAd();
    }
	/**
	 * @brief A function to show the interstitial ad under a specified placement.
	 * @details This function only passes the call to the AppLovin function.
	 * @param[in] placement The name of the placement ID of that ad to show.
	 */
    public void showAd(String placement) {
        interstitialAd.showAd(placement);
    }
	/**
	 * @brief This function will set the corresponding ad listener to that ad.
	 * @param[in] adListener The ad event listener. Used to check what happened during the ad display lifecycle.
	 */
    public void setListener(MaxAdListener adListener) {
        this.adListener = adListener;
    }
	/**
	 * @brief This function will set the corresponding revenue listener to that ad.
	 * @param[in] revenueListener The ad revenue listener. Used to check what was the revenue produced by an ad.
	 */
    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }
}
