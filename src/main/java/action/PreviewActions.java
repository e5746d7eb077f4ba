/*
 * Two static helpers for a preview screen: one ends the activity, and the other hands an image
 * file to other apps through a share chooser.
 */
package action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class PreviewActions {

    /** Leaves the preview screen. */
    public static void closePreview(Activity activity) {
        activity.finish();
    }

    /** Shares the image file through the app's FileProvider (authority: package name + ".provider"). */
    public static void shareImage(String path, Activity activity) {
        // FileProvider turns the file path into a content URI under the authority built from the
        // package name.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share Image"));
    }
}
