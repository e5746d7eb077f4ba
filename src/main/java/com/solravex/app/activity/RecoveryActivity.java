/*
 * Lists the folders held in FolderStore.allFolders in a single-column list, and lets the user
 * narrow it to hidden folders or start a new scan. A switch sets the static showAllFiles flag and
 * swaps the list between allFolders and the hidden subset that filterHiddenFolders builds;
 * onResume rebuilds it the same way, so the list matches the switch after returning to this
 * screen. The scan button and SCANPHOTO check storage access before starting ScanningActivity:
 * all-files access on API 30 and up, the READ_EXTERNAL_STORAGE grant below that. A folder tap
 * opens PhotosActivity with the position and the flag.
 */
package com.solravex.app.activity;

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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.bumptech.glide.Glide;
import com.solravex.app.recovery.activity.PhotosActivity;
import com.solravex.app.recovery.activity.ScanningActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import ads.BannerAdLoader;

import adapter.FolderAdapter;

import model.Folder;
import model.MediaItem;

import data.FolderStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class RecoveryActivity extends AppCompatActivity implements FolderAdapter.FolderClickListener {


    RecyclerView folderList;
    FolderAdapter adapter;
    LinearLayout hiddenLayout;
    Switch hiddenSwitch;
    ImageView loadingImage;
    MaterialButton scanButton;
    /**
     * Requested together under request code 101 when READ_EXTERNAL_STORAGE is not yet granted
     * below API 30.
     */
    String[] permissions = new String[]
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
    /**
     * Static, so the value persists across instances; openFolder reads it, and true means the full
     * list is shown.
     */
    static boolean showAllFiles = true;

    //Function to filter hidden Folder
    private ArrayList<Folder> filterHiddenFolders(ArrayList<Folder> folders) {

        // Keeps the folders whose directory File.isHidden() reports as hidden (on Android, a name
        // starting with a dot). Each one is copied into a new Folder with the directory's
        // lastModified and a copy of its items sorted newest first, and the result list is also
        // FolderStore.hiddenFolders.
        ArrayList<Folder> hiddenFolders;
        // Reset on every call, so hidden folders from an earlier call never pile up, even when the
        // input is empty.
        FolderStore.hiddenFolders = new ArrayList<>();

        if (folders.size() != 0) {

            //Create a hidden folder array to insert all hidden folders
            hiddenFolders = FolderStore.hiddenFolders;


            for (int i = 0; i < folders.size(); i++) {
                String path = folders.get(i).getPath();
                if (new File(path).isHidden()) {
                    Folder folder = new Folder();
                    folder.setPath(path);
                    folder.setLastModified(new File(path).lastModified());


                    // Sorts the source folder's own list in place, so the items in allFolders are
                    // reordered as well, not only the copy.
                    Collections.sort(folders.get(i).getItems(), (r1, r2) -> {

                        return compareByModified(r1, r2);

                    });


                    // clone() is shallow: the new list is separate but holds the same MediaItem
                    // objects.
                    ArrayList<MediaItem> temp = (ArrayList<MediaItem>) folders.get(i).getItems().clone();
                    folder.setItems(temp);
                    hiddenFolders.add(folder);

                }
            }
        } else {
            // With an empty input this returns FolderStore.allFolders rather than the argument,
            // and hiddenFolders stays empty.
            return FolderStore.allFolders;
        }


        return hiddenFolders;
    }

    /**
     * Orders by lastModified, newest first: an item at 200 comes before one at 100. Long.compare
     * avoids the overflow that subtracting two longs and casting the result to int could cause.
     */
    private static int compareByModified(MediaItem r1, MediaItem r2) {
        return Long.compare(r2.getLastModified(), r1.getLastModified());
    }


    public void showFolders(ArrayList<Folder> folders) {
        // A fresh adapter is built for the given list on every call instead of updating the old
        // one.
        adapter = new FolderAdapter(this, folders, this);
        folderList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // An empty list hides the list and the hidden-folder row and shows the loading image;
        // otherwise the list and the row appear and the scan button is relabeled.
        if (folders.isEmpty()) {
            folderList.setVisibility(View.GONE);
            loadingImage.setVisibility(View.VISIBLE);
            hiddenLayout.setVisibility(View.GONE);
        } else {
            folderList.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
            scanButton.setText("Pindai Ulang");
            hiddenLayout.setVisibility(View.VISIBLE);


        }
    }


    public void initRecyclerView() {
        folderList = findViewById(R.id.gv_folder);
        // A grid with span count 1 lays the folders out as one column; this must run before
        // showFolders, which uses folderList.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        folderList.setLayoutManager(layoutManager);
        folderList.setItemAnimator(new DefaultItemAnimator());

    }


    /**
     * Same check and launch as the scan button listener, with a View parameter as android:onClick
     * expects; here every version below R takes the checkSelfPermission branch.
     */
    public void SCANPHOTO(View view) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager() == false) {
                // LENGTH_INDEFINITE keeps the bar on screen until it is dismissed or its Settings
                // action is tapped; the minimum height is in pixels.
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(com.firebase.ui.auth.R.string.app_name) + " required permissions to access all files.Please go to Setting and enable the 'all files access' then go back ", Snackbar.LENGTH_INDEFINITE);
                View snackBarView = snackbar.getView();
                snackBarView.setMinimumHeight(150);
                snackbar.setAction("Settings", v -> openAllFilesSettings(v));
                snackbar.show();
            } else {
                intent = new Intent(RecoveryActivity.this, ScanningActivity.class);
                startActivity(intent);
            }
        } else {

            int permission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 101);
            } else {
                Log.v("TAG", "Permission is granted");
                intent = new Intent(RecoveryActivity.this, ScanningActivity.class);
                startActivity(intent);

            }

        }

    }

    /**
     * Tries the per-app settings screen first. If starting it throws, falls back to the general
     * all-files access list.
     */
    private void openAllFilesSettings(View view) {
        try {
            // The "package:" Uri names this app, so the settings screen opens on its own entry.
            Uri uri = Uri.parse("package:" + getPackageName());
            startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri));

        } catch (Exception ex) {

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            startActivity(intent);

        }


    }


    @Override
    public void openFolder(int position) {
        Intent intent = new Intent(this, PhotosActivity.class);
        // position is the tapped index in the list now shown; all_files carries showAllFiles,
        // which is true when that list is allFolders and false for the hidden subset.
        intent.putExtra("value", position);
        intent.putExtra("all_files", showAllFiles);
        startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recovery_activity_album);

        //  Configure the app bar with toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitle("Recovery Photo");

        hiddenLayout = (LinearLayout) findViewById(R.id.layHiden);
        // Stays hidden until showFolders receives at least one folder.
        hiddenLayout.setVisibility(View.GONE);

        hiddenSwitch = findViewById(R.id.swhiden);
        loadingImage = findViewById(R.id.imgloading);
        scanButton = findViewById(R.id.btnLoginGoogle2);

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 30 and up all-files access is checked; on API 23 to 29 the runtime
                // READ_EXTERNAL_STORAGE grant is checked; below 23 the tap does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager() == false) {
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(com.firebase.ui.auth.R.string.app_name) + " required permissions to access all files.Please go to Setting and enable the 'all files access' then go back ", Snackbar.LENGTH_INDEFINITE);
                        View snackBarView = snackbar.getView();
                        snackBarView.setMinimumHeight(150);
                        snackbar.setAction("Settings", view -> openAllFilesSettings(view));
                        snackbar.show();
                    } else {
                        Intent intent = new Intent(RecoveryActivity.this, ScanningActivity.class);
                        startActivity(intent);

                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                    int permission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(RecoveryActivity.this, permissions, 101);
                    } else {
                        Log.v("TAG", "Permission is granted");
                        Intent intent = new Intent(RecoveryActivity.this, ScanningActivity.class);
                        startActivity(intent);

                    }

                }

            }


        });


        hiddenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows only hidden folders and sets showAllFiles false, so openFolder
                // reports which list the position belongs to.
                if (isChecked) {
                    showAllFiles = false;
                    Log.e("tag", "all_files-->4: " + showAllFiles);
                    showFolders(filterHiddenFolders(FolderStore.allFolders));
                } else {
                    showAllFiles = true;
                    showFolders(FolderStore.allFolders);
                }

            }
        });

        // Glide plays the GIF from assets in loadingImage, which is visible while the list is
        // empty.
        Glide.with(this).load("file:///android_asset/document.gif").into(loadingImage);
        initRecyclerView();
        // Shows whatever FolderStore already holds; onResume runs right after onCreate and builds
        // the list again.
        showFolders(FolderStore.allFolders);

        //banner
        RelativeLayout testBannerAd = findViewById(R.id.layAds);
        BannerAdLoader.loadBanner(this,testBannerAd);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads from FolderStore on return, for example after a scan, filtered as the hidden
        // switch stands, so that a tap opens the folder shown.
        showAllFiles = !hiddenSwitch.isChecked();
        // Filtering again also re-sorts the items and replaces FolderStore.hiddenFolders.
        showFolders(showAllFiles ? FolderStore.allFolders : filterHiddenFolders(FolderStore.allFolders));

    }
}
