// Stand-in for the AppLovin MAX SDK's reward record, handed over when a rewarded ad earns its reward.
package com.applovin.mediation;

public class MaxReward {
}
