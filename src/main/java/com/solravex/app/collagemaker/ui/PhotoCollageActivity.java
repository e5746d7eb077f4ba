/*
 * Builds a page of freely placed photos. Picks come back through PickImageActivity, and each
 * decoded photo is added to the page FrameLayout as a square ImageView that follows the finger
 * when dragged. Saving draws the page as it looks now into a bitmap of the page's size and passes
 * it to BaseActivity.savePng under AppPaths.albumDir, where a null return counts as a failed save.
 * The picker opens by itself on a fresh start and again on each addPhotos tap, and each result
 * adds to the photos already on the page.
 */
package com.solravex.app.collagemaker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.collagemaker.activity.PickImageActivity;

import java.io.File;
import java.util.List;

import base.BaseActivity;
import util.FileUtils;
import utils.AppPaths;

/** The scrapbook: picked photos placed freely on a page (dragged by finger), saved to the album. */
public class PhotoCollageActivity extends Activity {

    static final int PICK_PHOTOS = 1;

    FrameLayout page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity_photo_collage);
        page = findViewById(R.id.page);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.addPhotos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhotos();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePage();
            }
        });
        // After recreation savedInstanceState is non-null, so the picker is not opened again.
        if (savedInstanceState == null) {
            pickPhotos();
        }
    }

    void pickPhotos() {
        startActivityForResult(new Intent(this, PickImageActivity.class), PICK_PHOTOS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTOS || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Each returned Uri is resolved to a file path and decoded. decodeFile returns null for a
        // file it cannot decode, and that null still goes to addPhoto.
        List<Uri> uris = FileUtils.getUris(data);
        for (Uri uri : uris) {
            addPhoto(BitmapFactory.decodeFile(FileUtils.getPath(this, uri)));
        }
    }

    void addPhoto(Bitmap bitmap) {
        float density = getResources().getDisplayMetrics().density;
        // A 140 dp square: on a density-2 screen that is 280 px.
        int size = (int) (140 * density);
        // Each new photo lands a little lower and to the right of the one before.
        int offset = (int) ((16 + 24 * page.getChildCount()) * density);
        ImageView photo = new ImageView(this);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photo.setImageBitmap(bitmap);
        // The margins set the starting spot. The third photo (two children already on the page) at
        // density 2 gets (16 + 24*2)*2 = 128 px from the top-left.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = offset;
        params.topMargin = offset;
        photo.setOnTouchListener(new View.OnTouchListener() {
            // The distance from the finger to the view's corner, taken at ACTION_DOWN, so the
            // photo keeps the point where it was grabbed while it moves.
            float dx, dy;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Raw screen coordinates stay steady while the view itself moves, whereas getX
                    // of the event is relative to the moving view.
                    dx = v.getX() - event.getRawX();
                    dy = v.getY() - event.getRawY();
                    // Moves the touched photo to the top of the drawing order, above the other
                    // photos.
                    v.bringToFront();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // setX and setY change the view's translation, not its margins, so the layout
                    // params keep the photo's original spot.
                    v.setX(event.getRawX() + dx);
                    v.setY(event.getRawY() + dy);
                }
                // Returning true claims the whole gesture, so the following ACTION_MOVE events
                // keep arriving.
                return true;
            }
        });
        page.addView(photo, params);
    }

    void savePage() {
        // The page must already be laid out: createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing applies each photo's translation, so the saved image shows the photos where they
        // were dragged.
        page.draw(new Canvas(bitmap));
        File file = BaseActivity.savePng(bitmap, new File(AppPaths.albumDir), "scrapbook_");
        Toast.makeText(this, file != null ? getString(R.string.collage_saved, file.getPath())
                : getString(R.string.collage_save_failed), Toast.LENGTH_LONG).show();
    }
}
