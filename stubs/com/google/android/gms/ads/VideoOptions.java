// Stand-in for AdMob's VideoOptions (play-services-ads, not served): video settings of native ads.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
