package com.solravex.app.recovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import data.FolderStore;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** The device's storage, and the all-files access that the user gives in the settings or not. */
    static File storage(int allFilesMode) {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.addExternalDir(root.getPath());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), allFilesMode);
        return root;
    }

    @Test
    public void scanFindsImageFoldersAndAFolderShowsItsPhotos() throws Exception {
        File root = storage(AppOpsManager.MODE_ALLOWED);
        image(new File(root, "DCIM/Camera/old.jpg"), 1_000_000L);
        image(new File(root, "DCIM/Camera/new.png"), 2_000_000L);
        image(new File(root, ".secret/x.JPG"), 1_000L);
        image(new File(root, "Notes/readme.txt"), 1_000L);

        Activity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        album.findViewById(R.id.btnLoginGoogle2).performClick();
        Activity scanning = start(album, ScanningActivity.class);
        for (int i = 0; i < 200 && !scanning.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(scanning.isFinishing());
        assertEquals(AlbumActivity.class.getName(),
                shadowOf(scanning).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, FolderStore.allFolders.size());
        int camera = FolderStore.allFolders.get(0).getPath().endsWith("Camera") ? 0 : 1;
        assertTrue(FolderStore.allFolders.get(camera).getItems().get(0).getPath().endsWith("new.png"));

        album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView folders = album.findViewById(R.id.gv_folder);
        folders.measure(0, 0);
        folders.layout(0, 0, 1000, 2000);
        assertEquals(2, folders.getAdapter().getItemCount());
        folders.findViewHolderForAdapterPosition(camera).itemView.performClick();
        Activity photos = start(album, PhotosActivity.class);
        assertEquals("Camera", photos.getTitle().toString());
        assertEquals(2, ((RecyclerView) photos.findViewById(R.id.gv_photos)).getAdapter().getItemCount());
    }

    @Test
    public void scanWithoutAllFilesAccessAsksForIt() {
        storage(AppOpsManager.MODE_IGNORED);
        Activity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        album.findViewById(R.id.btnLoginGoogle2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(album).getNextStartedActivity());
        album.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(album).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + album.getPackageName(), settings.getDataString());
    }

    private static Activity start(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void image(File file, long modified) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
        file.setLastModified(modified);
    }
}
