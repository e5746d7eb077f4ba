/*
 * Shows the folders in FolderStore.allFolders as a one-column list and opens PhotosActivity for a
 * tapped folder, passing its position and the allFiles flag. The list gets a fresh adapter in
 * onCreate and again on every onResume. SCANPHOTO gates ScanningActivity behind storage access: a
 * runtime read permission below Android 11, and all-files access from Android 11 on, with a
 * snackbar linking to settings when that access is missing.
 */
package com.solravex.app.recovery.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import adapter.FolderAdapter;
import model.Folder;
import data.FolderStore;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class AlbumActivity extends AppCompatActivity implements FolderAdapter.FolderClickListener {


    /**
     * Static, so one value is shared across instances; openFolder reads it and sends it as the
     * all_files extra.
     */
    static boolean allFiles = true;
    RecyclerView recyclerView;
    FolderAdapter adapter;
    /**
     * All three are requested together under code 101 when read access is missing below Android
     * 11.
     */
    String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Tries the all-files-access screen for this app first; if starting it throws, opens the
     * general all-files-access settings list instead.
     */
    private void openAllFilesSettings(View view) {
        try {
            // The package: URI points the settings screen at this app's own entry.
            Uri uri = Uri.parse("package:" + getPackageName());
            startActivity(
                    new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri));
        } catch (Exception ex) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            startActivity(intent);
        }
    }


    public void SCANPHOTO(View view) {
        // Below Android 11 (API 30) only the read permission is checked; from Android 11 on,
        // all-files access is checked instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, this.permissions, 101);
                // Returns without scanning, so the scan starts only on a later call once the
                // permission is granted.
                return;
            }
            Log.v("TAG", "Permission is granted");
            startActivity(new Intent(this, ScanningActivity.class));
        } else {
            if (!Environment.isExternalStorageManager()) {

                // The message begins with the app_name string from the Firebase UI auth library's
                // R class, and LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or
                // replaced.
                final Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content), getString(com.firebase.ui.auth.R.string.app_name)
                                + " required permissions to access all files." +
                                "Please go to Setting and enable the 'all files access' then go back ",
                        Snackbar.LENGTH_INDEFINITE);
                View snackbarView = snackbar.getView();
                // Minimum height is in pixels, so this is 150 px at any screen density.
                snackbarView.setMinimumHeight(150);
                snackbar.setAction("Settings", v -> openAllFilesSettings(v));
                snackbar.show();
                return;
            }
            startActivity(new Intent(this, ScanningActivity.class));
        }
    }

    public void setupRecyclerView() {
        this.recyclerView = (RecyclerView) findViewById(R.id.gv_folder);
        // A span count of 1 gives a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void openFolder(int position) {
        Intent intent = new Intent(getApplicationContext(), PhotosActivity.class);
        // Passes the clicked folder's position under "value", together with the allFiles flag.
        intent.putExtra("value", position);
        intent.putExtra("all_files", allFiles);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recovery_activity_album);
        setupRecyclerView();
        showAlbums(FolderStore.allFolders);
    }

    @Override
    public void onResume() {
        // Rebuilds the list so changes to FolderStore.allFolders made elsewhere appear on return; on
        // first start this runs right after the call in onCreate.
        super.onResume();
        showAlbums(FolderStore.allFolders);
    }

    public void showAlbums(ArrayList<Folder> folderArrayList) {
        // A new adapter is made on every call instead of updating the old one, and it is handed
        // the same list object.
        this.adapter = new FolderAdapter(this, folderArrayList, this);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // An empty list hides the RecyclerView entirely, so returning with no folders shows no
        // list at all.
        this.recyclerView.setVisibility(folderArrayList.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
