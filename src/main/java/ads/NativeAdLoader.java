/*
 * Fills a container with a native ad through a chain of fallbacks: AdMob is asked first, and only
 * its failure starts a Facebook native banner load. Only a Facebook error then starts an AppLovin
 * MAX native load. The ad currently held for each network sits in a static field shared across
 * calls, and every success callback destroys the held ads before the new one is stored. An AdMob
 * ad is inflated into its own layout and filled by populateNativeAdView, while a MAX ad renders
 * into a view built from a binder. The AdMob and MAX paths clear the container and add their view.
 */
package ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliendroid.twibbonmaker.R;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * All state is static, so every container and activity using this class shares the same held ads.
 */
public class NativeAdLoader {
    /**
     * AdMob Native Ad
     */
    private static NativeAd nativeAd = null;

    /**
     * Facebook Native Ad
     */
    private static NativeBannerAd facebookNativeBannerAd;

    /**
     * AppLovin MAX Native Ad
     */
    private static MaxAd maxNativeAd;
    /**
     * Replaced each time the MAX path starts; the loaded MAX ad renders into the view passed to
     * its callback.
     */
    private static MaxNativeAdView maxNativeAdView;
    /**
     * Held ads are destroyed through this loader, and it is replaced each time the MAX fallback
     * starts.
     */
    private static MaxNativeAdLoader maxNativeAdLoader;

    /**
     * Only sets up callbacks and starts the AdMob request; everything else happens later in those
     * callbacks.
     */
    public static void loadNativeAd(Activity activity, RelativeLayout container){
        AdLoader.Builder builder = new AdLoader.Builder(activity, AdConfig.admobNativeAdUnitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The callback parameter hides the field, so the field is named through the class;
                // the old AdMob ad is destroyed before the new one replaces it.
                if (NativeAdLoader.nativeAd != null) {
                    NativeAdLoader.nativeAd.destroy();
                }
                if (facebookNativeBannerAd != null){
                    facebookNativeBannerAd.destroy();
                }
                if (maxNativeAd != null){
                    maxNativeAdLoader.destroy(maxNativeAd);
                }
                NativeAdLoader.nativeAd = nativeAd;
                // Inflated with no parent, then the container is emptied so only this ad view is
                // left in it.
                NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.admob_small_native_rectangle, null);
                populateNativeAdView(nativeAd, adView);
                container.removeAllViews();
                container.addView(adView);
            }
        });
        // Default video options, passed along so the request carries explicit native ad options.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdRequest request = new AdRequest.Builder().build();
        // Only failure is handled here; a failed AdMob load is the only trigger for the Facebook
        // fallback.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Replaces the held Facebook ad with a new one for this attempt.
                facebookNativeBannerAd = new NativeBannerAd(activity, AdConfig.facebookNativeBannerPlacementId);
                NativeAdListener listener = new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Maps each asset to a view id in the MAX layout; the title, body, icon
                        // and button ids come from the AppLovin library and the rest from the
                        // app's own resources.
                        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.max_small_native_rectangle)
                                .setTitleTextViewId(com.applovin.mediation.R.id.title_text_view)
                                .setBodyTextViewId(com.applovin.mediation.R.id.body_text_view)
                                .setAdvertiserTextViewId(R.id.advertiser_textView)
                                .setIconImageViewId(com.applovin.mediation.R.id.icon_image_view)
                                .setMediaContentViewGroupId(R.id.media_view_container)
                                .setOptionsContentViewGroupId(R.id.ad_options_view)
                                .setCallToActionButtonId(com.applovin.mediation.R.id.cta_button)
                                .build();

                        // A new view and loader are made on every Facebook error, so a later
                        // destroy uses the newest loader.
                        maxNativeAdView = new MaxNativeAdView(binder, activity);
                        maxNativeAdLoader = new MaxNativeAdLoader(AdConfig.maxNativeAdUnitId, activity);

                        // Revenue events are received and ignored.
                        maxNativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
                            @Override
                            public void onAdRevenuePaid(MaxAd maxAd) {
                            }
                        });
                        maxNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                            @Override
                            public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                                // Here nativeAd is the static AdMob field, not a parameter; the
                                // old ads of all three networks are destroyed before the new MAX
                                // ad is stored.
                                if (nativeAd != null) {
                                    nativeAd.destroy();
                                }
                                if (facebookNativeBannerAd != null){
                                    facebookNativeBannerAd.destroy();
                                }
                                if (maxNativeAd != null){
                                    maxNativeAdLoader.destroy(maxNativeAd);
                                }
                                // Storing the new ad lets the next success callback destroy it
                                // through the loader.
                                maxNativeAd = maxAd;
                                container.removeAllViews();
                                container.addView(maxNativeAdView);
                            }

                            // A MAX failure ends the chain; the container keeps whatever it held
                            // before.
                            @Override
                            public void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {

                            }

                            @Override
                            public void onNativeAdClicked(MaxAd maxAd) {

                            }
                        });
                        // Passing the view makes the loaded ad render into it, and that view comes
                        // back in onNativeAdLoaded.
                        maxNativeAdLoader.loadAd(maxNativeAdView);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Facebook success runs the same destroy steps as the other two success
                        // paths.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        if (facebookNativeBannerAd != null){
                            facebookNativeBannerAd.destroy();
                        }
                        if (maxNativeAd != null){
                            maxNativeAdLoader.destroy(maxNativeAd);
                        }

                        // The identity check accepts only the ad held right now, not one replaced
                        // by a later call to loadNativeAd.
                        if (facebookNativeBannerAd != null && facebookNativeBannerAd == ad) {
                            if (maxNativeAd != null){
                                maxNativeAdLoader.destroy(maxNativeAd);
                            }
                            showNativeBannerAd(facebookNativeBannerAd, activity);
                        }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Clicks are only logged.
                        Log.d("ContentValues", "Native ad clicked!");
                    }

                    // Impressions are only logged.
                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                        Log.d("ContentValues", "Native ad impression logged!");
                    }

                    // Asset downloads are only logged.
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                        Log.e("ContentValues", "Native ad finished downloading all assets.");
                    }
                };

                // The listener is attached through the load config, so it has to be built before
                // loadAd.
                NativeBannerAd.NativeLoadAdConfig loadAdConfig = facebookNativeBannerAd.buildLoadAdConfig().withAdListener(listener).build();

                facebookNativeBannerAd.loadAd(loadAdConfig);
            }
        });

        // Builds the AdMob loader with both listeners and sends the one request that starts the
        // chain.
        builder.build().loadAd(request);
    }

    private static void showNativeBannerAd(NativeBannerAd nativeBannerAd, Activity activity) {
    }

    /**
     * Each asset view is registered on the NativeAdView before any content is set, and setNativeAd
     * comes last so the ad is bound to views that are already filled. A missing body, call to
     * action, price, store or rating becomes INVISIBLE and keeps its layout space. A missing icon
     * becomes GONE and frees its space.
     */
    private static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Media content is set without a null check, unlike the text assets below.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // When the body is null the view is hidden and its old text stays.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // GONE rather than INVISIBLE, so the layout closes up where the icon would be.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore()== null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // The Double rating goes to the RatingBar as a float.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // The advertiser text is filled in when present, but the next step hides the view in every
        // case.
        if (nativeAd.getAdvertiser() != null){
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }

        // Runs whether or not an advertiser was set, so this view is never shown.
        adView.getAdvertiserView().setVisibility(View.GONE);

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }
}
