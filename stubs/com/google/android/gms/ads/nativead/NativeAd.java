// Stand-in for AdMob's NativeAd (play-services-ads, not served): the assets of a native ad, under
// the names the code calls. No native ad loads here, so nothing implements it.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {
    /** Destroys the ad. */
    public abstract void a();

    /** The advertiser. */
    public abstract String b();

    /** The body text. */
    public abstract String c();

    /** The call to action. */
    public abstract String d();

    /** The headline. */
    public abstract String e();

    /** The icon. */
    public abstract Image f();

    /** The media content. */
    public abstract MediaContent h();

    /** The price. */
    public abstract String i();

    /** The star rating. */
    public abstract Double k();

    /** The store. */
    public abstract String l();

    public abstract static class Image {
        /** The image as a drawable. */
        public abstract Drawable a();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
