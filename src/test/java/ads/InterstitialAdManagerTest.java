/*
 * Tests the interstitial gate: a call counter that must pass a threshold, and a fixed fallback
 * order across three ad sources held in static fields. Ads are replaced by anonymous subclasses
 * whose show methods record a tag in shown, so the test sees which source was shown without any
 * network. setUp clears the statics, so each test starts with no ads and a count of 0.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    /**
     * Tags in the order the ads were shown.
     */
    private final List<String> shown = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager.adMobInterstitial = null;
        InterstitialAdManager.facebookInterstitial = null;
        InterstitialAdManager.maxInterstitial = null;
        InterstitialAdManager.adShowCount = 0;
    }

    @Test
    public void showsOnTheCallAfterThresholdCallsAndStartsCountingAgain() {
        InterstitialAdManager.maxInterstitial = readyMax();
        // With a threshold of 3, the first three calls only count up to 3 and show nothing; the
        // fourth call shows the ad and resets the count to 0.
        for (int i = 0; i < 3; i++) {
            InterstitialAdManager.showInterstitialIfReady(activity, 3);
        }
        assertTrue(shown.isEmpty());
        assertEquals(3, InterstitialAdManager.adShowCount);

        InterstitialAdManager.showInterstitialIfReady(activity, 3);
        assertEquals(Arrays.asList("max"), shown);
        assertEquals(0, InterstitialAdManager.adShowCount);
    }

    @Test
    public void triesAdMobThenAudienceNetworkThenAppLovin() {
        // Before any load (a screen opened straight after a restart) nothing is shown and all load.
        InterstitialAdManager.showInterstitialIfReady(activity, 0);
        // The call is also expected to create the Facebook and AppLovin ads.
        assertTrue(shown.isEmpty());
        assertNotNull(InterstitialAdManager.facebookInterstitial);
        assertNotNull(InterstitialAdManager.maxInterstitial);

        // With all three ready, AdMob is chosen first.
        InterstitialAdManager.adMobInterstitial = new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                shown.add("admob");
            }
        };
        InterstitialAdManager.facebookInterstitial = loadedFacebook();
        InterstitialAdManager.maxInterstitial = readyMax();
        InterstitialAdManager.showInterstitialIfReady(activity, 0);

        // With no AdMob ad, the loaded Facebook ad is shown.
        InterstitialAdManager.adMobInterstitial = null;
        InterstitialAdManager.facebookInterstitial = loadedFacebook();
        InterstitialAdManager.maxInterstitial = readyMax();
        InterstitialAdManager.showInterstitialIfReady(activity, 0);

        // The reload left a Facebook ad that has not loaded.
        InterstitialAdManager.adMobInterstitial = null;
        InterstitialAdManager.maxInterstitial = readyMax();
        // Facebook is skipped because its ad is not loaded, so the ready AppLovin ad is shown.
        InterstitialAdManager.showInterstitialIfReady(activity, 0);

        // One ad per call, each time the first source available.
        assertEquals(Arrays.asList("admob", "facebook", "max"), shown);
    }

    /**
     * A Facebook ad that reports itself loaded and records its showing.
     */
    private com.facebook.ads.InterstitialAd loadedFacebook() {
        return new com.facebook.ads.InterstitialAd(activity, "placement") {
            @Override
            public boolean isAdLoaded() {
                return true;
            }

            @Override
            public void show() {
                shown.add("facebook");
            }
        };
    }

    /**
     * An AppLovin ad that reports itself ready and records its showing.
     */
    private MaxInterstitialAd readyMax() {
        return new MaxInterstitialAd("unit", activity) {
            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void showAd() {
                shown.add("max");
            }
        };
    }
}
