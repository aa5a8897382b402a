// Stand-in for the Play Billing client: a local store that sells only the SKUs a caller puts in it and answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int FEATURE_NOT_SUPPORTED = -2;
    private static final int ITEM_NOT_OWNED = 8;
    private static final String SUBSCRIPTIONS = "subscriptions";

    /** SKUs on sale, by sku. */
    public static final Map<String, SkuDetails> skus = new HashMap<>();
    /** A purchase flow for this sku is paid with this purchase; any other flow is cancelled. */
    public static final Map<String, Purchase> paidFlows = new HashMap<>();
    /** Purchases owned and purchases ever made, by sku type. */
    public static final Map<String, List<Purchase>> owned = new HashMap<>();
    public static final Map<String, List<Purchase>> history = new HashMap<>();
    /** Tokens consumed and acknowledged. */
    public static final List<String> consumed = new ArrayList<>();
    public static final List<String> acknowledged = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void addSku(SkuDetails details) {
        skus.put(details.getSku(), details);
    }

    public static void addPurchase(String type, Purchase purchase) {
        owned.computeIfAbsent(type, t -> new ArrayList<>()).add(purchase);
        history.computeIfAbsent(type, t -> new ArrayList<>()).add(purchase);
    }

    /** Empties the store. */
    public static void reset() {
        for (Map<?, ?> map : List.of(skus, paidFlows, owned, history)) {
            map.clear();
        }
        consumed.clear();
        acknowledged.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * This stub is ready at once and always reports OK on the main looper; the real client binds
     * to the Play Store service and can fail or disconnect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(result(OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Answers OK only for subscriptions and FEATURE_NOT_SUPPORTED otherwise, on any device; the
     * real client asks the Play Store.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(SUBSCRIPTIONS.equals(feature) ? OK : FEATURE_NOT_SUPPORTED);
    }

    /**
     * Shows no purchase screen: a sku with an entry in paidFlows is paid with that purchase and
     * its entry removed, and any other flow is reported to the listener as USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(SERVICE_DISCONNECTED);
        }
        Purchase purchase = paidFlows.remove(params.skuDetails.getSku());
        if (purchase == null) {
            handler.post(() -> listener.onPurchasesUpdated(result(USER_CANCELED), null));
        } else {
            addPurchase(params.skuDetails.getType(), purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            handler.post(() -> listener.onPurchasesUpdated(result(OK), purchases));
        }
        return result(OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails details = skus.get(sku);
            if (details != null && details.getType().equals(params.type)) {
                found.add(details);
            }
        }
        int code = ready ? OK : SERVICE_DISCONNECTED;
        handler.post(() -> responseListener.onSkuDetailsResponse(result(code), found));
    }

    public Purchase.PurchasesResult queryPurchases(String type) {
        List<Purchase> purchases = new ArrayList<>();
        if (ready && owned.containsKey(type)) {
            purchases.addAll(owned.get(type));
        }
        return new Purchase.PurchasesResult(result(ready ? OK : SERVICE_DISCONNECTED), purchases);
    }

    public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        if (ready && history.containsKey(type)) {
            for (Purchase purchase : history.get(type)) {
                records.add(new PurchaseHistoryRecord(purchase.iZ(), purchase.getSignature()));
            }
        }
        int code = ready ? OK : SERVICE_DISCONNECTED;
        handler.post(() -> responseListener.onPurchaseHistoryResponse(result(code), records));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.purchaseToken;
        boolean done = false;
        for (List<Purchase> purchases : owned.values()) {
            done |= ready && purchases.removeIf(p -> p.getPurchaseToken().equals(token));
        }
        if (done) {
            consumed.add(token);
        }
        int code = ready ? (done ? OK : ITEM_NOT_OWNED) : SERVICE_DISCONNECTED;
        handler.post(() -> responseListener.onConsumeResponse(result(code), token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        String token = params.purchaseToken;
        boolean found = false;
        for (List<Purchase> purchases : owned.values()) {
            for (Purchase purchase : purchases) {
                found |= purchase.getPurchaseToken().equals(token);
            }
        }
        if (ready && found) {
            acknowledged.add(token);
        }
        int code = ready ? (found ? OK : ITEM_NOT_OWNED) : SERVICE_DISCONNECTED;
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result(code)));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This stub builds with a null listener and without enablePendingPurchases; Play Billing's
         * build throws IllegalArgumentException in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
