// Stand-in for AppLovin's privacy settings (not served): no ad is ever served, so the
// age-restricted flag is not kept.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
    }
}
