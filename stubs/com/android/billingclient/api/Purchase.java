// Stand-in for Play Billing's purchase, read from its JSON (iV() state, 1 = purchased; iX() time; iY() acknowledged; iZ() JSON).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String json, String signature) throws JSONException {
        this.originalJson = json;
        this.signature = signature;
        this.json = new JSONObject(json);
    }

    public String getSku() {
        return json.optString("productId");
    }

    /**
     * Reads only the purchaseToken field, while Play Billing's Purchase reads a token field first
     * and falls back to purchaseToken.
     */
    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getSignature() {
        return signature;
    }

    public int iV() {
        return json.optInt("purchaseState");
    }

    public long iX() {
        return json.optLong("purchaseTime");
    }

    public boolean iY() {
        return json.optBoolean("acknowledged");
    }

    public String iZ() {
        return originalJson;
    }

    @Override
    public String toString() {
        return originalJson;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
