package ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps one interstitial per network in static fields and shows the first one that is ready,
 * trying AdMob, then Facebook, then MAX.
 */
public class InterstitialAdManager {
    /**
     * AdMob Interstitial Ad
     */
    public static InterstitialAd adMobInterstitial = null;
    /**
     * Facebook Interstitial Ad
     */
    public static com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * AppLovin MAX Interstitial Ad
     */
    public static MaxInterstitialAd maxInterstitial;

    /**
     * Counts calls since the last show attempt and is reset to zero after each attempt.
     */
    public static int adShowCount = 0;

    public static void loadInterstitial(Activity activity){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, AdConfig.admobInterstitialAdUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // adMobInterstitial stays null until an ad is loaded.
                        adMobInterstitial = interstitialAd;
                        Log.i("ContentValues", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("ContentValues", loadAdError.toString());
                        adMobInterstitial = null;
                    }
                });
        // Facebook and MAX load at the same time as AdMob rather than only after it fails, so any
        // of the three may be ready when a show is attempted.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, AdConfig.facebookInterstitialPlacementId);
        facebookInterstitial.loadAd();
        maxInterstitial = new MaxInterstitialAd(AdConfig.maxInterstitialAdUnitId, activity);
        maxInterstitial.loadAd();
    }
    /**
     * Attempts a show only once the count reaches interval. Example: with 3, calls one
     * to three just count, and the fourth shows and resets. With 0, every call attempts a show.
     */
    public static void showInterstitialIfReady(Activity activity, int interval){
        if (adShowCount >= interval){
            if (adMobInterstitial != null){
                adMobInterstitial.show(activity);
            }else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()){
                facebookInterstitial.show();
            }else if (maxInterstitial != null && maxInterstitial.isReady()) {
                maxInterstitial.showAd();
            }
            //Re-load ads
            loadInterstitial(activity);
            adShowCount = 0;
        } else {
            // Count calls until the given threshold is reached
            adShowCount++;
        }
    }

}
