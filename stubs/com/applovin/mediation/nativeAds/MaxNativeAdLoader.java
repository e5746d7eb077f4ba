// Stand-in for AppLovin MAX's MaxNativeAdLoader (AppLovin SDK, not served): a load never fills and
// reports the failure to its listener on the main thread.
package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener nativeAdListener;

    public MaxNativeAdLoader(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    /** No ad loads, so no revenue is paid. */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        nativeAdListener = listener;
    }

    public void loadAd(MaxNativeAdView nativeAdView) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdLoadFailed(adUnitId, new MaxError() {
                });
            }
        });
    }

    public void destroy(MaxAd ad) {
    }
}
