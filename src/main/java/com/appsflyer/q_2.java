package com.appsflyer;

/** An item whose time has run out, with its expiry time in milliseconds. */
public class q_2 {
    public String id;
    public long expireTime;
}
