// Stand-in for AppLovin MAX's interstitial (AppLovin SDK, not served): it never loads, so it is
// never ready or shown.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
