/*
 * Lets the user pick a gallery image, shows it with an estimated size, then writes what the
 * ImageView displays to a new file in the chosen format and quality. The spinner writes the static
 * fileExtension and the seek bar writes the static compressQuality. The convert click reads both,
 * together with MenuActivity.compressDir, which MenuActivity fills in once write permission is
 * granted. After a successful write the file is passed to the media scanner, the result is left in
 * the public static outputFile and outputSuffix, and DetailKoversiActivity is started. The convert
 * button stays hidden until a pick succeeds, so a conversion always follows a pick.
 */
package com.solravex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aliendroid.twibbonmaker.R;
import com.google.android.material.button.MaterialButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import ads.BannerAdLoader;
import ads.InterstitialAdManager;
import util.FileUtils;

public class KonversiActivity extends AppCompatActivity {

    MaterialButton convertButton;
    ImageView imageView;
    File selectedFile;
    private SeekBar qualitySeekBar;
    /**
     * Request code sent with the gallery pick intent; onActivityResult compares against it to
     * recognise that result.
     */
    int pickImageRequestCode = 1111;
    /**
     * Quality passed to Bitmap.compress, where 0 to 100 is the accepted range. It starts at 50 and
     * changes only when the seek bar reports a change. Because it is static, a later instance of
     * this activity starts with the last value set, not 50.
     */
    public static int compressQuality = 50;
    /**
     * Set on every convert click to the file about to be written, before writing starts, so it is
     * already set even if the write then fails.
     */
    public static File outputFile;
    /**
     * Random number from 0 to 999 that becomes part of the output file name.
     */
    public static int outputSuffix;
    /**
     * Extension with its leading dot, such as ".png", set by the spinner. It is used both in the
     * output file name and to choose the compression format.
     */
    public static String fileExtension;


    /**
     * Sends a media scanner broadcast for the file URI so the new image can be indexed and shown
     * by gallery apps.
     */
    private static void scanMediaFile(Context context, Uri imageUri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageUri);
        context.sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for this activity's own request code, with data attached, is
        // handled. Any other result, including a cancelled pick, shows the pick-an-image toast.
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null) {
            // The convert button stays hidden from onCreate until a pick succeeds. It is shown
            // even if the resolved path turns out not to exist or not to decode.
            convertButton.setVisibility(View.VISIBLE);
            Uri selectedImage = data.getData();
            // Resolves the content URI to a filesystem path through the DATA column, or a copy of
            // the content when there is none, because the rest of this method works on a File.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String imagePath = FileUtils.getPath(this, selectedImage, cursor, filePathColumn[0]);

            selectedFile = new File(imagePath);
            if (selectedFile.exists()) {
                // decodeFile returns null for a file it can't decode. Because setImageBitmap runs
                // before the null check, a failed decode clears the image shown previously.
                Bitmap myBitmap = BitmapFactory.decodeFile(selectedFile.getAbsolutePath());
                imageView.setImageBitmap(myBitmap);
                // A file that doesn't decode as an image has no size to show.
                if (myBitmap == null) {
                    return;
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The size shown is that of the decoded bitmap re-encoded as JPEG at quality 100,
                // not the size of the file on disk. For example, 204800 encoded bytes / 1024 =
                // 200.00, which is shown as "200.00 Kb".
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] imageBytes = baos.toByteArray();
                float fileSizeKB = imageBytes.length / 1024f;

                TextView fileSizeTextView = findViewById(R.id.txtSize);
                fileSizeTextView.setText("Ukuran file: " + String.format("%.2f", fileSizeKB) + " Kb");
            }
        } else {
            Toast.makeText(KonversiActivity.this, "Silahkan pilih gambar terlebih dahulu", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konversi);

        // Progress is copied directly into compressQuality. Until the bar is moved, the quality
        // stays at its current static value, whatever position the bar starts at.
        qualitySeekBar = (SeekBar) findViewById(R.id.seekBar);
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                compressQuality = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        Toolbar myToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24));
        // The toolbar's back arrow closes this activity rather than navigating up through a
        // parent.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        myToolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        setTitle("Konversi Tipe Gambar");

        BannerAdLoader.loadBanner(this, (RelativeLayout) findViewById(R.id.layAds));

        MaterialButton pickImageButton = findViewById(R.id.btBukaGambar2);
        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a picker over external-storage images; the chosen item comes back to
                // onActivityResult under pickImageRequestCode.
                Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickImageIntent.setType("image/*");
                startActivityForResult(pickImageIntent, pickImageRequestCode);
            }
        });

        convertButton = findViewById(R.id.btCopyText2);
        convertButton.setVisibility(View.GONE);

        convertButton.setOnClickListener(view -> {
            Random generator = new Random();
            // Because only 1000 suffixes exist, a repeated number gives the same name, and
            // FileOutputStream then replaces that file's content.
            outputSuffix = generator.nextInt(1000);
            // The drawing cache renders the view as it is laid out on screen, so the output image
            // has the view's size, not the size of the picked image.
            imageView.buildDrawingCache();
            Bitmap image = imageView.getDrawingCache();
            // Example: suffix 42 with ".webp" gives "imagecompress42.webp" inside the compress
            // folder.
            outputFile = new File(MenuActivity.compressDir, "imagecompress" + outputSuffix + fileExtension);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);

                Bitmap.CompressFormat format;
                int quality;
                // Each case uses the same quality, and any extension other than the three listed
                // is written as JPEG.
                switch (fileExtension) {
                    case ".jpg":
                        format = Bitmap.CompressFormat.JPEG;
                        quality = compressQuality;
                        break;
                    case ".png":
                        format = Bitmap.CompressFormat.PNG;
                        quality = compressQuality;
                        break;
                    case ".webp":
                        format = Bitmap.CompressFormat.WEBP;
                        quality = compressQuality;
                        break;
                    default:
                        // Gunakan JPEG sebagai format default
                        format = Bitmap.CompressFormat.JPEG;
                        quality = compressQuality;
                        break;
                }

                // PNG is lossless, so Bitmap.compress ignores the quality value for it; the seek
                // bar affects only JPEG and WEBP.
                image.compress(format, quality, fileOutputStream);
                fileOutputStream.close();
                // The scan runs after the stream is closed, so the scanner reads the finished
                // file.
                scanMediaFile(KonversiActivity.this, Uri.fromFile(outputFile));
                Toast.makeText(KonversiActivity.this, "Berhasil mengkonversi file", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(KonversiActivity.this, DetailKoversiActivity.class);
                KonversiActivity.this.startActivity(intent);
                InterstitialAdManager.showInterstitialIfReady(KonversiActivity.this,0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        });


        // Spinner untuk memilih jenis file
        Spinner spinner = findViewById(R.id.spinType);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.array_type_file, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String fileType;
                // Positions follow the order of the array_type_file entries; any position past 2
                // falls back to ".jpg".
                switch (position) {
                    case 0:
                        fileType = ".jpg";
                        break;
                    case 1:
                        fileType = ".png";
                        break;
                    case 2:
                        fileType = ".webp";
                        break;
                    default:
                        fileType = ".jpg";
                        break;
                }
                fileExtension = fileType;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // This is assigned last, but imageView is read only in callbacks that run after onCreate
        // returns.
        imageView = (ImageView) findViewById(R.id.imgkonversi);
    }
}
