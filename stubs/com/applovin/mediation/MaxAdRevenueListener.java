// Stand-in for AppLovin MAX's MaxAdRevenueListener (AppLovin SDK, not served).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
