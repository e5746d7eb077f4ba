/*
 * Puts a banner ad into a given container through a chain of fallbacks: an adaptive AdMob banner
 * is requested first, and only if it fails is a Facebook banner created and loaded. Only if that
 * also fails is an AppLovin MAX banner created. The three views live in static fields shared by
 * every call, so the listener of whichever network loads destroys any views held for the other
 * two. Each new view is added to the container next to the ones already there.
 */
package ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerAdLoader {
    /**
     * AdMob Banner Ad
     */
    public static AdView bannerAdView = null;

    /**
     * Facebook Banner Ad
     */
    public static com.facebook.ads.AdView facebookBannerAdView = null;

    /**
     * AppLovin MAX Banner Ad
     */
    public static MaxAdView maxBannerAdView = null;

    /**
     * Each call replaces bannerAdView and adds another view, so calling it again for the same
     * container stacks views rather than swapping them.
     */
    public static void loadBanner(Activity activity, RelativeLayout container){
        // These extras travel with the AdMob request to the Facebook mediation adapter and ask it
        // for the native banner format.
        Bundle extras = new FacebookExtras()
                .setNativeBanner(true)
                .build();
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(FacebookAdapter.class, extras)
                .build();

        bannerAdView = new AdView(activity);
        bannerAdView.setAdUnitId(AdConfig.admobBannerAdUnitId);
        container.addView(bannerAdView);
        // Called after the view is attached; the size depends on the current screen width and
        // orientation.
        AdSize adSize = getAdSize(activity);
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(request);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // AdMob won, so any Facebook or MAX views left over from an earlier call are
                // destroyed; null checks cover the first call, when they were never created.
                if (maxBannerAdView != null){
                    maxBannerAdView.destroy();
                }
                if (facebookBannerAdView != null){
                    facebookBannerAdView.destroy();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // First fallback: a Facebook banner of fixed 50 dp height, placed in the same
                // container as the failed AdMob view.
                facebookBannerAdView = new com.facebook.ads.AdView(activity, AdConfig.facebookBannerPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                container.addView(facebookBannerAdView);
                com.facebook.ads.AdListener listener = new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Facebook failed too, so both earlier views are destroyed before the last
                        // fallback is built.
                        if (facebookBannerAdView != null){
                            facebookBannerAdView.destroy();
                        }
                        if (bannerAdView != null){
                            bannerAdView.destroy();
                        }

                        maxBannerAdView = new MaxAdView(AdConfig.maxSdkKey, activity);
                        // Stretch to the width of the screen
                        boolean isTablet = AppLovinSdkUtils.isTablet(activity);
                        // 90 dp on tablets and 50 dp otherwise, turned into pixels by screen
                        // density; for example 50 dp at density 2.0 gives 100 px.
                        int heightPx = AppLovinSdkUtils.dpToPx(activity, isTablet ? 90 : 50);
                        maxBannerAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
                        container.addView(maxBannerAdView);
                        maxBannerAdView.loadAd();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Facebook won, so the views of the other two networks are destroyed.
                        if (maxBannerAdView != null){
                            maxBannerAdView.destroy();
                        }
                        if (bannerAdView != null){
                            bannerAdView.destroy();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                // The listener only takes effect through this load config, so it must be built
                // before loadAd is called.
                com.facebook.ads.AdView.AdViewLoadConfig loadFacebookConfig = facebookBannerAdView.buildLoadAdConfig().withAdListener(listener).build();
                facebookBannerAdView.loadAd(loadFacebookConfig);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }
    /**
     * Width in dp is pixels divided by density, truncated; for example 1080 px at density 2.625
     * gives 411.43, so 411 dp is passed for the adaptive size.
     */
    private static AdSize getAdSize(Activity activity) {
        // Determine the screen width in dp to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get the ad size for that width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
