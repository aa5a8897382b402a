/*
 * Contract between the app layer and whatever handles its SDK, ad and analytics events. Void
 * methods are plain notifications; boolean methods report whether the implementation accepted the
 * value, which EventRelay uses to decide what to keep for a later replay. ErrorEventLogger,
 * AbstractEventLogger and EventRelay implement it.
 */
package app.bridge;

import com.appsflyer.OwnedProduct;
import com.appsflyer.PurchasedItem;
import com.appsflyer.ExpiredItem;

import java.util.List;

public interface EventListener {

    void onSdkInit();

    void onError(String message);

    /**
     * Return true when the value was handled; EventRelay stores this flag whatever the result.
     */
    boolean setAdsEnabled(boolean enabled);

    boolean trackEvent(String name);

    void onInterstitialAdShown(String message);

    void onInterstitialAdClosed(String message);

    void onInterstitialAdFailed(String message);

    void onInterstitialAdClicked(String message);

    void onRewardedVideoAdClosed(String message);

    void onRewardedVideoAdLoaded(String message);

    void onRewardedVideoAdFailed(String message);

    void onRewardedVideoAdStarted(String message);

    void onRewardedVideoAdEnded(String message);

    void onBannerAdLoaded(String message);

    /**
     * A false result makes EventRelay keep this list and offer it again from replayCache.
     */
    boolean sendConversions(List<OwnedProduct> list);

    boolean sendPurchases(List<PurchasedItem> list);

    boolean sendSessions(List<OwnedProduct> list);

    boolean sendRevenues(List<ExpiredItem> list);

    boolean setCustomerId(String customerId);

    boolean setCurrency(String currency);

    boolean setAppId(String appId);

    boolean logEvent(String output);

}
