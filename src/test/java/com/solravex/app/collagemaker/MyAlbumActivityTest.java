/*
 * Tests the collage album: saved collages are listed newest first, a tapped one opens a preview
 * with its path, and the preview shares it through the FileProvider and deletes it. The album
 * folder is put under a fresh Pictures folder for each test, and AppPaths.albumDir is set to it
 * before any screen is built, since the screens read that path. After a delete, pausing and
 * resuming the album reloads its list; an album with no files shows its empty view.
 */
package com.solravex.app.collagemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;

import utils.AppPaths;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumActivityTest {

    /**
     * The album folder for this test, the same path as AppPaths.albumDir.
     */
    File albumDir;

    @Before
    public void setUp() {
        // Storage as on a device: Pictures lies under the storage root. Robolectric makes a new root
        // per test, so the album path and FileProvider's cached roots are set again for this test.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // A new empty map makes FileProvider read its roots again from this test's storage root.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        AppPaths.albumDir = pictures + "/Collage";
        albumDir = new File(AppPaths.albumDir);
    }

    /**
     * Each file holds its own name as its bytes, so shared content can be matched to the file; the
     * modified time decides the list order.
     */
    private File savedCollage(String name, long modified) throws Exception {
        albumDir.mkdirs();
        File file = new File(albumDir, name);
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void listsNewestFirstThenPreviewSharesAndDeletes() throws Exception {
        File older = savedCollage("collage_1.png", 1_000_000L);
        File newer = savedCollage("collage_2.png", 2_000_000L);

        ActivityController<MyAlbumActivity> controller = Robolectric.buildActivity(MyAlbumActivity.class).setup();
        MyAlbumActivity album = controller.get();
        RecyclerView grid = album.findViewById(R.id.gallery_view);
        // Measuring and laying out the grid creates its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertEquals(View.GONE, album.findViewById(R.id.isEmptyList).getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());

        // Position 1 holds the older file and position 0 the newer one, so the list is newest
        // first.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(older.getAbsolutePath(), shadowOf(album).getNextStartedActivity().getStringExtra("path"));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(newer.getAbsolutePath(), open.getStringExtra("path"));

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        preview.findViewById(R.id.share).performClick();
        // Share starts a chooser, and the actual send intent travels inside it as EXTRA_INTENT.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.aliendroid.twibbonmaker.provider", uri.getAuthority());
        // Reading through the content Uri gives the newer file's bytes, so the Uri maps back to
        // the file that was tapped.
        try (InputStream in = preview.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(newer.toPath()), in.readAllBytes());
        }
        // The receiving app gets read access only through this flag.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        preview.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertTrue(preview.isFinishing());

        // Resuming the album reads the folder again, so 1 file is left after the delete.
        controller.pause().resume();
        RecyclerView reloaded = album.findViewById(R.id.gallery_view);
        assertEquals(1, reloaded.getAdapter().getItemCount());
    }

    @Test
    public void emptyAlbumShowsEmptyState() {
        // Removes any files left in the folder so the album has none; listFiles returns null when
        // the folder does not exist.
        File[] left = albumDir.listFiles();
        if (left != null) {
            for (File file : left) {
                file.delete();
            }
        }
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        assertEquals(View.VISIBLE, album.findViewById(R.id.isEmptyList).getVisibility());
        assertEquals(0, ((RecyclerView) album.findViewById(R.id.gallery_view)).getAdapter().getItemCount());
    }
}
