package com.appsflyer;

/** An item whose time has run out, with its expiry time in milliseconds. */
public class ExpiredItem {
    public String id;
    public long expireTime;
}
