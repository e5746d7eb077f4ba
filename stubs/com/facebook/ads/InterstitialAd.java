// Stand-in for Audience Network's InterstitialAd (not served): it never loads, so it is never shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    /** No fill; the code gives this ad no listener to tell. */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
