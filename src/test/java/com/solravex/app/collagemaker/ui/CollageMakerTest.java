/*
 * Robolectric tests that drive the collage editor as a user would. openTemplate builds the
 * template list, taps its first entry and builds the editor from the started intent. fillSlot and
 * tapSlot tap the collage, choose a source in the dialog and answer the started activity with a
 * result. save presses the save button, and newestSaved decodes the one file in the album
 * directory so assertions can read pixel colours at fractions of its size. setUp empties that
 * directory before each test, and idle must follow every step whose effect is posted to the main
 * looper.
 */
package com.solravex.app.collagemaker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.collagemaker.activity.PickImageActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import utils.AppPaths;

/**
 * Native graphics are needed because every check reads real pixel colours from saved or drawn
 * bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageMakerTest {

    /**
     * The test application supplies the content resolver, cache directory and assets that the
     * helpers use.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Library content providers are not started by Robolectric; the app's manifest declares this one.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // Emptying the album directory keeps newestSaved's single-file assertion valid. listFiles
        // gives null when the directory does not exist, and the loop treats that as an empty
        // array.
        File[] old = new File(AppPaths.albumDir).listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
    }

    @Test
    public void frameTemplateWithPhotosStickerAndTextIsSaved() throws Exception {
        // The frameImage extra is passed through openTemplate to TemplateActivity, whose first
        // template is then opened.
        TemplateDetailActivity editor = openTemplate(new Intent().putExtra("frameImage", true));
        // Tap positions are fractions of this first child of rootLayout, and the saved image is
        // compared against its size.
        View collage = ((RelativeLayout) editor.findViewById(R.id.rootLayout)).getChildAt(0);
        // Slot 1 by a file Uri, slot 2 by a content Uri (copied into the cache).
        fillSlot(editor, collage, 0.25f, 0.5f, Uri.fromFile(photo("red", Color.RED)));
        // A content Uri has no file behind it here, so the shadow resolver is given a stream of
        // the blue PNG to return when the editor opens the Uri. That stream can be read only once.
        Uri blue = Uri.parse("content://media/external/images/1");
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        resolver.registerInputStream(blue, new FileInputStream(photo("blue", Color.BLUE)));
        fillSlot(editor, collage, 0.75f, 0.5f, blue);

        // The sticker button fills stickerRecycler. idle lets it bind its rows before the first
        // row's image is tapped, and choosing a sticker hides the list again.
        editor.findViewById(R.id.sticker).performClick();
        idle();
        RecyclerView stickers = editor.findViewById(R.id.stickerRecycler);
        stickers.getChildAt(0).findViewById(R.id.stickerImg).performClick();
        assertEquals(View.GONE, stickers.getVisibility());

        editor.findViewById(R.id.textBtn).performClick();
        // The text button opens a dialog whose custom view is an EditText; its positive button
        // adds the typed text to the collage.
        AlertDialog textDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(textDialog).getView()).setText("Hello");
        textDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Bitmap saved = save(editor);
        int w = saved.getWidth(), h = saved.getHeight();
        // The saved width equals the collage width, so pixel coordinates in both match. With a 400
        // px collage, w / 4 is 100, the point tapped at 0.25 to fill the left slot.
        assertEquals(collage.getWidth(), w);
        assertEquals(Color.RED, saved.getPixel(w / 4, h / 2));
        assertEquals(Color.BLUE, saved.getPixel(w * 3 / 4, h / 2));
        // The sticker is placed at the centre, so the centre pixel must match the first sticker
        // asset's top-left pixel.
        assertEquals(firstStickerColor(), saved.getPixel(w / 2, h / 2));
        boolean textDrawn = false;
        // Any pixel in the band from three fifths to four fifths of the height with both red and
        // blue below 100 counts as text. The red photo (red 255) and the blue photo (blue 255)
        // both fail that test, so only something else drawn there passes.
        for (int y = h * 3 / 5; y < h * 4 / 5; y++) {
            for (int x = 0; x < w; x++) {
                textDrawn |= Color.red(saved.getPixel(x, y)) < 100 && Color.blue(saved.getPixel(x, y)) < 100;
            }
        }
        assertTrue(textDrawn);
    }

    @Test
    public void pipTemplateTakesTheInsetPhotoOverTheBackgroundPhoto() throws Exception {
        // methodType 2 opens a template whose inset slot overlaps the background slot; the centre
        // tap fills the inset.
        TemplateDetailActivity editor = openTemplate(new Intent().putExtra("methodType", 2));
        View collage = ((RelativeLayout) editor.findViewById(R.id.rootLayout)).getChildAt(0);
        // The centre lies in both slots: the inset, drawn last, takes the tap.
        fillSlot(editor, collage, 0.5f, 0.5f, Uri.fromFile(photo("green", Color.GREEN)));
        // The background slot from the camera, which hands back a small picture.
        Bitmap shot = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // A camera result carries its small picture as a Bitmap in the "data" extra, as the
        // platform's image capture action does without an output Uri. A solid 30 x 20 red picture
        // is used here.
        shot.eraseColor(Color.RED);
        // Source 1 in the chooser is the camera. The corner point at 5 percent lies outside the
        // inset, so the background slot receives the picture.
        tapSlot(collage, 0.05f, 0.05f, 1);
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        idle();

        Bitmap saved = save(editor);
        assertEquals(Color.GREEN, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // Pixel (2, 2) is in the background slot, far from the centred inset, so it shows the
        // camera picture.
        assertEquals(Color.RED, saved.getPixel(2, 2));
    }

    @Test
    public void anotherTemplateFromThePanelReplacesTheSlotsAndKeepsTheStickers() throws Exception {
        TemplateDetailActivity editor = openTemplate(new Intent().putExtra("frameImage", true));
        editor.findViewById(R.id.sticker).performClick();
        idle();
        ((RecyclerView) editor.findViewById(R.id.stickerRecycler)).getChildAt(0).findViewById(R.id.stickerImg).performClick();
        // The sticker sits at the first collage's centre, and stays there.
        View first = ((RelativeLayout) editor.findViewById(R.id.rootLayout)).getChildAt(0);
        // The sticker's expected position is taken from the first collage before that collage is
        // replaced, so the final check proves the sticker did not move.
        int stickerX = first.getWidth() / 2, stickerY = first.getHeight() / 2;
        // The pipBtn button shows the template panel, whose first child is the list of template
        // names.
        editor.findViewById(R.id.pipBtn).performClick();
        FrameLayout panel = editor.findViewById(R.id.templateLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        idle();
        ListView names = (ListView) panel.getChildAt(0);
        assertEquals(3, names.getCount());
        // Position 1 selects the second of the three templates, and choosing it hides the panel.
        names.performItemClick(names.getChildAt(1), 1, 1);
        idle();
        assertEquals(View.GONE, panel.getVisibility());
        RelativeLayout root = editor.findViewById(R.id.rootLayout);
        // Two children remain, so the replacement collage took the old one's place at index 0
        // rather than being added beside it.
        assertEquals(2, root.getChildCount());
        // "Three": a portrait frame with its top slot across the width.
        fillSlot(editor, root.getChildAt(0), 0.5f, 0.25f, Uri.fromFile(photo("red", Color.RED)));
        Bitmap saved = save(editor);
        // The new template is taller than wide. Its bottom slot is left empty and is saved as
        // light gray, while the top slot shows the red photo.
        assertTrue(saved.getHeight() > saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 4));
        assertEquals(Color.LTGRAY, saved.getPixel(saved.getWidth() / 4, saved.getHeight() * 3 / 4));
        assertEquals(firstStickerColor(), saved.getPixel(stickerX, stickerY));
    }

    @Test
    public void scrapbookPageWithTwoPhotosIsSaved() throws Exception {
        // isScrapBook is static, so it persists between tests; openTemplate and the picker test
        // set it themselves.
        PickImageActivity.isScrapBook = true;
        // methodType 1 opens the scrapbook page, which starts PickImageActivity for a result as
        // soon as it is set up.
        PhotoCollageActivity scrapbook = Robolectric.buildActivity(PhotoCollageActivity.class,
                new Intent(app, PhotoCollageActivity.class).putExtra("methodType", 1)).setup().get();
        Intent pick = shadowOf(scrapbook).getNextStartedActivityForResult().intent;
        assertEquals(PickImageActivity.class.getName(), pick.getComponent().getClassName());
        // Several photos come back as ClipData items, the way multiple selection returns them.
        // Here the first is red and the second blue.
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(photo("red", Color.RED)));
        clip.addItem(new ClipData.Item(Uri.fromFile(photo("blue", Color.BLUE))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(scrapbook).receiveResult(pick, Activity.RESULT_OK, picked);
        idle();

        View first = ((ViewGroup) scrapbook.findViewById(R.id.page)).getChildAt(0);
        View second = ((ViewGroup) scrapbook.findViewById(R.id.page)).getChildAt(1);
        // Dragging the first photo moves it over the second, on top of it.
        long t = SystemClock.uptimeMillis();
        // The drag is a down at the view's own origin and a move to (150, 150), with no up; the
        // move alone shifts the photo.
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 150, 0));
        idle();
        scrapbook.findViewById(R.id.save).performClick();
        Bitmap saved = newestSaved();
        // getX includes the drag's translation, while getLeft keeps the layout position. Red is
        // therefore expected where the first photo now lies, blue at the second's place, and white
        // where the first photo used to be.
        assertEquals(Color.RED, saved.getPixel((int) first.getX() + 2, (int) first.getY() + 2));
        assertEquals(Color.BLUE, saved.getPixel(second.getLeft() + 2, second.getTop() + 2));
        assertEquals(Color.WHITE, saved.getPixel(first.getLeft() + 2, first.getTop() + 2));
    }

    @Test
    public void pickImageAsksForSeveralImagesOnlyForTheScrapbookAndHandsTheResultBack() {
        // The flag is checked both ways. Reading EXTRA_ALLOW_MULTIPLE with the default !scrapBook
        // makes a missing extra fail in either case: for false the default would be true, and for
        // true it would be false.
        for (boolean scrapBook : new boolean[]{false, true}) {
            PickImageActivity.isScrapBook = scrapBook;
            PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class).setup().get();
            Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
            assertEquals(scrapBook, request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, !scrapBook));
            Intent answer = new Intent().setData(Uri.parse("content://media/external/images/7"));
            // The picker passes the gallery's data Uri back unchanged as its own result and
            // finishes.
            shadowOf(picker).receiveResult(request, Activity.RESULT_OK, answer);
            assertTrue(picker.isFinishing());
            assertEquals(answer.getData(), shadowOf(picker).getResultIntent().getData());
        }
    }

    TemplateDetailActivity openTemplate(Intent extras) {
        // Template tests need the single-image picker, so the static flag is cleared before the
        // list is built.
        PickImageActivity.isScrapBook = false;
        Activity list = Robolectric.buildActivity(TemplateActivity.class,
                extras.setClass(app, TemplateActivity.class)).setup().get();
        ((ViewGroup) list.findViewById(R.id.templateList)).getChildAt(0).performClick();
        // Clicking the first template starts TemplateDetailActivity with a plain startActivity,
        // and the editor is built from that same intent.
        Intent open = shadowOf(list).getNextStartedActivity();
        TemplateDetailActivity editor = Robolectric.buildActivity(TemplateDetailActivity.class, open).setup().get();
        // idle lets posted work, such as image loading and layout, finish before slots are tapped.
        idle();
        return editor;
    }

    /** Fills the slot under a point (fractions of the collage) with the photo at uri, from the gallery. */
    void fillSlot(Activity editor, View collage, float fx, float fy, Uri uri) {
        tapSlot(collage, fx, fy, 0);
        // Item 0 in the chooser starts PickImageActivity for a result. The test answers that
        // request directly with the Uri instead of running the picker.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(PickImageActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** Taps the collage at a fraction of its size and chooses a photo source: 0 gallery, 1 camera. */
    void tapSlot(View collage, float fx, float fy, int source) {
        // Fractions become pixels of the collage: a 400 x 300 collage with fx 0.75 and fy 0.5
        // gives (300, 150).
        float x = collage.getWidth() * fx, y = collage.getHeight() * fy;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap, which opens the source chooser
        // dialog.
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
    }

    Bitmap save(Activity editor) {
        // No idle follows the click, so the file is expected to exist as soon as the click
        // returns.
        editor.findViewById(R.id.save).performClick();
        return newestSaved();
    }

    Bitmap newestSaved() {
        File[] files = new File(AppPaths.albumDir).listFiles();
        // Exactly one file is expected. This holds because setUp empties the directory and each
        // test saves once.
        assertEquals(1, files.length);
        return BitmapFactory.decodeFile(files[0].getPath());
    }

    int firstStickerColor() throws Exception {
        // The first name listed under the stickers assets is taken as the sticker the editor
        // offers first. Its top-left pixel is the colour expected at the sticker's centre.
        String first = app.getAssets().list("stickers")[0];
        return BitmapFactory.decodeStream(app.getAssets().open("stickers/" + first)).getPixel(0, 0);
    }

    File photo(String name, int color) throws Exception {
        // A solid 60 x 40 picture is saved as PNG, which is lossless, so decoding it gives back
        // exactly the given colour. The quality argument has no effect for PNG.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void idle() {
        // Runs the tasks already due on the main looper, so posted callbacks complete before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
