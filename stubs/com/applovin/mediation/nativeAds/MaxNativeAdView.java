// Stand-in for AppLovin MAX's MaxNativeAdView (AppLovin SDK, not served): the binder's layout,
// inflated into a plain view.
package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Activity activity) {
        super(activity);
        activity.getLayoutInflater().inflate(binder.layoutResourceId, this, true);
    }
}
