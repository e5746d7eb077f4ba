// Stand-in for AppLovin MAX's banner view (AppLovin SDK, not served): a plain view that never
// fills; the code gives it no listener to tell.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class MaxAdView extends FrameLayout {
    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
