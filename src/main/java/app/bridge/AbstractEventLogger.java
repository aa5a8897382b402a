/*
 * Abstract base that satisfies every EventListener callback by passing a tag and a message to the
 * single subclass hook logMessage. Boolean callbacks return whatever logMessage returns, so the
 * subclass decides whether each setting or list counts as accepted; void callbacks discard that
 * result. List-valued callbacks first turn their list into text with JsonHelper's toJson, and
 * every tag is produced by StringDecoder.decode at call time.
 */
package app.bridge;

import com.appsflyer.JsonHelper;
import com.appsflyer.OwnedProduct;
import com.appsflyer.PurchasedItem;
import com.appsflyer.ExpiredItem;

import java.util.List;

import app.strings.StringDecoder;

public abstract class AbstractEventLogger implements EventListener {

    /**
     * Only extension point; its return value becomes the result of each boolean callback, so
     * returning false here makes EventRelay keep values such as a conversions list or customer id
     * in its cache for a later replay.
     */
    protected abstract boolean logMessage(String tag, String message);

    @Override
    public void onSdkInit() {
        logMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onError(String message) {
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // passing null to logMessage.
        logMessage(StringDecoder.decode(new byte[]{}, ""), "" + message);
    }

    @Override
    public boolean setAdsEnabled(boolean enabled) {
        // The boolean becomes the text "true" or "false" so it fits the String message parameter.
        return logMessage(StringDecoder.decode(new byte[]{}, ""), "" + enabled);
    }

    @Override
    public boolean trackEvent(String name) {
        return logMessage(StringDecoder.decode(new byte[]{}, ""), name);
    }

    @Override
    public void onInterstitialAdShown(String message) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public void onInterstitialAdClosed(String message) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public void onInterstitialAdFailed(String message) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public void onRewardedVideoAdClosed(String message) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public void onRewardedVideoAdLoaded(String message) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public void onInterstitialAdClicked(String message) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public void onRewardedVideoAdFailed(String message) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public void onRewardedVideoAdStarted(String message) {
        // The received message is not forwarded; the same holds for the ended and banner callbacks
        // below.
        logMessage(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onRewardedVideoAdEnded(String message) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onBannerAdLoaded(String message) {
        logMessage(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public boolean sendConversions(List<OwnedProduct> list) {
        // The whole list is serialized on every call, so large lists cost a full toJson pass even
        // when logMessage discards it.
        return logMessage(StringDecoder.decode(new byte[]{}, ""), JsonHelper.getInstance().toJson(list));
    }

    @Override
    public boolean sendPurchases(List<PurchasedItem> list) {
        return logMessage(StringDecoder.decode(new byte[]{}, ""), JsonHelper.getInstance().toJson(list));
    }

    /**
     * Sessions use the same OwnedProduct element type as conversions but go out under their own
     * tag.
     */
    @Override
    public boolean sendSessions(List<OwnedProduct> list) {
        return logMessage(StringDecoder.decode(new byte[]{}, ""), JsonHelper.getInstance().toJson(list));
    }

    @Override
    public boolean sendRevenues(List<ExpiredItem> list) {
        return logMessage(StringDecoder.decode(new byte[]{}, ""), JsonHelper.getInstance().toJson(list));
    }

    @Override
    public boolean setCustomerId(String customerId) {
        // The value is passed unchanged, so a null customer id reaches logMessage as null.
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

    @Override
    public boolean logEvent(String output) {
        return logMessage(StringDecoder.decode(new byte[]{}, ""), output);
    }
}
