/*
 * Builds a collage editor screen. applyTemplate decodes a template's frame image, sizes a new
 * CollageView from it, and places the base class's sticker layer over it with the same layout
 * params. Photos returned by the pick, capture and crop callbacks go to the slot stored through
 * setPendingSlot if there is one, otherwise to imageLayer. captureCollageBitmap merges the collage
 * and the stickers into one image for saving. onCreate wires the buttons, and each panel button
 * first calls hidePanels so that only one panel shows at a time.
 */
package com.solravex.app.collagemaker.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.StickerAdapter;

import base.BaseActivity;

import collage.CollageView;
import collage.ImageLayer;
import collage.TemplateInfo;

import util.BitmapLoader;
import util.FileUtils;
import util.StickerManager;

import com.aliendroid.twibbonmaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.sticker.StickerBase;

import templates.TemplateItem;

import frame.ImageSlot;

public class TemplateDetailActivity extends BaseActivity implements CollageView.OnQuickActionClickListener{


    private CollageView collageView;
    private ImageView backButton;
    private ImageView saveButton, pipButton, stickerButton, textButton;
    private FrameLayout templateLayout;
    private RecyclerView stickerRecycler;
    private String[] stickerNames;
    /**
     * One-shot target for the next photo: set by setPendingSlot and cleared by the first photo
     * callback that uses it, so any later photo goes to imageLayer instead.
     */
    private ImageSlot pendingSlot;
    private ImageLayer imageLayer;

    @Override
    protected void onPhotoPicked(Uri imageUri) {
        // The same routing is used for picked, captured and cropped photos: the pending slot wins
        // and is then cleared. A photo with neither a pending slot nor an imageLayer is dropped.
        if (pendingSlot != null) {
            pendingSlot.setImagePath(FileUtils.getPath(this, imageUri));
            pendingSlot = null;
        } else if (imageLayer != null) {
            imageLayer.setImagePath(FileUtils.getPath(this, imageUri));
        }
    }

    @Override
    protected void onPhotoCaptured(Uri uri) {
        if (pendingSlot != null) {
            pendingSlot.setImagePath(FileUtils.getPath(this, uri));
            pendingSlot = null;
        } else if (imageLayer != null) {
            imageLayer.setImagePath(FileUtils.getPath(this, uri));
        }
    }

    @Override
    protected void onPhotoCropped(Uri uri) {
        if (pendingSlot != null) {
            pendingSlot.setImagePath(FileUtils.getPath(this, uri));
            pendingSlot = null;
        } else if (imageLayer != null) {
            imageLayer.setImagePath(FileUtils.getPath(this, uri));
        }
    }

    @Override
    protected void applyTemplate(TemplateItem template) {

        // The background of the view being replaced is carried over to the new CollageView, so
        // switching templates keeps it. The old view is made non-interactive before it is
        // detached.
        Bitmap oldBackground = null;

        if (collageView != null) {
            oldBackground = collageView.getBackgroundImage();
            collageView.setInteractive(false);
        }

        // The frame image's own pixel size drives the on-screen size: size[0] is used as the width
        // and size[1] as the height, both for layout and for the view params below.
        Bitmap backgroundBitmap = BitmapLoader.decodeBitmap(this, template.getFrameImage());
        int width   = backgroundBitmap.getWidth();
        int height  = backgroundBitmap.getHeight();
        int [] size = computeFrameSize(width,height);
        collageView = new CollageView(this, template.getPhotoItems(),backgroundBitmap);
        collageView.setBackgroundImage(oldBackground);
        collageView.setQuickActionClickListener(this);
        collageView.layout(size[0], size[1], currentIndex);

        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(size[0], size[1]);
        frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // removeAllViews already detaches stickerLayer, so removeView has nothing to remove.
        // Adding the sticker layer after the collage, with the same centred params, draws it on
        // top over the same bounds.
        rootLayout.removeAllViews();
        rootLayout.addView(collageView, frameParams);
        rootLayout.removeView(stickerLayer);
        rootLayout.addView(stickerLayer, frameParams);
    }


    @Override
    public Bitmap captureCollageBitmap() {
        Bitmap collage = collageView.createCollageBitmap();
        // The output takes the collage bitmap's size. The sticker bitmap is drawn at the origin on
        // the same canvas, relying on the sticker layer sharing the collage's bounds. Both source
        // bitmaps are recycled once drawn and must not be reused.
        Bitmap result = Bitmap.createBitmap(
                collage.getWidth(),
                collage.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        canvas.drawBitmap(collage, 0, 0, paint);
        collage.recycle();

        Bitmap stickers = stickerLayer.createStickerBitmap(currentIndex);
        canvas.drawBitmap(stickers, 0, 0, paint);
        stickers.recycle();
        System.gc();

        return result;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.collage_activity_template_detail;
    }

    //region panels

    void hidePanels(){
        // Hides both panels. Callers then show a single one, which keeps the panels mutually
        // exclusive.
        templateLayout.setVisibility(View.GONE);
        stickerRecycler.setVisibility(View.GONE);
    }

    /**
     * Decodes the asset and writes it as a PNG under the same name in a stickers folder of the
     * app's external downloads directory. A StickerBase is then built from that file's URI at half
     * scale and centred. For example, a 1000-wide layer and a 200-wide sticker give x = (1000 -
     * 200) / 2 = 400.
     */
    public void addStickerFromAsset(String assetName) {
        try {
            // Load bitmap from assets
            Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open("stickers/" + assetName));
            File stickerDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "stickers");
            if (!stickerDir.isDirectory()) {
                stickerDir.mkdirs();
            }
            File stickerFile = new File(stickerDir.getAbsolutePath(),assetName);
            FileOutputStream outputStream = null;

            try {
                outputStream = new FileOutputStream(stickerFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100,  outputStream);
                StickerBase sticker=new StickerBase(Uri.fromFile(stickerFile),getResources());
                sticker.setScale(0.5);
                sticker.setSelected(false);
                sticker.load(this, (stickerLayer.getWidth() - sticker.getWidth()) / 2, (stickerLayer.getHeight() - sticker.getHeight()) / 2, 0);

                stickerLayer.addSticker(sticker);

                // Add to StickerManager's stickers list
                if (StickerManager.getInstance().getStickers() != null) {
                    StickerManager.getInstance().getStickers().add(sticker);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            hidePanels();
        } catch (IOException e) {
            // Sticker asset could not be read
            return;
        }
    }

    @Override
    public void finish() {
        // Restores the interactivity that applyTemplate switched off before the base class
        // finishes the activity.
        if (collageView != null) {
            collageView.setInteractive(true);
        }
        super.finish();
    }

    @Override
    public void setPendingSlot(ImageSlot slot) {
        pendingSlot=slot;
    }

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Templates with a null or empty name are left out of templateNames.
        for(TemplateInfo info : templateRepository.getTemplates()){
            if(info.name != null && info.name.length() > 0){
                templateNames.add(info.name);
            }
        }

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCollage();
            }
        });

        //region panels && layouts

        templateLayout = findViewById(R.id.templateLayout);
        pipButton = findViewById(R.id.pipBtn);
        pipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanels();
                templateLayout.setVisibility(View.VISIBLE);
            }
        });

        stickerRecycler = findViewById(R.id.stickerRecycler);
        stickerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        try {
            // If listing the assets fails, stickerNames keeps its previous value and is passed to
            // the adapter as it is.
            stickerNames = getAssets().list("stickers");

        } catch (IOException e) {
            e.printStackTrace();
        }
        StickerAdapter adapter = new StickerAdapter(this, stickerNames);
        stickerRecycler.setAdapter(adapter);

        stickerButton = findViewById(R.id.sticker);
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanels();
                stickerRecycler.setVisibility(View.VISIBLE);
            }
        });
        textButton = findViewById(R.id.textBtn);
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   // Unlike the panel buttons, this opens the text editor without calling
                   // hidePanels.
                   openTextEditor();
            }
        });
        //endregion
    }

}
