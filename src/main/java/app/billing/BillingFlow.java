/*
 * Holds the billing state in static fields. attach builds the billing client's PurchaseManager for
 * an activity, routes its callbacks to the owner's BillingCallback, and records each purchase's
 * token and signature by sku. updateProducts sets which skus count as subscriptions and loads
 * product details, and launchBillingFlow needs those details to start a purchase. Calls that need
 * the client do nothing until attach has run.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The facade between app.core.PurchaseManager and the billing client's PurchaseManager. */
public class BillingFlow {

    private static final String INAPP = "inapp";
    private static final String SUBS = "subs";

    private static PurchaseManager manager;
    private static BillingCallback callback;
    private static List<String> subscriptions = new ArrayList<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> signatures = new HashMap<>();

    public static void attach(Activity activity, BillingCallback billingCallback) {
        BillingState.activity = activity;
        callback = billingCallback;
        // A new client is built on every attach; onDestroy clears it only for the activity it was
        // made with.
        manager = new PurchaseManager(activity, new PurchaseManager.BillingCallback() {
            @Override
            public void onResponse(int i) {
                callback.onBillingState(i);
            }

            @Override
            public void onConsumed(String s, int i) {
            }

            @Override
            public void onConnected() {
                // A successful connection is reported as state 0, through the same path as
                // onResponse.
                callback.onBillingState(0);
            }

            @Override
            public void onPurchased(Purchase p) {
                // A later purchase of the same sku overwrites the earlier token and signature.
                tokens.put(p.getSku(), p.getPurchaseToken());
                signatures.put(p.getSku(), p.getSignature());
                // A subscription is checked against the server's items; any other purchase is an order to deliver.
                if (subscriptions.contains(p.getSku())) {
                    callback.onBillingPurchase(p.iZ());
                } else {
                    callback.onBillingOrder(p.iZ(), p.getSignature());
                }
            }
        });
    }

    public static String getPurchaseToken(String sku) {
        return tokens.get(sku);
    }

    public static String getSignature(String sku) {
        return signatures.get(sku);
    }

    public static void setUserId(String uid) {
        BillingState.payload = uid;
    }

    // Loads the details of the in-app products and subscriptions, then tells the owner they are ready.
    public static void updateProducts(String[] inapp, String[] subs) {
        // The list is set even without a client, so isExpired and purchase routing use it. A null
        // array means there are no subscriptions.
        subscriptions = subs == null ? new ArrayList<>() : Arrays.asList(subs);
        if (manager == null) {
            return;
        }
        // These are captured so that a later attach or updateProducts does not change this query
        // chain midway.
        final PurchaseManager current = manager;
        final List<String> subsList = subscriptions;
        // In-app details are queried first, then subscriptions. The owner is told once both have
        // answered, whatever their results.
        current.querySkuDetailsAsync(INAPP, inapp == null ? new ArrayList<>() : Arrays.asList(inapp),
                (result, list) -> current.querySkuDetailsAsync(SUBS, subsList,
                        (subsResult, subsDetails) -> callback.onProductConfigReady()));
    }

    public static void refresh() {
        if (manager != null) {
            manager.queryPurchases();
        }
    }

    // A subscription the billing client holds no purchase for has run out.
    public static boolean isExpired(String sku) {
        // Example: with subs ["vip"], isExpired("vip") is true until a vip purchase arrives in
        // onPurchased. A sku not in the list is never expired.
        return subscriptions.contains(sku) && !tokens.containsKey(sku);
    }

    public static boolean isBillingInitSuccess() {
        return manager != null && manager.isReady();
    }

    public static void launchBillingFlow(String sku) {
        if (manager == null) {
            return;
        }
        SkuDetails details = manager.getSkuDetails(sku);
        // Without loaded details, for example before updateProducts has answered, no purchase flow
        // starts.
        if (details != null) {
            manager.launchPurchaseFlow(details);
        }
    }

    public static void onResume(Activity activity) {
        refresh();
    }

    public static void onDestroy(Activity activity) {
        // The context check keeps a newer activity's client alive when an older activity is
        // destroyed.
        if (manager != null && manager.getContext() == activity) {
            manager.destroy();
            manager = null;
        }
    }
}
