/*
 * Lets the user pick an image, converts it to a pure black-and-white copy with toScan, writes that
 * copy as a PNG under Documents/twibbon_save, and shows the copy and its path. onCreate wires the
 * pick button to an ACTION_GET_CONTENT request tagged PICK_IMAGE. onActivityResult then decodes,
 * converts, saves and displays, in that order, and an IOException at any of those steps ends in a
 * short failure toast with the views left unchanged.
 */
package com.solravex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aliendroid.twibbonmaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image scan: turns a picked picture into a black-and-white scan, saved as a PNG in the app's
 * save folder and shown with its path.
 */
public class ImageMainActivity extends AppCompatActivity {

    /**
     * Request code checked in onActivityResult, so only the result of this activity's own pick
     * request is handled.
     */
    static final int PICK_IMAGE = 1;

    ImageView scanImage;
    TextView scanPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_activity_main);

        scanImage = (ImageView) findViewById(R.id.scanImage);
        scanPath = (TextView) findViewById(R.id.scanPath);
        findViewById(R.id.scanPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request, a cancelled pick, or a result without a content Uri returns without
        // touching the views.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture == null) {
                // decodeStream returns null for data it cannot decode, and throwing here sends
                // that case to the same failure toast as a read error.
                throw new IOException("not an image: " + data.getData());
            }
            Bitmap scan = toScan(picture);
            // The folder of MenuActivity.saveDir.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "twibbon_save");
            dir.mkdirs();
            // The millisecond timestamp gives each scan its own name, so a later scan does not
            // overwrite an earlier one.
            File file = new File(dir, "scan_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                scan.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            scanImage.setImageBitmap(scan);
            scanPath.setText(getString(R.string.scan_saved, file.getPath()));
        } catch (IOException e) {
            Toast.makeText(this, R.string.scan_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Each pixel becomes white or black by its brightness, as a document scanner shows a page. */
    static Bitmap toScan(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // One ARGB int per pixel, row after row, with a stride of width; getPixels and setPixels
        // both use that layout.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Weighted brightness with weights 299, 587 and 114 per thousand. Pure red (255,0,0)
            // gives 255*299/1000 = 76, so it turns black. Pure green gives 255*587/1000 = 149, so
            // it turns white.
            int brightness = (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
            // The source alpha is ignored, so every output pixel is opaque white or opaque black,
            // split at 128, the middle of 0..255.
            pixels[i] = brightness >= 128 ? 0xFFFFFFFF : 0xFF000000;
        }
        Bitmap scan = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        scan.setPixels(pixels, 0, width, 0, 0, width, height);
        return scan;
    }
}
