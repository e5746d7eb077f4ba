/*
 * Home screen for the collage features: each of four icons opens a different screen, and a fifth
 * opens a small menu. Every launch first checks both storage permissions. If any is missing, it
 * only requests them and returns, so the user must tap again once they are granted. Before each
 * launch the shared static flag PickImageActivity.isScrapBook is set, and it is true only for the
 * scrapbook path. The popup menu is kept in a field so the menu icon toggles it.
 */
package com.solravex.app.collagemaker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.collagemaker.activity.PickImageActivity;
import com.solravex.app.collagemaker.ui.PhotoCollageActivity;
import com.solravex.app.collagemaker.ui.TemplateActivity;

public class MainActivity extends Activity implements View.OnClickListener {

    ImageView menuIcon;
    ImageView photoCollageIcon;
    ImageView pipCollageIcon;
    ImageView scrapBookIcon;
    ImageView myCreationIcon;

    /**
     * The same request code is used for every permission request, so nothing in this class tells
     * the four launch paths apart when results come back.
     */
    int requestCode = 1;
    /**
     * Both entries must be granted before any feature screen opens; hasDeniedPermissions treats
     * one missing entry as a denial.
     */
    String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Held across clicks so a second tap on the menu icon dismisses the open popup instead of
     * stacking a new one.
     */
    PopupWindow menuPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity_main);

        menuIcon = (ImageView) findViewById(R.id.menu);
        menuIcon.setOnClickListener(this);

        photoCollageIcon = (ImageView) findViewById(R.id.photoCollage);
        photoCollageIcon.setOnClickListener(this);

        pipCollageIcon = (ImageView) findViewById(R.id.pipCollage);
        pipCollageIcon.setOnClickListener(this);

        scrapBookIcon = (ImageView) findViewById(R.id.scrapBook);
        scrapBookIcon.setOnClickListener(this);

        myCreationIcon = (ImageView) findViewById(R.id.myCreation);
        myCreationIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // There is no default branch, so clicks from any other view id are ignored.
        switch (view.getId()) {
            case R.id.photoCollage:
                openFrameTemplate();
                break;

            case R.id.pipCollage:
                openPipCollage();
                break;

            case R.id.scrapBook:
                openScrapBook();
                break;

            case R.id.myCreation:
                openMyAlbum();
                break;

            case R.id.menu:
                showMenuPopup();
                break;
        }
    }

    /**
     * Opens TemplateActivity with the boolean extra frameImage, using startActivity directly,
     * unlike the other launchers, which go through utils.ActivityStarter.start.
     */
    public void openFrameTemplate() {

        if (hasDeniedPermissions(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            // The flag is static and outlives earlier launches, so it is reset here; otherwise a
            // previous scrapbook launch would leave it true.
            PickImageActivity.isScrapBook = false;
            Intent i = new Intent(this, TemplateActivity.class);
            i.putExtra("frameImage", true);
            startActivity(i);
        }
    }

    /**
     * Targets the same TemplateActivity as openFrameTemplate, but marks the mode with the int
     * extra methodType = 2 instead of frameImage.
     */
    public void openPipCollage() {

        if (hasDeniedPermissions(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            PickImageActivity.isScrapBook = false;
            Intent i = new Intent(this, TemplateActivity.class);
            i.putExtra("methodType", 2);
            utils.ActivityStarter.start(this, i);
        }
    }

    public void openScrapBook() {

        if (hasDeniedPermissions(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            // Only this path sets the flag to true, and it opens PhotoCollageActivity with
            // methodType = 1.
            PickImageActivity.isScrapBook = true;
            Intent i = new Intent(this, PhotoCollageActivity.class);
            i.putExtra("methodType", 1);
            utils.ActivityStarter.start(this, i);
        }
    }

    public void openMyAlbum() {

        if (hasDeniedPermissions(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            PickImageActivity.isScrapBook = false;
            // The album screen needs no extras; it reads the saved files itself.
            Intent i = new Intent(this, MyAlbumActivity.class);
            utils.ActivityStarter.start(this, i);
        }
    }

    // Opens Custom Popup Menu
    void showMenuPopup() {

        // Toggle: if the popup is already up, this tap only closes it and builds nothing new.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            return;
        }

        // Get the LayoutInflater service
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.collage_custom_popup, null);

        // Initialize a new instance of popup window
        menuPopup = new PopupWindow(
                customView,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );

        // Set an elevation value for popup window
        menuPopup.setElevation(5.0f);

        TextView rate = (TextView) customView.findViewById(R.id.rateTxt);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each item closes the popup before starting the next screen, so the popup does
                // not stay over the activity.
                menuPopup.dismiss();
                // The store-app scheme is tried first; if no app handles it,
                // ActivityNotFoundException is thrown and the same listing opens as a web page.
                // Both use this app's own package name.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        TextView share = (TextView) customView.findViewById(R.id.shareTxt);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPopup.dismiss();
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // Plain-text share of the app's store page, sent through the system chooser for
                // ACTION_SEND.
                i.putExtra(Intent.EXTRA_TEXT, "Hey my friend check out this app\n https://play.google.com/store/apps/details?id=" + getPackageName() + " \n");
                startActivity(i);
            }
        });

        // Finally, show the popup window on app
        menuPopup.setOutsideTouchable(true);
        // Together with setOutsideTouchable, this lets a tap outside the popup or the back key
        // close it.
        menuPopup.setFocusable(true);
        // Anchored directly below the menu icon, with no x or y offset.
        menuPopup.showAsDropDown(menuIcon, 0, 0);

    }

    /**
     * Returns true at the first permission not granted and stops checking there. A null or empty
     * array returns false. Example: READ granted and WRITE denied gives true on the first entry.
     */
    public boolean hasDeniedPermissions(final String... permissions) {

        if (permissions != null) {
            for (String permission : permissions) {
                int selfPermission = ContextCompat.checkSelfPermission(this, permission);
                if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }

        return false;
    }

}
