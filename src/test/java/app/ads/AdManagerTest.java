/*
 * Drives ads through SdkBridge against a launched GameActivity with fake AppLovin, Adjust and
 * Umeng SDKs, recording every EventListener callback the game would receive. setUp supplies the
 * three ad unit params and resets the fake's revenue list and switches. Each test must call
 * start() after setting any switch, because ads load while the activity comes up. The tests cover
 * rewarded and interstitial steps, reloads, revenue reports, banner placement and removal, engine
 * callbacks, the mediation debugger and no-fill.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.android.game.GameActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.bridge.EventListener;
import app.bridge.EventRelay;
import app.bridge.SdkBridge;
import app.util.AppState;
import layaair.game.browser.ExportJavaFunction;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Each entry is the callback's method name and its first argument, e.g.
     * "onRewardedVideoAdStarted:p1".
     */
    private final List<String> told = new ArrayList<>();
    private ActivityController<GameActivity> launched;
    private Activity activity;

    @Before
    public void setUp() {
        Map<String, String> params = new HashMap<>();
        params.put(AdManager.REWARDED_UNIT, "rw");
        params.put(AdManager.INTERSTITIAL_UNIT, "it");
        params.put(AdManager.BANNER_UNIT, "bn");
        AppState.setParams(params);
        Adjust.adRevenues.clear();
        AppLovinSdk.noFill = false;
        AppLovinSdk.clickOnShow = false;
    }

    private void start() {
        launched = Robolectric.buildActivity(GameActivity.class).setup();
        activity = launched.get();
        // The proxy stands in for the game's listener. Boolean methods answer true so the relay
        // treats each call as delivered; all other methods return null.
        EventRelay.getInstance().setDelegate((EventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EventListener.class}, (p, m, a) -> {
                    told.add(m.getName() + ":" + a[0]);
                    return m.getReturnType() == boolean.class ? true : null;
                }));
        // Running the looper lets the initial ad loads finish. The records they leave are then
        // cleared so each test sees only its own steps.
        idle();
        told.clear();
        MobclickAgent.events.clear();
        Adjust.events.clear();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects the given number of entries in both Adjust and Umeng, and exactly one Adjust ad
     * revenue carrying the fake impression revenue, the unit and the placement. The unit check
     * reads only the first Umeng event.
     */
    private void assertTracked(String unit, String placement, int events) {
        assertEquals(events, Adjust.events.size());
        assertEquals(events, MobclickAgent.events.size());
        assertEquals(unit, MobclickAgent.events.get(0).attributes.get("ad_unit_id"));
        assertEquals(1, Adjust.adRevenues.size());
        AdjustAdRevenue revenue = Adjust.adRevenues.get(0);
        assertEquals(AppLovinSdk.impressionRevenue, revenue.revenue, 0);
        assertEquals(unit, revenue.adRevenueUnit);
        assertEquals(placement, revenue.adRevenuePlacement);
    }

    @Test
    public void rewardedVideoRunsItsStepsPaysAndReloads() {
        start();
        assertTrue(SdkBridge.hasRewardedVideoAd("p1"));
        SdkBridge.showRewardedVideoAd("p1");
        idle();
        // Started, ended and closed name the placement, while the load that follows names the
        // unit, "rw".
        assertEquals(Arrays.asList("onRewardedVideoAdStarted:p1", "onRewardedVideoAdEnded:p1",
                "onRewardedVideoAdClosed:p1", "onRewardedVideoAdLoaded:rw"), told);
        assertTracked("rw", "p1", 2);
        assertTrue(SdkBridge.hasRewardedVideoAd("p1"));
    }

    @Test
    public void interstitialIsShownClickedClosedAndReloaded() {
        // Set before start() so the fake clicks the interstitial when it is shown.
        AppLovinSdk.clickOnShow = true;
        start();
        assertTrue(SdkBridge.hasInterstitialAd("p2"));
        SdkBridge.showInterstitialAd("p2");
        idle();
        assertEquals(Arrays.asList("onInterstitialAdShown:p2", "onInterstitialAdClicked:p2",
                "onInterstitialAdClosed:p2"), told);
        assertTracked("it", "p2", 3);
        assertTrue(SdkBridge.hasInterstitialAd("p2"));
    }

    @Test
    public void bannerIsPlacedInTheContainerAndRemoved() {
        start();
        ViewGroup container = activity.findViewById(android.R.id.content);
        SdkBridge.showBannerAd(0);
        idle();
        MaxAdView banner = banner(container);
        // Masking with VERTICAL_GRAVITY_MASK drops any horizontal bits, so only BOTTOM is
        // compared.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(Arrays.asList("onBannerAdLoaded:bn"), told);
        SdkBridge.dismissBannerAd();
        idle();
        assertNull(banner(container));
    }

    @Test
    public void bannerShowsInTheContentViewOfARecreatedActivity() {
        start();
        SdkBridge.showBannerAd(0);
        idle();
        // The first activity is torn down and a new one launched, so the second banner has to land
        // in the new activity's content view.
        launched.pause().stop().destroy();
        start();
        SdkBridge.showBannerAd(0);
        idle();
        assertNotNull(banner(activity.findViewById(android.R.id.content)));
    }

    /**
     * Returns the first MaxAdView among the container's direct children, or null if there is none.
     */
    private MaxAdView banner(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof MaxAdView) {
                return (MaxAdView) child;
            }
        }
        return null;
    }

    @Test
    public void hasRewardedVideoCallbackHandsTrueToTheEngine() {
        start();
        Object info = new Object();
        SdkBridge.hasRewardedVideoCallback(info, "p1");
        // Reads the latest engine callback: its first slot must be the info object passed in and
        // its third the true answer.
        Object[] sent = ExportJavaFunction.callbacks.get(ExportJavaFunction.callbacks.size() - 1);
        assertEquals(info, sent[0]);
        assertEquals(true, sent[2]);
    }

    @Test
    public void mediationDebuggerIsShown() {
        start();
        SdkBridge.showMediationDebugger();
        assertEquals(1, AppLovinSdk.getInstance(activity).mediationDebuggerShown);
    }

    @Test
    public void loadFailureKeepsAdsUnavailableAndTellsTheGame() {
        // With noFill on, loads fail while the activity starts, so no rewarded ad is ever ready.
        AppLovinSdk.noFill = true;
        start();
        assertFalse(SdkBridge.hasRewardedVideoAd("p1"));
        SdkBridge.showRewardedVideoAd("p1");
        idle();
        // The failure is told twice: once with the placement "p1" and once with the unit "rw".
        assertEquals(Arrays.asList("onRewardedVideoAdFailed:p1", "onRewardedVideoAdFailed:rw"), told);
        assertFalse(SdkBridge.hasRewardedVideoAd("p1"));
        assertTrue(Adjust.adRevenues.isEmpty());
    }
}
