// Stand-in for AppLovin's privacy settings (not served): the age-restricted flag is kept.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    static boolean ageRestrictedUser;

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
        ageRestrictedUser = restricted;
    }
}
