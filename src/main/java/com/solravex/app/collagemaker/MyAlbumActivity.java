/*
 * Shows every file in the album directory as items in a two-column grid, in the order given by
 * FileComparators.ALBUM_ORDER. The whole list and adapter are rebuilt in onResume, so the grid
 * matches the directory each time the screen returns to the front. A separate empty view is shown
 * when there is nothing to list.
 */
package com.solravex.app.collagemaker;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppPaths;

import com.aliendroid.twibbonmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import adapter.AlbumAdapter;

import model.AlbumItem;

import comparator.FileComparators;

public class MyAlbumActivity extends AppCompatActivity {

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView galleryView;
    AlbumAdapter adapter;

    ImageView backButton;
    LinearLayout emptyView;

    /**
     * Replaced on every load; it holds only the latest directory listing.
     */
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity_myalbum);


        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        emptyView = (LinearLayout) findViewById(R.id.isEmptyList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here rather than in onCreate means a file deleted on another screen
        // disappears when the user comes back.
        setupGallery();
    }

    private ArrayList<AlbumItem> loadAlbumItems() {

        ArrayList<AlbumItem> albumItems = new ArrayList<>();
        // listFiles returns null when the directory does not exist or cannot be read, so null is
        // handled the same as an empty folder.
        files = new File(AppPaths.albumDir).listFiles();

        if (files == null || files.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

            // Any exception while sorting or wrapping files is printed, and the items added before
            // it are still returned.
            try {
                Arrays.sort(files, FileComparators.ALBUM_ORDER);
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    albumItems.add(new AlbumItem(file));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return albumItems;
    }

    private void setupGallery() {
        // Each call makes a fresh adapter from a new listing instead of updating the old one.
        adapter = new AlbumAdapter(this, loadAlbumItems());
        galleryView = (RecyclerView) findViewById(R.id.gallery_view);
        galleryView.setHasFixedSize(true);
        // Two items per row.
        layoutManager = new GridLayoutManager(this, 2);
        galleryView.setLayoutManager(layoutManager);
        galleryView.setItemAnimator(new DefaultItemAnimator());
        galleryView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
