package com.appsflyer;

/** A purchased item and its order id. */
public class p_2 {
    public String id;
    public String orderId;
}
