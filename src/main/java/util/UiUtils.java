package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

/**
 * Small helpers shared by the screens and the editor.
 */
public class UiUtils {
    private static final String TAG = "TwibbonMaker";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** A short toast; the caller shows it. */
    public static Toast makeToast(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static String exceptionMessage(Exception e) {
        return e.toString();
    }

    /** The app's version name from its manifest, "" if the package is unknown. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Frees the drawing cache of a view that was captured to a bitmap. */
    public static void clearDrawingCache(View view) {
        view.destroyDrawingCache();
    }
}
