package com.appsflyer;

/** A purchased item and its order id. */
public class PurchasedItem {
    /**
     * No annotations, so both fields are read and written under these names.
     */
    public String id;
    public String orderId;
}
