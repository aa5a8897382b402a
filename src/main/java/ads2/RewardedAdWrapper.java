package ads2;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import app.strings.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief A "wrap" around the rewarded ad from AppLovin for managing them and tracking their data.
 */
public class RewardedAdWrapper {
    /**
     * @brief Keeps one wrapper per ad unit id, so the same ad unit id is never wrapped twice.
     */
    private static final Map<String, RewardedAdWrapper> instanceCache = new HashMap<>();
	/**
     * @brief The main object of this class.
     */
    private MaxRewardedAd rewardedAd;
    /**
     * @brief A Listener to check the different Events of a rewarded ad, such as the displaying, hiding, clicking, loading, of an ad.
     */
    private MaxRewardedAdListener rewardedListener;
    /**
     * @brief A Listener that checks the revenues of an ad.
     */
    private MaxAdRevenueListener revenueListener;
	/**
     * @brief A function for obtaining an instance of this class.
	 * @param[in] adUnitId The ad unit id of the ad that will be managed with this class.
	 * @param[in] activity The current activity for assign a context.
     */
    public static RewardedAdWrapper getInstance(String adUnitId, Activity activity) {
        RewardedAdWrapper existing = instanceCache.get(adUnitId);
        if (existing != null) {
            return existing;
        }

        RewardedAdWrapper newInstance = new RewardedAdWrapper(adUnitId, activity);
        instanceCache.put(adUnitId, newInstance);
        return newInstance;
    }
	/**
     * @brief The class constructor. Creates a new instance with the specified ad unit id and activity.
	 * @details This function is private so that classes outside of this one cannot instantiate it directly.
	 * @param[in] adUnitId The ad unit id of the ad that will be managed with this class.
	 * @param[in] activity The current activity for assign a context.
     */
    private RewardedAdWrapper(String adUnitId, Activity activity) {
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
	        /**
			 * @brief A function for when a rewarded ad has started being watched.
			 * @details Forwards the call to the rewardedListener variable if it isn't null.
			 * @param[in] ad The current Ad Instance to be tracked
			 */
            @Override public void onRewardedVideoStarted(MaxAd ad) {
                if (rewardedListener != null) rewardedListener.onRewardedVideoStarted(ad);
            }
			/**
			 * @brief A function for when a rewarded ad has finished being watched.
			 * @details Forwards the call to the rewardedListener variable if it isn't null.
			 * @param[in] ad The current Ad Instance to be tracked
			 */
            @Override public void onRewardedVideoCompleted(MaxAd ad) {
                if (rewardedListener != null) rewardedListener.onRewardedVideoCompleted(ad);
            }
			/**
			 * @brief A function for when has been rewarded for watching a rewarded video.
			 * @details Forwards the call to the rewardedListener variable if it isn't null.
			 * @param[in] ad The current Ad Instance to be tracked
			 * @param[in] reward The current Reward Instance to be tracked.
			 */
            @Override public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (rewardedListener != null) rewardedListener.onUserRewarded(ad, reward);
            }
			/**
			 * @brief A function for when a rewarded ad loads.
			 * @details Forwards the call to the rewardedListener variable if it isn't null.
			 * @param[in] ad The current Ad Instance to be tracked
			 */
            @Override public void onAdLoaded(MaxAd ad) {
                if (rewardedListener != null) rewardedListener.onAdLoaded(ad);
            }
			/**
			 * @brief A function for when a rewarded ad failed to load.
			 * @details Forwards the call to the rewardedListener variable if it isn't null.
			 * @param[in] adUnitId The ID of the ad that failed to load.
			 * @param[in] error The load error.
			 */
            @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (rewardedListener != null) rewardedListener.onAdLoadFailed(adUnitId, error);
            }
			/**
			 * @brief A function for when a rewarded ad has been displayed.
			 * @details Forwards the call to the rewardedListener variable if it isn't null, then tracks the event.
			 * @param[in] ad The current Ad Instance to be tracked
			 */
            @Override public void onAdDisplayed(MaxAd ad) {
                if (rewardedListener != null) rewardedListener.onAdDisplayed(ad);
                AdEventTracker.trackAdEvent(
                    StringDecoder.xorToString(new byte[]{}, ""),
                    StringDecoder.xorToString(new byte[]{}, ""),
                    ad
                );
            }
			/**
			 * @brief A function for when a rewarded ad has been hidden.
			 * @details Forwards the call to the rewardedListener variable if it isn't null.
			 * @param[in] ad The current Ad Instance to be tracked
			 */
            @Override public void onAdHidden(MaxAd ad) {
                if (rewardedListener != null) rewardedListener.onAdHidden(ad);
            }
			/**
			 * @brief A function for when a rewarded ad has been clicked.
			 * @details Forwards the call to the rewardedListener variable if it isn't null, then tracks the event.
			 * @param[in] ad The current Ad Instance to be tracked
			 */
            @Override public void onAdClicked(MaxAd ad) {
                if (rewardedListener != null) rewardedListener.onAdClicked(ad);
                AdEventTracker.trackAdEvent(
                    StringDecoder.xorToString(new byte[]{}, ""),
                    StringDecoder.xorToString(new byte[]{}, ""),
                    ad
                );
            }
			/**
			 * @brief A function for when a rewarded ad is failing to show.
			 * @details Forwards the call to the rewardedListener variable if it isn't null.
			 * @param[in] ad The current Ad Instance to be tracked
			 */
            @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (rewardedListener != null) rewardedListener.onAdDisplayFailed(ad, error);
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            /**
             * @brief Reports the revenue to Adjust, forwards it to revenueListener and tracks it.
             */
            @Override public void onAdRevenuePaid(MaxAd ad) {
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
	 * @brief This function will set the corresponding rewarded listener to that ad.
	 * @param[in] rewardedListener The ad event listener. Used to check what happened during the ad display lifecycle.
	 */
    public void setListener(MaxRewardedAdListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }
	/**
	 * @brief This function will set the corresponding revenue listener to that ad.
	 * @param[in] revenueListener The ad revenue listener. Used to check what was the revenue produced by a rewarded ad.
	 */
    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }
	/**
	 * @brief A function to know if the rewarded ad is ready (fully loaded) to be shown.
	 * @details This function only passes the call to the AppLovin function.
	 */
    public boolean isReady() {
        return rewardedAd.isReady();
    }
	/**
	 * @brief A function to show the rewarded ad.
	 * @details This function only passes the call to the AppLovin function.
	 */
    public void showAd() {
        rewardedAd.showAd();
    }
	/**
	 * @brief A function to show the rewarded ad under a specified placement.
	 * @details This function only passes the call to the AppLovin function.
	 * @param[in] placement The name of the placement ID of that ad to show.
	 */
    public void showAd(String placement) {
        rewardedAd.showAd(placement);
    }
	/**
	 * @brief A function to load the rewarded ad.
	 * @details This function only passes the call to the AppLovin function.
	 */
    public void loadAd() {
        rewardedAd.loadAd();
    }
}
