/*
 * Lets the user compose an image on top of a post's picture: pick a photo from the gallery, pan,
 * pinch-zoom and rotate it, layer drawable and text stickers over it, style the text, and save the
 * whole frame as a PNG. Intent extras fill the header image and title, and onCreate wires every
 * panel, listener and recycler before any button handler can run. Touches on the photo go through
 * onTouch, which rebuilds one Matrix from a snapshot on each move, while the StickerView handles
 * sticker gestures itself. A lock toggle decides which of the two receives input. Static fields
 * carry the icons, the edited text sticker and the dialog views to the static
 * TextStickerEditListener.
 */
package com.solravex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.bumptech.glide.Glide;
import com.solravex.app.colorseekbar.ColorSeekBar;
import com.solravex.app.util.Sticker;
import com.solravex.app.util.StickerView;

import adapter.FontAdapter;
import adapter.StickerAdapter;

import app.post.PostUtils;

import ads.InterstitialAdManager;

import sticker.DeleteIconAction;
import sticker.DrawableSticker;
import sticker.FlipIconAction;
import sticker.RecyclerTouchListener;
import sticker.StickerIcon;
import sticker.StickerResources;
import sticker.StickerTouchListener;
import sticker.ZoomIconAction;

import textsticker.TextSticker;

import util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The activity is the touch listener for the picked photo, so onTouch below receives the photo's
 * gestures.
 */
public class ViewPostActivity extends AppCompatActivity implements View.OnTouchListener {
    private static final String TAG = ViewPostActivity.class.getSimpleName();

    private android.widget.ImageView backdropView;
    private android.widget.TextView titleView;
    private String extraValue;
    /**
     * Built from the title text on save and used as the PNG file name, so two saves with the same
     * title write to the same file.
     */
    private String fileName;
    FrameLayout captureFrame;
    /**
     * Starts from the intent's view-count extra, defaulting to 0, and goes up by one after each
     * successful save.
     */
    private int savedCount;

    private StickerView stickerView;

    /**
     * Static so that TextStickerEditListener, a static nested class, and the sticker listeners
     * share one set of icons; initStickerIcons must run before any sticker is added.
     */
    static StickerIcon closeIcon;
    static StickerIcon zoomIcon;
    static StickerIcon flipIcon;
    static StickerIcon editIcon;

    /**
     * The text sticker being edited; the text watcher, colour slider and font list each reassign
     * it from the StickerView's current sticker before changing it.
     */
    static TextSticker currentTextSticker;
    /**
     * Grows by one per added sticker: false for a text sticker, true for a drawable sticker.
     */
    static ArrayList<Boolean> textFlags = new ArrayList<>();
    /**
     * Holds this activity so the static edit listener can reach the input method service; it is
     * set in onCreate after setupViews.
     */
    public static Context appContext;
    static RelativeLayout dialogLayout;
    static EditText editText;
    ImageButton doneButton;
    RecyclerView textRecycler;
    RecyclerView stickerRecycler;
    LinearLayout colorsLayout;
    CheckBox alphaCheck;
    ListView fontList;
    ColorSeekBar colorSlider;
    Button styleButton;
    Button fontButton;

    /**
     * Mirrors the lock view's tag, where "gray" means stickers are locked and "red" means they are
     * unlocked.
     */
    String lockTag;

    /**
     * Holds a single StickerHolder built from StickerResources.stickerIds; the picker adapter
     * reads entry 0.
     */
    ArrayList<com.solravex.app.model.StickerHolder> stickerGroups;

    int screenWidth;
    int screenHeight;
    File imageFile;
    StickerAdapter stickerAdapter;
    LinearLayout stickerLayout;
    ImageView lockView;

    /**
     * Must run after setContentView, since every view it touches comes from the inflated layout.
     */
    private void setupViews(){
        ((ImageView) findViewById(R.id.backdrop)).setBackgroundResource(R.drawable.backdrop);
        extraValue = getIntent().getStringExtra(PostUtils.idKey);
        String originalImageValue = getIntent().getStringExtra(PostUtils.imageKey);
        String originalTitleValue = getIntent().getStringExtra(PostUtils.titleKey);
        // Missing extra gives 0.
        savedCount = getIntent().getIntExtra(PostUtils.viewKey,0);
        backdropView = findViewById(R.id.imageView);

        // Glide loads the image address from the intent into the header view, cropped to fill it,
        // and shows the refresh indicator until loading ends.
        Glide.with(this).load(originalImageValue).centerCrop()
                .placeholder(PostUtils.createRefreshIndicator(this)).into(backdropView);

        titleView = findViewById(R.id.tvTitle);

        titleView.setText(originalTitleValue);
        captureFrame = findViewById(R.id.framescreen);
        // image pick
        photoView=findViewById(R.id.imgphoto);
        // Drag handler that moves the photo view itself by the finger's offset from the down
        // point.
        this.photoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        dragStartX = motionEvent.getX();
                        dragStartY = motionEvent.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();

                        float diffX = x - dragStartX;
                        float diffY = y - dragStartY;

                        photoView.setX(photoView.getX() + diffX);
                        photoView.setY(photoView.getY() + diffY);
                        break;
                }
                return true;
            }
        });
        // The activity's onTouch is registered here, so the photo's gestures are handled through
        // the image matrix.
        photoView.setOnTouchListener(this);
    }

    /**
     * Working transform for the photo; every move rebuilds it from savedMatrix so offsets and
     * scales are not stacked on each event.
     */
    Matrix imageMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a two-finger zoom and rotate, matching the log
     * messages in onTouch.
     */
    int touchMode = 0;

    // Remember some things for zooming
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger went down; the zoom factor is the current spacing
     * divided by this.
     */
    float oldDist = 1f;
    float dragStartX = 0;
    float dragStartY = 0;
    /**
     * Request code that links openImage's gallery intent to the check in onActivityResult.
     */
    int pickImageRequest =1111;
    ImageView photoView;

    /**
     * Writes one debug line per event, for example "event ACTION_MOVE[#0(pid 0)=120,340;#1(pid
     * 1)=300,500]" while two fingers move.
     */
    private void logTouchEvent(MotionEvent motionEvent) {
        // Indexed by the masked action code, so codes 0 to 9 have a name; entries 7 to 9 are
        // placeholders.
        String[] touchEventNames = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        int action = motionEvent.getAction();
        int actCode = action & MotionEvent.ACTION_MASK;
        StringBuilder viewOutput = new StringBuilder();
        viewOutput.append("event ACTION_").append(touchEventNames[actCode]);
        if (actCode == MotionEvent.ACTION_POINTER_DOWN
                || actCode == MotionEvent.ACTION_POINTER_UP) {
            // Shifting the raw action right by ACTION_POINTER_ID_SHIFT (8) yields the index of the
            // pointer that changed: action 0x0105 gives POINTER_DOWN with index 1.
            viewOutput.append("(pid ").append(
                    action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            viewOutput.append(")");
        }
        viewOutput.append("[");
        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
            viewOutput.append("#").append(i);
            viewOutput.append("(pid ").append(	motionEvent.getPointerId(i));
            viewOutput.append(")=").append((int) motionEvent.getX(i));
            viewOutput.append(",").append((int) motionEvent.getY(i));
            if (i + 1 < motionEvent.getPointerCount())
                viewOutput.append(";");
        }
        viewOutput.append("]");
        Log.d("Touch Events ---------", viewOutput.toString());
    }

    /**
     * Averages the first two pointers into the given point: fingers at (100,200) and (300,400)
     * give (200,300). The event must hold at least two pointers.
     */
    private void computeMidpoint(PointF point, MotionEvent evt) {
        float x = evt.getX(0) + evt.getX(1);
        float y = evt.getY(0) + evt.getY(1);
        point.set(x / 2, y / 2);
    }

    float[]	pointerCoords = null;
    /**
     * Angle of the line from pointer 1 to pointer 0 in degrees, from -180 to 180: pointer 0 at
     * (200,100) and pointer 1 at (100,100) give 0, and pointer 0 at (100,200) with pointer 1 at
     * (100,100) gives 90.
     */
    private float angleOf(MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * startAngle is taken when the second finger lands and currentAngle on each zoom move; their
     * difference is the rotation applied.
     */
    float startAngle = 0, currentAngle = 0;

    /**
     * Determine the space between the first two fingers
     */
    private float pointerSpacing(MotionEvent event) {
        // Pythagoras on the two pointers' x and y gaps: a 30 by 40 pixel offset gives a spacing of
        // 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Fills the four static icons, each with a drawable, a position value handed to StickerIcon
     * and the action run on touch; the edit icon opens the text dialog.
     */
    public void initStickerIcons() {
        closeIcon = new StickerIcon(
                ContextCompat.getDrawable(this, R.drawable.ic_baseline_close_24),
                0);
        closeIcon.setIconEvent(new DeleteIconAction());

        zoomIcon = new StickerIcon(
                ContextCompat.getDrawable(this, R.drawable.ic_baseline_zoom_out_map_24),
                3);
        zoomIcon.setIconEvent(new ZoomIconAction());

        flipIcon = new StickerIcon(
                ContextCompat.getDrawable(this, R.drawable.ic_baseline_flip_24),
                1);
        flipIcon.setIconEvent(new FlipIconAction());

        editIcon = new StickerIcon(
                ContextCompat.getDrawable(this, R.drawable.ic_baseline_mode_edit_24),
                2);
        editIcon.setIconEvent(new TextStickerEditListener());
    }

    /**
     * Static, so it reaches the dialog, edit box and context only through the static fields that
     * onCreate assigns.
     */
    public static class TextStickerEditListener implements StickerTouchListener {
        @Override
        public void onActionDown(StickerView stickerView, MotionEvent event) {

        }

        @Override
        public void onActionUp(StickerView stickerView, MotionEvent event) {
            dialogLayout.setVisibility(View.VISIBLE);
            // The cast relies on the current sticker being a TextSticker; the edit icon is set
            // alongside text stickers in addTextSticker and onStickerClicked.
            currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
            editText.setText(currentTextSticker.getText());
            // Places the cursor after the last character so typing continues the existing text.
            editText.setSelection(currentTextSticker.getText().toString().length());
            InputMethodManager manager = (InputMethodManager)
                            appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED keeps the soft keyboard open until it is hidden explicitly.
                    manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            Toast.makeText(stickerView.getContext(), currentTextSticker.getText(), Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onActionMove(StickerView stickerView, MotionEvent event) {

        }
    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED, so calling it while the keyboard is up can close
     * it.
     */
    public void showKeyboard() {
        InputMethodManager manager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Broadcasts a media-scan request for the saved file so it shows up in the device gallery.
     */
    public void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Position 0 gives a text sticker on a transparent background; any other position takes that
     * entry of StickerResources.stickerIds as the background, so it must be inside that array.
     */
    public void addTextSticker(int position) {
        Drawable drawable;
        if (position == 0) {
            drawable = ContextCompat.getDrawable(
                    getApplicationContext(),
                    R.drawable.sticker_transparent_background
            );
        } else {
            drawable = ContextCompat.getDrawable(
                    getApplicationContext(),
                    StickerResources.stickerIds[position]
            );
        }
        currentTextSticker = new TextSticker(this, drawable);
        currentTextSticker.setText("Tulis Sesuatu");
        currentTextSticker.setTextColor(Color.WHITE);
        currentTextSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // Called after the text, colour and alignment are set so the sticker is sized for the
        // final text.
        currentTextSticker.resizeText();
        textFlags.add(false);

        // Text stickers get the edit icon in addition to delete, zoom and flip.
        stickerView.setIcons(Arrays.asList(closeIcon, zoomIcon, flipIcon, editIcon));
        stickerView.addSticker(currentTextSticker);
    }

    /**
     * Saves the frame layout's drawing cache, so stickers and the photo are saved exactly as they
     * look on screen.
     */
    public void SaveFrame(View view)  {
        fileName=titleView.getText().toString();
        Bitmap bitmap;
        FileOutputStream fOutputStream;
        captureFrame.setDrawingCacheEnabled(true);
        bitmap=captureFrame.getDrawingCache();
        // The file lands in MenuActivity.saveDir under the current title, so saveDir must be set
        // before this runs.
        final File file = new File(MenuActivity.saveDir, fileName+".png");

        String path = file.getAbsolutePath();
        Log.i("Path of saved image.", path);
        System.err.print("Path of saved image." + path);
        try {
            fOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            fOutputStream.flush();
            Toast.makeText(getApplicationContext(), fileName+" Saved",Toast.LENGTH_SHORT).show();
            fOutputStream.close();
            scanMediaFile(file);
            savedCount++;
            // The saved path is handed to SavedActivity through this static field before it
            // starts.
            MenuActivity.licenseKey=file.getAbsolutePath();
            startActivity(new Intent(ViewPostActivity.this, SavedActivity.class));
            InterstitialAdManager.showInterstitialIfReady(this, 0);

        } catch (Exception ex) {
            // On any failure while writing, the path is still recorded and SavedActivity still
            // opens.
            MenuActivity.licenseKey=file.getAbsolutePath();
            startActivity(new Intent(ViewPostActivity.this, SavedActivity.class));
            InterstitialAdManager.showInterstitialIfReady(this, 0);
        }
    }
    public void finish(View view)  {
        finish();
    }

    /**
     * Locks the stickers first so the photo, not the sticker layer, takes touches while the user
     * positions the picked image.
     */
    public void openImage(View view) {
        lockView.setTag("gray");
        lockView
                .setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_24));
        stickerView.setLocked(true);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The result comes back to onActivityResult under pickImageRequest.
        startActivityForResult(intent, pickImageRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold; a cancelled pick, missing data or another request code
        // falls through to the toast.
        if ((requestCode == pickImageRequest) && (resultCode == RESULT_OK) && (data != null)){
            Uri selectedImage = data.getData();
            String filePath = null;
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // FileUtils resolves a file path from the content URI and the DATA column.
            filePath = FileUtils.getPath(this, selectedImage, cursor, filePathColumn[0]);
            // a picked image whose content can't be read has no path
            if (filePath != null) {
                imageFile=new File(filePath);
                if(imageFile.exists()){
                    // Decodes the file at full size into a bitmap for the photo view.
                    Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    photoView.setImageBitmap(myBitmap);
                }
            }
        }
        else{
            Toast.makeText(this,"You have not selected and image",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back only hides the text dialog and never closes the activity; the toolbar arrow and
     * finish(View) do that.
     */
    @Override
    public void onBackPressed() {
        dialogLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent rawEvent) {
        ImageView view = (ImageView) v;
        // MATRIX scale type is needed for setImageMatrix at the end of this method to take effect.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        logTouchEvent(rawEvent);

        // Handle touch events here...
        switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Starts from the view's present matrix so a new drag continues from where the
                // last gesture left the photo.
                imageMatrix.set(view.getImageMatrix());
                savedMatrix.set(imageMatrix);
                startPoint.set(rawEvent.getX(), rawEvent.getY());
                Log.d(TAG, "mode=DRAG"); // write to LogCat
                touchMode = 1;
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; moves with the remaining finger are ignored
            // until a fresh ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                Log.d(TAG, "mode=NONE");
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = pointerSpacing(rawEvent);
                Log.d(TAG, "oldDist=" + oldDist);
                // Zoom starts only when the fingers are more than 5 pixels apart, which keeps the
                // scale divisor well away from zero.
                if (oldDist > 5f) {
                    savedMatrix.set(imageMatrix);
                    computeMidpoint(midPoint, rawEvent);
                    touchMode = 2;
                    Log.d(TAG, "mode=ZOOM");
                }

                // Only its non-null state is used later, as the sign that a second finger has
                // landed and rotation can apply.
                pointerCoords = new	float[4];
                pointerCoords[0] = rawEvent.getX(0);
                pointerCoords[1] = rawEvent.getX(1);
                pointerCoords[2] = rawEvent.getY(0);
                pointerCoords[3] = rawEvent.getY(1);
                startAngle = angleOf(rawEvent);
                break;

            case MotionEvent.ACTION_MOVE:

                if (touchMode == 1) { // movement of 1 finger
                    // Resetting to the snapshot and translating by the total offset from
                    // startPoint keeps the drag from compounding: a 40 pixel move right is applied
                    // once, not 40 plus each earlier step.
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(rawEvent.getX()	- startPoint.x, rawEvent.getY() - startPoint.y);
                } else if (touchMode == 2) { // pinch zooming

                    float newDist = pointerSpacing(rawEvent);
                    Log.d(TAG, "newDist=" + newDist);

                    if (newDist > 5f) {
                        imageMatrix.set(savedMatrix);
                        // Ratio of current to starting spacing: fingers spread from 100 to 150
                        // pixels give a scale of 1.5 around the midpoint.
                        float scale = newDist / oldDist;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        if (pointerCoords != null) {	// rotate by the change from the starting angle
                            currentAngle = angleOf(rawEvent);
                            float deltaAngle = currentAngle - startAngle;
                            // Rotates about the view's centre, using integer halves of its
                            // measured size; a 90 degree turn of the fingers turns the photo 90
                            // degrees.
                            imageMatrix.postRotate(deltaAngle,	(view.getMeasuredWidth() / 2), (view.getMeasuredHeight() / 2));
                        }
                    }
                }
                break;

            default:
                break;
        }
        // Applied on every event, including ones that changed nothing, so the view always shows
        // imageMatrix.
        view.setImageMatrix(imageMatrix);
        return true; // indicate event was handled
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_post);
        lockView=findViewById(R.id.imgLock);
        lockView
                .setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_open_24));
        lockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag acts as the lock state; each click flips between "gray" (locked) and
                // "red" (unlocked) along with its icon.
                lockTag=lockView.getTag().toString();
                if (lockTag.equalsIgnoreCase("gray")){
                    lockView.setTag("red");
                    lockView
                            .setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_open_24));
                    stickerView.setLocked(false);
                }
                else{
                    lockView.setTag("gray");
                    lockView
                            .setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_24));
                   stickerView.setLocked(true);
                }
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable backButton = this.getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationIcon(backButton);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Runs before the display size and appContext are set, so setupViews may not rely on them.
        setupViews();
        DisplayMetrics displaymetrics = this.getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        // Must be set before the recyclers and the font adapter below, which use it as their
        // context.
        appContext = this;

        // Icons must exist before stickers are added or clicked, since those handlers pass them to
        // the StickerView.
        initStickerIcons();

        stickerGroups = new ArrayList<>();
        stickerGroups.clear();
        stickerGroups.add(new com.solravex.app.model.StickerHolder(StickerResources.stickerIds));
        stickerLayout=findViewById(R.id.sticker_linear);
        dialogLayout = findViewById(R.id.dialog_text1);
        stickerView = findViewById(R.id.sticker_view);
        editText = findViewById(R.id.editing);
        doneButton = findViewById(R.id.txtimg_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the keyboard, which closes it when open, then hides the text dialog.
                showKeyboard();
                dialogLayout.setVisibility(View.GONE);
            }
        });
        stickerView.setOnStickerOperationListener(new com.solravex.app.util.StickerView.StickerOperationListener() {

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
            }
            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                Log.e("  double tap ", " double tap");
                // Only text stickers open the editor on a double tap; drawable stickers are
                // ignored.
                if (sticker instanceof TextSticker) {
                    currentTextSticker = (TextSticker) sticker;
                    editText.setText(currentTextSticker.getText());
                    editText.setSelection(currentTextSticker.getText().toString().length());
                    dialogLayout.setVisibility(View.VISIBLE);
                    showKeyboard();
                    editText.requestFocus();
                }
            }
            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }
            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }
            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }
            @Override
            public void onStickerClicked(Sticker sticker) {
                // Swaps the icon set by sticker type so only text stickers show the edit icon.
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    stickerView.setIcons(Arrays.asList(closeIcon, zoomIcon, flipIcon, editIcon));
                } else {
                    stickerView.setIcons(Arrays.asList(closeIcon, zoomIcon, flipIcon));
                }
                Log.d(TAG, "onStickerClicked");
            }

        });

        textRecycler = findViewById(R.id.text_recyclerview);
        // A one-span grid laid out horizontally shows the items as a single scrolling row.
        LinearLayoutManager horizontalLayoutManager
                = new GridLayoutManager(appContext, 1);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        textRecycler.setHasFixedSize(true);
        textRecycler.setLayoutManager(horizontalLayoutManager);

        stickerRecycler = findViewById(R.id.sticker_recyclerview);
        stickerRecycler.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManager2
                = new GridLayoutManager(appContext, 1);
        horizontalLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerRecycler.setLayoutManager(horizontalLayoutManager2);
        // Caching a view per sticker keeps every picker item alive instead of rebinding while
        // scrolling.
        stickerRecycler.setItemViewCacheSize(stickerGroups.get(0).getStickerArray().length);
        stickerAdapter = new StickerAdapter(appContext,stickerGroups.get(0).getStickerArray(), screenWidth, screenHeight);
        stickerRecycler.setAdapter(stickerAdapter);
        stickerRecycler.addOnItemTouchListener(
                new RecyclerTouchListener(appContext, textRecycler, new RecyclerTouchListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            dialogLayout.setVisibility(View.GONE);
                            Drawable drawable = ContextCompat.getDrawable(
                                    getApplicationContext(),
                                    StickerResources.stickerIds[position]
                            );
                            // Drawable stickers get no edit icon, so they show delete, zoom and
                            // flip.
                            stickerView.setIcons(Arrays.asList(closeIcon, zoomIcon, flipIcon));
                            textFlags.add(true);
                            // Any exception while adding the sticker, such as a position beyond
                            // stickerIds, is caught and the tap does nothing.
                            stickerView.addSticker(new DrawableSticker(drawable));
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );


        LinearLayoutManager horizontalLayoutManager3
                = new GridLayoutManager(appContext, 1);
        horizontalLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Every keystroke copies the trimmed text into the current sticker and redraws
                    // it; if no text sticker is current, the exception is only printed.
                    currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
                    currentTextSticker.setText(editText.getText().toString().trim());
                    currentTextSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    currentTextSticker.resizeText();
                    stickerView.replace(currentTextSticker);
                    stickerView.invalidate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        colorsLayout = findViewById(R.id.colorslayout);
        alphaCheck = findViewById(R.id.alphabarCheck);
        colorSlider = findViewById(R.id.colorSlider);
        // The colour bar's positions run from 0 to 100.
        colorSlider.setMaxPosition(100);
        // The alpha bar follows the checkbox, both at start and on each change below.
        colorSlider.setShowAlphaBar(alphaCheck.isChecked());
        colorSlider.setThumbHeight(30);
        alphaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                colorSlider.setShowAlphaBar(isChecked);
            }
        });

        colorSlider.setOnInitDoneListener(new ColorSeekBar.OnInitDoneListener() {
            @Override
            public void onInitDone() {

            }
        });
        colorSlider.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {

                try {
                    // The edit box shows the chosen colour too, so typing previews it before it
                    // reaches the sticker.
                    editText.setTextColor(color);
                    currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
                    currentTextSticker.setTextColor(color);
                    stickerView.replace(currentTextSticker);
                    stickerView.invalidate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        fontList = findViewById(R.id.listview_fontStyles);
        FontAdapter fontAdapter = new FontAdapter(appContext,StickerResources.fontNames);
        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The font list entry is combined with the assets "fonts/" folder, so each
                    // name in fontNames must match a file there.
                    Typeface typeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/" + StickerResources.fontNames[position]);
                    editText.setTypeface(typeface);

                    currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
                    currentTextSticker.setTypeface(typeface);
                    stickerView.replace(currentTextSticker);
                    stickerView.invalidate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        styleButton = findViewById(R.id.btn_style);
        // The style and font buttons show one panel and hide the other, so the colour panel and
        // font list are never both visible.
        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorsLayout.setVisibility(View.VISIBLE);
                fontList.setVisibility(View.GONE);
            }
        });

        fontButton = findViewById(R.id.btn_font);
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontList.setVisibility(View.VISIBLE);
                colorsLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the sticker picker, unlocks the sticker layer and rebuilds the sticker group, layout
     * manager and adapter each time it is shown.
     */
    public void stickerFrame(View view){
        stickerRecycler.setVisibility(View.VISIBLE);
        stickerLayout.setVisibility(View.VISIBLE);
        lockView.setTag("red");
        lockView
                .setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_open_24));
        stickerView.setLocked(false);
        stickerGroups = new ArrayList<>();
        stickerGroups.clear();
        stickerGroups.add(new com.solravex.app.model.StickerHolder(StickerResources.stickerIds));
        textRecycler.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.VISIBLE);
        stickerRecycler.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManager2
                = new GridLayoutManager(appContext, 1);
        horizontalLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerRecycler.setLayoutManager(horizontalLayoutManager2);
        stickerRecycler.setItemViewCacheSize(stickerGroups.get(0).getStickerArray().length);
        stickerAdapter = new StickerAdapter(appContext,stickerGroups.get(0).getStickerArray(), screenWidth, screenHeight);
        stickerRecycler.setAdapter(stickerAdapter);

    }

    /**
     * A second tap while the text list is visible only hides it; otherwise a new text sticker is
     * added and the edit dialog opens with the placeholder text and the cursor at its end.
     */
    public void text(View view){
        lockView.setTag("red");
        lockView
                .setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_open_24));
        stickerView.setLocked(false);
        if(textRecycler.getVisibility() == View.VISIBLE) {
            textRecycler.setVisibility(View.GONE);
        } else {
            addTextSticker(0);
            textRecycler.setVisibility(View.GONE);
            editText.setText("Tulis Sesuatu");
            editText.setCursorVisible(true);
            editText.setSelection(editText.getText().length());
            dialogLayout.setVisibility(View.VISIBLE);
            showKeyboard();
            editText.setFocusable(true);
            editText.requestFocus();
        }
        // Both branches close the sticker picker so it never overlaps the text editor.
        stickerRecycler.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
    }
}
