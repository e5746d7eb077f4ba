package ads;

/**
 * Global mutable ad settings. The loaders read these fields each time they create an ad, so a
 * change applies only to ads created afterwards, not to ones already loading.
 */
public class AdConfig {
    public static String interstitialOnOff = "1";
    public static String adNetwork = "ADMOB";
    /**
     * AppLovin MAX Banner Ad unit ID
     */
    public static String maxSdkKey = "YOUR_MAX_BANNER_AD_UNIT_ID";

    /**
     * Facebook Banner Ad placement ID
     */
    public static String facebookBannerPlacementId = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    /**
     * AdMob Banner Ad unit ID
     */
    public static String admobBannerAdUnitId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";

    /**
     * AdMob Native Ad unit ID
     */
    public static String admobNativeAdUnitId = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";

    /**
     * Facebook Native Banner Ad placement ID
     */
    public static String facebookNativeBannerPlacementId = "YOUR_FACEBOOK_NATIVE_BANNER_PLACEMENT_ID";

    /**
     * AppLovin MAX Native Ad unit ID
     */
    public static String maxNativeAdUnitId =  "YOUR_MAX_NATIVE_AD_UNIT_ID";

    /**
     * AdMob Interstitial Ad unit ID
     */
    public static String admobInterstitialAdUnitId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    /**
     * AppLovin MAX Interstitial unit ID
     */
    public static String maxInterstitialAdUnitId = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Facebook Interstitial placement ID
     */
    public static String facebookInterstitialPlacementId = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static boolean adsEnabled = false;
    public static int adFrequency = 3;

    public static String admobSecondaryAdUnitId = "YOUR_ADMOB_SECONDARY_AD_UNIT_ID";

    public static String publicKey = "YOUR_PUBLIC_KEY";
}
