// Stand-in for AdMob's AdapterStatus (play-services-ads, not served): one mediation adapter's
// start-up state; names as the app calls them (a() is the description, c() the latency).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String a();

    int c();
}
