/*
 * Shows the image file whose path TiktokMainActivity keeps in a shared static field, with a banner
 * ad above or below it, and hands that file to other apps. onCreate decodes the file into the
 * preview and prints its path. onSaveInstanceState writes the path into the state bundle, so a
 * recreated screen can restore the static field before reading it. openScreenshot and shareImage
 * each turn the file into a content URI through FileProvider, using the package name plus
 * ".provider" as the authority, and grant the receiving app read access to it.
 */
package com.solravex.app.activity.tiktok;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.aliendroid.twibbonmaker.R;

import java.io.File;

import ads.BannerAdLoader;

public class TiktokImageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tiktok_activity_image);

        //Setup ads
        RelativeLayout layAds = findViewById(R.id.layAds);
        BannerAdLoader.loadBanner(this, layAds);

        ImageView imagSaved = findViewById(R.id.imagSaved);

        // TiktokMainActivity sets this static field before this screen starts. A screen recreated
        // in a new process finds it empty and takes it back from its saved state.
        if (savedInstanceState != null) {
            TiktokMainActivity.savedImageFile = (File) savedInstanceState.getSerializable("savedImageFile");
        }
        File imgFile = TiktokMainActivity.savedImageFile;
        // Decoding runs only when the file is on disk; otherwise the preview keeps whatever the
        // layout gave it, while the path text below is still set.
        if(imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imagSaved.setImageBitmap(myBitmap);
        }

        TextView lblSave = findViewById(R.id.txtSaved);
        // The File is appended through its toString, which yields its path, so the label shows the
        // full location after the fixed sentence.
        String strFullPath = "Images are stored in the Pictures Folder.\n" + TiktokMainActivity.savedImageFile;
        lblSave.setText(strFullPath);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads; if they differ, the restored field comes back
        // null.
        outState.putSerializable("savedImageFile", TiktokMainActivity.savedImageFile);
    }

    public void openScreenshot(View v) {
        Intent intent = new Intent();

        // Provide read access
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the roots the provider is configured to serve, so the file must sit under one of them.
        intent.setDataAndType(FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider",
                        TiktokMainActivity.savedImageFile),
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
                TiktokMainActivity.savedImageFile);

        // The MIME type is fixed as PNG whatever the file actually holds.
        imageIntent.setType("image/png");
        imageIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lists the apps that accept the send, each time, instead of using a
        // remembered default.
        this.startActivity(Intent.createChooser(imageIntent, "Share image using"));
    }
}
