// Stand-in for AdMob's AdapterStatus (play-services-ads, not served): one mediation adapter's
// start-up state: its description and latency.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
