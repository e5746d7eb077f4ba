/*
 * Fills a two-column grid with the regular files directly inside MenuActivity.saveDir, ordered by
 * FileComparators.ALBUM_ORDER, and hands that list to GalleryAdapter.
 */
package com.solravex.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import adapter.GalleryAdapter;
import comparator.FileComparators;

/**
 * The saved frames: the images in MenuActivity.saveDir, newest first, in GalleryAdapter.
 */
public class LocalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local);
        RecyclerView recyclerView = findViewById(R.id.rvLocal);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        ArrayList<File> files = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be listed, and saveDir may
        // be null. Both cases leave the list empty, so the grid shows nothing.
        File[] saved = MenuActivity.saveDir == null ? null : MenuActivity.saveDir.listFiles(File::isFile);
        if (saved != null) {
            files.addAll(Arrays.asList(saved));
            // Sorting runs only when files were found; an empty list goes to the adapter as it is.
            Collections.sort(files, FileComparators.ALBUM_ORDER);
        }
        recyclerView.setAdapter(new GalleryAdapter(files, this));
    }
}
