/*
 * Shows the images of one folder from FolderStore in a three-column grid. onCreate uses the intent
 * extras to pick the list and the folder, then titles the screen with the folder's name. It hands
 * the folder's items to the inner adapter, which loads each image path with Glide. The static
 * lists are read once, when the activity is created.
 */
package com.solravex.app.recovery.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import data.FolderStore;
import model.Folder;
import model.MediaItem;

/**
 * Shows the images of one scanned folder: extra "value" is its position, in FolderStore.allFolders
 * when "all_files" is true, else in FolderStore.hiddenFolders.
 */
public class PhotosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recovery_activity_photos);
        // Without the "all_files" extra, the full folder list is used.
        ArrayList<Folder> folders = getIntent().getBooleanExtra("all_files", true)
                ? FolderStore.allFolders : FolderStore.hiddenFolders;
        // A missing "value" extra selects the first folder. The index must be valid for whichever
        // list was chosen.
        Folder folder = folders.get(getIntent().getIntExtra("value", 0));
        // The title is the last path segment; for example, "/storage/emulated/0/DCIM/Camera" gives
        // "Camera".
        setTitle(new File(folder.getPath()).getName());
        RecyclerView photoList = findViewById(R.id.gv_photos);
        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter keeps a reference to the folder's own item list, not a copy.
        photoList.setAdapter(new PhotoAdapter(folder.getItems()));
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<MediaItem> items;

        PhotoAdapter(ArrayList<MediaItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
            // The ViewHolder is an empty anonymous subclass because RecyclerView.ViewHolder is
            // abstract. No child views are cached, and binding casts itemView directly.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Relies on the root view of item_photo being an ImageView, since itemView itself is
            // cast.
            Glide.with(PhotosActivity.this).load(items.get(position).getPath()).into((ImageView) holder.itemView);
        }
    }
}
