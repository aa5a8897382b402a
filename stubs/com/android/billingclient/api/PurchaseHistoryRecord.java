// Stand-in for Play Billing's purchase history record: the purchase's JSON (iZ()) and signature.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final String originalJson;
    private final String signature;

    PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String iZ() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
