// Stand-in for the AppLovin MAX SDK's revenue listener: told the revenue an ad's impression paid.
package com.applovin.mediation;

public interface MaxAdRevenueListener {

    void onAdRevenuePaid(MaxAd ad);
}
