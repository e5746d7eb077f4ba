// Stand-in for AppLovin MAX's MaxError (AppLovin SDK, not served): why an ad did not load.
package com.applovin.mediation;

public interface MaxError {
}
