// Stand-in for AdMob's Audience Network mediation adapter (not served): the class that keys the
// adapter's extras in an AdRequest.
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
