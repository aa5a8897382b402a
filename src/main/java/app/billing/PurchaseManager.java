/*
 * Wraps the Play Billing BillingClient for one Activity. The constructor builds the client with
 * this object as the purchase listener, connects at once, and reports onConnected through the
 * BillingCallback after a successful setup. Query and consume calls go through runWhenConnected,
 * which runs the work at once when the connected flag is set and otherwise reconnects first. SKU
 * details fetched by querySkuDetailsAsync are cached in skuDetailsMap, which the price lookups,
 * subscription checks and revenue logging read. Purchases from the listener, queryPurchases or
 * queryPurchasesAsync all pass through onPurchasesUpdated into processPurchase, which acknowledges
 * or consumes each one, reports onPurchased and logs a revenue event.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AttributionTracker;

import app.payment.PaymentRecord;
import app.strings.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PurchaseManager implements PurchasesUpdatedListener {
    /**
     * Starting value of connectionState before any setup result arrives; isReady accepts only 0,
     * so this value always reads as not ready.
     */
    public static final int STATE_UNKNOWN = -1;
    private static String TAG = "";
    private static final String EMPTY;
    /**
     * Set true on a successful setup and false when the service disconnects; runWhenConnected
     * reads it to decide whether to reconnect, separately from connectionState.
     */
    private boolean connected;

    public interface BillingStateListener {
        void onConnectionStateChanged(int newState);
    }

    /**
     * Every response code from onPurchasesUpdated reaches onResponse before any purchase is
     * handled; onConsumed reports consumePurchase results, onConnected runs after the
     * constructor's first successful setup, and onPurchased runs after an acknowledge or a
     * successful consume.
     */
    public interface BillingCallback {
        void onResponse(int i);
        void onConsumed(String s, int i);
        void onConnected();
        void onPurchased(Purchase p);
    }

    private final Activity mActivity;
    private final BillingCallback callback;
    private BillingClient billingClient;
    /**
     * Created lazily by consumePurchase; values are only ever added, so a second call with the
     * same value returns early and is never sent to billing again.
     */
    private Set<String> consumingTokens;
    /**
     * Cache of details keyed by SKU, filled only by querySkuDetailsAsync; every access locks on
     * the map itself, and lookups return empty or null until a details query for that SKU has
     * succeeded.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Holds purchases whose acknowledge or consume callback has fired; handleQueryPurchases clears
     * it before replaying a full query result.
     */
    private final Set<Purchase> acknowledgedPurchases = new HashSet<>();
    /**
     * Last setup response code, written after each setup callback whether or not it succeeded.
     */
    private int connectionState = STATE_UNKNOWN;

    static {
        TAG = StringDecoder.xorToString(new byte[]{}, "");
        EMPTY = StringDecoder.xorToString(new byte[]{}, "");
    }

    public PurchaseManager(Activity activity, BillingCallback callback) {
        DebugLog.logDebug(StringDecoder.xorToString(new byte[]{}, ""),
                StringDecoder.xorToString(new byte[]{}, ""));
        this.mActivity = activity;
        this.callback = callback;
        // enablePendingPurchases plus setListener(this) sends every purchase update started by
        // launchBillingFlow to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(mActivity)
                        .enablePendingPurchases()
                        .setListener(this)
                        .build();
        DebugLog.logDebug(StringDecoder.xorToString(new byte[]{}, ""),
                StringDecoder.xorToString(new byte[]{}, ""));
        // The Runnable runs only when setup returns 0, so a failed first connection never calls
        // onConnected.
        startConnection(new Runnable() {
            @Override
            public void run() {
                callback.onConnected();
                DebugLog.logDebug(StringDecoder.xorToString(new byte[]{}, ""),
                        StringDecoder.xorToString(new byte[]{}, ""));
            }
        });
    }
    /**
     * True only after a setup callback stored 0; stays false at -1 before the first callback and
     * after a setup that returned any other code.
     */
    boolean isReady(){
        return connectionState == 0;
    }
    /**
     * Returns the cached price text, or "" when the SKU has not been loaded by
     * querySkuDetailsAsync yet or maps to null.
     */
    public String getPrice(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails details = skuDetailsMap.get(sku);
                if (details != null) {
                    return details.getPrice();
                }
            }
        }
        return "";
    }

    public String getSkuDescription(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails details = skuDetailsMap.get(sku);
                if (details != null) {
                    return details.jf();
                }
            }
        }
        return "";
    }

    /**
     * Returns null for an SKU that is not cached; logPurchaseEvent relies on this to skip logging
     * for purchases whose details were never loaded.
     */
    public SkuDetails getSkuDetails(String sku){
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return  skuDetailsMap.get(sku);
            }
        }
        return null;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // onResponse fires for every code before branching, so the caller sees cancels and errors
        // as well as successes.
        int responseCode = billingResult.getResponseCode();
        callback.onResponse(responseCode);
        // A code of 0 with a null list does not match here or the cancel branch and falls through
        // to the generic log; code 1 is the library's user-cancelled code and shows a short toast.
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                processPurchase(purchase);
            }
        } else if (responseCode == 1) {
            DebugLog.logDebug(TAG, StringDecoder.xorToString(new byte[]{}, ""));
            android.widget.Toast.makeText(mActivity, StringDecoder.xorToString(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        } else {
            DebugLog.logDebug(TAG, StringDecoder.xorToString(new byte[]{}, "") + responseCode + billingResult.getDebugMessage());
        }
    }
    /**
     * Goes by what it does: starts the purchase flow for a cached SKU while holding the map lock,
     * returning false without launching when the SKU is not cached and true only when
     * launchBillingFlow returns 0.
     */
    public boolean isPurchased(String sku) {
        synchronized (skuDetailsMap) {
            if (!skuDetailsMap.containsKey(sku)) {
                return false;
            }
            return launchPurchaseFlow(skuDetailsMap.get(sku));
        }
    }

    /**
     * The boolean only says whether the flow started; the purchase outcome arrives later through
     * onPurchasesUpdated. Returns false without touching billing until setup has stored 0.
     */
    public boolean launchPurchaseFlow(SkuDetails skuDetails) {
        if (!isReady()) {
            return false;
        }
        BillingResult billingResult;
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingResult = billingClient.launchBillingFlow(mActivity, params);
        return billingResult.getResponseCode() == 0;
    }

    public Context getContext(){return mActivity;}

    /**
     * The client is ended and dropped only when it still reports ready; after that, methods that
     * call billingClient directly must not be used on this instance.
     */
    public void destroy(){
        DebugLog.logDebug(TAG, StringDecoder.xorToString(new byte[]{}, ""));
        if(billingClient != null && billingClient.isReady()){
            billingClient.endConnection();
            this.billingClient = null;
        }
    }

    /**
     * On code 0 with a non-null list each result replaces any earlier cache entry for its SKU; the
     * caller's listener gets the raw result in every case, and only after caching, so it can read
     * getPrice and the subscription checks right away.
     */
    public void querySkuDetailsAsync(final String skuType, final List<String> skus, final SkuDetailsResponseListener listener) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType);
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener(){
                    @Override
                    public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                            synchronized (skuDetailsMap) {
                                for (SkuDetails details : skuDetailsList) {
                                    DebugLog.logDebug(StringDecoder.xorToString(new byte[]{}, ""),
                                            StringDecoder.xorToString(new byte[]{}, "") + details);
                                    skuDetailsMap.put(details.getSku(), details);
                                }
                            }
                        }
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * The first argument is what gets sent to consumeAsync and also the key for duplicate
     * suppression; the result goes to callback.onConsumed with the token and response code.
     */
    public void consumePurchase(final String sku, final String s2){
        if(consumingTokens == null){
            consumingTokens = new HashSet<>();
        }else{
            if(consumingTokens.contains(sku)) {
                DebugLog.logVerbose(TAG, StringDecoder.xorToString(new byte[]{}, ""));
                return;
            }
        }
        consumingTokens.add(sku);
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String token) {
                callback.onConsumed(token, result.getResponseCode());
            }
        };
        // Consumption is queued behind a connection; if that setup fails, the work never runs and
        // onConsumed is never called.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder consumeParam = ConsumeParams.newBuilder().bY(sku);
                billingClient.consumeAsync(consumeParam.build(), listener);
            }
        });
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Only purchases whose iV() equals 1 go on to acknowledge or consume; any other value is
     * logged and the method returns before sending anything.
     */
    private void processPurchase(Purchase purchase) {
        final PaymentRecord bp = new PaymentRecord();
        bp.uid = BillingState.payload;
        bp.sku = purchase.getSku();

        DebugLog.logDebug(TAG, String.format(StringDecoder.xorToString(new byte[]{}, ""),
                purchase.iX(), purchase.iV(), purchase.iZ()));
        if (purchase.iV() != 1) {
            return;
        }
        // The type check reads the details cache first and falls back to an SKU prefix, so this
        // branch can be chosen before details have loaded.
        if (isSubscription(purchase)) {
            // Subscriptions are acknowledged, other purchases are consumed.
                final AcknowledgePurchaseParams ack = AcknowledgePurchaseParams.newBuilder()
                        .bR(purchase.getPurchaseToken()).build();
                // The listener records the purchase and reports onPurchased when the acknowledge
                // response arrives, and logs revenue only when the order id is not empty.
                billingClient.acknowledgePurchase(ack, new AcknowledgePurchaseResponseListener(){
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                        acknowledgedPurchases.add(purchase);
                        callback.onPurchased(purchase);

                        if(purchase != null && !TextUtils.isEmpty(purchase.getOrderId())){
                            logPurchaseEvent(purchase, StringDecoder.xorToString(new byte[]{}, ""));
                        }
                    }
                });
        }else{
            // Non-subscription purchases are consumed; onPurchased and revenue logging happen only
            // when the consume response code is 0.
            final ConsumeParams consumeParam = ConsumeParams.newBuilder().bY(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParam, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult result, String token) {
                    if(result.getResponseCode() == 0){
                        acknowledgedPurchases.add(purchase);
                        callback.onPurchased(purchase);
                        logPurchaseEvent(purchase, StringDecoder.xorToString(new byte[]{}, ""));
                    }
                }
            });
        }

        // Runs right after the acknowledge or consume request is sent, before either response
        // callback has fired.
        DebugLog.logDebug(TAG, StringDecoder.xorToString(new byte[]{}, "") + purchase
                + StringDecoder.xorToString(new byte[]{}, "") + purchase.getSignature() + purchase.iY());
    }

    /**
     * Compares the cached details type with a decoded string when details exist; otherwise decides
     * by whether the SKU starts with another decoded string.
     */
    public boolean isSubscription(Purchase purchase) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(purchase.getSku())) {
                return  TextUtils.equals(skuDetailsMap.get(purchase.getSku()).getType(),
                        StringDecoder.xorToString(new byte[]{}, ""));
            }
            return purchase.getSku().startsWith(StringDecoder.xorToString(new byte[]{}, ""));
        }
    }

    /**
     * Same rule as isSubscription but for a bare SKU string, usable before any purchase exists.
     */
    public boolean isSubscriptionSku(final String sku){
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return  TextUtils.equals(skuDetailsMap.get(sku).getType(),
                        StringDecoder.xorToString(new byte[]{}, ""));
            }
            return sku.startsWith(StringDecoder.xorToString(new byte[]{}, ""));
        }
    }

    /**
     * On code 0, replays the list through onPurchasesUpdated with a built OK result, so restored
     * purchases take the same path as new ones, including callback.onResponse(0); other codes are
     * only logged.
     */
    private void handleQueryPurchases(Purchase.PurchasesResult purchasesResult){
        if(billingClient != null && purchasesResult.getResponseCode() == 0){
            DebugLog.logDebug(TAG, StringDecoder.xorToString(new byte[]{}, ""));

            // Cleared first so the set reflects only purchases confirmed again during this replay.
            acknowledgedPurchases.clear();

            BillingResult.Builder builder = BillingResult.newBuilder();
            builder.setResponseCode(0);

            onPurchasesUpdated(builder.build(), purchasesResult.getPurchasesList());
        }else{
            DebugLog.logDebug(TAG, StringDecoder.xorToString(new byte[]{}, "") + purchasesResult.getResponseCode()
                    + StringDecoder.xorToString(new byte[]{}, ""));
        }
    }
    /**
     * Calls billingClient directly, so it needs a connected client; a nonzero code is logged and
     * gives false.
     */
    public boolean isSubscriptionSupported(){
        final BillingResult billingResult =
                billingClient.isFeatureSupported(StringDecoder.xorToString(new byte[]{}, ""));
        if(billingResult.getResponseCode() != 0){
            DebugLog.logDebug(TAG, StringDecoder.xorToString(new byte[]{}, "") + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == 0;
    }

    /**
     * Runs a synchronous purchase query for one type and, when the feature is supported, appends a
     * second type's results into the first result's list before handing the first result to
     * handleQueryPurchases.
     */
    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                final long queryStart = System.currentTimeMillis();
                final Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(StringDecoder.xorToString(new byte[]{}, ""));
                DebugLog.logVerbose(StringDecoder.xorToString(new byte[]{}, ""),
                        StringDecoder.xorToString(new byte[]{}, "") + (System.currentTimeMillis() - queryStart)
                        + StringDecoder.xorToString(new byte[]{}, ""));

                if (isSubscriptionSupported()) {
                    Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(StringDecoder.xorToString(new byte[]{}, ""));
                    DebugLog.logVerbose(StringDecoder.xorToString(new byte[]{}, ""),
                            StringDecoder.xorToString(new byte[]{}, "") + (System.currentTimeMillis() - queryStart)
                            + StringDecoder.xorToString(new byte[]{}, ""));
                    DebugLog.logVerbose(StringDecoder.xorToString(new byte[]{}, ""),
                            StringDecoder.xorToString(new byte[]{}, "") + subscriptionResult.getResponseCode()
                            + StringDecoder.xorToString(new byte[]{}, "") + subscriptionResult.getPurchasesList().size());
                    // Example: the first query returns 0 with 2 purchases and the second returns 0
                    // with 1, so 3 purchases are replayed; if the first code is nonzero, nothing
                    // is replayed even when the second query succeeded.
                    if (subscriptionResult.getResponseCode() == 0) {
                        purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    }else{
                        DebugLog.logError(StringDecoder.xorToString(new byte[]{}, ""),
                                StringDecoder.xorToString(new byte[]{}, ""));
                    }
                } else if (purchasesResult.getResponseCode() == 0){
                    DebugLog.logVerbose(StringDecoder.xorToString(new byte[]{}, ""),
                            StringDecoder.xorToString(new byte[]{}, ""));
                } else {
                    DebugLog.logDebug(StringDecoder.xorToString(new byte[]{}, ""),
                            StringDecoder.xorToString(new byte[]{}, "") + purchasesResult.getResponseCode());
                }
                handleQueryPurchases(purchasesResult);
            }
        });
    }

    /**
     * The parameter is passed to queryPurchaseHistoryAsync as the query type; the query is skipped
     * when it equals a decoded string and isSubscriptionSupported is false.
     */
    public void queryPurchasesAsync(final String sku){
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                if(sku.equals(StringDecoder.xorToString(new byte[]{}, ""))
                    && !isSubscriptionSupported()){
                    return;
                }

                billingClient.queryPurchaseHistoryAsync(sku, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(final BillingResult billingResult,
                                  final List<PurchaseHistoryRecord> purchasesList) {
                        // Any exception in this callback is printed and dropped, so a failing
                        // record stops the replay without reaching the caller.
                        try {
                            if (billingResult.getResponseCode() == 0) {
                                List<Purchase> purchases = new ArrayList<>();
                                // Each history record is rebuilt into a Purchase from its iZ()
                                // value and signature, then wrapped in a PurchasesResult so it
                                // goes through the same replay path as queryPurchases.
                                for (PurchaseHistoryRecord purchaseHistoryRecord : purchasesList) {
                                    purchases.add(new Purchase(purchaseHistoryRecord.iZ(),
                                            purchaseHistoryRecord.getSignature()));
                                }
                                final Purchase.PurchasesResult result = new Purchase.PurchasesResult(billingResult, purchases);
                                DebugLog.logDebug(StringDecoder.xorToString(new byte[]{}, ""),
                                        StringDecoder.xorToString(new byte[]{}, "") + billingResult
                                        + StringDecoder.xorToString(new byte[]{}, "") + result.getPurchasesList());
                                handleQueryPurchases(result);
                            }else{
                                Log.d(StringDecoder.xorToString(new byte[]{}, ""),
                                        String.format(StringDecoder.xorToString(new byte[]{}, ""),
                                                billingResult.getResponseCode(), billingResult.getDebugMessage()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * The task runs inside the setup callback before connectionState is written, so on the first
     * connection isReady still returns false while the task runs; for example, onConnected from
     * the constructor sees connectionState as -1.
     */
    public void startConnection(final Runnable task){

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                final int responseCode = billingResult.getResponseCode();
                DebugLog.logDebug(StringDecoder.xorToString(new byte[]{}, ""),
                        StringDecoder.xorToString(new byte[]{}, "") + responseCode);
                if (responseCode == 0) {
                    connected = true;
                    if (task != null) {
                        task.run();
                    }
                }
                connectionState = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared; connectionState keeps its last value, so the next
                // runWhenConnected call reconnects while isReady may still report true.
                connected = false;
            }
        });
    }

    /**
     * When not connected, a new connection is started and the work runs only if setup returns 0;
     * on any other code the work is dropped without notice.
     */
    private void runWhenConnected(final Runnable runnable) {
        if (connected) {
            runnable.run();
        }else{
            startConnection(runnable);
        }
    }

    /**
     * Needs cached details for the purchase's SKU and returns silently without them; the event
     * name starts from one decoded string and switches to another when type matches a third.
     */
    private void logPurchaseEvent(Purchase purchase, String type){
        if(purchase == null){
            return;
        }
        SkuDetails skuDetails = getSkuDetails(purchase.getSku());
        if(skuDetails == null){
            return;
        }
        String event = StringDecoder.xorToString(new byte[]{}, "");
        if(TextUtils.equals(type, StringDecoder.xorToString(new byte[]{}, ""))){
            event = StringDecoder.xorToString(new byte[]{}, "");
        }
        // The value from jd() is divided by one million; for example, 2990000 gives 2.99.
        double price = skuDetails.jd() / 1000000.00d;
        String currency = skuDetails.je();

        String orderId = purchase.getOrderId();
        // Tracker failures are printed and ignored so revenue logging never interrupts purchase
        // handling.
        try {
            AttributionTracker.trackRevenue(event, price, currency,
                    orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Loads a class by decoded name and calls a static method on it with the application
            // context, the event and a string built from price text, currency and the unscaled
            // jd() value; a missing class or method, or a null BillingState.activity, ends in one
            // of the catch blocks.
            Class<?> aClass = Class.forName(StringDecoder.xorToString(new byte[]{}, ""));
            Method method =
                    aClass.getMethod(StringDecoder.xorToString(new byte[]{}, ""), Context.class, String.class,
                            String.class);
            method.invoke(null, BillingState.activity.getApplicationContext(), event,
                    skuDetails.getPrice() + StringDecoder.xorToString(new byte[]{}, "") + currency
                            + StringDecoder.xorToString(new byte[]{}, "") + skuDetails.jd());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
