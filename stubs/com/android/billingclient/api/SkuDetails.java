// Stand-in for Play Billing's SKU details, read from their JSON (jd() price micros, je() currency, jf() description).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject json;

    public SkuDetails(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long jd() {
        return json.optLong("price_amount_micros");
    }

    public String je() {
        return json.optString("price_currency_code");
    }

    public String jf() {
        return json.optString("description");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
