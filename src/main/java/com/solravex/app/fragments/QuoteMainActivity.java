/*
 * Shows one quote from ItemListAdapter.items, chosen by the intent's position, with its image,
 * title and author, above an editor view (ProjectView) that layers text, stickers, a frame and a
 * filter held in an EditorState. Toolbar toggles open panels in fragmentPlaceHolder, and the
 * panels report back through onOperation with a Panel name and a Bundle. The Bundle's "operation"
 * and "item" values pick an edit, which changes projectState, is redrawn with
 * projectView.applyAction and is stored with FontPreferences.saveProject. A photo picked from the
 * gallery goes into photoView, which the user can drag, pinch-scale and rotate through its image
 * matrix. captureForSave draws the editor into a PNG on a background task and may share it, while
 * SaveFrame writes the whole frameScreen and opens SavedActivity. The share, copy and frame-save
 * buttons each report the quote to a remote QuoteService with a rising static share count.
 */
package com.solravex.app.fragments;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.activity.MenuActivity;
import com.solravex.app.activity.PositionActivity;
import com.solravex.app.activity.SavedActivity;
import com.solravex.app.activity.ViewPostActivity;
import com.solravex.app.customcontrols.ProjectView;
import com.bumptech.glide.Glide;

import app.editor.EditorState;
import app.editor.FontItem;
import app.editor.ImageLayers;
import app.editor.StickerItem;
import app.editor.TextItem;
import app.editor.TextStyle;

import app.fragment.AddTextFragment;
import app.fragment.ListenerFragment;
import app.fragment.OperationListener;
import app.fragment.TextEditFragment;

import app.post.PostUtils;

import adapter.ItemListAdapter;

import ads.InterstitialAdManager;

import api.ApiResponse;
import api.QuoteService;

import util.AppConfig;
import util.FileUtils;
import util.FontComparator;
import util.FontPreferences;
import util.UiUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuoteMainActivity extends AppCompatActivity implements OperationListener, ProjectView.Host, View.OnTouchListener {
    /**
     * Static, so every instance of this activity shares it. onCreate loads it from the chosen
     * item, and sendUpdate raises it by one before each report.
     */
    public static int shareCount;
    private static final String LOG_TAG = ViewPostActivity.class.getSimpleName();
    /**
     * Refers to this activity. It is the Context used for preferences, toasts and clipboard
     * access.
     */
    private final Context context = this;
    private ArrayList<FontItem> fonts;
    /**
     * Editor model for all texts, stickers, frame and filter. It starts null and onCreate fills
     * it. Each edit in onOperation changes it, passes it to projectView.applyAction and saves it.
     */
    private EditorState projectState;
    private ArrayList<TextStyle> templates;
    private ToggleButton wallpapersToggle;
    private ToggleButton settingsToggle;
    private ToggleButton editTextToggle;
    private ToggleButton extraSettingsToggle;
    private ToggleButton imagesToggle;
    private ToggleButton shareToggle;
    private ToggleButton themesToggle;
LinearLayout flashLayout;
    private ProjectView projectView;
    /**
     * Set by setUnlockAll in onCreate, then passed to projectView.setPro and to each
     * TextEditFragment built by showFragment.
     */
    private String unlockKey;
    /**
     * Prompt shown while the project has no text. The add text branches of onOperation hide it and
     * show it again as texts are added and removed.
     */
    private LinearLayout addTextLayout;
    /**
     * Written by the share branch of onOperation before captureForSave runs. captureForSave reads
     * it to pick the layout size and SaveImageTask.onPostExecute reads it to decide on sharing, so
     * it must be set first.
     */
    private int operationCode;
    /**
     * itemText and secondaryText hold the share panel's "item" and "item2" strings, and
     * buildShareText passes them on.
     */
    private String itemText;
    private String secondaryText;
    ImageView photoView;
FrameLayout frameScreen;
    /**
     * projectView's layout params as they were before a capture resized the view, so the layout
     * listener can put them back.
     */
    FrameLayout.LayoutParams originalParams;


/**
 * File resolved in onActivityResult for the most recent gallery pick.
 */
File selectedImageFile;
    private String postId;
    private String imageUrl;
    private String quoteSource;
    private String authorName;
    private String quoteTitle;
    private String titleText;
    /**
     * Starts from the intent's PostUtils.viewKey value, which is 0 when absent. It grows by one
     * for each SaveFrame write that completes without an exception.
     */
    private int savedCount;
/**
 * Decoded once in onCreate from PositionActivity.imagePath. It is null when that decode fails, and
 * sendUpdate then skips encoding.
 */
private Bitmap backgroundBitmap;

    /**
     * Static id of the shown quote. onCreate sets it from the chosen item, and every sendUpdate
     * call passes it.
     */
    public static int quoteId ;
    private QuoteService quoteService;
    /**
     * Request code for the gallery pick started by openImage. onActivityResult matches it before
     * decoding the chosen photo.
     */
    int pickRequestCode=1111;

    /**
     * Cache filled by panelOrdinals on its first call and null until then.
     */
    private static int[] panelOrdinalMap;

    /**
     * Return the match of application panels and ordinal for clean code in switch statements
     *
     * @return the map of matches
     */
    static int[] panelOrdinals() {
        // The table is built once and cached in a static field, so later calls return the same
        // array. A Panel constant that is missing leaves its slot at 0, and 0 matches no case in
        // onOperation or showFragment.
        int[] res = panelOrdinalMap;
        if (res != null) return res;
        // Every Panel constant is listed in declaration order, so each slot holds its ordinal plus
        // one. FRAGMENT_COLOR_MIX at ordinal 0 gets 1, and DIALOG_SAVED_GALLERY at ordinal 17 gets
        // 18.
        res = new int[Panel.values().length];
        // Each assignment has its own try, so a NoSuchFieldError for one constant leaves only that
        // slot unset and the others still filled.
        try {
            res[Panel.FRAGMENT_COLOR_MIX.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.FRAGMENT_PASTE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.DIALOG_CHANGELOG.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.FRAGMENT_WALLPAPERS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.FRAGMENT_TEXT_EDIT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.FRAGMENT_IMAGES.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.FRAGMENT_SHARE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.FRAGMENT_THEMES.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.FRAGMENT_ADD_TEXT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.FRAGMENT_SETTINGS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.FRAGMENT_UNLOCK.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.DIALOG_INSTAGRAM_NOT_FOUND.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.DIALOG_FACEBOOK_NOT_FOUND.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.DIALOG_TWITTER_NOT_FOUND.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.DIALOG_GOOGLEPLUS_NOT_FOUND.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.DIALOG_CLEAR.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.DIALOG_RESTORE.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            res[Panel.DIALOG_SAVED_GALLERY.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        panelOrdinalMap = res;
        return panelOrdinalMap;
    }
    private void resetState() {

    }

    /**
     * The version-name comparison ignores case. When the app's version name differs from the saved
     * one, it is stored and the saved editor state is cleared.
     */
    private void verifyStoredKey() {
        if (!UiUtils.getVersionName(context).equalsIgnoreCase(FontPreferences.getSavedVersion(context))) {
            FontPreferences.saveVersion(context,UiUtils.getVersionName(context));
            FontPreferences.saveProject(context,null);
        }
    }

    private void setUnlockAll() {
        unlockKey = "unlockall";

    }

    /**
     * Builds one debug line per event and logs it. Two fingers give, for example, "event
     * ACTION_POINTER_DOWN(pid 1)[#0(pid 0)=120,300;#1(pid 1)=400,500]".
     */
    private void logTouchEvent(MotionEvent event) {

        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };

        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        // Masking drops the pointer index bits. An action of 0x0105 gives code 5, POINTER_DOWN,
        // and shifting it by ACTION_POINTER_ID_SHIFT gives the 1 shown in the parentheses.
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);

        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(
                    action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }

        sb.append("[" );
        // Coordinates are cast to int, so 120.7 prints as 120. Semicolons separate the entries,
        // with none after the last.
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        Log.d("Touch Events ---------" , sb.toString());
    }

    @SuppressLint("StringFormatInvalid")
    private String buildShareText() {
        String shareText;
        // Picks one of three String.format calls, by whether the project holds text and by
        // AppConfig.isPremium. When there is text, all text content goes ahead of itemText and
        // secondaryText.
        if (!projectState.hasText()) {
            shareText = String.format("", itemText, secondaryText);
        } else if (AppConfig.isPremium) {
            shareText = String.format("", projectState.getAllTextContent(), itemText, secondaryText);
        } else {
            shareText = String.format("", projectState.getAllTextContent(), itemText, secondaryText);
        }
        return shareText;
    }

    /**
     * Averages the first two pointers, so the event needs at least two. Pointers at (100,200) and
     * (300,400) give (200,300), which onTouch uses as the centre of the pinch scale.
     */
    private void computeMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private File tempFile = null;
    /**
     * Needs mounted external storage. Without it the method shows the no_storage toast and
     * captures nothing.
     */
    private void captureForSave() {
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            resetState();
            // Selection is cleared before the view is drawn into the capture.
            projectView.deselectAll();


            // The params are taken before any resize, and the layout listener restores them once
            // it has drawn the view.
            originalParams = (FrameLayout.LayoutParams) projectView.getLayoutParams();
            flashLayout= findViewById(R.id.layFlash);

            // flashLayout stays visible until SaveImageTask.onPostExecute hides it, which covers
            // the whole write.
            flashLayout.setVisibility(View.VISIBLE);

            Log.e("ffffff","fffffff");

            // Value 131 always renders at a square of baseWidth. Other values use that square only
            // when the display width is not larger than baseWidth, and otherwise keep the current
            // layout.
            if (operationCode == 131) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppConfig.baseWidth, AppConfig.baseWidth);
                params.gravity = (Gravity.CENTER_HORIZONTAL);
                projectView.setLayoutParams(params);
            } else {
                // Display.getWidth is in pixels. With baseWidth at 1080, a 1440-pixel display
                // keeps the original layout and a 720-pixel display gets a 1080 by 1080 square.
                Display display = getWindowManager().getDefaultDisplay();
                int displayWidth = display.getWidth();

                if (displayWidth > AppConfig.baseWidth) {

                    projectView.setLayoutParams(originalParams);

                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppConfig.baseWidth, AppConfig.baseWidth);
                    params.gravity = (Gravity.CENTER_HORIZONTAL);
                    projectView.setLayoutParams(params);
                }
            }
            final ViewTreeObserver observer =
                    projectView.getViewTreeObserver();
            // Capture waits for the next global layout, so the view is drawn at the size just set.
            // The listener removes itself after its first run, so later layouts don't capture
            // again.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {

                    projectView.setDrawingCacheEnabled(true);

                    // The bitmap is sized to the view's laid-out width and height and filled by
                    // drawing the view onto a Canvas.
                    Bitmap finalBitmap = Bitmap.createBitmap(projectView.getWidth(), projectView.getHeight(), Bitmap.Config.ARGB_8888);
                    projectView.draw(new Canvas(finalBitmap));
                    // Each capture is written to a new file in the save folder.
                    tempFile = new File(MenuActivity.saveDir, System.currentTimeMillis() + ".png");
                    // tempFile is assigned before the task starts because doInBackground writes to
                    // that field rather than to a parameter.
                    saveTask = new SaveImageTask();
                    saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, finalBitmap);
                    observer.removeGlobalOnLayoutListener(this);

                    // Restoring the saved params returns the view to its on-screen size once the
                    // bitmap has been taken.
                    projectView.setLayoutParams(originalParams);

                    projectView.invalidate();
                }

            });

        } else {
            UiUtils.makeToast(context, getString(R.string.no_storage)).show();
        }
    }
    private SaveImageTask saveTask;
    /**
     * Writes the captured bitmap on the thread pool. Back on the main thread it hides the flash
     * layout and, for one operation, shares the file.
     */
    protected class SaveImageTask extends AsyncTask<Bitmap, Void, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(Bitmap... values) {
            try {
                // A cancelled task skips the write but still returns tempFile.
                if (!isCancelled()) {
                    FileOutputStream imgStream;
                    // FileNotFoundException and IOException are logged here, and tempFile is still
                    // returned. Only some other exception escaping this block makes the task
                    // return null.
                    try {
                        imgStream = new FileOutputStream(tempFile);
                        Log.e(" values[0]", "" + values[0]);
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        values[0].compress(Bitmap.CompressFormat.PNG, 100, imgStream);
                        imgStream.flush();
                        imgStream.close();
                        UiUtils.clearDrawingCache(projectView);
                        // The bitmap is recycled once written, and nothing may draw from it
                        // afterwards.
                        values[0].recycle();
                        values[0] = null;
                    } catch (FileNotFoundException e) {
                        Log.e("FileNotFoundException", "" + e);
                    } catch (IOException e) {
                        Log.e("IOException", "" + e);
                    }
                }
                return tempFile;
            } catch (Exception e) {
                return null;
            }
        }


        /**
         * Runs on the main thread, so the visibility change and the share activity start happen
         * here, not in doInBackground.
         */
        @SuppressLint({"NewApi", "StringFormatInvalid"})
        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            flashLayout.setVisibility(View.GONE);
            if (result != null) {
                UiUtils.log("Image saved");


                // Only operation 631 shares the saved file. Other capture operations end with the
                // file saved.
                switch (operationCode) {
                    case 631:
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        share.putExtra(Intent.EXTRA_TEXT, buildShareText());
                        // The file is exposed through FileProvider with the authority formed from
                        // the package name plus ".provider". The grant flag lets the receiving app
                        // read the file.
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(QuoteMainActivity.this, getPackageName() + ".provider", result));
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(share);
                        break;


                }
            }


        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180. Pointer 0 at
     * (100,100) and pointer 1 at (0,0) give atan2(100,100), which is 45 degrees.
     */
    private float computeRotation(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @SuppressLint("NewApi")
    private void loadTemplatesAndFavorites() {
        // Fills templates, whose first entry onCreate uses for a new state, and fonts, which
        // showFragment passes to TextEditFragment.
        templates = TextStyle.defaultStyles();
        fonts = FontItem.getFonts();
        ArrayList<String> selectedFonts = FontPreferences.getFavorites(context);
        // With a null favourites list every font stays unselected and the list keeps its loaded
        // order. Otherwise fonts whose names match a favourite, ignoring case, are marked, and the
        // list is then sorted with FontComparator.
        if (selectedFonts != null) {
            for (FontItem item : fonts) {
                for (String name : selectedFonts) {
                    // Each font is checked against each favourite name, so a name listed twice
                    // just marks the same font twice.
                    if (item.getName().equalsIgnoreCase(name)) item.setSelected(true);
                }
            }
            Collections.sort(fonts, new FontComparator());
            return;
        }

    }

    /**
     * Finger spacing at the second press. Each pinch scale is measured against it.
     */
    float oldDist = 1f;
    /**
     * Two-finger angle at the second press. ZOOM moves rotate by the difference from it.
     */
    float startAngle = 0;

    /**
     * Copy of the lock button's tag, read on each click.
     */
    String lockState;
    ImageView lockButton;
    private ImageView quoteImageView;
float startX=0,startY=0;

    /**
     * Called last in onCreate because it reads imageUrl, quoteTitle and authorName from the chosen
     * item and toggles projectView.
     */
    private void setupViews()
    {

        lockButton=findViewById(R.id.imgLock);
        // The tag string is the lock's only state. "red" goes with the open icon and a visible
        // editor, and "gray" with the closed icon and a hidden editor. openImage and
        // tglEditTextOnClick set the same pairs.
        lockButton.setTag("red");
        lockButton.setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_open_24));
        lockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                lockState = lockButton.getTag().toString();
                // A "gray" tag switches to open and shows projectView. Any other tag, including
                // the starting "red", switches to closed and hides it.
                if (lockState.equalsIgnoreCase("gray")) {
                    lockButton.setTag("red");
                    lockButton.setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_open_24));
                    projectView.setVisibility(View.VISIBLE);

                }
                else
                {
                    lockButton.setTag("gray");
                    lockButton.setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_24));
                    projectView.setVisibility(View.GONE);
                }
            }

        });

        // postId and savedCount come from the launching intent, and savedCount defaults to 0.
        postId=getIntent().getStringExtra(PostUtils.idKey);
        savedCount=getIntent().getIntExtra(PostUtils.viewKey,0);


        // Glide loads imageUrl into this view with a centre crop and shows PostUtils' refresh
        // indicator until the image arrives.
        quoteImageView = findViewById(R.id.imageView);

        //load quote image
        Glide.with(this)
                .load(imageUrl)
                .centerCrop()
                .placeholder(PostUtils.createRefreshIndicator(this))
                .into(quoteImageView);


        //set quote title
        titleView = findViewById(R.id.tvTitle);
        // SaveFrame reads this view's text back as the saved file's name.
        titleView.setText(quoteTitle);

        TextView preAuthorView = findViewById(R.id.txtAuthor);

        String preAuthor = "Oleh " + authorName;
        preAuthorView.setText(preAuthor);

        // frameScreen is the view whose drawing cache SaveFrame writes to a file.
        frameScreen=findViewById(R.id.framescreen);

        photoView=findViewById(R.id.imgphoto);
        photoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startX =  event.getX();
                        startY =  event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float offsetX =  event.getX() - startX;
                        float offsetY =  event.getY() - startY;
                        photoView.setX(photoView.getX() + offsetX);
                        photoView.setY(photoView.getY() + offsetY);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
// The activity's onTouch handles the photo's touches, moving, scaling and rotating it through its
// image matrix.
photoView.setOnTouchListener(this);
    }
/**
 * matrix is built up during the current gesture, and savedMatrix is its copy at the gesture's
 * start. Each move starts again from savedMatrix, so changes don't pile up from one event to the
 * next.
 */
Matrix matrix = new Matrix();
Matrix savedMatrix = new Matrix();
    /**
     * Holds NONE, DRAG or ZOOM. Presses and lifts set it, and each move reads it.
     */
    int touchMode = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float angle = 0;
    /**
     * Filled with both pointers' coordinates at the second press. Once it is non-null, ZOOM moves
     * also rotate.
     */
    float[] pointerCoords = null;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Treats v as an ImageView and switches it to the MATRIX scale type, so the matrix set at the
     * end is what places the image.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);

        // Dump touch event to log
        logTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Starting from the view's current matrix keeps the result of earlier gestures.
                matrix.set(view.getImageMatrix());
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                Log.d(LOG_TAG, "mode=DRAG" );
                touchMode = DRAG;

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = computeSpacing(event);
                Log.d(LOG_TAG, "oldDist=" + oldDist);
                // A pinch starts only when the fingers are more than 5 pixels apart, which also
                // keeps the later scale division away from a near-zero spacing.
                if (oldDist > 5f) {
                    savedMatrix.set(matrix);
                    computeMidpoint(midPoint, event);
                    touchMode = ZOOM;
                    Log.d(LOG_TAG, "mode=ZOOM" );
                }

                //calculate the angle between the two fingers
                pointerCoords = new float[4];

                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);
                // The start angle is taken even when ZOOM did not start, and pointerCoords is
                // never reset, so every later ZOOM move also rotates.
                startAngle = computeRotation(event);

                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture. The remaining finger moves nothing until a new
            // first press sets DRAG again.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = NONE;
                Log.d(LOG_TAG, "mode=NONE" );
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    matrix.set(savedMatrix);
                    // The offset is the total since the press, applied to savedMatrix. A press at
                    // (100,100) and a move to (130,90) shift the image by (30,-10).
                    matrix.postTranslate(event.getX()-startPoint.x,
                            event.getY()-startPoint.y);
                }
                else if (touchMode == ZOOM) {
                    float newDist = computeSpacing(event);
                    Log.d(LOG_TAG, "newDist=" + newDist);
                    if (newDist > 5f) {
                        matrix.set(savedMatrix);
                        // With oldDist 100 and newDist 150 the scale is 1.5, taken about the
                        // midpoint recorded at the second press.
                        float scale = newDist/oldDist;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        if (pointerCoords != null) {
                            angle = computeRotation(event);
                            float rotation = angle - startAngle;
                            // Rotation turns about the view's centre, not the finger midpoint, by
                            // the change in finger angle since the second press.
                            matrix.postRotate(rotation, view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
                        }
                    }
                }
                break;
        }
        // The matrix is applied after every event, including lifts, so the image keeps its last
        // transform.
        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Straight-line distance between the first two pointers. Pointers at (0,0) and (30,40) give
     * 50.
     */
    private float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * The constant names serve as fragment tags and as the panelResource string that onOperation
     * turns back into a constant with valueOf. panelOrdinals gives each a case number.
     */
    private enum Panel {
        FRAGMENT_COLOR_MIX,
        FRAGMENT_PASTE,
        DIALOG_CHANGELOG,
        FRAGMENT_WALLPAPERS,
        FRAGMENT_TEXT_EDIT,
        FRAGMENT_IMAGES,
        FRAGMENT_SHARE,
        FRAGMENT_THEMES,
        FRAGMENT_ADD_TEXT,
        FRAGMENT_SETTINGS,
        FRAGMENT_UNLOCK,
        DIALOG_INSTAGRAM_NOT_FOUND,
        DIALOG_FACEBOOK_NOT_FOUND,
        DIALOG_TWITTER_NOT_FOUND,
        DIALOG_GOOGLEPLUS_NOT_FOUND,
        DIALOG_CLEAR,
        DIALOG_RESTORE,
        DIALOG_SAVED_GALLERY,
    }

    /**
     * Closes the open panel, then unchecks every panel toggle except the one named by type. Type 1
     * keeps themes, 2 keeps wallpapers, 3 keeps edit text, 4 keeps images and 5 keeps share.
     */
    private void uncheckToggles(int type) {
        ListenerFragment fragment = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        switch (type) {
            case 1:
                if (wallpapersToggle.isChecked()) {
                    wallpapersToggle.setChecked(false);
                }
                if (editTextToggle.isChecked()) {
                    editTextToggle.setChecked(false);
                }
                if (imagesToggle.isChecked()) {
                    imagesToggle.setChecked(false);
                }
                if (shareToggle.isChecked()) {
                    shareToggle.setChecked(false);
                }
                // Unchecking the settings toggle also unchecks its companion toggle, and types 1
                // to 5 then hide both.
                if (settingsToggle.isChecked()) {
                    settingsToggle.setChecked(false);
                    extraSettingsToggle.setChecked(false);
                }
                settingsToggle.setVisibility(View.GONE);
                extraSettingsToggle.setVisibility(View.GONE);

                break;
            case 2:
                if (themesToggle.isChecked()) {
                    themesToggle.setChecked(false);
                }
                if (editTextToggle.isChecked()) {
                    editTextToggle.setChecked(false);
                }
                if (imagesToggle.isChecked()) {
                    imagesToggle.setChecked(false);
                }
                if (shareToggle.isChecked()) {
                    shareToggle.setChecked(false);
                }
                if (settingsToggle.isChecked()) {
                    settingsToggle.setChecked(false);
                    extraSettingsToggle.setChecked(false);
                }
                settingsToggle.setVisibility(View.GONE);
                extraSettingsToggle.setVisibility(View.GONE);

                break;
            case 3:
                if (themesToggle.isChecked()) {
                    themesToggle.setChecked(false);
                }
                if (wallpapersToggle.isChecked()) {
                    wallpapersToggle.setChecked(false);
                }
                if (imagesToggle.isChecked()) {
                    imagesToggle.setChecked(false);
                }
                if (shareToggle.isChecked()) {
                    shareToggle.setChecked(false);
                }
                if (settingsToggle.isChecked()) {
                    settingsToggle.setChecked(false);
                    extraSettingsToggle.setChecked(false);
                }
                settingsToggle.setVisibility(View.GONE);
                extraSettingsToggle.setVisibility(View.GONE);

                break;
            case 4:
                if (themesToggle.isChecked()) {
                    themesToggle.setChecked(false);
                }
                if (wallpapersToggle.isChecked()) {
                    wallpapersToggle.setChecked(false);
                }
                if (editTextToggle.isChecked()) {
                    editTextToggle.setChecked(false);
                }
                if (shareToggle.isChecked()) {
                    shareToggle.setChecked(false);
                }
                if (settingsToggle.isChecked()) {
                    settingsToggle.setChecked(false);
                    extraSettingsToggle.setChecked(false);
                }
                settingsToggle.setVisibility(View.GONE);
                extraSettingsToggle.setVisibility(View.GONE);

                break;
            case 5:
                if (themesToggle.isChecked()) {
                    themesToggle.setChecked(false);
                }
                if (wallpapersToggle.isChecked()) {
                    wallpapersToggle.setChecked(false);
                }
                if (editTextToggle.isChecked()) {
                    editTextToggle.setChecked(false);
                }
                if (imagesToggle.isChecked()) {
                    imagesToggle.setChecked(false);
                }
                if (settingsToggle.isChecked()) {
                    settingsToggle.setChecked(false);
                    extraSettingsToggle.setChecked(false);
                }
                settingsToggle.setVisibility(View.GONE);
                extraSettingsToggle.setVisibility(View.GONE);

                break;
            // Type 6 unchecks all five panel toggles and leaves the two settings toggles'
            // visibility as it was.
            case 6:
                if (themesToggle.isChecked()) {
                    themesToggle.setChecked(false);
                }
                if (wallpapersToggle.isChecked()) {
                    wallpapersToggle.setChecked(false);
                }
                if (editTextToggle.isChecked()) {
                    editTextToggle.setChecked(false);
                }
                if (imagesToggle.isChecked()) {
                    imagesToggle.setChecked(false);
                }
                if (shareToggle.isChecked()) {
                    shareToggle.setChecked(false);
                }
                break;
            // Type -1, like any value not listed, only closes the open panel.
            case -1:

                break;
        }
    }

    // Only the text edit panel is shown; other panels are ignored
    private void showFragment(Panel panelResource) {
        if (panelOrdinals()[panelResource.ordinal()] != 5) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // ensureSelection runs before the selected text is read, so the values below come from
        // that selection whenever one exists.
        projectView.ensureSelection();
        // Each argument takes the selected text's value when one is selected, and the current
        // style's value otherwise. Style colours are strings parsed by Color.parseColor, which
        // throws IllegalArgumentException on one it can't read. The tag is the panel name that
        // refreshFragment checks.
        transaction.replace(R.id.fragmentPlaceHolder, TextEditFragment.newInstance(this.fonts, projectState.getSelectedText() != null ? projectState.getSelectedText().getFillColor() : Color.parseColor(projectState.getTextStyle().getFillColor()), projectState.getSelectedText() != null ? projectState.getSelectedText().getStrokeWidth() : projectState.getTextStyle().getBackgroundColor(), projectState.getSelectedText() != null ? projectState.getSelectedText().getStrokeColor() : Color.parseColor(projectState.getTextStyle().getStrokeColor()), projectState.getSelectedText() != null ? projectState.getSelectedText().getLetterSpacing() : projectState.getTextStyle().getBoxColor(), projectState.getSelectedText() != null ? projectState.getSelectedText().getFontName() : projectState.getTextStyle().getFontName(), projectState.getSelectedText() != null ? projectState.getSelectedText().getFontPath() : projectState.getTextStyle().getFontPath(), this.unlockKey, projectState.getSelectedText() != null ? projectState.getSelectedText().getShortText() : "JeFeel"), panelResource.toString());
        transaction.commit();
    }

    /**
     * Runs after the toggle has flipped, so isChecked is the new state. Off shows both settings
     * toggles and closes the panel. On first unchecks the other toggles with type 2.
     */
    public void tglWallpapersOnClick(View view) {
        if (!wallpapersToggle.isChecked()) {
            settingsToggle.setVisibility(View.VISIBLE);
            extraSettingsToggle.setVisibility(View.VISIBLE);
            ListenerFragment fragment = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                return;
            }
            return;
        }
        uncheckToggles(2);
        showFragment(Panel.FRAGMENT_WALLPAPERS);
    }

    public void tglEditTextOnClick(View view) {
// Shows the editor and resets the lock to its open state, whatever the toggle's checked state.
projectView.setVisibility(View.VISIBLE);
        lockButton=findViewById(R.id.imgLock);
        lockButton.setTag("red");
        lockButton.setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_open_24));
        uncheckToggles(3);
        showFragment(Panel.FRAGMENT_TEXT_EDIT);
        settingsToggle.setVisibility(View.VISIBLE);
        extraSettingsToggle.setVisibility(View.VISIBLE);
        ListenerFragment fragment = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Checked unchecks the other toggles with type 4 and opens the images panel. Unchecked
     * restores the settings toggles and closes the panel.
     */
    public void tglImagesOnClick(View view) {
        if (imagesToggle.isChecked()) {
            uncheckToggles(4);
            showFragment(Panel.FRAGMENT_IMAGES);
            return;
        }
        settingsToggle.setVisibility(View.VISIBLE);
        extraSettingsToggle.setVisibility(View.VISIBLE);
        ListenerFragment fragment = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }


    /**
     * Same pattern as the images toggle, using type 5 and the share panel.
     */
    public void tglShareOnClick(View view) {
        if (shareToggle.isChecked()) {
            uncheckToggles(5);
            showFragment(Panel.FRAGMENT_SHARE);
            return;
        }
        settingsToggle.setVisibility(View.VISIBLE);
        extraSettingsToggle.setVisibility(View.VISIBLE);
        ListenerFragment fragment = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Same pattern as the images toggle, using type 1 and the themes panel.
     */
    public void tglThemesOnClick(View view) {
        if (themesToggle.isChecked()) {
            uncheckToggles(1);
            showFragment(Panel.FRAGMENT_THEMES);
            return;
        }

        settingsToggle.setVisibility(View.VISIBLE);
        extraSettingsToggle.setVisibility(View.VISIBLE);
        ListenerFragment fragment = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    public void tglSettingsOnClick(View view) {
    }

    // ProjectView's host calls, as in the frame editor.
    public void notifyProjectItems(int pos) {
        // Clears each sticker's cached bitmap. A null sticker list throws on iteration, the
        // exception is swallowed, and nothing changes.
        try {
            for (StickerItem stickerItem : projectState.getStickers()) {
                stickerItem.clearCachedBitmap();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Pushes the selected text's values into an open text edit panel. A null selection or a null
     * fragment tag throws, the exception is swallowed, and the panel keeps its values.
     */
    public void refreshFragment() {
        try {
            androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
            if (fragment != null && fragment.getTag().equalsIgnoreCase(Panel.FRAGMENT_TEXT_EDIT.toString())) {
                TextItem text = projectState.getSelectedText();
                ((TextEditFragment) fragment).restoreSelections(text.getFillColor(), text.getStrokeWidth(), text.getStrokeColor(),
                        text.getLetterSpacing(), text.getFontName(), text.getFontPath(), text.getShortText());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides the add-text prompt and opens the add text dialog with the selected text's content.
     * Its result arrives in onOperation under FRAGMENT_ADD_TEXT, which maps to case 9.
     */
    public void showAddText() {
        addTextLayout.setVisibility(View.GONE);
        AddTextFragment.newInstance(projectState.getSelectedTextContent()).show(getSupportFragmentManager(), Panel.FRAGMENT_ADD_TEXT.toString());
    }

    /**
     * panelResource must be a Panel constant name, since valueOf throws IllegalArgumentException
     * for any other string. The mapped number picks the branch. Most branches read args'
     * "operation" int, so args must not be null there.
     */
    @Override
    public void onOperation(String panelResource, Bundle args) {

        switch (panelOrdinals()[Panel.valueOf(panelResource).ordinal()]) {

            case 1:
                // Case 1 comes from the colour mix panel. The project is redrawn with action 55
                // and saved.
                this.projectView.applyAction(this.projectState, 55);
                FontPreferences.saveProject(this.context, this.projectState);
                return;
            case 4:
                // Wallpapers panel. Any operation not listed unchecks the wallpapers toggle.
                switch (args.getInt("operation")) {
                    case 70:
                    case 80:
                        showFragment(Panel.FRAGMENT_COLOR_MIX);
                        return;
                    case 32:
                        showFragment(Panel.FRAGMENT_UNLOCK);
                        return;

                    case 114:
                        // Operation 114 saves the project and closes the panel. uncheckToggles(-1)
                        // leaves every toggle as it is.
                        FontPreferences.saveProject(this.context, this.projectState);
                        ListenerFragment fragment = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
                        if (fragment != null) {
                            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                        }
                        uncheckToggles(-1);

                        return;

                    case 214:
                        return;

                    default:
                        wallpapersToggle.setChecked(false);
                        return;
                }
            case 5:
                // Text edit panel. Each listed edit needs a selected text and sets one of its
                // properties from the "item" value, then redraws and saves. With no selection only
                // the no_text toast appears.
                switch (args.getInt("operation")) {
                    case 12:
                        if (this.projectState.getSelectedText() != null) {
                            this.projectState.getSelectedText().setFillColor(args.getInt("item"));
                            this.projectView.applyAction(this.projectState, 121);
                            FontPreferences.saveProject(this.context, this.projectState);
                            return;
                        }
                        UiUtils.makeToast(this.context, getString(R.string.no_text)).show();
                        return;
                    case 17:
                        if (this.projectState.getSelectedText() != null) {
                            this.projectState.getSelectedText().setStrokeColor(args.getInt("item"));
                            this.projectView.applyAction(this.projectState, 121);
                            FontPreferences.saveProject(this.context, this.projectState);
                            return;
                        }
                        UiUtils.makeToast(this.context, getString(R.string.no_text)).show();
                        return;
                    case 18:
                        if (this.projectState.getSelectedText() != null) {
                            this.projectState.getSelectedText().setFontName(args.getString("item"));
                            this.projectView.applyAction(this.projectState, 19);
                            FontPreferences.saveProject(this.context, this.projectState);
                            return;
                        }
                        UiUtils.makeToast(this.context, getString(R.string.no_text)).show();

                        return;
                    case 19:
                        if (this.projectState.getSelectedText() != null) {
                            this.projectState.getSelectedText().setFontPath(args.getString("item"));
                            this.projectView.applyAction(this.projectState, 19);
                            FontPreferences.saveProject(this.context, this.projectState);
                            return;
                        }
                        UiUtils.makeToast(this.context, getString(R.string.no_text)).show();

                        return;
                    case 121:
                        if (this.projectState.getSelectedText() != null) {
                            this.projectState.getSelectedText().setStrokeWidth(args.getInt("item"));
                            this.projectView.applyAction(this.projectState, 121);
                            FontPreferences.saveProject(this.context, this.projectState);
                            return;
                        }
                        UiUtils.makeToast(this.context, getString(R.string.no_text)).show();
                        return;
                    case 171:
                        if (this.projectState.getSelectedText() != null) {
                            this.projectState.getSelectedText().setLetterSpacing(args.getInt("item"));
                            this.projectView.applyAction(this.projectState, 121);
                            FontPreferences.saveProject(this.context, this.projectState);
                            return;
                        }
                        UiUtils.makeToast(this.context, getString(R.string.no_text)).show();
                        return;
                    case 32:
                        showFragment(Panel.FRAGMENT_UNLOCK);
                        return;
                    case 1:
                        this.projectState.selectText(null);
                        AddTextFragment.newInstance("").show(getSupportFragmentManager(), Panel.FRAGMENT_ADD_TEXT.toString());
                        return;
                    default:
                        editTextToggle.setChecked(false);
                        return;
                }
            case 6:
                switch (args.getInt("operation")) {
                    case 27:
                        // Images panel. The sticker list is created on first use, then a sticker
                        // built from the "item" int is added, drawn and saved.
                        if (this.projectState.getStickers() == null) {
                            this.projectState.setStickers(new ArrayList<StickerItem>());
                        }
                        this.projectState.getStickers().add(new StickerItem(args.getInt("item")));
                        this.projectView.applyAction(this.projectState, 27);
                        FontPreferences.saveProject(this.context, this.projectState);
                        return;

                    case 28:
                        // Operation 28 applies action 28 only while the project has no frame, then
                        // closes the panel and unchecks the images toggle.
                        if (this.projectState.getFrame() == null) {
                            this.projectView.applyAction(this.projectState, 28);
                        }
                        ListenerFragment fragment = (ListenerFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.fragmentPlaceHolder);
                        if (fragment != null) {
                            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                        }

                        imagesToggle.setChecked(false);
                        return;
                    case 25:
                        // The filter is created on first use, and later calls replace its type, so
                        // the project keeps a single filter.
                        if (this.projectState.getFilter() == null) {
                            this.projectState.setFilter(new ImageLayers());
                        }
                        this.projectState.getFilter().setType(args.getInt(
                                "item"));
                        this.projectView.applyAction(this.projectState, 25);
                        FontPreferences.saveProject(this.context, this.projectState);
                        return;
                    case 26:
                        // Removing a filter recycles it first. With no filter present, the redraw
                        // and save still run.
                        if (this.projectState.getFilter() != null) {
                            this.projectState.getFilter().recycle();
                            this.projectState.setFilter(null);
                        }
                        this.projectView.applyAction(this.projectState, 26);
                        FontPreferences.saveProject(this.context, this.projectState);
                        return;

                    default:
                        imagesToggle.setChecked(false);
                        return;
                }
            case 7:
                // Share panel. The item texts and the operation are stored first because
                // captureForSave, buildShareText and onPostExecute read them from fields.
                this.itemText = args.getString("item");
                this.secondaryText = args.getString("item2");
                this.operationCode = args.getInt("operation");
                switch (this.operationCode) {
                    // Operations 131 to 631 all capture. They differ only in the layout size
                    // captureForSave picks and in whether onPostExecute shares the file.
                    case 131:
                        captureForSave();
                        return;

                    case 231:
                        captureForSave();
                        return;

                    case 331:
                        captureForSave();
                        return;

                    case 431:
                        captureForSave();
                        return;

                    case 531:
                        captureForSave();
                        return;

                    case 631:
                        captureForSave();
                        return;

                    default:
                        // Any other share operation closes the panel, unchecks share and shows the
                        // settings toggles again.
                        ListenerFragment fragment = (ListenerFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.fragmentPlaceHolder);
                        if (fragment != null) {
                            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                        }

                        shareToggle.setChecked(false);
                        settingsToggle.setVisibility(View.VISIBLE);
                        extraSettingsToggle.setVisibility(View.VISIBLE);
                        return;
                }
            case 8:
                // Themes panel. Any operation other than 7 unchecks the themes toggle.
                if (args.getInt("operation") != 7) {
                    themesToggle.setChecked(false);
                    return;
                }
                return;
            case 9:
                switch (args.getInt("operation")) {
                    // Add text result. An empty "item" deletes the selected text and shows the
                    // prompt again. A non-empty one edits the selected text or adds a new one. A
                    // null item only hides the prompt and saves.
                    case 29:
                        addTextLayout.setVisibility(View.GONE);
                        if (args.getString("item") != null) {
                            if (args.getString("item").equalsIgnoreCase("")) {

                                projectState.getTexts().remove(this.projectState.getSelectedText());
                                this.projectState.setSelectedText(-1);
                                projectView.applyAction(projectState, 13);
                                addTextLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (this.projectState.getSelectedText() == null) {
                                    // A new text copies the current text style, goes at the end of
                                    // the list and is selected both as an object and by index.
                                    // With two texts already present it becomes index 2.
                                    TextItem textItem = new TextItem(this.projectState.getTextStyle());
                                    if (projectState.getTexts() == null) {
                                        projectState.setTexts(new ArrayList<>());
                                    }


                                    textItem.setText(args.getString("item"));
                                    projectState.getTexts().add(textItem);
                                    projectState.selectText(textItem);
                                    projectState.setSelectedText(projectState.getTexts().size() - 1);
                                } else {
                                    projectState.getSelectedText().setText(args.getString("item"));
                                }
                                projectView.applyAction(projectState, 1);
                            }
                        }


                        FontPreferences.saveProject(this.context, this.projectState);
                        return;
                    case 30:
                        // Operation 30 deletes the selected text and redraws, and it shows the
                        // prompt again once no text is left.
                        if (projectState.hasText()) {
                            projectState.getTexts().remove(projectState.getSelectedText());

                            projectState.setSelectedText(-1);
                            if (!projectState.hasText())
                                addTextLayout.setVisibility(View.VISIBLE);

                            projectView.applyAction(projectState, 13);
                        }
                        return;

                }
                return;
            case 10:
                // Settings panel. Any operation other than 41 unchecks both settings toggles.
                if (args.getInt("operation") != 41) {
                    settingsToggle.setChecked(false);
                    extraSettingsToggle.setChecked(false);
                    return;
                }
                return;
            case 11:
                args.getInt("operation");
                return;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image is resolved to a file path through the MediaStore DATA column, or to a
        // copy of its content without one, and photoView is updated only when that file exists.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImageUri,
                    filePathColumn, null, null, null);
            String imgDecodableString = FileUtils.getPath(this, selectedImageUri, cursor, filePathColumn[0]);


            selectedImageFile=new File(imgDecodableString);
            if (selectedImageFile.exists()) {
                // decodeFile returns null for a file it can't decode, and setImageBitmap(null)
                // then clears the photo.
                Bitmap newBmp = BitmapFactory.decodeFile(selectedImageFile.getAbsolutePath());

            photoView.setImageBitmap(newBmp);

            }
        }
        else
            {
            Toast.makeText(this, "You have not selected and image",
                    Toast.LENGTH_SHORT).show();
        }

        Log.e("ssss", "ss" + requestCode);

        switch (requestCode) {

            // Request 128 returns quietly when the result has no authAccount extra, and shows the
            // no_code toast when it has one.
            case 128:
                if (resultCode == RESULT_OK) {
                    if (data.getStringExtra("authAccount") == null) {
                        return;
                    }
                    UiUtils.makeToast(this.context, getString(R.string.no_code)).show();
                }
                return;
            case 127:
                try {
                    // Request 127 starts another app's login screen by its explicit package and
                    // class name. Any failure to start it is ignored.
                    Intent launchFacebook = new Intent(Intent.CATEGORY_LAUNCHER);
                    launchFacebook.setClassName("com.facebook.katana", "com.facebook.katana.LoginActivity");
                    startActivity(launchFacebook);
                } catch (Exception e) {

                }
                return;
           
            case 125:
                // Request 125 restarts this screen with showAds set to false. The new intent has
                // extras but no position, so onCreate reads position 0.
                finish();

                Intent intent = new Intent(context, QuoteMainActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("showAds", false);
                intent.putExtras(b);
                startActivity(intent);
                return;
        }
    }

    /**
     * onBackPressed is overridden to close the open panel, if any
     */
    @Override
    public void onBackPressed() {

        // super is never called, so with no panel open a back press is consumed and the activity
        // stays open.
        ListenerFragment fragment = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            uncheckToggles(-1);
        }
    }

    private TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters here. The quote fields must be set before setupViews, and templates must
        // be loaded before the new EditorState takes templates.get(0).
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotes_activity_main);

        Bundle extras = getIntent().getExtras();
        // Intent extras win when present, giving 0 if the position key is missing. A fresh start
        // without extras uses 1, and a restore without extras uses the saved value.
        if (extras != null) {
            position = extras.getInt("position");

        } else if (savedInstanceState == null) {
            position = 1;
        } else {
            position = savedInstanceState.getInt("position");
        }


        RelativeLayout adLayout=findViewById(R.id.layAds);

        // ItemListAdapter.items must contain an entry at position, or these lookups throw. The
        // report (sendUpdate) names the quote by quoteId and sends shareCount as its share count.
        quoteId = ItemListAdapter.items.get(position).getId();

        authorName=ItemListAdapter.items.get(position).getAuthor();
        quoteSource=ItemListAdapter.items.get(position).getSource();
        quoteTitle=ItemListAdapter.items.get(position).getText();
        imageUrl=ItemListAdapter.items.get(position).getImageUrl();
        shareCount=ItemListAdapter.items.get(position).getShareCount();

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
         // decodeFile returns null when the path is missing or unreadable, which leaves
         // backgroundBitmap null.
         backgroundBitmap = BitmapFactory.decodeFile(PositionActivity.imagePath, options);

        ImageView backdrop = findViewById(R.id.imgbackdrop);
        backdrop.setBackgroundResource(R.drawable.backdrop);



        Toolbar toolbar;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

       toolbar. setNavigationIcon(getResources().getDrawable( R.drawable.ic_baseline_arrow_back_24 ));


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // verifyStoredKey runs before the editor is built, so a version change clears the saved
        // project first.
        verifyStoredKey();
        setTitle("");

        setUnlockAll();
        loadTemplatesAndFavorites();
        resetState();
        getIntent().getExtras();


        this.projectView = findViewById(R.id.viProject);
        this.projectView.setPro(this.unlockKey);
        this.projectView.applyAction(this.projectState, 0);
        wallpapersToggle = findViewById(R.id.tglWallpapers);

        editTextToggle = findViewById(R.id.tglEditText);

        imagesToggle = findViewById(R.id.tglImages);

        themesToggle = findViewById(R.id.tglThemes);

        shareToggle = findViewById(R.id.tglShare);

        settingsToggle = findViewById(R.id.tglSettings);

        extraSettingsToggle = findViewById(R.id.tglSettings1);

        // The editor starts hidden. The lock button or the edit text toggle shows it.
        projectView.setVisibility(View.GONE);

        // projectState is still null at this point on every launch, so a new state with the first
        // template is created and applied each time.
        if (projectState == null) {
            projectState = new EditorState();
            projectState.setTextStyle(templates.get(0));
            this.projectView.applyAction(this.projectState, 0);
        }

        addTextLayout = findViewById(R.id.layAddText);
        if (projectState.hasText()) {
            addTextLayout.setVisibility(View.GONE);
        }


        // Opens the same dialog as showAddText but leaves the prompt visible. The add text branch
        // of onOperation hides it when the result arrives.
        findViewById(R.id.btnAddText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTextFragment.newInstance(projectState.getSelectedTextContent())
                        .show(getSupportFragmentManager(), Panel.FRAGMENT_ADD_TEXT.toString());
            }
        });
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();




    }

   





    public void btnUnlocksOnClick(View view) {
        showFragment(Panel.FRAGMENT_UNLOCK);
    }

    public void finish(View view) {
        finish();
    }

    /**
     * Index into ItemListAdapter.items for the shown quote, saved in onSaveInstanceState.
     */
    int position = 0;


    /**
     * Returns the bitmap's PNG bytes as Base64 with the DEFAULT flag, which breaks long output
     * into lines. The whole string is held in memory, so a large bitmap gives a large string.
     */
    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
    private void sendUpdate(final String operationName, final int id) {
        // The static shareCount is increased on every call. Repeated shares, copies or saves
        // therefore send a rising share count.
        shareCount = shareCount + 1;


        // The bitmap is encoded on the calling thread, before the request is queued.
        String image = backgroundBitmap == null ? "" : encodeBitmap(backgroundBitmap);

        quoteService = QuotesClient.getClient().create(QuoteService.class);
        // Sends the operation name, the quote id, author, source, text, the raised share count and
        // the image string.
        Call<ApiResponse> request = quoteService.postQuote(operationName,id,authorName,quoteSource,quoteTitle, shareCount,image);

        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the toasts can be shown directly.
        request.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                Log.i(QuoteMainActivity.class.getSimpleName(), response.toString());
                // A null body, as with an unsuccessful HTTP status, shows the response's status
                // message instead.
                if (response.body() == null) {
                    Toast.makeText(QuoteMainActivity.this,response.message(),Toast.LENGTH_SHORT).show();
                    return;
                }
                String value = response.body().getStatus();
                String message = response.body().getMessage();

                if (value.equals("1"))
                {
                    Toast.makeText(QuoteMainActivity.this,message,Toast.LENGTH_SHORT).show();
                }
                else
                {

                    Toast.makeText(QuoteMainActivity.this,message,Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                // String.valueOf turns a null exception message into the text "null".
                Toast.makeText(QuoteMainActivity.this,String.valueOf(t.getMessage()),Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Hides the editor and sets the lock to its closed state before the picker opens. The chosen
     * image comes back to onActivityResult under pickRequestCode.
     */
    public void openImage(View view) {
        projectView.setVisibility(View.GONE);

        lockButton.setTag("gray");
        lockButton.setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_24));
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, pickRequestCode);
    }

    public void SHAREQUOTES(View view) {
        // The report is queued before the share sheet opens. The shared content is the quote text
        // at position, sent as plain text.
        sendUpdate("update",quoteId);
        String shareText=ItemListAdapter.items.get(position).getText();


        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    public void COPYTEXT(View view) {

        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the quote text at position as plain clip data, shows it in a toast, then reports
        // the copy the same way as a share.
        ClipData clip = ClipData.newPlainText("Salin Tulisan",  ItemListAdapter.items.get(position).getText());

        clipboard.setPrimaryClip(clip);


        Toast.makeText(this, "Menyalin tulisan: "+ ItemListAdapter.items.get(position).getText(), Toast.LENGTH_SHORT).show();
        sendUpdate("update",quoteId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore position when the intent has no extras.
        outState.putInt("position",position);
    }

    public void SaveFrame(View view) {
        // Writes frameScreen's drawing cache as a PNG into MenuActivity.saveDir, named after the
        // title text plus a random number. A title of Hope with r=42 gives Hope42.png, and a file
        // with the same name is overwritten.
        projectView.deselectAll();
        titleText=titleView.getText().toString();
        frameScreen.setDrawingCacheEnabled(true);
        Bitmap bitmap=frameScreen.getDrawingCache();
        Random random = new Random();
        // nextInt(1000) returns 0 to 999, and that number goes straight into the file name.
        int r=random.nextInt(1000);

        File myPath = new File(MenuActivity.saveDir,titleText+r+".png");
        String imagePath = myPath.getAbsolutePath();
        Log.i("Path of saved image.", imagePath);
        System.err.print("Path of saved image." + imagePath);
        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(myPath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            Toast.makeText(getApplicationContext(),titleText+" Saved",Toast.LENGTH_SHORT).show();
            fos.close();

            // Scanning runs after the stream is closed, so the scan request names the finished
            // file.
            scanMediaFile(myPath);
            savedCount+=1;

            // The success path and the exception path both store the path in
            // MenuActivity.licenseKey, open SavedActivity and try to show an interstitial.
            // savedCount rises only on success.
            MenuActivity.licenseKey=myPath.getAbsolutePath();

            Intent savedImages = new Intent(QuoteMainActivity.this, SavedActivity.class);
            startActivity(savedImages);
            InterstitialAdManager.showInterstitialIfReady(QuoteMainActivity.this,0);
        }
        catch (Exception e)
        {
            MenuActivity.licenseKey=myPath.getAbsolutePath();

            Intent savedImages = new Intent(QuoteMainActivity.this, SavedActivity.class);
            startActivity(savedImages);
            InterstitialAdManager.showInterstitialIfReady(QuoteMainActivity.this,0);
        }

        // The report is sent whether or not the write succeeded.
        sendUpdate("update",quoteId);

    }
    public void scanMediaFile(File photo) {
        // The scan broadcast is sent for the saved file.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Uri.fromFile gives a file scheme Uri built from the path, which the scan request carries
        // as its data.
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }
}
