/*
 * Shows the image in the File last assigned to the static IphoneMainActivity.savedFile by either
 * SaveFrame method, loads a banner ad, and lets the user open or share that file.
 * onSaveInstanceState puts the File into the bundle, and onCreate restores it before reading it.
 * Both intent methods turn the path into a content URI through FileProvider, using the authority
 * packageName + ".provider", and grant the receiving app read access to that URI.
 */
package com.solravex.app.activity.iphone;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import ads.BannerAdLoader;

import com.aliendroid.twibbonmaker.R;

import java.io.File;

public class IphoneImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iphone_activity_image);
        ImageView img = (ImageView)findViewById(R.id.imagSaved);
        // savedFile is the static set by the last SaveFrame in either activity; the preview stays
        // empty when that file no longer exists. A screen recreated in a new process finds it
        // empty and takes it back from its saved state.
        if (savedInstanceState != null) {
            IphoneMainActivity.savedFile = (File) savedInstanceState.getSerializable("savedFile");
        }
        if (IphoneMainActivity.savedFile.exists()) {                   
            img.setImageBitmap(BitmapFactory.decodeFile(IphoneMainActivity.savedFile.getAbsolutePath()));
        }  
        BannerAdLoader.loadBanner(this, (RelativeLayout)findViewById(R.id.layAds));
        ((TextView)findViewById(R.id.txtSaved)).setText("Images are stored in the Pictures Folder.\n"+IphoneMainActivity.savedFile);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("savedFile", IphoneMainActivity.savedFile);
    }
    public void openScreenshot(View view) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    // The authority must match a FileProvider declared under that name, and getUriForFile throws
    // IllegalArgumentException for a file outside that provider's configured paths.
    Uri uri = FileProvider.getUriForFile (this, getApplicationContext().getPackageName() + ".provider", IphoneMainActivity.savedFile );
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.setDataAndType(uri, "image/*");
    startActivity(intent);
}
public void shareImage(View view) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    Uri uri = FileProvider.getUriForFile (
        this,
        getApplicationContext().getPackageName()+".provider",
        IphoneMainActivity.savedFile
    );
    // The type is fixed to PNG, the format both SaveFrame methods write, and the chooser asks the
    // user to pick the receiving app on each share.
    intent.setType("image/png"); 
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    startActivity(Intent.createChooser(intent, "Share image using"));
}
}
