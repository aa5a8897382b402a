/*
 * Exercises PurchaseManager against a fake BillingClient whose SKUs, purchases and paid flows the
 * tests fill in, recording each BillingCallback call as text. setUp connects, queries the one
 * "gem" SKU and keeps those first calls in started before clearing, so each test sees only its own
 * calls. The tests cover buying through the purchase flow, which results count, consuming once per
 * SKU, and acknowledging subscriptions while consuming in-app items.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    private final List<String> calls = new ArrayList<>();
    private List<String> started;
    private PurchaseManager pm;

    @Before
    public void setUp() throws Exception {
        BillingClient.reset();
        BillingClient.addSku(new SkuDetails("{\"productId\":\"gem\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pm = new PurchaseManager(activity, new PurchaseManager.BillingCallback() {
            public void onResponse(int i) { calls.add("response " + i); }
            public void onConsumed(String s, int i) { calls.add("consumed " + s + " " + i); }
            public void onConnected() { calls.add("connected"); }
            public void onPurchased(Purchase p) { calls.add("purchased " + p.getSku()); }
        });
        idle();
        pm.querySkuDetailsAsync("inapp", Collections.singletonList("gem"), (r, l) -> calls.add("details " + l.size()));
        idle();
        // started keeps "connected" then "details 1", so connectsQueriesAndBuys can still check
        // the setup order after calls is cleared.
        started = new ArrayList<>(calls);
        calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a purchase whose order id is "o" plus the token. These tests treat state 1 as paid
     * and state 2 as not paid.
     */
    private static Purchase purchase(String sku, String token, int state) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token
                + "\",\"orderId\":\"o" + token + "\",\"purchaseState\":" + state + "}", "sig");
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void connectsQueriesAndBuys() throws Exception {
        assertEquals(Arrays.asList("connected", "details 1"), started);
        assertEquals("$0.99", pm.getPrice("gem"));

        // With no paid flow stored for "gem", the flow ends with response 1, the Billing library's
        // user-cancelled code, and shows one toast.
        assertTrue(pm.isPurchased("gem"));
        idle();
        assertEquals(Collections.singletonList("response 1"), calls);
        assertEquals(1, ShadowToast.shownToastCount());

        // Once a paid purchase is stored, the next flow reports OK, hands the purchase on and
        // consumes its token.
        BillingClient.paidFlows.put("gem", purchase("gem", "t1", 1));
        assertTrue(pm.isPurchased("gem"));
        idle();
        assertEquals(Arrays.asList("response 1", "response 0", "purchased gem"), calls);
        assertEquals(Collections.singletonList("t1"), BillingClient.consumed);
    }

    @Test
    public void onlyPaidPurchasesAreProcessedAndOnlyCancelToasts() throws Exception {
        assertFalse(pm.isPurchased("unknown"));
        // Code 6 is the library's error code; it is passed on but, unlike a cancel, shows no
        // toast.
        pm.onPurchasesUpdated(result(6), null);
        BillingClient.addPurchase("inapp", purchase("gem", "t2", 2));
        // A state-2 purchase gives an OK response, yet it is neither handed to onPurchased nor
        // consumed.
        pm.onPurchasesUpdated(result(0), Collections.singletonList(purchase("gem", "t2", 2)));
        idle();
        assertEquals(Arrays.asList("response 6", "response 0"), calls);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(BillingClient.consumed.isEmpty());
    }

    @Test
    public void consumesOncePerSku() throws Exception {
        BillingClient.addPurchase("inapp", purchase("gem", "t3", 1));
        pm.consumePurchase("t3", "gem");
        // The second call for the same SKU is dropped, so only one consume reaches the fake and
        // the callback.
        pm.consumePurchase("t3", "gem");
        idle();
        assertEquals(Collections.singletonList("consumed t3 0"), calls);
        assertEquals(Collections.singletonList("t3"), BillingClient.consumed);
    }

    @Test
    public void subscriptionsAreAcknowledgedInAppsConsumed() throws Exception {
        BillingClient.addPurchase("subs", purchase("vip", "t4", 1));
        BillingClient.addPurchase("inapp", purchase("gem", "t5", 1));
        pm.queryPurchasesAsync("subs");
        idle();
        pm.queryPurchasesAsync("inapp");
        idle();
        // Each query reports OK and then the purchase it found. The subscription token is
        // acknowledged and the in-app token consumed.
        assertEquals(Arrays.asList("response 0", "purchased vip", "response 0", "purchased gem"), calls);
        assertEquals(Collections.singletonList("t4"), BillingClient.acknowledged);
        assertEquals(Collections.singletonList("t5"), BillingClient.consumed);
        assertEquals(1, BillingClient.owned.get("subs").size());
    }
}
