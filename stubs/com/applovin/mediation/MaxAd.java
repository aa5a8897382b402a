// Stand-in for the AppLovin MAX SDK's ad record: the ad a load served, and the placement it was shown under.
package com.applovin.mediation;

public class MaxAd {

    private final String adUnitId;
    private final String networkName;
    private final double revenue;
    private final String creativeId;
    private final String placement;

    public MaxAd(String adUnitId, String networkName, double revenue, String creativeId, String placement) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.revenue = revenue;
        this.creativeId = creativeId;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getPlacement() {
        return placement;
    }
}
