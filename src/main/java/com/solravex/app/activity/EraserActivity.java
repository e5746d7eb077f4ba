/*
 * Runs an image-cutout screen. onCreate binds the toolbar, mode buttons and panels, then opens the
 * system gallery picker right away. onImagePicked scales the chosen image and builds a fresh
 * EraserCanvasView inside mainLayout. A single onClick routes every button to the canvas: mode
 * changes, brush offsets, undo/redo, mirroring, background cycling, or handing the canvas's image
 * path to PositionActivity. eraserCanvasView stays null until the first successful pick, so every
 * handler that touches it relies on onImagePicked having run first.
 */
package com.solravex.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.aliendroid.twibbonmaker.R;
import com.google.android.material.button.MaterialButton;

import java.io.IOException;

import eraser.EraserCanvasView;

public class EraserActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Top-level mode buttons; their selected state mirrors the canvas mode and is cleared together
     * by resetModeSelection before one is set again.
     */
    Button eraseButton, magicButton, mirrorButton, positionButton;
    ImageView eraseSubButton, uneraseSubButton;
    ImageView brushSize1Button, brushSize2Button, brushSize3Button, brushSize4Button;
    ImageView magicRemoveButton, magicRestoreButton, undoButton, redoButton;
    MaterialButton nextButton;
    /**
     * Derived in onCreate from screen density, e.g. density 3.0 gives 330 and 180 pixels.
     */
    int largeBrushRadius, smallBrushRadius;
    EraserCanvasView eraserCanvasView;
    ImageView colorButton;

    /**
     * Passed both to the canvas constructor and to its layout params. It is a fixed pixel size,
     * not scaled by density.
     */
    int viewWidth = 700;
    int viewHeight = 700;
    double density;
    /**
     * Every picked image is resized to exactly this size, so aspect ratio is not kept: a 1200x800
     * photo becomes 700x700.
     */
    int bitmapWidth = 700;
    int bitmapHeight = 700;

    int backgroundMode; // 0 : R.drawable.bg, 1 : white, 2 : black
    SeekBar magicSeekBar;
    RelativeLayout eraserLayout, magicWandLayout;
    /**
     * Static, so it is shared by every instance of this activity and outlives a single screen. It
     * holds the placeholder from onCreate until a pick replaces it.
     */
    private static Bitmap sourceBitmap;
    private ContentResolver contentResolver;
    /**
     * Final and assigned in the constructor, because AndroidX requires registering result
     * callbacks before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> imagePickerLauncher;
    /**
     * Public static. It holds the last picked URI, or null when the result carried no Intent.
     */
    public static Uri selectedImageUri;
    RelativeLayout mainLayout;


    /**
     * Registration here, rather than in onCreate, satisfies the lifecycle rule for result
     * launchers. Every picker result is forwarded to onImagePicked.
     */
    public EraserActivity() {

        imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onImagePicked(result));


        // Mode 0 matches the bg drawable that the layout starts with, so the first color tap moves
        // to white.
        backgroundMode = 0;
    }

    /**
     * The (View) signature matches what android:onClick in a layout expects, so a layout can bind
     * a button straight to closing this screen.
     */
    public void finish(View view) {


        finish();
    }

    /**
     * Only RESULT_OK with an image that decodes builds the canvas and returns early. A cancel or
     * an IOException falls through to finish() when no canvas exists yet, so the screen never
     * stays open without a canvas; an image already being edited stays.
     */
    private void onImagePicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            selectedImageUri = data != null ? data.getData() : null;

            try {
                // Reads the full-size image through the content resolver. This throws IOException
                // when the URI cannot be opened, which the catch below handles.
                sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                // createScaledBitmap with filter false uses nearest-neighbour sampling. The
                // full-size bitmap is dropped once the scaled copy replaces it.
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, bitmapWidth, bitmapHeight, false);

                // A new canvas view is created for each picked image and replaces the previous one.
                mainLayout.removeView(eraserCanvasView);
                // The canvas receives both the bitmap size and the view size, so it can map
                // touches between the two.
                eraserCanvasView = new EraserCanvasView(this, sourceBitmap, bitmapWidth, bitmapHeight, viewWidth, viewHeight);
        eraserCanvasView.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));
        mainLayout.addView(eraserCanvasView);
        // Puts the screen in the same state a magicButton tap produces: wand panel shown, erase
        // panel hidden, magic-remove selected and threshold 0.
        eraserCanvasView.setMode(EraserCanvasView.MODE_MAGIC_REMOVE);
        magicWandLayout.setVisibility(View.VISIBLE);
        eraserLayout.setVisibility(View.GONE);

        resetModeSelection();
        resetMagicSelection();
        // Needs the new canvas, because it also pushes threshold 0 into eraserCanvasView; it must
        // follow the canvas creation above.
        resetMagicThreshold();
        magicRemoveButton.setSelected(true);
        magicButton.setSelected(true);
                // Skips the close-if-no-canvas check below on success.
                return;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // No image was picked, or it could not be loaded
        if (eraserCanvasView == null) {
            finish();
        }
    }

    private void openImagePicker() {
        // ACTION_PICK on the external images collection. The result returns asynchronously through
        // imagePickerLauncher.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        imagePickerLauncher.launch(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        contentResolver = getContentResolver();
        // Runtime permission exists only from API 23. Request code 1 is used, and the picker is
        // launched below without waiting for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        // Placeholder bitmap held until a picked image replaces it.
        sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        density = this.getResources().getDisplayMetrics().density;
        largeBrushRadius = (int) (110 * density);
        smallBrushRadius = (int) (60 * density);
        // Views must be bound before any click or picker result arrives, since both paths read
        // these fields.
        bindViews();

        // Runs on every onCreate, so a recreated activity also opens the picker again.
        openImagePicker();
    }

    /**
     * Looks up each control and registers this activity as the click listener for all buttons. The
     * initial highlight puts magic on and erase off, matching the mode onImagePicked sets.
     */
    public void bindViews() {
        eraseButton = (Button) findViewById(R.id.eraseButton);
        eraseButton.setOnClickListener(this);
        magicButton = (Button) findViewById(R.id.magicButton);
        magicButton.setSelected(true);
        magicButton.setOnClickListener(this);
        mirrorButton = (Button) findViewById(R.id.mirrorButton);
        mirrorButton.setOnClickListener(this);
        positionButton = (Button) findViewById(R.id.positionButton);
        positionButton.setOnClickListener(this);
        eraseSubButton = (ImageView) findViewById(R.id.erase_sub_button);
        eraseSubButton.setOnClickListener(this);
        uneraseSubButton = (ImageView) findViewById(R.id.unerase_sub_button);
        uneraseSubButton.setOnClickListener(this);
        brushSize1Button = (ImageView) findViewById(R.id.brush_size_1_button);
        brushSize1Button.setOnClickListener(this);
        brushSize2Button = (ImageView) findViewById(R.id.brush_size_2_button);
        brushSize2Button.setOnClickListener(this);
        brushSize3Button = (ImageView) findViewById(R.id.brush_size_3_button);
        brushSize3Button.setOnClickListener(this);
        brushSize4Button = (ImageView) findViewById(R.id.brush_size_4_button);
        brushSize4Button.setOnClickListener(this);
        magicSeekBar = (SeekBar) findViewById(R.id.magic_seekbar);
        // Initial progress of 15 is shown only until a pick, because onImagePicked resets it to 0.
        magicSeekBar.setProgress(15);
        magicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The threshold is applied only when the drag is released, since onProgressChanged
            // does nothing, so the magic operation reruns once per gesture. In erase, unerase or
            // position mode the value is stored but nothing is reapplied before the redraw.
            public void onStopTrackingTouch(SeekBar seekBar) {
                eraserCanvasView.setMagicThreshold(seekBar.getProgress());
                if (eraserCanvasView.getMode() == EraserCanvasView.MODE_MAGIC_REMOVE) {
                    eraserCanvasView.applyMagicRemove();
                } else if (eraserCanvasView.getMode() == EraserCanvasView.MODE_MAGIC_RESTORE) {
                    eraserCanvasView.applyMagicRestore();
                }
                eraserCanvasView.refreshCanvas();
            }
        });
        magicRemoveButton = (ImageView) findViewById(R.id.magic_remove_button);
        magicRemoveButton.setOnClickListener(this);
        magicRestoreButton = (ImageView) findViewById(R.id.magic_restore_button);
        magicRestoreButton.setOnClickListener(this);
        nextButton = (MaterialButton) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        undoButton = (ImageView) findViewById(R.id.undoButton);
        undoButton.setOnClickListener(this);
        redoButton = (ImageView) findViewById(R.id.redoButton);
        redoButton.setOnClickListener(this);
        eraserLayout = (RelativeLayout) findViewById(R.id.eraser_layout);
        magicWandLayout = (RelativeLayout) findViewById(R.id.magicWand_layout);

        eraseButton.setSelected(false);
        colorButton = (ImageView) findViewById(R.id.colorButton);
        colorButton.setOnClickListener(this);

    }

    /**
     * Clears all four sizes so the caller can select exactly one afterward, giving radio-button
     * behaviour; the other reset methods follow the same pattern.
     */
    public void resetBrushSizeSelection() {
        brushSize1Button.setSelected(false);
        brushSize2Button.setSelected(false);
        brushSize3Button.setSelected(false);
        brushSize4Button.setSelected(false);
    }

    public void resetModeSelection() {
        eraseButton.setSelected(false);
        magicButton.setSelected(false);
        mirrorButton.setSelected(false);
        positionButton.setSelected(false);
    }

    /**
     * Resets the slider and the canvas together so the visible value and the applied threshold
     * agree.
     */
    public void resetMagicThreshold() {
        magicSeekBar.setProgress(0);
        eraserCanvasView.setMagicThreshold(0);
    }

    public void resetEraseSelection() {
        eraseSubButton.setSelected(false);
        uneraseSubButton.setSelected(false);
    }

    public void resetMagicSelection() {
        magicRemoveButton.setSelected(false);
        magicRestoreButton.setSelected(false);
    }

    /**
     * Each case sets the page background and gives colorButton the look of the next mode in the
     * cycle: mode 0 shows white, 1 shows black and 2 shows transparent. A value outside 0 to 2
     * changes no background but is still stored.
     */
    public void setBackgroundMode(int mode) {
        switch (mode) {
            case 0:
                mainLayout.setBackgroundResource(R.drawable.bg);
                colorButton.setBackgroundResource(R.drawable.white_drawable);
                break;
            case 1:
                mainLayout.setBackgroundColor(Color.WHITE);
                colorButton.setBackgroundResource(R.drawable.black_drawable);
                break;
            case 2:
                mainLayout.setBackgroundColor(Color.BLACK);
                colorButton.setBackgroundResource(R.drawable.transparent_drawable);
                break;
        }
        this.backgroundMode = mode;
    }

    /**
     * Only enables redo when the canvas reports it can redo; otherwise the button's current state
     * is left as it is.
     */
    public void updateRedoButton() {
        if (eraserCanvasView.canRedo()) {
            redoButton.setEnabled(true);
            redoButton.setAlpha(1f);
        }
    }

    public void updateUndoButton() {
        if (eraserCanvasView.canUndo()) {
            undoButton.setEnabled(true);
            undoButton.setAlpha(1f);
        }
    }

    /**
     * A layout onClick target that reopens the picker; a successful pick replaces the current
     * canvas with a new one.
     */
    public void bukafolder(View v) {
        openImagePicker();
    }


    /**
     * Undo and redo availability is refreshed before every click. colorButton, mirrorButton and
     * undoButton are peeled off by the nested ifs first. All other ids go through the switch,
     * whose default branch holds two more switches: position/redo, then unerase/next.
     */
    public void onClick(View v) {
        updateUndoButton();
        updateRedoButton();
        int id = v.getId();
        if (id != R.id.colorButton) {
            if (id != R.id.mirrorButton) {
                if (id != R.id.undoButton) {
                    switch (id) {
                        case R.id.brush_size_1_button:
                            resetBrushSizeSelection();
                            // The four sizes give offsets of 40, 60, 80 and 100, in steps of 20
                            // around 60.
                            eraserCanvasView.setEraseOffset(60 - 20);
                            brushSize1Button.setSelected(true);
                            break;
                        case R.id.brush_size_2_button:
                            resetBrushSizeSelection();
                            eraserCanvasView.setEraseOffset(60);
                            brushSize2Button.setSelected(true);
                            break;
                        case R.id.brush_size_3_button:
                            resetBrushSizeSelection();
                            eraserCanvasView.setEraseOffset(60 + 20);
                            brushSize3Button.setSelected(true);
                            break;
                        case R.id.brush_size_4_button:
                            resetBrushSizeSelection();
                            eraserCanvasView.setEraseOffset(60 + 40);
                            brushSize4Button.setSelected(true);
                            break;
                        // Erase mode is set on every tap, while the erase panel toggles between
                        // shown and hidden. The wand panel is always hidden, and the erase
                        // sub-mode becomes the selected one.
                        case R.id.eraseButton:
                            eraserCanvasView.setMode(EraserCanvasView.MODE_ERASE);
                            if (eraserLayout.getVisibility() == View.VISIBLE) {
                                eraserLayout.setVisibility(View.GONE);
                            } else {
                                eraserLayout.setVisibility(View.VISIBLE);
                            }
                            magicWandLayout.setVisibility(View.GONE);
                            resetModeSelection();
                            resetEraseSelection();
                            eraseSubButton.setSelected(true);
                            eraseButton.setSelected(true);
                            break;
                        case R.id.erase_sub_button:
                            eraserCanvasView.setMode(EraserCanvasView.MODE_ERASE);
                            resetEraseSelection();
                            eraseSubButton.setSelected(true);
                            break;
                        // Works like the erase case for the wand panel, and also resets the
                        // threshold to 0 and starts in magic-remove.
                        case R.id.magicButton:
                            eraserCanvasView.setMode(EraserCanvasView.MODE_MAGIC_REMOVE);
                            if (magicWandLayout.getVisibility() == View.VISIBLE) {
                                magicWandLayout.setVisibility(View.GONE);
                            } else {
                                magicWandLayout.setVisibility(View.VISIBLE);
                            }
                            eraserLayout.setVisibility(View.GONE);

                            resetModeSelection();
                            resetMagicSelection();
                            resetMagicThreshold();
                            magicRemoveButton.setSelected(true);
                            magicButton.setSelected(true);
                            break;
                        case R.id.magic_remove_button:
                            resetMagicSelection();
                            magicRemoveButton.setSelected(true);
                            eraserCanvasView.setMode(EraserCanvasView.MODE_MAGIC_REMOVE);
                            // Switching between remove and restore resets the threshold, so each
                            // magic mode starts at 0 on both slider and canvas.
                            resetMagicThreshold();
                            break;
                        case R.id.magic_restore_button:
                            resetMagicSelection();
                            magicRestoreButton.setSelected(true);
                            eraserCanvasView.setMode(EraserCanvasView.MODE_MAGIC_RESTORE);
                            resetMagicThreshold();
                            break;
                        default:
                            switch (id) {
                                case R.id.positionButton:
                                    eraserCanvasView.setMode(EraserCanvasView.MODE_POSITION);
                                    // Fetches the panels by id instead of through the fields;
                                    // these are the same views bound in bindViews.
                                    findViewById(R.id.magicWand_layout).setVisibility(View.GONE);
                                    findViewById(R.id.eraser_layout).setVisibility(View.GONE);
                                    resetModeSelection();
                                    positionButton.setSelected(true);
                                    break;
                                case R.id.redoButton:
                                    // After redo, both buttons are rechecked so their state
                                    // reflects the new history.
                                    eraserCanvasView.redo();
                                    updateUndoButton();
                                    updateRedoButton();
                                    break;
                            }
                            switch (id) {
                                case R.id.unerase_sub_button:
                                    eraserCanvasView.setMode(EraserCanvasView.MODE_UNERASE);
                                    resetEraseSelection();
                                    uneraseSubButton.setSelected(true);
                                    break;
                                case R.id.nextButton:
                                    Intent intent = new Intent(getApplicationContext(), PositionActivity.class);
                                    // The canvas's image path travels as the "imagePath" extra.
                                    // finish removes this screen, so back from PositionActivity
                                    // does not return here.
                                    intent.putExtra("imagePath", eraserCanvasView.getImagePath());
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                    }
                } else {
                    // Undo runs first, then undo availability is checked again and redo is
                    // refreshed, since undoing makes a redo step available.
                    eraserCanvasView.undo();
                    if (eraserCanvasView.canUndo()) {
                        undoButton.setEnabled(true);
                        undoButton.setAlpha(1f);
                    }
                    updateRedoButton();
                }
            } else {
                // Mirroring hides both tool panels but leaves the canvas mode unchanged.
                findViewById(R.id.eraser_layout).setVisibility(View.GONE);
                findViewById(R.id.magicWand_layout).setVisibility(View.GONE);
                eraserCanvasView.mirror();

            }
        } else {
            // Cycles 0 to 1 to 2 and back to 0 through the modulo.
            setBackgroundMode((backgroundMode + 1) % 3);
        }
    }
}
