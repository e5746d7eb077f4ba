// Stand-in for Audience Network's banner view (not served): a plain view whose load never fills and
// reports the failure to its listener on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    public void loadAd(AdViewLoadConfig config) {
        adListener = config.adListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill for " + placementId));
            }
        });
    }

    /** A destroyed banner reports nothing more. */
    public void destroy() {
        adListener = null;
    }

    /** The load settings, built in place. */
    public static class AdViewLoadConfig {
        private AdListener adListener;

        public AdViewLoadConfig withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}
