// Stand-in for AdMob's InitializationStatus (play-services-ads, not served): the state that
// MobileAds.initialize reports. No mediation adapters are present.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
