// Stand-in for AdMob's InitializationStatus (play-services-ads, not served): the state that
// MobileAds.initialize reports.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
