/*
 * Loads the image named by the "imagePath" extra, scaled to the screen, and places it in a
 * FrameView added to the main layout. onCreate works out the free height by subtracting fixed top
 * and bottom bar heights given in dp, decodes the file with loadScaledBitmap at a target of two
 * thirds of the screen width, adds the FrameView and sets up the background image and save button
 * in initViews. In the same onCreate call it then starts NewUploadFrameActivity and finishes
 * itself.
 */
package com.solravex.app.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.fragments.NewUploadFrameActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import widget.FrameView;

public class PositionActivity extends Activity implements View.OnClickListener {


    private ContentResolver resolver;
    private Intent intent;
    private Bitmap bitmap, backgroundBitmap;
    /**
     * Static, so the path from the last onCreate can still be read through the class after this
     * activity ends.
     */
    public static String imagePath;
    Button saveButton;
    RelativeLayout mainLayout;
    FrameView frameView;
    double density;
    int screenWidth, bottomBarHeight, topBarHeight, screenHeight;
    ImageView bodyImage;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position);

        resolver = getContentResolver();
        intent = getIntent();

        imagePath = intent.getStringExtra("imagePath");

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels; at density 2.0 the bars take 220 and 120 px, so screenHeight is
        // heightPixels minus 340.
        bottomBarHeight = (int) (110 * density);
        topBarHeight = (int) (60 * density);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels - bottomBarHeight - topBarHeight;
        // For a 1080 px wide screen the target for the longer side is 720 px.
        bitmap = loadScaledBitmap(imagePath, screenWidth * 2 / 3);

        // loadScaledBitmap returns null when decoding fails, and that value is handed to FrameView
        // as it is.
        frameView = new FrameView(this, bitmap, screenWidth, screenHeight);
        frameView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
        mainLayout.addView(frameView);
        initViews();

        // This local intent shadows the field of the same name, which still holds the extras read
        // above.
        Intent intent=new Intent(getApplicationContext(),NewUploadFrameActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, reads only the width and height,
     * and the second decodes pixels with a power-of-two inSampleSize. Any exception is printed and
     * the method returns null.
     */
    private Bitmap loadScaledBitmap(String imagePath, int maxSize) {
        int sampleSize = 1;
        Uri uri = getFileUri(imagePath);
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            // The bounds pass consumes the stream, so it is closed here and a fresh stream is
            // opened for the pixel pass.
            in.close();
            // The exponent is round(log2(longer side / maxSize)): for a 4000 px image and maxSize
            // 720, log2(5.56) is about 2.47, which rounds to 2, giving sampleSize 4 and a 1000 px
            // result, so the bitmap can stay above maxSize. Images within maxSize keep sampleSize
            // 1.
            if (o.outHeight > maxSize || o.outWidth > maxSize)
                sampleSize = (int) Math
                        .pow(2d,
                                (int) Math.round(Math.log(maxSize
                                        / (double) Math.max(o.outHeight, o.outWidth))
                                        / Math.log(0.5)));
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = sampleSize;
            in = resolver.openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return b;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Uri getFileUri(String path) {
        return Uri.fromFile(new File(path));
    }


    public void initViews() {
        bodyImage = (ImageView) findViewById(R.id.body);
        bodyImage.setOnClickListener(this);
        // The bg drawable is decoded at its resource size and shown in the body image.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg);
        bodyImage.setImageBitmap(backgroundBitmap);

        saveButton = (Button) findViewById(R.id.saveButton);

        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.eraseButton:
                findViewById(R.id.eraser_layout).setVisibility(View.VISIBLE);
                break;

            // Shows a toast with imagePath appended; this handler writes no file itself.
            case R.id.saveButton:
                Toast.makeText(getApplicationContext(), "Gambar berhasil disimpan " + imagePath, Toast.LENGTH_LONG).show();
                break;


            default:
                break;
        }

    }


}
