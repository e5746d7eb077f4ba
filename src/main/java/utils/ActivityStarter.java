package utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityStarter {

    /** Opens the screen that the intent names, from the given activity. */
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
