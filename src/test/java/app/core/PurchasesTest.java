/*
 * Runs the purchase paths end to end through SdkBridge, with GameServer as the backend and the
 * BillingClient store as the shop. setUp points ConfigRequest at the server, launches
 * GameActivity, hands the relay a proxy listener that logs purchases and conversions, and logs
 * every published EventId. Billing callbacks sit on the main looper until idle() runs them, and
 * server assertions wait on replied(). config() puts products on sale and sends the config, and
 * buy() pays for them through SdkBridge.launchBillingFlow, so most tests build on these two
 * helpers.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.game.GameActivity;
import com.appsflyer.OwnedProduct;
import com.appsflyer.PurchasedItem;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.response.CampaignResponse;
import app.billing.BillingState;
import app.bridge.EventRelay;
import app.bridge.SdkBridge;
import app.events.EventBus;
import app.events.EventId;
import app.payload.ConfigRequest;
import app.payload.CountRequest;
import app.request.RequestDispatcher;
import app.state.IpLocator;
import app.state.SubscriptionState;
import layaair.game.browser.ExportJavaFunction;
import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    /**
     * start() gives the base URL requests go to; sent(key) is read as a list of Gson objects that
     * tests count and index, and clockOffsetMillis shifts the time the server reports.
     */
    private final GameServer server = new GameServer();
    /**
     * Receives one entry for each delivery to the handlers registered in setUp, in the order they
     * were delivered.
     */
    private final List<EventId> published = Collections.synchronizedList(new ArrayList<>());
    /**
     * One id/orderId entry for each PurchasedItem passed to sendPurchases, kept across every call
     * in a test.
     */
    private final List<String> purchases = new ArrayList<>();
    /**
     * One id/token entry for each OwnedProduct passed to sendConversions.
     */
    private final List<String> conversions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Set before the activity is built, so any request sent during its start already goes to
        // the local server.
        ConfigRequest.baseUrl = server.start();
        // The subscription sits in a shared singleton and the subscription test sets one, so it is
        // cleared before each launch.
        SubscriptionState.getInstance().subscription = null;
        Robolectric.buildActivity(GameActivity.class).setup();
        // A dynamic proxy implements the listener without writing each method: only sendPurchases
        // and sendConversions are logged, boolean methods answer true, because a null there could
        // not be unboxed, and all others get null.
        EventRelay.getInstance().setDelegate((app.bridge.EventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{app.bridge.EventListener.class}, (proxy, m, args) -> {
                    if (m.getName().equals("sendPurchases")) {
                        for (PurchasedItem p : (List<PurchasedItem>) args[0]) {
                            purchases.add(p.id + "/" + p.orderId);
                        }
                    }
                    if (m.getName().equals("sendConversions")) {
                        for (OwnedProduct n : (List<OwnedProduct>) args[0]) {
                            conversions.add(n.id + "/" + n.token);
                        }
                    }
                    return m.getReturnType() == boolean.class ? true : null;
                }));
        // One handler per id, so an event is recorded whatever id it is published under.
        for (EventId id : EventId.values()) {
            EventBus.getInstance().register((e, o) -> published.add(e), id);
        }
        // Runs the main-looper tasks the launch posted, so no start-up callback fires in the
        // middle of a test.
        idle();
    }

    @After
    public void tearDown() throws Exception {
        // The last requests a test queued are exchanged before the server stops.
        replied();
        server.stop();
    }

    private static void idle() {
        // The main looper runs posted tasks only when told to; this runs all that are due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits for the replies to what was sent so far: the dispatcher exchanges in order on its one thread.
    private static void replied() throws Exception {
        // The name must match RequestDispatcher's private executor field; renaming that field
        // breaks every test that calls replied().
        Field sender = RequestDispatcher.class.getDeclaredField("sender");
        sender.setAccessible(true);
        ((ExecutorService) sender.get(RequestDispatcher.getInstance())).submit(() -> { }).get();
    }

    private static void config(int... ids) throws Exception {
        JSONArray list = new JSONArray();
        for (int id : ids) {
            // Each id is put on sale as an inapp SKU and also listed in the config, so the billing
            // flow can find SkuDetails for it later.
            BillingClient.addSku(new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"inapp\"}"));
            list.put(id);
        }
        // The config is a one-key object whose key is built from bytes; config(1, 2) sends that
        // key with the array [1,2].
        SdkBridge.pMaxGetConfig(new JSONObject().put(new String(new byte[]{2, 14, 90, 2, 104, 15, 5, 18}), list).toString());
        idle();
    }

    private static void buy(int... ids) throws Exception {
        config(ids);
        for (int id : ids) {
            // Registered before the launch because the store pays a flow only when it finds, and
            // removes, an entry for its sku; otherwise the flow is cancelled. For id 4 the
            // purchase has orderId GPA.4, token t4 and signature sig.
            BillingClient.paidFlows.put("" + id, new Purchase("{\"productId\":\"" + id + "\",\"orderId\":\"GPA." + id
                    + "\",\"purchaseToken\":\"t" + id + "\",\"purchaseState\":1}", "sig"));
            SdkBridge.launchBillingFlow("" + id);
        }
        // idle() delivers the purchase callbacks first, then replied() waits for the requests
        // those callbacks queued.
        idle();
        replied();
    }

    @Test
    public void consumeSendsOrderIdEachTimeAsTheSetFileNameIsBlank() throws Exception {
        SdkBridge.consumeBillingIapPurchase("o1");
        SdkBridge.consumeBillingIapPurchase("o1");
        replied();
        // Both consumes of the same order id reach the server and both publish BILLING_EVENT, so
        // repeats are not filtered out by order id.
        assertEquals(2, server.sent("count").size());
        assertEquals("o1", server.sent("count").get(1).get("orderId").getAsString());
        assertEquals(2, published.stream().filter(EventId.BILLING_EVENT::equals).count());
    }

    @Test
    public void configGivesBillingFlowItsProducts() throws Exception {
        // SKU 3 is on sale but is not in the config list sent next.
        BillingClient.addSku(new SkuDetails("{\"productId\":\"3\",\"type\":\"inapp\"}"));
        config(1, 2);
        assertEquals(1, server.sent("values").size());
        assertTrue(published.contains(EventId.SYNC_EVENT));
        assertEquals(IpLocator.getInstance().getUserInfo().uid, BillingState.payload);
        assertTrue(SdkBridge.isBillingInitSuccess());
        SdkBridge.isBillingInitSuccessCallback("cb");
        // The first recorded callback carries the init result at index 2, matching
        // isBillingInitSuccess.
        assertEquals(true, ExportJavaFunction.callbacks.get(0)[2]);
        SdkBridge.launchBillingFlow("1");
        SdkBridge.launchBillingFlow("2");
        SdkBridge.launchBillingFlow("3");
        idle();
        // None of the three launches has a paid flow entered, and the three together show exactly
        // two toasts.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void paidOrdersAreVerifiedAndQueriedAsPurchases() throws Exception {
        buy(4, 5);
        // get(1) is the second request holding appName; the signature sig from buy() arrives in
        // its versionName field.
        assertEquals("sig", server.sent("appName").get(1).get("versionName").getAsString());
        SdkBridge.queryPurchases();
        assertEquals(List.of("4/GPA.4", "5/GPA.5"), purchases);
        assertTrue(published.contains(EventId.PURCHASE_STATE));
        // Configuring again with products already owned reports each of them as a conversion with
        // its purchase token.
        config(4, 5);
        assertEquals(List.of("4/t4", "5/t5"), conversions);
    }

    @Test
    public void orderHistoryAndStateRestoreItemsByOrderId() throws Exception {
        buy(6, 7);
        SdkBridge.orderHistory("GPA.7");
        assertEquals(List.of("7/GPA.7"), purchases);
        SdkBridge.updateOrderState("[\"GPA.6\",\"GPA.7\"]");
        // updateOrderState appends in the order of its array, after the entry orderHistory left,
        // so 7/GPA.7 appears twice.
        assertEquals(List.of("7/GPA.7", "6/GPA.6", "7/GPA.7"), purchases);
    }

    @Test
    public void subscriptionPurchaseIsVerifiedOnlyWhenNewOrLapsed() throws Exception {
        PurchaseManager manager = PurchaseManager.getInstance();
        manager.onBillingPurchase("{\"productId\":\"9\"}");
        assertEquals(0, server.sent("purchaseToken").size());
        String json = new JSONObject().put(new String(new byte[]{66, 66, 89, 1, 69, 0, 70, 121, 82}), "9").toString();
        CampaignResponse.PurchaseItem item = new CampaignResponse().new PurchaseItem();
        item.id = "9";
        // Expiry is in epoch seconds, one hour from now, so the subscription to item 9 is active
        // and the purchase is not verified again.
        item.expiryTime = (int) (System.currentTimeMillis() / 1000 + 3600);
        SubscriptionState.getInstance().subscription = new SubscriptionState.Subscription();
        SubscriptionState.getInstance().subscription.items = List.of(item);
        manager.onBillingPurchase(json);
        replied();
        assertEquals(0, server.sent("purchaseToken").size());
        // An expiry of 1, one second after the epoch, is long past, so the same purchase now
        // counts as lapsed and is verified exactly once.
        item.expiryTime = 1;
        manager.onBillingPurchase(json);
        replied();
        assertEquals(1, server.sent("purchaseToken").size());
    }

    @Test
    public void eventsCarryTheirNumbersAndParams() throws Exception {
        SdkBridge.pMaxCreate(3, "d1", "t1");
        SdkBridge.stuffCreate(4, "s");
        replied();
        // The first argument of pMaxCreate, 3, comes back as userInfo.code, and the string passed
        // to stuffCreate comes back as name.
        assertEquals(3, server.sent("userInfo").get(0).getAsJsonObject("userInfo").get("code").getAsInt());
        assertEquals("s", server.sent("all").get(0).get("name").getAsString());
    }

    @Test
    public void ipCountryCodeIsTheNetworkCountry() {
        // Only the network country is set, in lower case; ipCountryCode returns it upper-cased, gb
        // becoming GB.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkCountryIso("gb");
        assertEquals("GB", SdkBridge.ipCountryCode());
    }

    @Test
    public void serverReplySetsTheServerTime() {
        // With the server one hour ahead, the SDK's server time must read about now plus 3600000
        // ms, within 2000 ms.
        server.clockOffsetMillis = 3_600_000;
        SdkBridge.queryPurchases();
        assertEquals(System.currentTimeMillis() + 3_600_000, SdkBridge.serverTimeMillisLong(), 2000);
    }

    @Test
    public void serverDownStillQueuesAndPublishesNothing() throws Exception {
        // Events from setUp are cleared after the stop, so only what happens while the server is
        // down is counted; send still returns true, and failed exchanges publish nothing.
        server.stop();
        published.clear();
        assertTrue(RequestDispatcher.getInstance().send(new CountRequest()));
        config(8);
        SdkBridge.queryPurchases();
        replied();
        assertTrue(published.isEmpty());
    }
}
