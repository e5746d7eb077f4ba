/*
 * Builds an editor screen in which a photo picked from the gallery sits under a frame image loaded
 * from imageUrl, while text items and stickers are drawn on a ProjectView overlay held in an
 * EditorState. onCreate reads the chosen frame item at index position from one of two static
 * adapter lists, decodes the background bitmap, creates the EditorState and wires the toolbar,
 * toggles and views. Toggle clicks open panels in fragmentPlaceHolder, and those panels report
 * back through onOperation with a sender tag equal to a ScreenId name and a Bundle carrying
 * "operation" and "item" values. Many branches there change project, ask projectView to redraw
 * with an action code, and store the project through FontPreferences. SaveFrame writes the
 * captureArea drawing cache to a PNG, opens SavedActivity and then posts the frame data with a
 * raised use count. prepareSaveImage and SaveImageTask render projectView after a layout pass and,
 * for share code 631, send the file to another app.
 */
package com.solravex.app.fragments;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.aliendroid.twibbonmaker.R;
import com.bumptech.glide.Glide;
import com.solravex.app.activity.MenuActivity;
import com.solravex.app.activity.PositionActivity;
import com.solravex.app.activity.SavedActivity;
import com.solravex.app.activity.ViewPostActivity;
import com.solravex.app.customcontrols.ProjectView;

import app.fragment.AddTextFragment;
import app.fragment.ListenerFragment;
import app.fragment.OperationListener;
import app.fragment.TextEditFragment;

import adapter.FrameSearchAdapter;
import adapter.MainFrameAdapter;

import ads.InterstitialAdManager;

import app.editor.EditorState;
import app.editor.FontItem;
import app.editor.ImageLayers;
import app.editor.StickerItem;
import app.editor.TextItem;
import app.editor.TextStyle;

import app.post.PostUtils;

import api.FrameApi;
import api.FrameResponse;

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

/**
 * Registers itself as the touch listener for the photo view and as the OperationListener that the
 * panel fragments report to. Most state lives in instance fields that onCreate fills in order, so
 * later handlers assume onCreate has finished.
 */
public class TextMainActivity extends AppCompatActivity implements OperationListener, ProjectView.Host, View.OnTouchListener {
    private static final String TAG = ViewPostActivity.class.getSimpleName();

    /**
     * The constant names double as fragment tags, both when a fragment is added and when
     * onOperation or refreshFragment read them back.
     */
    private enum ScreenId {
        /**
         * onOperation turns the sender string back into a constant with ScreenId.valueOf, so a
         * sender that matches no name here exactly throws IllegalArgumentException before any
         * branch runs.
         */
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
        DIALOG_SAVED_GALLERY
    }

    /**
     * Refers to this same activity instance, used wherever a Context is needed for preferences,
     * toasts and resources.
     */
    private final Context context = this;

    /**
     * Static, so it is shared by every instance of this activity; onCreate overwrites it with the
     * selected item's id and SaveFrame passes it to uploadFrame as the id to update.
     */
    public static int frameId;
    private String frameName;
    private String authorName;
    private String categoryName;
    private String imageUrl;
    /**
     * Static like frameId, so opening a second instance replaces the count held by the first.
     */
    public static int useCount;

    /**
     * Its tag doubles as a two-state flag: "red" means projectView is shown, "gray" means it is
     * hidden. The click handler in setupViews, openImage and tglEditTextOnClick set the tag and
     * the icon together.
     */
    ImageView lockIcon;
    String lockState;

    private TextView titleView;
    private ImageView bannerImage;
    private String postId;
    /**
     * Read from the intent extra under PostUtils.viewKey with a default of 0, then raised by one
     * after each SaveFrame that completes without an exception.
     */
    private int savedCount;
    /**
     * Set to "unlockall" by enableUnlockAll in onCreate before projectView.setPro reads it, and
     * passed on to TextEditFragment.
     */
    private String unlockMode;
    /**
     * Filled by loadStylesAndFonts; when favorites exist, matching fonts are flagged selected and
     * the list is sorted with FontComparator.
     */
    private ArrayList<FontItem> fonts;
    private ArrayList<TextStyle> textStyles;
    private LinearLayout addTextLayout;
    /**
     * Decoded in onCreate from PositionActivity.imagePath; stays null when decoding fails, in
     * which case uploadFrame sends an empty image string.
     */
    private Bitmap backgroundBitmap;
    private FrameApi frameApi;
    private String frameTitle;

    File photoFile;
    /**
     * Assigned by the layout listener in prepareSaveImage just before SaveImageTask starts;
     * doInBackground writes into it and returns it.
     */
    private File tempFile = null;

    ImageView photoView;
    LinearLayout flashLayout;
    FrameLayout captureArea;

    private ProjectView projectView;

    /**
     * Current transform of the photo. onTouch rebuilds it from tempMatrix on each move so the
     * change is measured from the gesture start rather than added up event by event.
     */
    Matrix imageMatrix = new Matrix();
    /**
     * Snapshot of imageMatrix taken at ACTION_DOWN and again when a pinch starts; each move resets
     * imageMatrix to it before applying the new offset, scale or rotation.
     */
    Matrix tempMatrix = new Matrix();
    /**
     * Gesture state for onTouch: 0 means no gesture, 1 means a one-finger drag, 2 means a
     * two-finger pinch and rotate.
     */
    int operationMode = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();

    /**
     * Finger spacing recorded when the second finger lands; the pinch scale is the current spacing
     * divided by this value.
     */
    float oldDistanceValue = 1f;
    /**
     * Angle between the first two fingers when the second finger lands; the rotation applied
     * during a pinch is the current angle minus this one.
     */
    float startRotation = 0.0F;
    float currentRotation = 0.0F;

    /**
     * Set once a second finger has touched; onTouch applies rotation only while it is non-null.
     */
    float[] pointerCoords = null;

    float startX = 0f;
    float startY = 0f;
    /**
     * Request code for the gallery picker started by openImage; onActivityResult loads the photo
     * only when the result carries this code.
     */
    int pickRequestCode = 1111;
    /**
     * Index into the static filteredFrames list chosen in onCreate; onSaveInstanceState stores it
     * so a recreation can look the item up again.
     */
    int position = 0;

    /**
     * Layout of projectView before a capture resizes it; the layout listener restores it once the
     * bitmap has been drawn.
     */
    FrameLayout.LayoutParams originalLayoutParams;

    /**
     * settingsToggle and settingsToggle1 are shown, hidden, checked and unchecked together in
     * every place that touches them.
     */
    private ToggleButton wallpapersToggle,
            editTextToggle,
            imagesToggle,
            shareToggle,
            themesToggle,
            settingsToggle,
            settingsToggle1;

    /**
     * The editable document: texts, selected text, stickers, filter, frame and default text style.
     * onCreate creates it with the first default style.
     */
    private EditorState project;
    private SaveImageTask saveTask;
    /**
     * Copied from the share panel's "item" and "item2" values in onOperation and read later by
     * buildShareText when the share intent is built.
     */
    private String shareText, shareTag;
    /**
     * Share panel operation code. prepareSaveImage uses it to choose the capture size, and
     * onPostExecute sends the file on only when it is 631.
     */
    private int operationCode;


    private void prepareDefaults() {
    }


    /**
     * Compares the installed version name with the stored one, ignoring case. On a mismatch,
     * including the first run when nothing is stored, it stores the new version and saves a null
     * project.
     */
    private void checkUnlockState() {
        if (!UiUtils.getVersionName(context).equalsIgnoreCase(FontPreferences.getSavedVersion(context))) {
            FontPreferences.saveVersion(context, UiUtils.getVersionName(context));
            FontPreferences.saveProject(context, null);
        }
    }

    private void enableUnlockAll() {
        unlockMode = "unlockall";
    }




    /**
     * Writes a debug line per touch event, for example action 0x0105 gives masked value 5, logged
     * as "event ACTION_POINTER_DOWN(pid 1)[#0(pid 0)=120,300;#1(pid 1)=400,310]".
     */
    private void logTouchEvent(MotionEvent event){
        // Indexed directly by the masked action value, so position in this array must match the
        // MotionEvent action constants 0 to 6; entries 7 to 9 are placeholders.
        String[] eventNames = {"DOWN",
                "UP",
                "MOVE",
                "CANCEL",
                "OUTSIDE",
                "POINTER_DOWN",
                "POINTER_UP",
                "7?",
                "8?",
                "9?"};
        StringBuilder stringBuilder = new StringBuilder();
        int action = event.getAction();
        // ACTION_MASK keeps the low byte, dropping the pointer index bits that POINTER_DOWN and
        // POINTER_UP carry above it.
        int eventAction = action & MotionEvent.ACTION_MASK;

        stringBuilder.append("event ACTION_");
        stringBuilder.append(eventNames[eventAction]);

        if(eventAction==MotionEvent.ACTION_POINTER_DOWN ||
                eventAction==MotionEvent.ACTION_POINTER_UP){

            stringBuilder.append("(pid ");
            // Shifting by ACTION_POINTER_ID_SHIFT moves those upper bits down, so 0x0105 yields 1,
            // the index of the finger that went down.
            stringBuilder.append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            stringBuilder.append(")");
        }

        stringBuilder.append("[");
        for(int i=0;i<event.getPointerCount();i++){
            stringBuilder.append("#");
            stringBuilder.append(i);
            stringBuilder.append("(pid ");
            stringBuilder.append(event.getPointerId(i));
            stringBuilder.append(")=");
            stringBuilder.append((int)event.getX(i));
            stringBuilder.append(",");
            stringBuilder.append((int)event.getY(i));


            // The separator goes only between pointers, so the list ends with "]" and no trailing
            // ";".
            if(i+1 < event.getPointerCount())
                stringBuilder.append(";");
        }
        stringBuilder.append("]");
        Log.d("Touch Events ---------",stringBuilder.toString());
    }

    @SuppressLint("StringFormatInvalid")
    private String buildShareText() {
        String shareString;
        if (!project.hasText()) {
            shareString = String.format("", shareText, shareTag);
        } else {
            if (AppConfig.isPremium) {
                shareString = String.format("", project.getAllTextContent(), shareText, shareTag);
            } else {
                shareString = String.format("", project.getAllTextContent(), shareText, shareTag);
            }
        }
        return shareString;
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void computeMidpoint(PointF point, MotionEvent event) {
        // Sums the two pointer positions and halves them, so fingers at (100,200) and (300,400)
        // give (200,300). onTouch calls it only after a second finger has landed.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Calculate the degree to be rotated by.
     */
    private float rotationAngle(MotionEvent event) {
        // Measures the vector from the second finger to the first; atan2 gives a result between
        // -180 and 180 degrees after conversion, for example dx 100 and dy 100 give 45.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Distance between the first two fingers
     */
    private float pointerSpacing(MotionEvent event) {
        // Euclidean distance between the first two pointers; offsets of 30 and 40 pixels give 50.
        float firstPointerSpacing = event.getX(0) - event.getX(1);
        float secondPointerSpacing = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(firstPointerSpacing * firstPointerSpacing + secondPointerSpacing * secondPointerSpacing);
    }


    /**
     * Wires the lock icon, reads the post id and saved count from the intent, loads the frame
     * image and fills the title and author texts. onCreate calls it last because it needs
     * frameName, authorName, imageUrl and projectView to be set already.
     */
    private void setupViews() {
        lockIcon = findViewById(R.id.imgLock);
        lockIcon.setTag("red");
        lockIcon.setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_open_24));
        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A "gray" tag means the overlay is hidden, so a click shows it and marks the icon
                // open; any other tag hides it and marks the icon locked.
                lockState = lockIcon.getTag().toString();
                if (lockState.equalsIgnoreCase("gray")){
                    lockIcon.setTag("red");
                    lockIcon.setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_open_24));
                    projectView.setVisibility(View.VISIBLE);
                } else{
                    lockIcon.setTag("gray");
                    lockIcon.setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_24));
                    projectView.setVisibility(View.GONE);
                }

            }
        });
        // Both values come from the launching intent under the keys defined in PostUtils; a
        // missing count reads as 0.
        postId = getIntent().getStringExtra(PostUtils.idKey);
        savedCount = getIntent().getIntExtra(PostUtils.viewKey, 0);
        bannerImage = findViewById(R.id.imageView);
        // Glide loads imageUrl asynchronously, centre-cropped, and shows the refresh indicator
        // from PostUtils until the image arrives.
        Glide.with(this).load(imageUrl).centerCrop().placeholder(PostUtils.createRefreshIndicator(this)).into((bannerImage));
        titleView = findViewById(R.id.tvTitle);
        titleView.setText(frameName);
        TextView authorText = findViewById(R.id.txtAuthor);
        authorText.setText("Oleh " + authorName);

        // The frame layout that SaveFrame reads through its drawing cache, so whatever it contains
        // when SaveFrame runs ends up in the saved PNG.
        captureArea = findViewById(R.id.framescreen);

        photoView = findViewById(R.id.imgphoto);
        photoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        // save x and y of touch event
                        startX = event.getX();
                        startY = event.getY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // calculate X and Y deltas

                        float offsetX = event.getX() - startX;
                        float offsetY = event.getY() - startY;
                        photoView.setX(photoView.getX() + offsetX);
                        photoView.setY(photoView.getY() + offsetY);
                        break;
                }
                return true;
            }
        });
        // Routes the photo's touches to onTouch, which pans, pinches and rotates it through
        // imageMatrix.
        photoView.setOnTouchListener(this);
    }

    /**
     * Only FRAGMENT_TEXT_EDIT creates a fragment here; for other ids the call has no effect on the
     * placeholder.
     */
    private void showFragment(ScreenId item) {

        if (item == ScreenId.FRAGMENT_TEXT_EDIT) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // ensureSelection runs first so that, where projectView selects a text, the panel
            // starts from that text's values.
            projectView.ensureSelection();
            // Each argument comes from the selected text when there is one and otherwise from the
            // project's default text style, whose colours are strings parsed with
            // Color.parseColor. The ScreenId name is the fragment tag that refreshFragment later
            // checks.
            fragmentTransaction.replace(R.id.fragmentPlaceHolder, TextEditFragment.newInstance(fonts, project.getSelectedText() != null ? project.getSelectedText().getFillColor() : Color.parseColor(project.getTextStyle().getFillColor()), project.getSelectedText() != null ? project.getSelectedText().getStrokeWidth() : project.getTextStyle().getBackgroundColor(), project.getSelectedText() != null ? project.getSelectedText().getStrokeColor() : Color.parseColor(project.getTextStyle().getStrokeColor()), project.getSelectedText() != null ? project.getSelectedText().getLetterSpacing() : project.getTextStyle().getBoxColor(), project.getSelectedText() != null ? project.getSelectedText().getFontName() : project.getTextStyle().getFontName(), project.getSelectedText() != null ? project.getSelectedText().getFontPath() : project.getTextStyle().getFontPath(), unlockMode, project.getSelectedText() != null ? project.getSelectedText().getShortText() : "JeFeel"), item.toString());
            fragmentTransaction.commit();
        }
    }


    /**
     * Closes the open panel, then unchecks every toggle except the one belonging to tabIndex: 1
     * themes, 2 wallpapers, 3 edit text, 4 images, 5 share, 6 settings. For example
     * uncheckToggles(4) leaves imagesToggle alone and clears the rest.
     */
    private void uncheckToggles(int tabIndex) {
        // The panel is removed before the toggles change, so the caller can add the next panel
        // into an empty placeholder.
        ListenerFragment listenerFragment = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
        if (listenerFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(listenerFragment).commit();
        }
        // A value outside 1 to 6, such as the -1 used by onBackPressed and wallpapers code 114,
        // matches no case, so only the panel removal above takes effect.
        switch (tabIndex) {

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
                // The two settings toggles are cleared as a pair, keyed on settingsToggle's state.
                if (settingsToggle.isChecked()) {
                    settingsToggle.setChecked(false);
                    settingsToggle1.setChecked(false);
                }
                // While one of panels 1 to 5 is open the settings toggles are hidden; the
                // tgl*OnClick handlers show them again when their toggle is turned off.
                settingsToggle.setVisibility(View.GONE);
                settingsToggle1.setVisibility(View.GONE);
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
                    settingsToggle1.setChecked(false);
                }
                settingsToggle.setVisibility(View.GONE);
                settingsToggle1.setVisibility(View.GONE);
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
                    settingsToggle1.setChecked(false);
                }
                settingsToggle.setVisibility(View.GONE);
                settingsToggle1.setVisibility(View.GONE);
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
                    settingsToggle1.setChecked(false);
                }
                settingsToggle.setVisibility(View.GONE);
                settingsToggle1.setVisibility(View.GONE);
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
                    settingsToggle1.setChecked(false);
                }
                settingsToggle.setVisibility(View.GONE);
                settingsToggle1.setVisibility(View.GONE);
                break;
            // Case 6 unchecks the five other toggles but leaves the settings pair's visibility as
            // it is.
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
        }

    }

    /**
     * Loads the default text styles and the font list, then flags each font whose name matches a
     * stored favourite, ignoring case.
     */
    @SuppressLint("NewApi")
    private void loadStylesAndFonts() {
        textStyles = TextStyle.defaultStyles();
        fonts = FontItem.getFonts();
        ArrayList<String> favorites = FontPreferences.getFavorites(context);
        // A null favourites list skips both the flagging and the sort, so fonts keep the order
        // FontItem.getFonts returns.
        if (favorites != null) {
            for (FontItem font : fonts) {
                for (String item : favorites) {
                    if (font.getName().equalsIgnoreCase(item)) {
                        font.setSelected(true);
                    }
                }
            }
            // Sorting happens after all flags are set, so FontComparator can see which fonts are
            // favourites.
            Collections.sort(fonts, new FontComparator());
        }

    }

    /**
     * Sends the frame's id, author, category, name, raised use count and encoded background to the
     * API with the given method, asynchronously through Retrofit. SaveFrame calls it with "update"
     * and frameId.
     */
    private void uploadFrame(String method, int id) {

        // The counter rises before the request is built, so a count of 10 is sent as 11; it stays
        // raised even when the request fails.
        useCount++;
        String image;
        // With no decoded background the image field is sent as an empty string instead of Base64
        // data.
        if (backgroundBitmap == null) {
            image = "";
        } else {
            image = encodeBitmap(backgroundBitmap);
        }


        frameApi = TwibbonClient.getClient().create(FrameApi.class);

        Call<FrameResponse> request = frameApi.postFrame(method, id, authorName, categoryName, frameName, useCount, image);

        // enqueue runs the call off the main thread; Retrofit on Android delivers these callbacks
        // on the main thread, which is why they can show toasts directly.
        request.enqueue(new Callback<FrameResponse>() {
            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
                Log.i(TextMainActivity.class.getSimpleName(), response.toString());
                // A null body, as for an error status, shows the HTTP status message and stops
                // before getCode is read.
                if (response.body() == null) {
                    Toast.makeText(TextMainActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                String responseCode = response.body().getCode();
                String message = response.body().getMessage();

                responseCode.equals("1");

                Toast.makeText(TextMainActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {
                // String.valueOf keeps the toast from receiving a null text when the throwable has
                // no message.
                Toast.makeText(TextMainActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Compresses the bitmap to PNG bytes in memory and returns them as Base64 text.
     */
    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks, so the string contains newlines.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Saves the composed picture in captureArea to MenuActivity.saveDir, opens SavedActivity, may
     * show an interstitial, and then calls uploadFrame whether or not the write succeeded.
     */
    public void SaveFrame(View view) {
        // Deselecting first keeps selection handles out of the captured picture.
        projectView.deselectAll();
        frameTitle = titleView.getText().toString();
        // The drawing cache is the rendered content of captureArea at its current on-screen size.
        captureArea.setDrawingCacheEnabled(true);
        // If the cache comes back null, the compress call below throws and the catch branch runs
        // instead of the success path.
        Bitmap bmp = captureArea.getDrawingCache();

        Random random = new Random();
        // nextInt(1000) gives 0 to 999, so a title "Flag" with 42 becomes Flag42.png; a repeated
        // number reuses the name and FileOutputStream overwrites the older file.
        int number = random.nextInt(1000);

        File f = new File(MenuActivity.saveDir, frameTitle + number + ".png");
        String path = f.getAbsolutePath();
        Log.i("Path of saved image.", path);
        System.err.print("Path of saved image." + path);
        FileOutputStream stream;
        try {

            stream = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);

            // Flushing before close makes sure all PNG bytes reach the file before the media scan
            // runs.
            stream.flush();
            Toast.makeText(getApplicationContext(), frameTitle + " Saved", Toast.LENGTH_SHORT).show();
            stream.close();
            scanMediaFile(f);
            // Counted only on this path; a save that throws goes to the catch branch and leaves
            // the count unchanged.
            savedCount += 1;

            // The saved path is stored in the static MenuActivity.licenseKey before SavedActivity
            // is started.
            MenuActivity.licenseKey = f.getAbsolutePath();

            Intent i = new Intent(TextMainActivity.this, SavedActivity.class);
            startActivity(i);

            InterstitialAdManager.showInterstitialIfReady(this,0);

        } catch (Exception e) {
            MenuActivity.licenseKey = f.getAbsolutePath();

            Intent i = new Intent(TextMainActivity.this, SavedActivity.class);
            startActivity(i);

            InterstitialAdManager.showInterstitialIfReady(this,0);
        }

        // Runs after either path of the try, so every SaveFrame call posts an update with a raised
        // use count.
        uploadFrame("update", frameId);
    }

    /**
     * Broadcasts a media-scan request for the given path. SaveFrame passes the saved file.
     */
    public void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Clears each sticker's cached bitmap; a null sticker list throws inside the try and is
     * swallowed, so nothing happens then.
     */
    public void notifyProjectItems(int pos) {
        try {
            for (StickerItem imageItem : project.getStickers()) {
                imageItem.clearCachedBitmap();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * When the open panel is the text editor, pushes the selected text's colours, stroke, spacing,
     * font and text into it. Any exception is swallowed, so a null selection or an untagged
     * fragment leaves the panel unchanged.
     */
    public void refreshFragment() {
        try {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
            // getTag is the ScreenId name given in showFragment, so this test only matches a panel
            // added there with FRAGMENT_TEXT_EDIT.
            if (currentFragment != null && currentFragment.getTag().equalsIgnoreCase(ScreenId.FRAGMENT_TEXT_EDIT.toString())) {
                ((TextEditFragment) currentFragment).
                        restoreSelections(
                                project.getSelectedText().getFillColor(),
                                project.getSelectedText().getStrokeWidth(),
                                project.getSelectedText().getStrokeColor(),
                                project.getSelectedText().getLetterSpacing(),
                                project.getSelectedText().getFontName(),
                                project.getSelectedText().getFontPath(),
                                project.getSelectedText().getShortText());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides the add-text placeholder and opens the add-text dialog with the selected text; the
     * dialog's answer returns through onOperation under FRAGMENT_ADD_TEXT.
     */
    public void showAddText() {
        addTextLayout.setVisibility(View.GONE);
        AddTextFragment.newInstance(project.getSelectedTextContent()).show(getSupportFragmentManager(), ScreenId.FRAGMENT_ADD_TEXT.toString());
    }

    /**
     * Writes the captured bitmap to tempFile on a worker thread, then on the main thread hides the
     * flash layer and, for code 631, shares the file.
     */
    protected class SaveImageTask extends AsyncTask<Bitmap, Void, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(Bitmap... values) {
            // The inner catches only log, so a failed open or write still returns tempFile; only
            // an exception outside those two types leads to the null result.
            try {

                // A task cancelled before it starts skips the write and still returns tempFile.
                if (!isCancelled()) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(tempFile);
                        Log.e(" values[0]", "" + values[0]);
                        values[0].compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        UiUtils.clearDrawingCache(projectView);
                        // Recycling frees the bitmap's pixel memory, so it cannot be drawn again;
                        // clearing the array slot drops the last reference held here.
                        values[0].recycle();
                        values[0] = null;
                    } catch (FileNotFoundException e) {
                        Log.e("FileNotFoundException", "" + e);
                    } catch (IOException e) {
                        Log.e("IOException", "" + e);
                    }
                }
            } catch (Exception ignored) {
                return null;
            }

            return tempFile;
        }

        @SuppressLint({"NewApi", "StringFormatInvalid"})
        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            // The flash layer is hidden for every result, including null.
            flashLayout.setVisibility(View.GONE);
            if (result != null) {
                UiUtils.log("Image saved");
                // only the share operation sends the image on
                if (operationCode != 631) {
                    return;
                }
                // Builds an ACTION_SEND intent with the share text from buildShareText and the
                // saved file as the stream.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_TEXT, buildShareText());
                // FileProvider turns the file into a content Uri under the authority package name
                // plus ".provider", and the read-permission flag lets the receiving app open it.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(TextMainActivity.this, getPackageName() + ".provider", result));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(share);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Captures projectView into a PNG after resizing it for the chosen operation, then restores
     * its layout. Without mounted external storage it only shows a toast.
     */
    private void prepareSaveImage() {
        String state = Environment.getExternalStorageState();
        // getExternalStorageState must equal MEDIA_MOUNTED exactly; read-only media and any other
        // state go to the toast branch.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            prepareDefaults();
            projectView.deselectAll();
            // The current layout is saved before setLayoutParams replaces it, so the listener can
            // put it back after the capture.
            originalLayoutParams = (FrameLayout.LayoutParams) projectView.getLayoutParams();
            flashLayout = findViewById(R.id.layFlash);
            // The flash layer stays visible until onPostExecute hides it.
            flashLayout.setVisibility(View.VISIBLE);
            Log.e("ffffff", "fffffff");
            // Code 131 always renders at the fixed baseWidth. Other codes keep the on-screen size
            // when the display is wider than baseWidth, and otherwise fall back to the fixed
            // square.
            if (operationCode == 131) {

                FrameLayout.LayoutParams backgroundViewLayoutParams = new FrameLayout.LayoutParams(AppConfig.baseWidth, AppConfig.baseWidth);
                backgroundViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                projectView.setLayoutParams(backgroundViewLayoutParams);
            } else if ((getWindowManager().getDefaultDisplay().getWidth()) > AppConfig.baseWidth) {

                projectView.setLayoutParams(originalLayoutParams);
            } else {

                FrameLayout.LayoutParams backgroundViewLayoutParams = new FrameLayout.LayoutParams(AppConfig.baseWidth, AppConfig.baseWidth);
                backgroundViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                projectView.setLayoutParams(backgroundViewLayoutParams);
            }

            // A new size only takes effect after the next layout pass, so the drawing waits for
            // that pass instead of running here at the old size.
            final ViewTreeObserver observer = projectView.getViewTreeObserver();
            final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    projectView.setDrawingCacheEnabled(true);
                    // The bitmap takes the view's size after layout. When the branch above applied
                    // baseWidth, that is an baseWidth × baseWidth square.
                    Bitmap backgroundBitmap = Bitmap.createBitmap(projectView.getWidth(),
                            projectView.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(backgroundBitmap);
                    projectView.draw(canvas);
                    // Each capture is written to a new file in the save folder.
                    tempFile = new File(MenuActivity.saveDir, System.currentTimeMillis() + ".png");
                    saveTask = new SaveImageTask();
                    // THREAD_POOL_EXECUTOR lets the write run in parallel instead of queueing
                    // behind other tasks on the default serial executor.
                    saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, backgroundBitmap);
                    // The listener is removed before the layout is restored, so the layout pass
                    // that the restore triggers does not capture a second bitmap.
                    observer.removeGlobalOnLayoutListener(this);
                    // Restoring the saved layout returns projectView to its on-screen size once
                    // the bitmap has been drawn.
                    projectView.setLayoutParams(originalLayoutParams);
                    projectView.invalidate();
                }
            };
            observer.addOnGlobalLayoutListener(globalLayoutListener);

        } else {
            UiUtils.makeToast(context, getString(R.string.no_storage)).show();
        }
    }

    public void btnUnlocksOnClick(View v) {
        showFragment(ScreenId.FRAGMENT_UNLOCK);
    }

    /**
     * Receives results from the panels: requestSender names the panel and response carries an
     * "operation" code plus values under "item" and "item2". Changes to project are followed by
     * projectView.applyAction with an action code and, in many branches, a save through
     * FontPreferences.
     */
    @Override
    public void onOperation(String requestSender, Bundle response) {

        // valueOf requires the exact constant name, so senders must pass ScreenId names unchanged.
        ScreenId screenId = ScreenId.valueOf(requestSender);
        switch (screenId) {
            // Colour-mix results carry no operation code; the project is redrawn with action 55
            // and stored.
            case FRAGMENT_COLOR_MIX:
                projectView.applyAction(project, 55);
                FontPreferences.saveProject(context, project);
                break;

            case FRAGMENT_WALLPAPERS:
                // Wallpaper codes: 70 and 80 request the colour-mix panel, 32 the unlock panel,
                // 214 does nothing, 114 stores the project and closes the panel; any other code
                // unchecks the wallpapers toggle.
                int wallpapersOperationCode = response.getInt("operation");
                switch (wallpapersOperationCode) {
                    case 70:
                    case 80:

                        showFragment(ScreenId.FRAGMENT_COLOR_MIX);
                        break;
                    case 32:

                        showFragment(ScreenId.FRAGMENT_UNLOCK);
                        break;
                    case 214:
                        break;
                    case 114:

                        FontPreferences.saveProject(context, project);
                        ListenerFragment listenerFragment1 = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
                        if (listenerFragment1 != null) {
                            getSupportFragmentManager().beginTransaction().remove(listenerFragment1).commit();
                        }
                        // uncheckToggles(-1) matches none of its cases, so only its panel removal
                        // runs and every toggle keeps its checked state.
                        uncheckToggles(-1);
                        break;
                    default:
                        wallpapersToggle.setChecked(false);
                }
                break;
            case FRAGMENT_TEXT_EDIT:

                int textEditFragmentOperationCode = response.getInt("operation");
                switch (textEditFragmentOperationCode) {
                    // Clearing the selection makes the coming add-text result create a new text
                    // item, because code 29 below adds a new TextItem when nothing is selected.
                    case 1:

                        project.selectText(null);
                        AddTextFragment.newInstance("").show(getSupportFragmentManager(), ScreenId.FRAGMENT_ADD_TEXT.toString());
                        break;
                    case 18:

                        if (project.getSelectedText() != null) {
                            project.getSelectedText().setFontName(response.getString("item"));
                            // Font name and font path changes both redraw with action 19. The
                            // colour and shadow changes below redraw with action 121.
                            projectView.applyAction(project, 19);
                            FontPreferences.saveProject(context, project);
                        } else {
                            UiUtils.makeToast(context, getString(R.string.no_text)).show();
                        }
                        break;
                    case 19:

                        if (project.getSelectedText() != null) {
                            project.getSelectedText().setFontPath(response.getString("item"));
                            projectView.applyAction(project, 19);
                            FontPreferences.saveProject(context, project);
                        } else {
                            UiUtils.makeToast(context, getString(R.string.no_text)).show();
                        }
                        break;
                    case 12:
                        if (project.getSelectedText() != null) {
                            project.getSelectedText().setFillColor(response.getInt("item"));
                            projectView.applyAction(project, 121);
                            FontPreferences.saveProject(context, project);
                        } else {
                            UiUtils.makeToast(context, getString(R.string.no_text)).show();
                        }
                        break;

                    case 121:
                        if (project.getSelectedText() != null) {
                            project.getSelectedText().setStrokeWidth(response.getInt("item"));
                            projectView.applyAction(project, 121);
                            FontPreferences.saveProject(context, project);
                        } else {
                            UiUtils.makeToast(context, getString(R.string.no_text)).show();
                        }
                        break;
                    case 171:
                        if (project.getSelectedText() != null) {
                            project.getSelectedText().setLetterSpacing(response.getInt("item"));
                            projectView.applyAction(project, 121);
                            FontPreferences.saveProject(context, project);
                        } else {
                            UiUtils.makeToast(context, getString(R.string.no_text)).show();
                        }
                        break;
                    case 17:
                        if (project.getSelectedText() != null) {
                            project.getSelectedText().setStrokeColor(response.getInt("item"));
                            projectView.applyAction(project, 121);
                            FontPreferences.saveProject(context, project);
                        } else {
                            UiUtils.makeToast(context, getString(R.string.no_text)).show();
                        }
                        break;
                    case 32:
                        showFragment(ScreenId.FRAGMENT_UNLOCK);
                        break;
                    // Any code not listed, for example a close signal, unchecks the edit-text
                    // toggle without touching the project.
                    default:
                        editTextToggle.setChecked(false);
                }
                break;
            case FRAGMENT_IMAGES:
                switch (response.getInt("operation")) {
                    // The sticker list is created on first use; the "item" value is handed to the
                    // StickerItem constructor and the new sticker is appended last.
                    case 27:
                        if (project.getStickers() == null) {
                            project.setStickers(new ArrayList<>());
                        }
                        StickerItem sticker = new StickerItem(response.getInt("item"));
                        project.getStickers().add(sticker);
                        projectView.applyAction(project, 27);
                        FontPreferences.saveProject(context, project);
                        break;
                    // Action 28 is applied only when the project has no frame yet; in every case
                    // the images panel closes and its toggle is unchecked.
                    case 28:
                        if (project.getFrame() == null) {
                            projectView.applyAction(project, 28);
                        }
                        ListenerFragment listenerFragment2 = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
                        if (listenerFragment2 != null) {
                            getSupportFragmentManager().beginTransaction().remove(listenerFragment2).commit();
                        }
                        imagesToggle.setChecked(false);
                        break;
                    // The filter object is created on first use and then reused; only its type
                    // changes on later calls.
                    case 25:
                        if (project.getFilter() == null) {
                            project.setFilter(new ImageLayers());
                        }
                        project.getFilter().setType(response.getInt("item"));
                        projectView.applyAction(project, 25);
                        FontPreferences.saveProject(context, project);
                        break;
                    // recycle runs before the reference is dropped; the redraw with action 26
                    // happens even when there was no filter.
                    case 26:
                        if (project.getFilter() != null) {
                            project.getFilter().recycle();
                            project.setFilter(null);
                        }
                        projectView.applyAction(project, 26);
                        FontPreferences.saveProject(context, project);
                        break;
                    default:
                        imagesToggle.setChecked(false);
                }
                break;
            case FRAGMENT_THEMES:
                int themesOperationCode = response.getInt("operation");
                switch (themesOperationCode) {
                    // Code 7 keeps the themes toggle checked; any other code unchecks it.
                    case 7:
                        break;
                    default:
                        themesToggle.setChecked(false);
                }

                break;
            case FRAGMENT_SHARE:

                // Text, tag and code are stored before the switch, so prepareSaveImage and the
                // task's onPostExecute read the values from this call.
                shareText = response.getString("item");
                shareTag = response.getString("item2");
                operationCode = response.getInt("operation");
                // Codes 131 to 631 all start a capture. 131 forces the fixed square size, and only
                // 631 goes on to share the saved file.
                switch (operationCode) {
                    case 131:
                        prepareSaveImage();
                        break;
                    case 231:
                        prepareSaveImage();
                        break;
                    case 331:
                        prepareSaveImage();
                        break;
                    case 431:
                        prepareSaveImage();
                        break;
                    case 531:
                        prepareSaveImage();
                        break;
                    case 631:
                        prepareSaveImage();
                        break;

                    // Any other code closes the share panel, unchecks its toggle and shows the
                    // settings pair again.
                    default:
                        ListenerFragment listenerFragment3 = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
                        if (listenerFragment3 != null) {
                            getSupportFragmentManager().beginTransaction().remove(listenerFragment3).commit();
                        }
                        shareToggle.setChecked(false);
                        settingsToggle.setVisibility(View.VISIBLE);
                        settingsToggle1.setVisibility(View.VISIBLE);
                        break;
                }
                break;

            case FRAGMENT_ADD_TEXT:

                int addTextOperationCode = response.getInt("operation");
                switch (addTextOperationCode) {
                    // An empty string deletes the selected text; other text updates the selected
                    // item or creates a new one. A null item skips both but the project is still
                    // stored.
                    case 29:
                        addTextLayout.setVisibility(View.GONE);
                        if (response.getString("item") != null) {
                            // The placeholder is shown again after a delete, since removing the
                            // selection can leave no text to tap.
                            if (response.getString("item").equalsIgnoreCase("")) {
                                project.getTexts().remove(project.getSelectedText());
                                project.setSelectedText(-1);
                                projectView.applyAction(project, 13);
                                addTextLayout.setVisibility(View.VISIBLE);
                            } else {
                                // Without a selection the new item copies the current default text
                                // style, is appended to the list and becomes the selection both by
                                // reference and by its index, the last position.
                                if (project.getSelectedText() == null) {
                                    TextItem newTextItem = new TextItem(project.getTextStyle());
                                    if (project.getTexts() == null) {
                                        project.setTexts(new ArrayList<>());
                                    }
                                    newTextItem.setText(response.getString("item"));
                                    project.getTexts().add(newTextItem);

                                    project.selectText(newTextItem);
                                    project.setSelectedText(project.getTexts().size() - 1);
                                } else {
                                    project.getSelectedText().setText(response.getString("item"));
                                }
                                projectView.applyAction(project, 1);
                            }
                        }
                        // Storing happens after any of the branches above, so the saved project
                        // matches what was just drawn.
                        FontPreferences.saveProject(context, project);

                        break;
                    case 30:
                        // Deleting does nothing when there is no text; the placeholder returns
                        // only when the last text has been removed.
                        if (project.hasText()) {
                            project.getTexts().remove(project.getSelectedText());
                            project.setSelectedText(-1);
                            if (!project.hasText()) {
                                addTextLayout.setVisibility(View.VISIBLE);
                            }
                            projectView.applyAction(project, 13);
                        }
                        break;
                    default:
                }
                break;

            case FRAGMENT_SETTINGS:
                int settingsOperationCode = response.getInt("operation");
                // Code 41 keeps the settings toggles checked; any other code unchecks both.
                switch (settingsOperationCode) {
                    case 41:
                        break;
                    default:
                        settingsToggle.setChecked(false);
                        settingsToggle1.setChecked(false);
                }

                break;



            case FRAGMENT_UNLOCK:
                response.getInt("operation");
                break;

        }
    }


    /**
     * Loads a picked photo into photoView when the picker returns successfully, then handles
     * request codes 125, 127 and 128 in the switch below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All three checks must pass: the picker's own code, RESULT_OK, and a non-null data intent
        // carrying the Uri.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // The picker gives back a content Uri. The MediaStore DATA column is read to turn it
            // into a file path for BitmapFactory, or, without one, the content is copied to a file.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String picturePath = FileUtils.getPath(this, selectedImage, cursor, filePathColumn[0]);

            photoFile = new File(picturePath);
            if (photoFile.exists()) {
                // decodeFile reads the image at full resolution and returns null when the file
                // cannot be decoded, in which case photoView shows no image.
                Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                photoView.setImageBitmap(bitmap);
            }
        } else {
            Toast.makeText(this, "You have not selected and image", Toast.LENGTH_SHORT)
                    .show();
        }

        Log.e("ssss", "ss" + requestCode);
        switch (requestCode) {
            // Code 125 finishes this screen and starts a new instance with "showAds" set to false.
            case 125:
                finish();
                Intent intent = new Intent(context, TextMainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("showAds", false);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 127:
                // Starts another app's activity by explicit package and class name; if that app is
                // missing, the exception is swallowed and nothing opens.
                try {
                    Intent fb = new Intent(Intent.CATEGORY_LAUNCHER);
                    fb.setClassName("com.facebook.katana", "com.facebook.katana.LoginActivity");
                    startActivity(fb);
                } catch (Exception ignored) {

                }
                break;
            case 128:
                // With RESULT_OK and an "authAccount" extra present, a toast is shown; a missing
                // extra returns from the method instead.
                if (resultCode == RESULT_OK) {
                    if (data.getStringExtra("authAccount") == null) {
                        return;
                    }
                    UiUtils.makeToast(context, getString(R.string.no_code)).show();
                }
                break;
        }

    }

    /**
     * Back closes an open panel and clears toggles; super is not called, so back never finishes
     * this activity and does nothing when no panel is open.
     */
    @Override
    public void onBackPressed() {
        ListenerFragment listenerFragment = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
        if (listenerFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(listenerFragment).commit();
            uncheckToggles(-1);
        }

    }

    /**
     * Reads the selected frame item, decodes the background, sets up the toolbar, fonts and
     * project, binds the toggles and finally calls setupViews; each step relies on fields filled
     * by earlier ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_activity_main);

        // Intent extras win: a missing "position" key there reads as 0. Without extras a fresh
        // start uses 1 and a recreation uses the saved value.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
        } else if (savedInstanceState == null) {
            position = 1;
        } else {
            position = savedInstanceState.getInt("position");
        }
        // appFlag "1" selects the main list, any other value the search list; position must be a
        // valid index in that list or get throws IndexOutOfBoundsException.
        if(MenuActivity.appFlag.equals("1")){
            frameId =  MainFrameAdapter.filteredFrames.get(position).getId();
            authorName =  MainFrameAdapter.filteredFrames.get(position).getAuthor();
            categoryName =  String.valueOf(MainFrameAdapter.filteredFrames.get(position).getCategory());
            frameName =  MainFrameAdapter.filteredFrames.get(position).getName();
            imageUrl =  MainFrameAdapter.filteredFrames.get(position).getImageUrl();
            // The item's count becomes the starting value of useCount, which uploadFrame
            // raises before each request.
            useCount =  MainFrameAdapter.filteredFrames.get(position).getCount();

        }else {
            frameId = FrameSearchAdapter.filteredFrames.get(position).getId();
            authorName =  FrameSearchAdapter.filteredFrames.get(position).getAuthor();
            categoryName =  String.valueOf(FrameSearchAdapter.filteredFrames.get(position).getCategory());
            frameName =  FrameSearchAdapter.filteredFrames.get(position).getName();
            imageUrl =  FrameSearchAdapter.filteredFrames.get(position).getImageUrl();
            useCount =  FrameSearchAdapter.filteredFrames.get(position).getCount();

        }


        // ARGB_8888 keeps full colour and alpha, four bytes per pixel, for the bitmap that
        // uploadFrame encodes.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        backgroundBitmap = BitmapFactory.decodeFile(PositionActivity.imagePath, options);

        ImageView backDrop = findViewById(R.id.imgbackdrop);
        backDrop.setBackgroundResource(R.drawable.backdrop);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar just ran, so getSupportActionBar returns that toolbar's action bar
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // checkUnlockState runs before anything reads stored data, enableUnlockAll before setPro
        // reads unlockMode, and loadStylesAndFonts before textStyles.get(0) is used below.
        checkUnlockState();
        setTitle("");
        enableUnlockAll();
        loadStylesAndFonts();
        prepareDefaults();
        getIntent().getExtras();

        projectView = findViewById(R.id.viProject);
        projectView.setPro(unlockMode);
        projectView.applyAction(project, 0);
        wallpapersToggle = findViewById(R.id.tglWallpapers);
        editTextToggle = findViewById(R.id.tglEditText);
        imagesToggle = findViewById(R.id.tglImages);
        themesToggle = findViewById(R.id.tglThemes);
        shareToggle = findViewById(R.id.tglShare);
        settingsToggle = findViewById(R.id.tglSettings);
        settingsToggle1 = findViewById(R.id.tglSettings1);
        // The overlay starts hidden; the lock icon and the edit-text toggle show it.
        projectView.setVisibility(View.GONE);
        // A new project takes the first default text style, which showFragment later uses as
        // fallback values for the text editor.
        if (project == null) {
            project = new EditorState();
            project.setTextStyle(textStyles.get(0));

            projectView.applyAction(project, 0);
        }

        // The add-text placeholder stays visible only while the project has no text.
        addTextLayout = findViewById(R.id.layAddText);
        if (project.hasText()) {
            addTextLayout.setVisibility(View.GONE);
        }
        LinearLayout add = findViewById(R.id.btnAddText);
        // Opens the add-text dialog with the selected text; its result comes back as
        // FRAGMENT_ADD_TEXT code 29.
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddTextFragment.newInstance(project.getSelectedTextContent()).show(getSupportFragmentManager(), ScreenId.FRAGMENT_ADD_TEXT.toString());
            }
        });
        // Must run last: it reads frameName, authorName and imageUrl set above and toggles
        // projectView's visibility.
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Used by onCreate only when the recreated intent carries no extras.
        savedInstanceState.putInt("position", position);
    }

    /**
     * Pans the photo with one finger and scales and rotates it with two, storing the result in the
     * view's image matrix. Returning true keeps the gesture's later events coming to this
     * listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;

        // MATRIX scale type makes the view draw with the matrix set below instead of its fitted
        // layout.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        logTouchEvent(event);
        float scale;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Starting from the view's current matrix lets a new gesture continue from where
                // the last one left the photo.
                imageMatrix.set(view.getImageMatrix());
                tempMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                Log.d(TAG, "mode=DRAG");
                operationMode = 1;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistanceValue = pointerSpacing(event);
                Log.d(TAG,"oldDist="+oldDistanceValue);
                // The 5-pixel minimum keeps two nearly touching fingers from giving a tiny divisor
                // and a huge scale.
                if(oldDistanceValue > 5f){
                    tempMatrix.set(imageMatrix);
                    computeMidpoint(midPoint,event);
                    operationMode = 2;
                    Log.d(TAG,"mode=ZOOM");
                }
                //rotation
                pointerCoords = new float[4];
                pointerCoords[0]= event.getX(0);
                pointerCoords[1]= event.getX(1);
                pointerCoords[2]= event.getY(0);
                pointerCoords[3]= event.getY(1);
                // The starting angle is recorded even when the spacing check above fails, but
                // rotation is applied only in mode 2.
                startRotation = rotationAngle(event);

                break;
            // UP falls through to POINTER_UP, so lifting any finger ends the gesture and moves are
            // ignored until the next ACTION_DOWN.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_POINTER_UP:
                operationMode = 0;
                Log.d(TAG, "mode=NONE");
                break;

            case MotionEvent.ACTION_MOVE:

                // In drag mode the translation is measured from the first touch: start (100,100)
                // and now (130,90) give an offset of (30,-10) applied to the snapshot.
                if (operationMode == 1) {
                    imageMatrix.set(tempMatrix);
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                }
                else if(operationMode == 2){
                    float newDistance = pointerSpacing(event);
                    Log.d(TAG,"newDist="+ newDistance);
                    if(newDistance > 5f){
                        imageMatrix.set(tempMatrix);
                        // Scale is the ratio of spacings, so fingers moving from 200 to 300 pixels
                        // apart give 1.5, applied around the midpoint taken when the pinch began.
                        scale = newDistance / oldDistanceValue;
                        imageMatrix.postScale(scale,scale,midPoint.x,midPoint.y);

                        if(pointerCoords != null){
                            currentRotation = rotationAngle(event);
                            float rDiff = currentRotation - startRotation;
                            // Rotation is the angle change since the pinch began, so 10 degrees
                            // then 40 degrees gives +30, turned around the view's centre rather
                            // than the finger midpoint.
                            imageMatrix.postRotate(rDiff,view.getMeasuredWidth()/2,view.getMeasuredHeight()/2);

                        }
                    }
                }
                break;

        }
        // The matrix is applied after every event, including ones that changed nothing.
        view.setImageMatrix(imageMatrix);
        return true;
    }

    /**
     * Hides the overlay, marks the lock icon gray and opens the gallery picker; onActivityResult
     * receives the choice under pickRequestCode.
     */
    public void openImage(View v) {
        projectView.setVisibility(View.GONE);
        lockIcon.setTag("gray");
        lockIcon.setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_24));
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, pickRequestCode);
    }

    /**
     * Sends a plain-text message naming the current frame through ACTION_SEND.
     */
    public void shareialog(View v) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        String shareText = "Gunakan frame " + "\"" + frameName + "\"" + " di Aplikasi Twibbon Maker, download di playstore " + "https://play.google.com/store/apps/details?id=com.example.twibbonmaker";
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        share.setType("text/plain");
        startActivity(share);
    }

    /**
     * Layout-bound click handler that closes the screen.
     */
    public void finish(View view) {
        finish();
    }


    /**
     * A ToggleButton flips its checked state before its click handler runs, so isChecked here is
     * the new state: checked opens the panel, unchecked closes it and shows the settings pair.
     */
    public void tglWallpapersOnClick(View v) {

        if (wallpapersToggle.isChecked()) {
            uncheckToggles(2);
            showFragment(ScreenId.FRAGMENT_WALLPAPERS);

        } else {
            // Closing restores the settings pair that uncheckToggles hid when the panel opened.
            settingsToggle.setVisibility(View.VISIBLE);
            settingsToggle1.setVisibility(View.VISIBLE);
            ListenerFragment listenerFragment = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
            if (listenerFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(listenerFragment).commit();
            }
        }
    }

    /**
     * Shows the overlay with the lock icon marked open, clears the other toggles with index 3 and
     * asks showFragment for the text editor.
     */
    public void tglEditTextOnClick(View v) {
        projectView.setVisibility(View.VISIBLE);
        lockIcon = findViewById(R.id.imgLock);
        lockIcon.setTag("red");
        lockIcon.setBackground(getResources().getDrawable(R.drawable.ic_baseline_lock_open_24));

        uncheckToggles(3);
        showFragment(ScreenId.FRAGMENT_TEXT_EDIT);

        settingsToggle.setVisibility(View.VISIBLE);
        settingsToggle1.setVisibility(View.VISIBLE);

        ListenerFragment listenerFragment1 = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
        if (listenerFragment1 != null) {
            getSupportFragmentManager().beginTransaction().remove(listenerFragment1).commit();
        }
    }

    /**
     * Same open and close pattern as the wallpapers toggle, clearing the other toggles with index
     * 4.
     */
    public void tglImagesOnClick(View v) {

        if (imagesToggle.isChecked()) {
            uncheckToggles(4);
            showFragment(ScreenId.FRAGMENT_IMAGES);
        } else {
            settingsToggle.setVisibility(View.VISIBLE);
            settingsToggle1.setVisibility(View.VISIBLE);
            ListenerFragment listenerFragment = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
            if (listenerFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(listenerFragment).commit();
            }
        }
    }

    /**
     * Same pattern, clearing the other toggles with index 1.
     */
    public void tglThemesOnClick(View v) {

        if (themesToggle.isChecked()) {
            uncheckToggles(1);
            showFragment(ScreenId.FRAGMENT_THEMES);
        } else {
            settingsToggle.setVisibility(View.VISIBLE);
            settingsToggle1.setVisibility(View.VISIBLE);
            ListenerFragment listenerFragment = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
            if (listenerFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(listenerFragment).commit();
            }
        }
    }

    /**
     * Same pattern with index 5; the share panel's answer comes back through onOperation under
     * FRAGMENT_SHARE.
     */
    public void tglShareOnClick(View v) {

        if (shareToggle.isChecked()) {
            uncheckToggles(5);
            showFragment(ScreenId.FRAGMENT_SHARE);
        } else {
            settingsToggle.setVisibility(View.VISIBLE);
            settingsToggle1.setVisibility(View.VISIBLE);
            ListenerFragment listenerFragment = (ListenerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
            if (listenerFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(listenerFragment).commit();
            }
        }
    }
    public void tglSettingsOnClick(View v) {
    }
}
