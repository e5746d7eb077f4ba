/*
 * Exercises the recovery flow: RecoveryActivity starts ScanningActivity, which scans external
 * storage for folders holding image files, fills the static lists in FolderStore and then starts
 * AlbumActivity. Back in RecoveryActivity, a resume shows those folders, and a tapped row opens
 * PhotosActivity titled with the folder's name. The storage helper sets both the shadow external
 * directory and the all-files app-op, so each test calls it before building any activity. With the
 * op allowed, the list shows every image folder or, with the hidden switch on, only dot-named
 * ones. With the op ignored, nothing starts and a snackbar action leads to the system's all-files
 * access settings.
 */
package com.solravex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.recovery.activity.AlbumActivity;
import com.solravex.app.recovery.activity.PhotosActivity;
import com.solravex.app.recovery.activity.ScanningActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import data.FolderStore;

@RunWith(RobolectricTestRunner.class)
public class RecoveryActivityTest {

    /** The device's storage, and the all-files access that the user gives in the settings or not. */
    public static File storage(int allFilesMode) {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        // Registers the root with the shadow environment so the code under test finds it as an
        // external storage directory.
        ShadowEnvironment.addExternalDir(root.getPath());
        // An app-op check for OP_MANAGE_EXTERNAL_STORAGE with this app's uid and package answers
        // with this mode, which is how each test chooses granted or refused access.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), allFilesMode);
        return root;
    }

    /**
     * Writes a one-byte file and creates its folders; the test relies on the file's extension and
     * on the modified time set here, not on its content.
     */
    private static void image(File file, long modified) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
        file.setLastModified(modified);
    }

    /**
     * getNextStartedActivity consumes the intent, so each call checks the next start in order and
     * builds the started activity from that same intent.
     */
    private static Activity start(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Lays the list out and taps its row at the given position. */
    private static void tapRow(RecyclerView list, int position) {
        // A RecyclerView has no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void scanListsImageFoldersFiltersHiddenOnesAndOpensAFolder() throws Exception {
        File root = storage(AppOpsManager.MODE_ALLOWED);
        image(new File(root, "DCIM/Camera/old.jpg"), 1_000_000L);
        image(new File(root, "DCIM/Camera/new.png"), 2_000_000L);
        image(new File(root, ".secret/a.JPG"), 1_000L);
        image(new File(root, ".secret/b.jpg"), 3_000L);
        image(new File(root, "Notes/readme.txt"), 1_000L);

        ActivityController<RecoveryActivity> controller = Robolectric.buildActivity(RecoveryActivity.class).setup();
        RecoveryActivity recovery = controller.get();
        recovery.findViewById(R.id.btnLoginGoogle2).performClick();
        Activity scanning = start(recovery, ScanningActivity.class);
        // The scan runs off the main thread, so the loop sleeps and drains the main looper up to
        // 300 times, about three seconds, until ScanningActivity finishes.
        for (int i = 0; i < 300 && !scanning.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AlbumActivity.class.getName(),
                shadowOf(scanning).getNextStartedActivity().getComponent().getClassName());
        // Two folders: Camera and .secret; Notes holds only a txt file and is left out, while the
        // upper-case a.JPG still counts.
        assertEquals(2, FolderStore.allFolders.size());
        // The folder order is not asserted, so the Camera index is found by path; inside it the
        // newest file, new.png at 2,000,000 ms, comes first.
        int camera = FolderStore.allFolders.get(0).getPath().endsWith("Camera") ? 0 : 1;
        assertTrue(FolderStore.allFolders.get(camera).getItems().get(0).getPath().endsWith("new.png"));

        // The list is read only after a pause and resume, when it shows both folders the scan
        // found.
        controller.pause().resume();
        RecyclerView folders = recovery.findViewById(R.id.gv_folder);
        assertEquals(2, folders.getAdapter().getItemCount());
        tapRow(folders, camera);
        Activity photos = start(recovery, PhotosActivity.class);
        assertEquals("Camera", photos.getTitle().toString());
        assertEquals(2, ((RecyclerView) photos.findViewById(R.id.gv_photos)).getAdapter().getItemCount());

        ((Switch) recovery.findViewById(R.id.swhiden)).setChecked(true);
        controller.pause().resume();
        // With the hidden switch on, the list keeps only the dot-named folder, so row 0 is
        // .secret.
        assertEquals(1, folders.getAdapter().getItemCount());
        tapRow(folders, 0);
        // peek leaves the intent in place for start below; the default of true makes a missing
        // all_files extra fail the check.
        Intent hidden = shadowOf(recovery).peekNextStartedActivity();
        assertFalse(hidden.getBooleanExtra("all_files", true));
        photos = start(recovery, PhotosActivity.class);
        assertEquals(".secret", photos.getTitle().toString());
        // Newest first again: b.jpg at 3,000 ms comes before a.JPG at 1,000 ms.
        assertTrue(FolderStore.hiddenFolders.get(0).getItems().get(0).getPath().endsWith("b.jpg"));
    }

    @Test
    public void scanWithoutAllFilesAccessOffersTheSettings() {
        storage(AppOpsManager.MODE_IGNORED);
        RecoveryActivity recovery = Robolectric.buildActivity(RecoveryActivity.class).setup().get();
        recovery.findViewById(R.id.btnLoginGoogle2).performClick();
        // Idling runs the click's posted work; with access refused no activity starts, and the
        // snackbar shown instead holds the action tapped next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(recovery).getNextStartedActivity());
        recovery.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(recovery).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The settings intent targets this app through a package: Uri built from its package name.
        assertEquals("package:" + recovery.getPackageName(), settings.getDataString());
    }
}
