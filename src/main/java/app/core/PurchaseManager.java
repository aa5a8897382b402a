/*
 * Tracks in-app purchases and subscriptions, sends order and count requests to the backend, and
 * forwards owned, active and expired purchase records to EventRelay. attachActivity hands this
 * singleton to BillingFlow as its callback and subscribes it to three bus events, which onEvent
 * routes to product sync, billing-event handling and purchase-state sync. Two sets of data persist
 * across runs: consumed order ids, pruned by syncPurchaseState to the orders still active, and
 * pending package requests, merged in on resume and written out then cleared on pause. Expiry
 * times on subscription items are in seconds and are multiplied by 1000 before being compared with
 * TimeSync server time in milliseconds. productConfig is assigned in this class only by
 * syncProducts, so onProductConfigReady does nothing until a sync has found a config.
 */
package app.core;

import app.bridge.EventRelay;
import app.analytics.Analytics;
import app.device.AppHelper;
import app.payload.CountRequest;
import app.payload.OrderRequest;
import app.payload.PackageRequest;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.ContextProvider;
import com.appsflyer.JsonHelper;
import com.appsflyer.OwnedProduct;
import com.appsflyer.PurchasedItem;
import com.appsflyer.ExpiredItem;

import app.events.EventBus;
import app.events.EventId;
import app.events.EventListener;

import app.json.TypeReference;

import app.request.RequestDispatcher;
import app.request.SyncEvents;

import app.notify.BillingEvent;

import app.billing.BillingCallback;
import app.billing.BillingFlow;
import app.billing.DebugLog;

import app.model.ProductConfigResponse;
import app.model.ProductListResponse;

import app.state.ConfigStore;
import app.state.IpLocator;
import app.state.SubscriptionState;

import app.strings.StringDecoder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that tracks in-app purchases and subscriptions and relays billing events.
 */
public class PurchaseManager implements EventListener, BillingCallback {
    /**
     * Pending package requests keyed by the product id parsed from each request's appName JSON;
     * entries stay until a retry event with result 200 or -1 removes them, and
     * retryPendingPurchases resends whatever is left.
     */
    private Map<String, PackageRequest> pendingPurchases = new HashMap<>();
    /**
     * Subscription items whose expiry had not passed when last seen; requeueExpiringPurchase moves
     * an item to the end, and pruneExpiredPurchases drops items once server time passes their
     * expiry.
     */
    private final List<ProductListResponse.PurchaseItem> expiringPurchases = new LinkedList<>();
    /**
     * Named product lists from the last config that syncProducts found; stays null until then and
     * keeps its old value when a later sync finds no config.
     */
    public ProductConfigResponse.ProductConfigData productConfig;
    private static PurchaseManager instance;
    private static String TAG = StringDecoder.decode(new byte[]{}, "");


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /**
     * Sends one count request per order id; the id is saved to the consumed set only when send
     * returns true, so a failed send is tried again the next time this id arrives.
     */
    public void consumeBillingIapPurchase(String orderId) {
        HashSet<String> iapSet = loadConsumedOrderIds();

        if (iapSet.contains(orderId)) {
            return;
        }

        CountRequest countRequest = new CountRequest();
        countRequest.data.orderId = orderId;

        if (RequestDispatcher.getInstance().send(countRequest)) {
            iapSet.add(orderId);
            saveConsumedOrderIds(iapSet);
        }
    }

    /**
     * Any read or parse failure, and a null parse result, yield an empty set, so callers never get
     * null.
     */
    private HashSet<String> loadConsumedOrderIds() {
        try {
            String json = AppHelper.readFile(ContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
            Type type = new TypeReference<Set<String>>() {
            }.getType();
            HashSet<String> result = (HashSet<String>) JsonHelper.getInstance().fromJson(json, type);
            return result == null ? new HashSet<>() : result;
        } catch (Exception e) {
            return new HashSet<>();
        }
    }

    /**
     * Returns false when writing throws; no caller in this class checks the result.
     */
    private boolean saveConsumedOrderIds(HashSet<String> ids) {
        try {
            AppHelper.writeFile(ContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""), JsonHelper.getInstance().toJson(ids), true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Needed before any callbacks or bus events reach this object: BillingFlow gets it as its
     * BillingCallback and the bus delivers the three ids that onEvent handles.
     */
    public void attachActivity(Activity activity) {
        BillingFlow.attach(activity, this);
        EventBus.getInstance().register(this, EventId.BILLING_EVENT);
        EventBus.getInstance().register(this, EventId.SYNC_EVENT);
        EventBus.getInstance().register(this, EventId.PURCHASE_STATE);
    }

    /**
     * The expiry in seconds becomes milliseconds before comparing with server time; for example
     * expiryTime 100 gives 100000 ms, so at server time 99000 the item is still live and requeued,
     * while at 100001 it is only logged.
     */
    private void requeueExpiringPurchase(ProductListResponse.PurchaseItem product) {
        if (product.expiryTime * 1000L >= TimeSync.getInstance().getServerTime()) {
            // Removing before adding keeps one entry per item and moves it to the end of the list.
            expiringPurchases.remove(product);
            expiringPurchases.add(product);
            DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + product.id);
        } else {
            DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + product.id);
        }
    }

    @Override
    public void onBillingPurchase(String purchaseJson) {
        try {
            JSONObject purchaseObj = new JSONObject(purchaseJson);
            String productId = purchaseObj.getString(StringDecoder.decode(new byte[]{66, 66, 89, 1, 69, 0, 70, 121, 82}, ""));
            List<ProductListResponse.PurchaseItem> subscriptions = (SubscriptionState.getInstance().subscription != null && SubscriptionState.getInstance().subscription.items != null) ? SubscriptionState.getInstance().subscription.items : null;
            // Verification happens when there are no subscription items, when the product is not
            // among them, or when its expiry has passed; only a still-live known product is
            // requeued instead of verified.
            boolean isNewPurchase = subscriptions == null || subscriptions.size() == 0;
            if (isNewPurchase) {
                submitOrderVerification(purchaseObj);
            } else {
                ProductListResponse.PurchaseItem product = findProductById(productId);
                if (product == null) {
                    submitOrderVerification(purchaseObj);
                } else {
                    long expiryMs = product.expiryTime * 1000L;
                    if (expiryMs < TimeSync.getInstance().getServerTime()) {
                        submitOrderVerification(purchaseObj);
                    } else {
                        requeueExpiringPurchase(product);
                    }
                }
            }
            // The logged flag covers only the empty-subscription case, not the unknown or expired
            // product branches that also verify.
            DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + isNewPurchase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBillingState(int state) {
    }

    @Override
    public void onBillingOrder(String name, String nickname) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        submitPendingPurchase(name, nickname);
    }

    @Override
    public void onProductConfigReady() {
        ProductConfigResponse.ProductConfigData configData = this.productConfig;
        if (configData != null) {
            List<OwnedProduct> conversionRecords;
            OwnedProduct record;
            if (configData.conversionItems != null) {
                conversionRecords = new LinkedList<>();
                for (ProductConfigResponse.ProductConfigItem item : configData.conversionItems) {
                    String token = BillingFlow.getPurchaseToken(item.productId);
                    if (!TextUtils.isEmpty(token)) {
                        record = new OwnedProduct();
                        record.id = item.productId;
                        record.token = token;
                        record.signature = BillingFlow.getSignature(item.productId);
                        record.type = StringDecoder.decode(new byte[]{}, "");
                        conversionRecords.add(record);
                    }
                }
                // Sent whenever the conversion list exists, even if no product had a token and the
                // list is empty.
                EventRelay.getInstance().sendConversions(conversionRecords);
            }
            if (configData.sessionItems != null) {
                List<OwnedProduct> sessionRecords = new LinkedList<>();
                for (ProductConfigResponse.ProductConfigItem item : configData.sessionItems) {
                    String token = BillingFlow.getPurchaseToken(item.productId);
                    if (!TextUtils.isEmpty(token)) {
                        record = new OwnedProduct();
                        record.id = item.productId;
                        record.token = token;
                        record.signature = BillingFlow.getSignature(item.productId);
                        record.type = StringDecoder.decode(new byte[]{}, "");
                        sessionRecords.add(record);
                    }
                }
                // Like the conversion list, sent even when empty as long as the session list
                // exists.
                EventRelay.getInstance().sendSessions(sessionRecords);
            }
        }
    }

    /**
     * Only SYNC_PRODUCTS triggers work; every other sync type is ignored.
     */
    private void handleSyncEventType(SyncEvents.SyncEventType event) {
        switch (event) {
            case SYNC_PRODUCTS:
                syncProducts();
                return;
            default:
                return;
        }
    }

    /**
     * Reads the named lists from ConfigStore, passes conversion and session product ids to
     * BillingFlow, then refreshes billing and resends pending requests.
     */
    private void syncProducts() {
        ProductConfigResponse.ConfigHolder config = ConfigStore.getInstance().getConfig();
        ProductConfigResponse.ProductConfigData data = null;
        // Each link of the config chain is null-checked; if any is null, productConfig keeps its
        // previous value and no products are passed on.
        if (config != null && config.settings != null && config.settings.namedLists != null) {
            data = config.settings.namedLists;
            productConfig = data;
        }
        if (data != null) {
            String[] sessionArray = null;
            String[] productArray = null;
            if (data.sessionItems != null) {
                sessionArray = new String[data.sessionItems.size()];
                for (int i = 0; i < data.sessionItems.size(); i++) {
                    sessionArray[i] = data.sessionItems.get(i).productId;
                }
            }
            if (data.conversionItems != null) {
                productArray = new String[data.conversionItems.size()];
                for (int i = 0; i < data.conversionItems.size(); i++) {
                    productArray[i] = data.conversionItems.get(i).productId;
                }
            }
            BillingFlow.setUserId(IpLocator.getInstance().getUserInfo().uid);
            // Either array is null when its list is absent from the config; conversion ids go
            // first, session ids second.
            BillingFlow.updateProducts(productArray, sessionArray);
        }
        // Refresh and retry run on every sync, including when no config was found.
        BillingFlow.refresh();
        retryPendingPurchases();
    }

    /**
     * Logs one counter before sending and another only when send returns true, so the two counts
     * separate attempts from successful sends.
     */
    private void submitOrderVerification(JSONObject purchaseObj) {
        Analytics.logCountWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        OrderRequest request = new OrderRequest();
        // Each field falls back to an empty string when its key is missing, so the request is
        // always sent, possibly with blank fields.
        request.data.orderId = purchaseObj.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.packageName = purchaseObj.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.purchaseToken = purchaseObj.optString(StringDecoder.decode(new byte[]{}, ""), "");
        request.data.signature = purchaseObj.optString(StringDecoder.decode(new byte[]{}, ""), "");
        if (RequestDispatcher.getInstance().send(request)) {
            Analytics.logCountWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * appName is expected to hold JSON carrying a product id; the request is stored under that id
     * before sending so that retryPendingPurchases or the pause-time save can pick it up if no
     * retry event clears it.
     */
    private void submitPendingPurchase(String appName, String version) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Analytics.logCountWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        PackageRequest request = new PackageRequest();
        request.data.appName = appName;
        request.data.versionName = version;
        request.data.packageName = ContextProvider.getContext().getPackageName();
        try {
            JSONObject nameSupplyObj = new JSONObject(request.data.appName);
            String productId = nameSupplyObj.optString(StringDecoder.decode(new byte[]{}, ""), "");
            if (!TextUtils.isEmpty(productId)) {
                pendingPurchases.put(productId, request);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (RequestDispatcher.getInstance().send(request)) {
            Analytics.logCountWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Linear scan returning the first subscription item whose id matches; TextUtils.equals treats
     * two nulls as equal. Returns null when there are no items or no match.
     */
    ProductListResponse.PurchaseItem findProductById(String productId) {
        List<ProductListResponse.PurchaseItem> items = (SubscriptionState.getInstance().subscription != null && SubscriptionState.getInstance().subscription.items != null) ? SubscriptionState.getInstance().subscription.items : null;
        if (items == null || items.size() == 0) {
            return null;
        }
        for (ProductListResponse.PurchaseItem item : items) {
            if (TextUtils.equals(item.id, productId)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onEvent(EventId eventId, Object param) {
        switch (eventId) {
            case SYNC_EVENT:
                handleSyncEventType((SyncEvents.SyncEventType) param);
                return;
            case BILLING_EVENT:
                dispatchBillingEvent((BillingEvent) param);
                return;
            case PURCHASE_STATE:
                syncPurchaseState();
                return;
            default:
                return;
        }
    }

    /**
     * Splits subscription items into expired records, by BillingFlow's view, and active purchase
     * records for orders not yet consumed, then sends both lists to EventRelay.
     */
    private void syncPurchaseState() {
        List<ProductListResponse.PurchaseItem> items = (SubscriptionState.getInstance().subscription != null && SubscriptionState.getInstance().subscription.items != null) ? SubscriptionState.getInstance().subscription.items : null;
        if (items != null) {
            List<ExpiredItem> expiredRecords = new LinkedList<>();
            List<PurchasedItem> activeRecords = new LinkedList<>();
            HashSet<String> consumed = loadConsumedOrderIds();
            Set<String> activeOrderIds = new HashSet<>();
            for (ProductListResponse.PurchaseItem item : items) {
                boolean isExpired;
                isExpired = BillingFlow.isExpired(item.id);
                if (isExpired) {
                    ExpiredItem expiryRecord = new ExpiredItem();
                    expiryRecord.id = item.id;
                    expiryRecord.expireTime = item.expiryTime * 1000L;
                    expiredRecords.add(expiryRecord);
                    // Requeues only if server time has not passed the expiry, so BillingFlow and
                    // server time can disagree and the item is then just logged.
                    requeueExpiringPurchase(item);
                } else {
                    activeOrderIds.add(item.orderId);
                    if (!consumed.contains(item.orderId)) {
                        PurchasedItem record = new PurchasedItem();
                        record.id = item.id;
                        record.orderId = item.orderId;
                        activeRecords.add(record);
                    }
                }
            }
            // Drops consumed ids whose order is no longer active, so the saved set holds only ids
            // of current non-expired items.
            Iterator<String> iterator = consumed.iterator();
            while (iterator.hasNext()) {
                if (!activeOrderIds.contains(iterator.next())) {
                    iterator.remove();
                }
            }
            saveConsumedOrderIds(consumed);
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            EventRelay.getInstance().sendPurchases(activeRecords);
            // Expired items are sent through the revenue channel.
            EventRelay.getInstance().sendRevenues(expiredRecords);
        }
    }

    /**
     * Selects a handler by matching the event type against four decoded strings: the hash code
     * narrows to one candidate, equals confirms it, and the 65535 start value means no match,
     * which falls to the default and does nothing.
     */
    private void dispatchBillingEvent(BillingEvent billingEvent) {
        String type = billingEvent.type;
        char c = 65535;
        switch (type.hashCode()) {
            case -2143118239:
                if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 2;
                    break;
                }
                break;
            case -181021032:
                if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 0;
                    break;
                }
                break;
            case 1055950126:
                if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 1;
                    break;
                }
                break;
            case 2058727989:
                if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 3;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                handleAckEvent(billingEvent);
                return;
            case 1:
                handleStatusEvent(billingEvent);
                return;
            case 2:
                pruneExpiredPurchases(billingEvent.jsonPayload);
                return;
            case 3:
                handleRetryEvent(billingEvent);
                return;
            default:
                return;
        }
    }

    private void handleAckEvent(BillingEvent event) {
        try {
            JSONObject payload = new JSONObject(event.jsonPayload);
            if (payload.has(StringDecoder.decode(new byte[]{}, ""))) {
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Logs a counter only when the nested status value is 0; a missing key or malformed payload
     * ends quietly.
     */
    private void handleStatusEvent(BillingEvent event) {
        try {
            JSONObject payload = new JSONObject(event.jsonPayload);
            if (payload.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject data = payload.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int statusCode = data.getInt(StringDecoder.decode(new byte[]{}, ""));
                    if (statusCode == 0) {
                        Analytics.logCountWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Result 200 logs success and drops the pending request named in the data; -1 drops it without
     * the counter; any other code leaves it pending so the next product sync resends it.
     */
    private void handleRetryEvent(BillingEvent event) {
        try {
            JSONObject payload = new JSONObject(event.jsonPayload);
            if (payload.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject data = payload.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int resultCode = data.getInt(StringDecoder.decode(new byte[]{}, ""));
                    if (resultCode == 200) {
                        Analytics.logCountWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
                        String pkgName = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(pkgName)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + resultCode);
                            pendingPurchases.remove(pkgName);
                        }
                    } else if (resultCode == -1) {
                        String pkgName = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(pkgName)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + resultCode);
                            pendingPurchases.remove(pkgName);
                        }
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + resultCode);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Iterates a copy because submitPendingPurchase puts the request back into pendingPurchases
     * while the loop runs; each key is removed first and re-added under the id parsed from the
     * request's appName.
     */
    private void retryPendingPurchases() {
        if (this.pendingPurchases != null && !this.pendingPurchases.isEmpty()) {
            HashMap<String, PackageRequest> snapshot = new HashMap<>(this.pendingPurchases);
            Iterator<Map.Entry<String, PackageRequest>> iterator = snapshot.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, PackageRequest> entry = iterator.next();
                String key = entry.getKey();
                this.pendingPurchases.remove(key);
                PackageRequest request = entry.getValue();
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                submitPendingPurchase(request.data.appName, request.data.versionName);
                iterator.remove();
            }
        }
    }

    /**
     * Merges saved requests into memory on resume; putAll lets a saved entry replace an in-memory
     * one with the same key, and read or parse errors are ignored.
     */
    private void loadPendingPurchases() {
        try {
            String data = AppHelper.readFile(ContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
            if (!TextUtils.isEmpty(data)) {
                Type type = new TypeReference<HashMap<String, PackageRequest>>() {
                }.getType();
                HashMap<String, PackageRequest> nameSupply = (HashMap<String, PackageRequest>) JsonHelper.getInstance().fromJson(data, type);
                if (nameSupply != null && !nameSupply.isEmpty()) {
                    pendingPurchases.putAll(nameSupply);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes the map and clears memory only after the write succeeds, so a failing write leaves
     * the requests in memory.
     */
    private void savePendingPurchases() {
        try {
            if (pendingPurchases != null) {
                String data = JsonHelper.getInstance().toJson(pendingPurchases);
                if (!TextUtils.isEmpty(data)) {
                    AppHelper.writeFile(ContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""), data, true);
                    pendingPurchases.clear();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns early when the payload contains a decoded key; a malformed payload skips that check
     * and still prunes.
     */
    private void pruneExpiredPurchases(String payload) {
        try {
            JSONObject obj = new JSONObject(payload);
            if (obj.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
        boolean changed = false;
        for (Iterator<ProductListResponse.PurchaseItem> iterator = expiringPurchases.iterator(); iterator.hasNext(); ) {
            ProductListResponse.PurchaseItem product = iterator.next();
            // Same seconds-to-milliseconds comparison as requeueExpiringPurchase, but strictly
            // less than, so an item expiring exactly at server time stays.
            if (product.expiryTime * 1000L < TimeSync.getInstance().getServerTime()) {
                iterator.remove();
                changed = true;
            }
        }
        // Billing refreshes only when at least one item was removed.
        if (changed) {
            BillingFlow.refresh();
        }
    }

    /**
     * Delegates to BillingFlow; nothing here tracks initialization.
     */
    public boolean isBillingInitSuccess() {
        return BillingFlow.isBillingInitSuccess();
    }

    /**
     * Paired with onPause: pending requests come back from the file on resume and go back to it on
     * pause.
     */
    public void onResume(Activity activity) {
        loadPendingPurchases();
    }

    public void onPause(Activity activity) {
        savePendingPurchases();
    }

    public void init() {
    }
}
