package util;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * A file path for the image at uri: a file Uri's own path, else a copy of the content in the
     * app's cache folder; null if it can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            File copy = File.createTempFile("picked", ".img", context.getCacheDir());
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The picked item's file path: the column's text in the cursor's first row (the cursor is
     * closed), or, when the provider gives no cursor, row, column or path, getPath's copy.
     */
    public static String getPath(Context context, Uri uri, Cursor cursor, String column) {
        String path = null;
        if (cursor != null) {
            int index = cursor.getColumnIndex(column);
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            cursor.close();
        }
        return path != null ? path : getPath(context, uri);
    }

    /** The picked images' Uris: several come as ClipData, a single one as the intent's data. */
    public static List<Uri> getUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }
}
