// Stand-in for Audience Network's AdSettings (not served): no ad is ever served, so the
// data-processing options are not kept.
package com.facebook.ads;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
    }
}
