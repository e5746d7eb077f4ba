/*
 * Walks external storage recursively on a background thread, collecting each folder that directly
 * contains image files. Each folder's items are sorted by modification time, newest first. Once
 * the walk ends, the list is assigned to FolderStore.allFolders on the main thread, AlbumActivity
 * is opened and this screen closes.
 */
package com.solravex.app.recovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.aliendroid.twibbonmaker.R;

import java.io.File;
import java.util.ArrayList;

import data.FolderStore;
import model.Folder;
import model.MediaItem;

/**
 * Walks the device's storage, hidden folders included, for folders that hold images; puts them in
 * FolderStore with their images newest first, then shows them in AlbumActivity.
 */
public class ScanningActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recovery_activity_scanning);
        // The walk can touch many files, so it runs on a plain thread. The list is filled locally
        // and assigned to the static field only after the walk is complete.
        new Thread(() -> {
            ArrayList<Folder> folders = new ArrayList<>();
            scan(Environment.getExternalStorageDirectory(), folders);
            runOnUiThread(() -> {
                FolderStore.allFolders = folders;
                // CLEAR_TOP with SINGLE_TOP reuses an AlbumActivity already in the task.
                // Activities above it are cleared, and it receives the intent through onNewIntent
                // instead of being recreated.
                startActivity(new Intent(this, AlbumActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            });
        }).start();
    }

    private static void scan(File dir, ArrayList<Folder> folders) {
        // listFiles returns null for a directory it cannot read, and such a directory is skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        ArrayList<MediaItem> items = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are scanned before the current folder is added, so nested folders
                // appear in the list ahead of their parent.
                scan(file, folders);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                items.add(new MediaItem(file.getPath(), file.lastModified()));
            }
        }
        // A folder with no direct images is left out, but its image-holding subfolders are still
        // added by the recursive calls.
        if (!items.isEmpty()) {
            // Comparing b with a sorts by lastModified in descending order, so the newest image
            // comes first.
            items.sort((a, b) -> Long.compare(b.getLastModified(), a.getLastModified()));
            Folder folder = new Folder();
            folder.setPath(dir.getPath());
            folder.setLastModified(dir.lastModified());
            folder.setItems(items);
            folders.add(folder);
        }
    }
}
