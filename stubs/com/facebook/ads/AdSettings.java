// Stand-in for Audience Network's AdSettings (not served): the data-processing options are kept
// and nothing else reads them.
package com.facebook.ads;

public class AdSettings {
    static String[] dataProcessingOptions = new String[0];

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
