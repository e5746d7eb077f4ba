/*
 * Shared checks for the tests of screens that save an image. The open action's view intent must
 * carry a Uri of the app's provider authority, and a query on that Uri must report the saved
 * file's name and byte length. The share action's chooser must wrap a PNG send intent carrying
 * that same Uri. Open runs first because its Uri is compared with the one that share sends.
 */
package com.solravex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

/** The makers' saved-image screens: open and share hand the saved file on through the FileProvider. */
public class SavedImageChecks {
    public static void opensAndSharesThroughTheFileProvider(Activity image, File saved, Runnable open, Runnable share) {
        open.run();
        Intent view = shadowOf(image).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        assertEquals("com.aliendroid.twibbonmaker.provider", uri.getAuthority());
        // The query goes through the content resolver, so the provider's own answers are compared
        // with the file on disk.
        try (Cursor served = image.getContentResolver().query(uri, null, null, null, null)) {
            served.moveToFirst();
            assertEquals(saved.getName(), served.getString(served.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(saved.length(), served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        }

        share.run();
        // The started intent is a wrapper, so the send intent is read from its EXTRA_INTENT extra.
        Intent sent = shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/png", sent.getType());
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
