/*
 * Displays the image file held in TwitterMainMenuActivity's static imageFile and lets the user
 * open it in a viewer or share it. The path is put into the saved-state bundle under "imageFile"
 * and, on recreation, written back to the static field before onCreate reads it. Both intent
 * methods build a content URI via FileProvider, with the package name plus ".provider" as the
 * authority, and grant read permission on it, so the receiving app needs no storage access of its
 * own.
 */
package com.solravex.app.activity.twitter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.aliendroid.twibbonmaker.R;

import java.io.File;

public class TwitterImageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_activity_image);

        ImageView imagSaved = findViewById(R.id.imagSaved);

        // imageFile is set before this screen opens. A screen recreated in a new process finds it
        // empty and takes it back from its saved state.
        if (savedInstanceState != null) {
            TwitterMainMenuActivity.imageFile = (File) savedInstanceState.getSerializable("imageFile");
        }
        File imgFile = TwitterMainMenuActivity.imageFile;
        // When the file is missing, the ImageView keeps its layout default and nothing else
        // changes.
        if(imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imagSaved.setImageBitmap(myBitmap);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads; renaming one without the other leaves the
        // restored field null.
        outState.putSerializable("imageFile", TwitterMainMenuActivity.imageFile);
    }

    public void openScreenshot(View v) {
        Intent intent = new Intent();

        // Provide read access
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider",
                        TwitterMainMenuActivity.imageFile),
                "image/*");

        // Launch the intent
        startActivity(intent);
    }

    public void shareImage(View v) {
        Intent imageIntent = new Intent(Intent.ACTION_SEND);

        // Access to the selected image through URI stored
        imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri uri = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider",
                TwitterMainMenuActivity.imageFile);

        // The type is declared as PNG for every file, so targets filter on that rather than on the
        // real format.
        imageIntent.setType("image/png");
        imageIntent.putExtra(Intent.EXTRA_STREAM, uri);
        this.startActivity(Intent.createChooser(imageIntent, "Share image using"));
    }
}
