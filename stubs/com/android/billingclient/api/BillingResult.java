// Stand-in for Play Billing's result of a call: a response code and a debug message.
package com.android.billingclient.api;

public class BillingResult {

    private int responseCode;
    /**
     * Always empty: this builder lacks the setDebugMessage that Play Billing's builder has.
     */
    private String debugMessage = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "BillingResult{" + responseCode + "}";
    }

    public static class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.responseCode = responseCode;
            return result;
        }
    }
}
