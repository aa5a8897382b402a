/*
 * Static entry points that the LayaAir JavaScript side of the game calls into, each forwarding to
 * a native manager for ads, analytics (the app's own layer and Umeng), billing, device info,
 * server time, vibration or game data. Calls that touch ads, Umeng or the vibrator are posted to
 * the handler from ContextProvider, so they run later and the JS call returns at once. Query
 * methods either return a value directly or, in the Callback variants, hand the same value back
 * through ExportJavaFunction.CallBackToJS. init marks the lifecycle manager ready and then, 10 ms
 * later on the handler, removes the splash mask and replays cached events through EventRelay.
 */
package app.bridge;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AdTool;
import com.appsflyer.ContextProvider;
import com.appsflyer.ErrorReporter;
import com.appsflyer.JsonHelper;
import com.umeng.analytics.MobclickAgent;

import app.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.TypeReference;
import app.strings.StringDecoder;
import app.billing.BillingFlow;
import app.ads.AdManager;
import app.state.IpLocator;
import app.device.AppHelper;
import app.device.DeviceInfo;
import app.device.SplashMaskOverlay;
import app.device.VibrationHelper;
import app.core.DataManager;
import app.core.PurchaseManager;
import app.core.TimeSync;

/**
 * JS bridge layer.
 * Each method delegates to the corresponding SDK manager.
 */
public class SdkBridge {
    /**
     * Log tag shared by every Log call in this class; it is computed once by StringDecoder when
     * the class loads.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    // ═══════════════════════════════════════════════════════════
    //  Lifecycle
    // ═══════════════════════════════════════════════════════════

    /**
     * Called by JS to signal native is ready.
     * Hides the splash mask and replays cached events.
     */
    public static void init(String configJson) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Mark SDK ready using lifecycle manager
        SdkLifecycleManager.getInstance().ready = true;

        // Replay cached events
        ContextProvider.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hide splash mask
                SplashMaskOverlay.getInstance().fadeOutAndRemove();
                // Runs on the handler after the 10 ms delay, so the ready flag set synchronously
                // above is already true when the cached events are replayed, and the splash fade
                // starts just before the replay.
                EventRelay.getInstance().replayCache();
            }
        }, 10);
    }

    // ═══════════════════════════════════════════════════════════
    //  User API
    // ═══════════════════════════════════════════════════════════

    public static void onLoginSuccess(String uid, String channel) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // uid and channel go to Analytics unchanged; no checks are made here.
        Analytics.onLoginSuccess(uid, channel);
    }

    // ═══════════════════════════════════════════════════════════
    //  Ad API
    // ═══════════════════════════════════════════════════════════

    public static boolean hasRewardedVideoAd(final String point) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Answered synchronously on the calling thread, unlike the show methods, which are posted
        // to the handler.
        return AdManager.getInstance().hasRewardedVideo(point);
    }

    /**
     * Callback form of hasRewardedVideoAd: instead of returning the boolean, it passes it to JS
     * with rewardInfo as the callback target and a decoded function name.
     */
    public static void hasRewardedVideoCallback(Object rewardInfo,String point) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean value = AdManager.getInstance().hasRewardedVideo(point);
        ExportJavaFunction.CallBackToJS(rewardInfo, StringDecoder.decode(new byte[]{}, ""), value);
    }

    public static void showRewardedVideoAd(final String point) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Posted rather than run directly, so the ad is shown on the handler's thread after this
        // method has returned; point is final so the Runnable can capture it.
        ContextProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showRewardedVideo(point);
            }
        });
    }

    public static boolean hasInterstitialAd(final String point) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasInterstitialAd(point);
    }

    /**
     * The parameter named type is passed to hasInterstitialAd as the placement point, the same
     * role point has in hasInterstitialAd.
     */
    public static void hasInterstitialAdCallback(Object adInfo, final String type) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean value = AdManager.getInstance().hasInterstitialAd(type);
        ExportJavaFunction.CallBackToJS(adInfo, StringDecoder.decode(new byte[]{}, ""), value);
    }

    public static void showInterstitialAd(final String point) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        ContextProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showInterstitialAd(point);
            }
        });
    }

    /**
     * pos is forwarded unchanged; what each value means is decided by AdManager.showBannerAd.
     */
    public static void showBannerAd(final int pos) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        ContextProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showBannerAd(pos);
            }
        });
    }

    public static void dismissBannerAd() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        ContextProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().dismissBannerAd();
            }
        });
    }

    // ═══════════════════════════════════════════════════════════
    //  Analytics
    // ═══════════════════════════════════════════════════════════

    public static void logEvent(String eventName) {
        // Shorthand for a non-revenue event.
        logEvent(eventName, false);
    }

    public static void logEvent(String eventName, boolean isRevenue) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + isRevenue);

        // An event whose name equals this decoded constant is dropped after being logged and never
        // reaches Analytics.
        if (StringDecoder.decode(new byte[]{}, "").equals(eventName)) {
            return;
        }

        // The count is fixed at 1, so each call records a single occurrence.
        Analytics.logCountWithFlag(eventName, 1, isRevenue);
    }

    public static void logEventStatus(String eventName, String value) {
        logEventStatus(eventName, value, false);
    }

    public static void logEventStatus(String eventName, String value, boolean isRevenue) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + value + StringDecoder.decode(new byte[]{}, "") + isRevenue);

        // Same name filter as logEvent: a matching name is logged but not sent.
        if (StringDecoder.decode(new byte[]{}, "").equals(eventName)) {
            return;
        }

        Analytics.logStringEventWithFlag(eventName, value, isRevenue);
    }

    public static void logEventNormal(String eventName, String jsonMap) {
        logEventNormal(eventName, jsonMap, false);
    }

    public static void logEventNormal(String eventName, String jsonMap, boolean isRevenue) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + isRevenue);

        // TextUtils.isEmpty is true for both null and an empty string; either way an error is
        // logged and no event is sent.
        if (TextUtils.isEmpty(jsonMap)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        try {
            // The anonymous TypeReference subclass keeps the generic HashMap<String, Object> type
            // so JsonHelper can parse into it; any parse or Analytics failure is caught and only
            // printed, so JS gets no sign that the event was lost.
            Analytics.logMapEventWithFlag(eventName, (HashMap) JsonHelper.getInstance().fromJson(jsonMap, new TypeReference<HashMap<String, Object>>() {}.getType()), isRevenue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map overload: there is no parsing and no empty check, so the map goes to Analytics as given.
     */
    public static void logEventNormal(String eventName, Map<String, Object> map) {
        logEventNormal(eventName, map, false);
    }

    public static void logEventNormal(String eventName, Map<String, Object> map, boolean isRevenue) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + isRevenue);

        Analytics.logMapEventWithFlag(eventName, map, isRevenue);
    }

    public static void setLogDebug(boolean isDebug) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + isDebug);
    }

    public static void reportError(String error) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The error text is passed to ErrorReporter as-is, on the calling thread.
        ErrorReporter.reportError(error);
    }

    // ═══════════════════════════════════════════════════════════
    //  Analytics – Umeng
    // ═══════════════════════════════════════════════════════════

    public static void onEvent(final String eventName) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The Umeng call runs on the handler and fetches the context from ContextProvider at run
        // time rather than at call time.
        ContextProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(ContextProvider.getContext(), eventName);
            }
        });
    }

    public static void onEvent(final String eventName, final String attribute) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        ContextProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(ContextProvider.getContext(), eventName, attribute);
            }
        });
    }

    public static void onEventMap(final String eventName, String map) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The JSON is converted on the calling thread; if jsonToMap returns null, nothing is
        // posted and the event is not sent.
        final Map attributes = AppHelper.jsonToMap(map);
        if (attributes != null) {
            ContextProvider.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(ContextProvider.getContext(), eventName, attributes);
                }
            });
        }
    }

    /**
     * map is captured by the Runnable, which Java allows because the parameter is never
     * reassigned.
     */
    public static void onEventMap(final String eventName, Map<String, String> map) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (map != null) {
            ContextProvider.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(ContextProvider.getContext(), eventName, map);
                }
            });
        }
    }

    public static void onEventValue(String eventName, String map, int value) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Map attributes = AppHelper.jsonToMap(map);
        // Unlike onEventMap, a null result is replaced by an empty map, so the event and its
        // numeric value are still sent without attributes.
        if (attributes == null) attributes = new HashMap<>();
        onEventValue(eventName, attributes, value);
    }

    public static void onEventValue(final String eventName, final Map<String, String> attributes, final int value) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Only a direct caller of this overload can pass null here, since the string overload
        // above never does.
        if (attributes != null) {
            ContextProvider.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEventValue(ContextProvider.getContext(), eventName, attributes, value);
                }
            });
        }
    }

    // ═══════════════════════════════════════════════════════════
    //  Purchase API
    // ═══════════════════════════════════════════════════════════

    public static void gameLog(String msg) {
        // Writes the game's message verbatim at verbose level under TAG.
        Log.v(TAG, msg);
    }

    public static boolean isBillingInitSuccess() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return PurchaseManager.getInstance().isBillingInitSuccess();
    }

    public static void isBillingInitSuccessCallback(Object initSuccessInfo) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean value = PurchaseManager.getInstance().isBillingInitSuccess();
        // Callback form of isBillingInitSuccess, delivering the same boolean to JS through
        // initSuccessInfo.
        ExportJavaFunction.CallBackToJS(initSuccessInfo, StringDecoder.decode(new byte[]{}, ""), value);
    }

    public static void launchBillingFlow(String productName) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + productName);
        // Runs on the calling thread and forwards productName unchanged; the flow's outcome is
        // handled inside BillingFlow.
        BillingFlow.launchBillingFlow(productName);
    }

    public static void consumeBillingIapPurchase(String purchase) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + purchase);
        // The purchase string is forwarded without being parsed here.
        PurchaseManager.getInstance().consumeBillingIapPurchase(purchase);
    }

    // ═══════════════════════════════════════════════════════════
    //  Default Game Interface
    // ═══════════════════════════════════════════════════════════

    public static boolean isNetworkAvailable() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Uses the context from ContextProvider, so it needs that provider to be set up before JS
        // calls in.
        return DeviceInfo.isNetworkConnected(ContextProvider.getContext());
    }

    public static String countryLanguageCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Reads the primary locale of the app's resource configuration, whose toString joins
        // language, country and any further parts with separators.
        final Configuration config = ContextProvider.getContext().getResources().getConfiguration();
        String language = config.locale.toString();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + language);

        if (!TextUtils.isEmpty(language)) {
            // One decoded substring is replaced by another before splitting, which changes how the
            // locale text is split below.
            language = language.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

            final String[] newLanguage = language.split(StringDecoder.decode(new byte[]{}, ""));
            // With three or more parts only the first two are kept, joined by a decoded separator;
            // with one or two parts, or an empty locale string, the value is returned as it
            // stands.
            if (newLanguage.length > 2) {
                language = newLanguage[0] + StringDecoder.decode(new byte[]{}, "") + newLanguage[1];
            }
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + language);
        return language;
    }

    public static String countryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // This reads the JVM default locale, not the resource configuration used in
        // countryLanguageCode, so the two can differ; getCountry returns an empty string when that
        // locale has no region.
        String countryCode = Locale.getDefault().getCountry();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + countryCode);
        return countryCode;
    }

    /**
     * Returns the IP-based country code.
     */
    public static String ipCountryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Whatever IpLocator currently holds is returned as-is, with no fallback here.
        String code = IpLocator.getInstance().getCountryCode();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
        return code;
    }

    // ═══════════════════════════════════════════════════════════
    //  Server Time
    // ═══════════════════════════════════════════════════════════

    /**
     * Get the SDK's synchronized server time in milliseconds.
     */
    public static double serverTimeMillis() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The value is widened to double for JS; millisecond timestamps near 1.7e12 are far below
        // 2^53 (about 9.0e15), so no precision is lost.
        return TimeSync.getInstance().getServerTime();
    }

    public static long serverTimeMillisLong() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Same time as serverTimeMillis, returned as a long for callers that want an integer.
        return TimeSync.getInstance().getServerTime();
    }

    // ═══════════════════════════════════════════════════════════
    //  Ad Tool
    // ═══════════════════════════════════════════════════════════

    public static void showMediationDebugger() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            // Uses the activity stored on the lifecycle manager and runs on the calling thread;
            // any exception from the debugger is caught and printed.
            AdTool.showMediationDebugger(SdkLifecycleManager.getInstance().activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ═══════════════════════════════════════════════════════════
    //  Vibration API
    // ═══════════════════════════════════════════════════════════

    /**
     * Trigger a one-shot vibration.
     */
    public static void vibrateOneShot(final int milliseconds, final int amplitude) {
        // milliseconds and amplitude are forwarded unchanged; any range handling is left to
        // VibrationHelper.
        ContextProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrateOneShot(ContextProvider.getContext(), milliseconds, amplitude);
            }
        });
    }

    /**
     * Trigger a waveform vibration pattern.
     */
    public static void vibrateWaveform(final String json, final int repeat) {
        // The JSON pattern is parsed inside VibrationHelper on the handler's thread, and repeat is
        // passed through unchanged.
        ContextProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrateFromJson(ContextProvider.getContext(), json, repeat);
            }
        });
    }

    /**
     * Cancel any ongoing vibration.
     */
    public static void vibrateCancel() {
        ContextProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Cancels through the context fetched at run time, like the other vibration calls.
                VibrationHelper.cancelVibration(ContextProvider.getContext());
            }
        });
    }

    // ═══════════════════════════════════════════════════════════
    //  Data Management API
    // ═══════════════════════════════════════════════════════════

    /**
     * Request configs by the IDs listed in the given JSON.
     */
    public static void pMaxGetConfig(String json) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        List<Integer> ids = new ArrayList<>();
        try {
            JSONObject dataJson = new JSONObject(json);
            // Invalid JSON or a missing key throws here; the catch below leaves ids empty, so no
            // request is made.
            JSONArray floorsJson = dataJson.getJSONArray(StringDecoder.decode(new byte[]{2, 14, 90, 2, 104, 15, 5, 18}, ""));
            for(int i = 0; i< floorsJson.length(); i++){
                // The cast needs each element to come back from org.json as an Integer; for [4, 7,
                // "x"] the third element throws ClassCastException, the loop stops, and ids keeps
                // [4, 7].
                ids.add((Integer) floorsJson.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The ids collected before any failure are still requested, so [4, 7] above is sent, while
        // an empty list sends nothing.
        if(ids.size()>0){
            DataManager.getInstance().requestByIds(ids);
        }
    }

    /**
     * Create an event with a data id and an optional track id.
     */
    public static void pMaxCreate(int eventNo, String dataId, String trackId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Map<String,String> param;
        try{
            // A fresh map per call; dataId is always put under its decoded key, even when null or
            // empty.
            param = new HashMap<>();

            param.put(StringDecoder.decode(new byte[]{}, ""),dataId);

            // trackId is added only when non-null and non-empty, so an absent track id leaves that
            // key out instead of storing a blank.
            if(!TextUtils.isEmpty(trackId)){
                param.put(StringDecoder.decode(new byte[]{}, ""),trackId);
            }
            // Any exception from DataManager is caught and printed, so JS gets no failure signal.
            DataManager.getInstance().sendEventWithParams(eventNo,param);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Create stuff event.
     */
    public static void stuffCreate(int eventNo, String param) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try{
            // eventNo and the raw param string are forwarded unchanged; failures are only printed.
            DataManager.getInstance().sendNamedEvent(eventNo,param);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Create stuff query.
     */
    public static void queryPurchases() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Takes no arguments and asks DataManager to request every item.
        DataManager.getInstance().requestAllItems();

    }

    public static void orderHistory(String id) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The id is forwarded unchanged to restoreItem.
        DataManager.getInstance().restoreItem(id);

    }

    public static void updateOrderState(String ids) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // ids arrives as one string and is handed to restoreItems without being split or parsed
        // here.
        DataManager.getInstance().restoreItems(ids);
    }

}
