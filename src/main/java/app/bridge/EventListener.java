package app.bridge;

import com.appsflyer.n_2;
import com.appsflyer.p_2;
import com.appsflyer.q_2;

import java.util.List;

public interface EventListener {

    void onSdkInit();

    void onError(String message);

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

    boolean sendConversions(List<n_2> list);

    boolean sendPurchases(List<p_2> list);

    boolean sendSessions(List<n_2> list);

    boolean sendRevenues(List<q_2> list);

    boolean setCustomerId(String customerId);

    boolean setCurrency(String customerId);

    boolean setAppId(String customerId);

    boolean logEvent(String output);

}
