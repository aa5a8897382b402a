package app.billing;

import android.app.Activity;

/** Billing state shared across the SDK: the payload (user id) purchases are made for and the current activity. */
public class BillingState {
    /**
     * Set by BillingFlow.setUserId; null until then.
     */
    public static String payload;
    public static Activity activity;
}
