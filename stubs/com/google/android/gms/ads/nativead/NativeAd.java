// Stand-in for AdMob's NativeAd (play-services-ads, not served): the assets of a native ad. No
// native ad loads here, so nothing implements it.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {
    /** Destroys the ad. */
    public abstract void destroy();

    /** The advertiser. */
    public abstract String getAdvertiser();

    /** The body text. */
    public abstract String getBody();

    /** The call to action. */
    public abstract String getCallToAction();

    /** The headline. */
    public abstract String getHeadline();

    /** The icon. */
    public abstract Image getIcon();

    /** The media content. */
    public abstract MediaContent getMediaContent();

    /** The price. */
    public abstract String getPrice();

    /** The star rating. */
    public abstract Double getStarRating();

    /** The store. */
    public abstract String getStore();

    public abstract static class Image {
        /** The image as a drawable. */
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
