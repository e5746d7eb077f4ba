package com.solravex.app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import ads.AdLifecycleCallback;
import ads.AdLoadCallback;

/**
 * App-open ads. Created once by MyApplication, it follows the activity in front. loadAd loads an
 * ad for a unit id and tells loadCallback whether it loaded; a loaded ad is shown when the app
 * comes to the front (or at once, when loadAd asks for it), and lifecycleCallback hears that it
 * was shown, dismissed or failed to show. The SDK reports a load later on the main thread, so a
 * callback installed right after loadAd still hears of it.
 */
public class AlienOpenAds implements Application.ActivityLifecycleCallbacks {
    public static AdLoadCallback loadCallback;
    public static AdLifecycleCallback lifecycleCallback;
    public static boolean isShowingAd = false;

    private static AlienOpenAds instance;

    private final Application application;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;
    private int startedActivities = 0;

    public AlienOpenAds(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        instance = this;
    }

    /**
     * Loads an app-open ad. With showWhenLoaded, a loaded ad is shown at once on the activity in
     * front, after loadCallback has heard of the load; otherwise it waits for the app to come to
     * the front.
     */
    public static void loadAd(String adUnitId, boolean showWhenLoaded) {
        AppOpenAd.load(instance.application, adUnitId, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        instance.appOpenAd = ad;
                        if (loadCallback != null) {
                            loadCallback.onLoaded();
                        }
                        if (showWhenLoaded) {
                            instance.showAdIfAvailable();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        instance.appOpenAd = null;
                        if (loadCallback != null) {
                            loadCallback.onLoadFailed();
                        }
                    }
                });
    }

    private void showAdIfAvailable() {
        if (appOpenAd == null || isShowingAd || currentActivity == null) {
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onShown();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // An ad is shown once.
                appOpenAd = null;
                isShowingAd = false;
                if (lifecycleCallback != null) {
                    lifecycleCallback.onDismissed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                if (lifecycleCallback != null) {
                    lifecycleCallback.onShowFailed();
                }
            }
        });
        isShowingAd = true;
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // The first started activity brings the app to the front.
        if (startedActivities++ == 0) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
