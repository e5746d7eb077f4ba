/*
 * Shows the result of an image conversion done elsewhere, reading the output file, extension and
 * name suffix from static fields of KonversiActivity. It displays the decoded image, reports a
 * size computed by re-encoding that bitmap in memory, and offers a button that asks another app to
 * open the folder named by MenuActivity.compressDir. A banner ad is loaded into the bottom layout.
 */
package com.solravex.app.activity;

import android.annotation.SuppressLint;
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
import androidx.appcompat.widget.Toolbar;

import com.aliendroid.twibbonmaker.R;
import com.google.android.material.button.MaterialButton;

import java.io.ByteArrayOutputStream;
import java.io.File;

import ads.BannerAdLoader;

public class DetailKoversiActivity extends AppCompatActivity {
    @Override
    @SuppressLint({"WrongThread"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_koversi);
        Toolbar mTopToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);
        // The action bar is present here because the toolbar was just installed as the support
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mTopToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24));
        mTopToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailKoversiActivity.this.finish();
            }
        });
        setTitle("Hasil Konversi Gambar");
        ImageView imgResultSize = (ImageView) findViewById(R.id.imgResultSize);
        // KonversiActivity must have set outputFile before this activity starts, since the path is
        // read from its static state.
        Bitmap bitmap = BitmapFactory.decodeFile(KonversiActivity.outputFile.getAbsolutePath());
        imgResultSize.setImageBitmap(bitmap);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        Bitmap.CompressFormat format;
        // The extension must match exactly, leading dot included; ".jpg" and every unlisted value
        // fall through to JPEG.
        switch (KonversiActivity.fileExtension) {
            case ".png":
                format = Bitmap.CompressFormat.PNG;
                break;
            case ".webp":
                format = Bitmap.CompressFormat.WEBP;
                break;
            case ".jpg":
            default:
                format = Bitmap.CompressFormat.JPEG;
                break;
        }
        // The reported size is that of this in-memory re-encoding at quality 100, not of the file
        // on disk, so the two can differ.
        bitmap.compress(format, 100, buffer);
        byte[] fileByteArray = buffer.toByteArray();
        // Dividing by 1024 gives kilobytes; for example 153600 bytes becomes 150.00, and
        // String.format uses the default locale, so the decimal separator may be a comma.
        float length = fileByteArray.length / 1024.0f;
        TextView txtResultSize = (TextView) findViewById(R.id.txtResultSize);
        txtResultSize.setText("Ukuran file: " + String.format("%.2f", length) + " Kb");
        TextView txtNameKonversi = (TextView) findViewById(R.id.txtNameKonversi);
        // For example, suffix "_1" and extension ".png" produce the name "imagecompress_1.png"
        // after the label.
        txtNameKonversi.setText("Nama file imagecompress" + KonversiActivity.outputSuffix + KonversiActivity.fileExtension);
        MaterialButton btBukafolder = (MaterialButton) findViewById(R.id.btBukafolder);
        btBukafolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder path with a trailing separator becomes the intent data, and the
                // chooser lets the user pick which app handles it.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(Uri.parse(MenuActivity.compressDir + File.separator), "image/*");
                DetailKoversiActivity.this.startActivity(Intent.createChooser(intent, "Open folder"));
            }
        });
        BannerAdLoader.loadBanner(this, (RelativeLayout) findViewById(R.id.layAds));
    }
}
