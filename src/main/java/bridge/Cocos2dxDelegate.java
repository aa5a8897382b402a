/*
 * Forwards SDK callbacks and tracking calls into the game's JavaScript layer of a Cocos2d-x app.
 * Each override pairs a decoded function name with one string argument (raw text, a boolean
 * rendered as text, or a list serialized by JsonHelper) and hands both to logMessage. logMessage
 * builds a script and queues it on the activity's GL thread. Nothing is sent unless the shared
 * SdkLifecycleManager is ready and holds a Cocos2dxActivity. The boolean overrides return
 * logMessage's result, and the void callbacks discard it.
 */
package bridge;

import app.bridge.AbstractEventLogger;
import app.bridge.SdkLifecycleManager;
import app.strings.StringDecoder;

import android.util.Log;

import com.appsflyer.JsonHelper;
import com.appsflyer.OwnedProduct;
import com.appsflyer.PurchasedItem;
import com.appsflyer.ExpiredItem;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Cocos2dxDelegate extends AbstractEventLogger {
    private final String logTag = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected boolean logMessage(String fnName, final String param) {
        // The readiness check comes first, so before the SDK is ready nothing is built or queued
        // and callers get false after an error log entry.
        if (!SdkLifecycleManager.getInstance().ready) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        // The argument is spliced between decoded fragments exactly as given; string concatenation
        // turns a null param into the text "null".
        final String script = StringDecoder.decode(new byte[]{}, "") + fnName
                + StringDecoder.decode(new byte[]{}, "") + param + StringDecoder.decode(new byte[]{}, "");
        // instanceof is also false when no activity is set, so a null activity just yields false.
        if (SdkLifecycleManager.getInstance().activity instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity) SdkLifecycleManager.getInstance().activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onSdkInit() {
        logMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onError(String message) {
        // Prefixing with "" turns a null message into the text "null" instead of failing, e.g.
        // onError(null) passes "null".
        logMessage(StringDecoder.decode(new byte[]{}, ""), "" + message);
    }

    @Override
    public boolean setAdsEnabled(boolean enabled) {
        // The boolean reaches the script as the text "true" or "false".
        return logMessage(StringDecoder.decode(new byte[]{}, ""), "" + enabled);
    }

    @Override
    public boolean trackEvent(String name) {
        return logMessage(StringDecoder.decode(new byte[]{}, ""), name);
    }

    @Override
    public void onInterstitialAdShown(String placementId) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), placementId);
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), placementId);
    }

    @Override
    public void onInterstitialAdFailed(String placementId) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), placementId);
    }

    @Override
    public void onRewardedVideoAdClosed(String placementId) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), placementId);
    }

    @Override
    public void onRewardedVideoAdLoaded(String placementId) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), placementId);
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), placementId);
    }

    @Override
    public void onRewardedVideoAdFailed(String placementId) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), placementId);
    }

    @Override
    public void onRewardedVideoAdStarted(String placementId) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onRewardedVideoAdEnded(String placementId) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onBannerAdLoaded(String placementId) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public boolean sendConversions(List<OwnedProduct> conversions) {
        // The whole list is serialized into one JSON string, so the script receives a single
        // argument however many items the list has.
        return logMessage(StringDecoder.decode(new byte[]{}, ""), JsonHelper.getInstance().toJson(conversions));
    }

    @Override
    public boolean sendPurchases(List<PurchasedItem> purchases) {
        return logMessage(StringDecoder.decode(new byte[]{}, ""), JsonHelper.getInstance().toJson(purchases));
    }

    @Override
    public boolean sendSessions(List<OwnedProduct> sessions) {
        return logMessage(StringDecoder.decode(new byte[]{}, ""), JsonHelper.getInstance().toJson(sessions));
    }

    @Override
    public boolean sendRevenues(List<ExpiredItem> revenues) {
        return logMessage(StringDecoder.decode(new byte[]{}, ""), JsonHelper.getInstance().toJson(revenues));
    }

    @Override
    public boolean setCustomerId(String customerId) {
        return logMessage(StringDecoder.decode(new byte[]{}, ""), customerId);
    }

    @Override
    public boolean setCurrency(String currency) {
        return logMessage(StringDecoder.decode(new byte[]{}, ""), currency);
    }

    @Override
    public boolean setAppId(String appId) {
        return logMessage(StringDecoder.decode(new byte[]{}, ""), appId);
    }
}
