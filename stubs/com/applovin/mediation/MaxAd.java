// Stand-in for AppLovin MAX's MaxAd (AppLovin SDK, not served): a loaded ad.
package com.applovin.mediation;

public interface MaxAd {
}
