package util;

import android.util.Log;

/**
 * Small helpers shared by the screens and the editor.
 */
public class UiUtils {
    private static final String TAG = "TwibbonMaker";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
