/*
 * Shared keys for post data, a timestamp string, and a helper that creates a themed progress
 * spinner that is already running.
 */
package app.post;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.aliendroid.twibbonmaker.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PostUtils {
    public static String imageKey = "post_image";
    public static String titleKey = "post_title";
    public static String viewKey = "post_view";
    public static String idKey = "post_id";
    /**
     * Formatted once when the class loads, so it keeps the same value for the life of the process
     * instead of giving the current time.
     */
    public static String timestamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

    public static CircularProgressDrawable createRefreshIndicator(Context context) {
        // Built on the application context and colored with three theme colors, which the spinner
        // cycles through.
        CircularProgressDrawable indicator = new CircularProgressDrawable(context.getApplicationContext());
        indicator.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.colorPrimaryDark), ContextCompat.getColor(context, R.color.colorAccent));
        indicator.setCenterRadius(30f);
        indicator.setStrokeWidth(5f);
        // Started before it is returned, so it animates as soon as it is attached.
        indicator.start();
        return indicator;
    }
}
