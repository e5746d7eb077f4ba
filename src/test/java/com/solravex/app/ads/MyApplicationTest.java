/*
 * Checks that the manifest names MyApplication, and that a failed app-open ad load reaches a
 * callback set only after loadAd was called.
 */
package com.solravex.app.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.AdConfig;
import ads.AdLoadCallback;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void runsAsTheManifestApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
    }

    @Test
    public void appOpenAdFailureReachesTheCallbackInstalledAfterTheLoad() {
        boolean[] failed = {false};
        AlienOpenAds.loadAd(AdConfig.admobSecondaryAdUnitId, true);
        // Set after loadAd returns; it is still called because the failure arrives on a later pass
        // of the main looper, which idle runs.
        AlienOpenAds.loadCallback = new AdLoadCallback() {
            @Override
            public void onLoaded() {
                fail("no app-open ad fills here");
            }

            @Override
            public void onLoadFailed() {
                failed[0] = true;
            }
        };
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared because the field is static and would otherwise outlive this test.
        AlienOpenAds.loadCallback = null;

        assertTrue(failed[0]);
        assertFalse(AlienOpenAds.isShowingAd);
    }
}
