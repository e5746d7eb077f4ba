/*
 * Full-screen view of one saved image, whose path arrives as an intent extra, with share and
 * delete actions and a banner ad. The isCreation extra decides how the screen is left. When true,
 * back behaves normally. When false, PreviewActions.closePreview handles it. Deleting also leaves
 * through onBackPressed, so it follows the same branch.
 */
package com.solravex.app.collagemaker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.aliendroid.twibbonmaker.R;
import com.bumptech.glide.Glide;

import java.io.File;

import action.PreviewActions;

import ads.BannerAdLoader;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView shareButton;
    ImageView backButton;
    ImageView deleteButton;
    ImageView mainImage;

    boolean isCreation;
    File file;
    String path;

    @Override
    public void onBackPressed() {

        // Both the back button and a finished delete go through here, so this branch controls
        // every way out of the screen.
        if (isCreation) {
            super.onBackPressed();
        } else {
            PreviewActions.closePreview(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity_preview);

        BannerAdLoader.loadBanner(this, (RelativeLayout) findViewById(R.id.layAds));

        mainImage = (ImageView) findViewById(R.id.mainImg);

        // getExtras must be non-null, or this throws. A missing isCreation reads as false, and a
        // missing path makes new File(path) throw.
        isCreation = getIntent().getExtras().getBoolean("isCreation");
        path = getIntent().getExtras().getString("path");

        file = new File(path);

        // Passing the application context ties the Glide request to the application's lifecycle
        // rather than this activity's.
        Glide.with(this.getApplicationContext()).load(file).into((ImageView) findViewById(R.id.mainImg));

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(this);

        deleteButton = (ImageView) findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.share:
                PreviewActions.shareImage(path, this);
                break;

            case R.id.delete:
                confirmDelete(file);
                break;
        }
    }

    /**
     * The file is deleted only on Yes. If it no longer exists, the dialog closes and the preview
     * stays open. Otherwise the screen is left right after the delete.
     */
    public void confirmDelete(final File f) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle("Delete");
        dialog.setMessage("Sure to Delete this Image?");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();

                if (f.exists()) {
                    f.delete();

                    onBackPressed();
                }
            }
        });

        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Performs the same action as the share button handled in onClick.
     */
    public void share(View view) {
        PreviewActions.shareImage(path, this);
    }
}
