package utils;

import android.os.Environment;

public class AppPaths {

    /** The album folder where saved collages go. */
    public static String albumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Collage";
}
