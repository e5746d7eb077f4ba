/*
 * Drives the frame editor activity end to end under Robolectric with native graphics. Before each
 * test, one frame is put on the server started by TestServer and made the only entry of the main
 * frame list, and the save folder is pointed at a temporary folder. Each test then opens the
 * editor at position 0 of that list. Helpers find buttons by their visible label, build single-
 * and multi-finger touch events, hand gallery picks back as activity results, and drive the text
 * panel and its add-text dialog. Checks read the editor's views, its private project state, saved
 * files, started intents, toasts and the server's use count.
 */
package com.solravex.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.activity.MenuActivity;
import com.solravex.app.activity.PositionActivity;
import com.solravex.app.activity.SavedActivity;
import com.solravex.app.customcontrols.ProjectView;

import adapter.FrameSearchAdapter;
import adapter.MainFrameAdapter;
import api.FrameApi;
import api.FrameResponse;
import app.editor.ColorSwatch;
import app.editor.EditorState;
import app.editor.FontItem;
import app.editor.StickerItem;
import app.editor.TextItem;
import app.fragment.AddTextFragment;
import stubserver.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The frame editor, opened on a frame of the stand-in server as the frame lists open it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextMainActivityTest {
    /**
     * Frame border colour and photo colour, both opaque; the save test finds each of them again as
     * a pixel of the saved picture.
     */
    private static final int FRAME_RED = 0xFFC62828, PHOTO_BLUE = 0xFF123456;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Client, owner address and inserted frame are all set again before every test.
     */
    private FrameApi api;
    private String email;
    private FrameResponse frame;

    /**
     * Encodes the bitmap as lossless PNG and then as Base64 with default flags, the form passed to
     * the insert call for the frame art.
     */
    private static String base64Png(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Lists every frame on the server and returns the first one whose owner is this test's
     * address, or null when none matches. The use-count check catches the exception that a null
     * result causes and treats it as not counted yet.
     */
    private FrameResponse serverFrame() throws Exception {
        for (FrameResponse f : api.getFrames().execute().body()) {
            if (email.equals(f.getOwnerEmail())) return f;
        }
        return null;
    }

    /** A frame on the server (red border, clear middle), handed on as the first list does, and a save folder. */
    @Before
    public void frameOnServer() throws Exception {
        TestServer.start();
        api = TwibbonClient.getClient().create(FrameApi.class);
        // A fresh random address per run lets serverFrame pick out this run's frame even when the
        // server holds frames from other runs.
        email = UUID.randomUUID() + "@mail.example";
        Bitmap art = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        art.eraseColor(FRAME_RED);
        Paint clear = new Paint();
        // The art is 100 x 100 and filled red; CLEAR mode then makes the square from 20 to 80 on
        // each axis fully transparent, leaving a 20 px border around a clear middle.
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        new Canvas(art).drawRect(20, 20, 80, 80, clear);
        api.insert("insert", "Fajar", email, "Bingkai merdeka", 3, base64Png(art)).execute();
        frame = serverFrame();
        // Position 0 of this one-item list is the frame just inserted; appFlag "1" makes the
        // editor read this list rather than the search list.
        MainFrameAdapter.filteredFrames = new ArrayList<>(Collections.singletonList(frame));
        MenuActivity.appFlag = "1";
        // Each test saves into a new empty folder, so the save test can expect exactly one file in
        // it.
        MenuActivity.saveDir = folder.newFolder("save");
    }

    /**
     * Polls up to 200 times, running pending main-looper work and sleeping 20 ms between tries,
     * which gives background work about four seconds. The final assert fails the test if the
     * condition still does not hold.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Starts the editor as the frame lists do, with the tapped position 0 as the extra; setup
     * takes it through create, start and resume and makes it visible.
     */
    private static TextMainActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextMainActivity.class).putExtra("position", 0);
        return Robolectric.buildActivity(TextMainActivity.class, intent).setup().get();
    }

    /** Clicks the button that shows the given label, as the layout's onClick wires it. */
    static boolean click(View view, String label) {
        // Search is depth first. performClick is true only when a click listener ran, so a
        // matching label with no listener returns false and the parent's loop goes on to later
        // siblings.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), label)) return true;
        }
        return false;
    }

    /**
     * Sends one event with a pointer for each x, y pair, with ids 0, 1 and so on in order and down
     * time equal to event time. For example, 100, 100, 200, 100 gives two pointers, the second at
     * 200, 100.
     */
    static void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        int[] ids = new int[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after the coordinates are meta state 0, x and y precision 1, and zero for
        // device, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, coords, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Reads the editor's private project field by reflection, so checks see the very EditorState
     * object the editor changes.
     */
    private static EditorState project(TextMainActivity editor) throws Exception {
        java.lang.reflect.Field field = TextMainActivity.class.getDeclaredField("project");
        field.setAccessible(true);
        return (EditorState) field.get(editor);
    }

    /** Picks a photo of one colour through the given button; the gallery's content URI answers its file path. */
    static void pickPhoto(Activity editor, int button, File file, int color) throws Exception {
        // A 300 x 300 picture of one colour, so both its width after loading and its colour in a
        // saved image can be checked.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The provider is registered under the authority of the URI handed back below. Its query
        // answers one row holding the file path as its only value, so it fits a query that asks
        // for exactly one column, whatever that column is called.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[]{file.getAbsolutePath()});
                return cursor;
            }
            public String getType(Uri uri) { return "image/png"; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        // The click must reach a listener, and that listener must ask for a result with
        // ACTION_PICK; the result is then handed back with RESULT_OK.
        assertTrue(click(editor.getWindow().getDecorView(), editor.getString(button)));
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    /** Picks the file through a content URI whose provider gives no path (no provider: the query answers null). */
    static void pickWithoutPath(Activity editor, int button, File file) throws Exception {
        assertTrue(click(editor.getWindow().getDecorView(), editor.getString(button)));
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // No provider is registered for this authority, but the shadow resolver serves the
        // registered stream for the same URI, so the picture can arrive only through
        // openInputStream.
        Uri uri = Uri.parse("content://files.example/7");
        shadowOf(editor.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Opens the text panel; returns its view. */
    static View openTextPanel(AppCompatActivity editor) {
        editor.findViewById(R.id.tglEditText).performClick();
        // Idling runs the fragment transaction that shows the panel before the placeholder's
        // fragment is read.
        ShadowLooper.idleMainLooper();
        return editor.getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder).getView();
    }

    /** Opens the text panel and adds a text through the add-text dialog; returns the panel's view. */
    static View addText(AppCompatActivity editor, String text) {
        View panel = openTextPanel(editor);
        typeText(editor, panel.findViewById(R.id.btnAddText), text);
        return panel;
    }

    /** Clicks an add-text button and types the text into the add-text dialog. */
    static void typeText(AppCompatActivity editor, View addButton, String text) {
        addButton.performClick();
        // Showing the dialog is committed through the looper, so it is looked up by its tag only
        // after idling; the second idle lets the OK click's effects settle.
        ShadowLooper.idleMainLooper();
        AddTextFragment dialog = (AddTextFragment) editor.getSupportFragmentManager().findFragmentByTag("FRAGMENT_ADD_TEXT");
        ((EditText) dialog.getDialog().findViewById(R.id.edtText)).setText(text);
        dialog.getDialog().findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensTheFrameTappedInEitherList() throws Exception {
        TextMainActivity editor = open();
        // Title and author line both come from the frame at position 0.
        assertEquals("Bingkai merdeka", ((TextView) editor.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Oleh Fajar", ((TextView) editor.findViewById(R.id.txtAuthor)).getText().toString());
        ImageView art = editor.findViewById(R.id.imageView);
        // The art loads asynchronously, so the test waits until the image view holds a bitmap.
        idleUntil(() -> art.getDrawable() instanceof BitmapDrawable);

        // the search list (flag "2") is read at the same position
        MenuActivity.appFlag = "2";
        // Emptying the main list makes any read from it fail, so the title can only come from the
        // search list.
        MainFrameAdapter.filteredFrames = new ArrayList<>();
        FrameSearchAdapter.filteredFrames = new ArrayList<>(Collections.singletonList(frame));
        assertEquals("Bingkai merdeka", ((TextView) open().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void picksAPhotoAndMovesZoomsAndTurnsIt() throws Exception {
        TextMainActivity editor = open();
        File file = folder.newFile();
        pickPhoto(editor, R.string.editor_photo, file, PHOTO_BLUE);
        ImageView photo = editor.findViewById(R.id.imgphoto);
        assertEquals(300, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // Clearing the drawable makes the next check prove that the pick without a path loaded the
        // picture again.
        photo.setImageDrawable(null);
        pickWithoutPath(editor, R.string.editor_photo, file);
        assertEquals(300, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // A one-finger drag from 10, 10 to 50, 30 moves the picture by 40, 20, read back as the
        // matrix translation.
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 50, 30);
        touch(photo, MotionEvent.ACTION_UP, 50, 30);
        float[] v = new float[9];
        photo.getImageMatrix().getValues(v);
        assertEquals(40, v[Matrix.MTRANS_X], 0.01);
        assertEquals(20, v[Matrix.MTRANS_Y], 0.01);

        // two fingers 100 px apart, then 200 px apart and turned by -90 degrees: twice the size, turned
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index 1 is shifted into the action to say that the second finger went down.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // The first finger stays at 100, 100. The vector between the fingers turns from 100, 0 to
        // 0, -200, so its length doubles and its angle goes from 0 to -90 degrees.
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 100, -100);
        photo.getImageMatrix().getValues(v);
        // With scale and turn combined, the scale is the length of the matrix's first column,
        // hypot(MSCALE_X, MSKEW_Y), and the angle is atan2 of the same two values.
        assertEquals(2, Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 0.01);
        assertEquals(-90, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.01);
    }

    @Test
    public void addsATextAndChangesItsColourShadowAndFont() throws Exception {
        TextMainActivity editor = open();
        View panel = addText(editor, "Merdeka");
        // The new text becomes the project's selected text.
        TextItem text = project(editor).getSelectedText();
        assertEquals("Merdeka", text.getText());
        // Once a text exists, the add-text prompt is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.layAddText).getVisibility());

        AdapterView<?> colors = panel.findViewById(R.id.listColors);
        // performItemClick gets the list index as both position and id. Items 22, 3 and 1 of the
        // colour, shadow and font lists are picked, and their values are read back from the
        // adapters for comparison.
        colors.performItemClick(null, 22, 22);
        int green = ((ColorSwatch) colors.getAdapter().getItem(22)).getColor();
        AdapterView<?> shadows = panel.findViewById(R.id.listShadowColors);
        shadows.performItemClick(null, 3, 3);
        int shadow = ((ColorSwatch) shadows.getAdapter().getItem(3)).getColor();
        AdapterView<?> fonts = panel.findViewById(R.id.listFonts);
        fonts.performItemClick(null, 1, 1);
        String font = ((FontItem) fonts.getAdapter().getItem(1)).getFileName();

        assertEquals(green, text.getFillColor());
        assertEquals(green, text.getTextPaint().getColor());
        assertEquals(shadow, text.getStrokeWidth());
        assertEquals(shadow, text.getTextPaint().getShadowLayerColor());
        assertEquals(font, text.getFontName());
        // Picking a font also gives the text paint a typeface.
        assertNotNull(text.getTextPaint().getTypeface());
    }

    @Test
    public void addsAStickerAndDragsIt() throws Exception {
        TextMainActivity editor = open();
        editor.findViewById(R.id.tglEditText).performClick();
        ShadowLooper.idleMainLooper();
        // the images panel's answer, as the host receives it
        android.os.Bundle images = new android.os.Bundle();
        images.putInt("operation", 27);
        images.putInt("item", R.drawable.ic_edit_add);
        editor.onOperation("FRAGMENT_IMAGES", images);

        // sized to the canvas as to the 1080 px picture, selected, with its four handles
        ProjectView view = editor.findViewById(R.id.viProject);
        StickerItem sticker = project(editor).getStickers().get(0);
        // Integer arithmetic scales a 24 px item on a 1080 px picture to the canvas width; a 540
        // px canvas, for example, would give 24 * 540 / 1080 = 12.
        assertEquals(24 * view.getWidth() / 1080, sticker.getThumbnail().getWidth());
        assertTrue(sticker.isSelected());
        assertEquals(4, sticker.getAnchors().size());

        // no text on the canvas: a drag on the sticker moves it
        int x = sticker.getCenterX(), y = sticker.getCenterY();
        // Starting one pixel off centre and moving by 30, 20 checks that the sticker follows the
        // finger's change, not its position: the centre ends 30, 20 from where it was.
        touch(view, MotionEvent.ACTION_DOWN, x + 1, y + 1);
        touch(view, MotionEvent.ACTION_MOVE, x + 31, y + 21);
        touch(view, MotionEvent.ACTION_UP, x + 31, y + 21);
        assertEquals(x + 30, sticker.getCenterX());
        assertEquals(y + 20, sticker.getCenterY());
    }

    @Test
    public void savesPhotoFrameAndTextReportsTheUseAndShowsTheSavedImage() throws Exception {
        TextMainActivity editor = open();
        ImageView art = editor.findViewById(R.id.imageView);
        idleUntil(() -> art.getDrawable() instanceof BitmapDrawable);
        pickPhoto(editor, R.string.editor_photo, folder.newFile(), PHOTO_BLUE);
        // the first text through the "Tap to add text" prompt, while the text overlay is hidden;
        // a colour tap right after the text panel opens acts on that text
        typeText(editor, editor.findViewById(R.id.btnAddText), "Merdeka");
        AdapterView<?> colors = openTextPanel(editor).findViewById(R.id.listColors);
        colors.performItemClick(null, 22, 22);
        int green = ((ColorSwatch) colors.getAdapter().getItem(22)).getColor();
        assertEquals(green, project(editor).getSelectedText().getFillColor());

        // The folder is read right after the click with no idling, so the file is written within
        // the click itself.
        assertTrue(click(editor.getWindow().getDecorView(), editor.getString(R.string.editor_save)));
        File[] saved = MenuActivity.saveDir.listFiles();
        assertEquals(1, saved.length);
        // The file name is the frame title followed by digits and .png.
        assertTrue(saved[0].getName().matches("Bingkai merdeka\\d+\\.png"));
        // The first broadcast the application sent carries the saved file's URI.
        assertEquals(Uri.fromFile(saved[0]), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        // The frame colour at 5, 5 and the photo colour at 90, 90 show that both layers were
        // drawn.
        assertEquals(FRAME_RED, image.getPixel(5, 5));
        assertEquals(PHOTO_BLUE, image.getPixel(90, 90));
        // Any pixel in the text colour proves the text was drawn; the scan stops at the first such
        // pixel.
        boolean text = false;
        for (int y = 0; y < image.getHeight() && !text; y++) {
            for (int x = 0; x < image.getWidth() && !text; x++) text = image.getPixel(x, y) == green;
        }
        assertTrue(text);

        // the use is counted on the server
        idleUntil(() -> {
            try {
                return serverFrame().getCount() == frame.getCount() + 1;
            } catch (Exception e) {
                return false;
            }
        });
        idleUntil(() -> "Berhasil diperbaharui".equals(ShadowToast.getTextOfLatestToast()));

        // the saved image opens in SavedActivity
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), MenuActivity.licenseKey);
        SavedActivity shown = Robolectric.buildActivity(SavedActivity.class, next).setup().get();
        ImageView savedView = shown.findViewById(R.id.imgSaved);
        assertEquals(image.getWidth(), ((BitmapDrawable) savedView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void useReportTheServerCannotStoreIsShown() throws Exception {
        // the report carries the picture last positioned for upload, which the server can't store
        File made = folder.newFile("made.png");
        try (FileOutputStream out = new FileOutputStream(made)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is set before the editor opens and cleared right after, so the editor must take
        // it while opening, and later tests see null.
        PositionActivity.imagePath = made.getPath();
        File blocked = QuotesProfileTest.blockImages("twibbon");
        TextMainActivity editor = open();
        PositionActivity.imagePath = null;
        assertTrue(click(editor.getWindow().getDecorView(), editor.getString(R.string.editor_save)));
        // The server's error text reaches a toast.
        idleUntil(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        QuotesProfileTest.unblockImages(blocked);
    }

    @Test
    public void sharePanelSavesTheCaptureAndSharesIt() throws Exception {
        saveInSharedStorage();
        TextMainActivity editor = open();
        addText(editor, "Merdeka");
        android.os.Bundle share = new android.os.Bundle();
        // The share operation is handed straight to onOperation, as the share panel would hand it.
        share.putInt("operation", 631);
        editor.onOperation("FRAGMENT_SHARE", share);
        checkSavedAndShared(editor);
    }

    /** Saves go to a folder in mounted shared storage, which the FileProvider serves (its cached root is another test's). */
    static void saveInSharedStorage() throws Exception {
        // Clearing FileProvider's static sCache through reflection forces a new path lookup that
        // uses this test's storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        MenuActivity.saveDir = new File(Environment.getExternalStorageDirectory(), "twibbon_save");
        // The folder must exist before the editor saves into it.
        MenuActivity.saveDir.mkdirs();
    }

    /** The capture, a full-size square, is saved and shared through the FileProvider; the "saving" cover goes. */
    static void checkSavedAndShared(Activity editor) throws Exception {
        // This is checked before any idling: the cover shows as soon as saving starts, and it is
        // gone once the share activity has been started.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layFlash).getVisibility());
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(View.GONE, editor.findViewById(R.id.layFlash).getVisibility());
        assertEquals(1, MenuActivity.saveDir.listFiles().length);
        Intent sent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri shared = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.aliendroid.twibbonmaker.provider", shared.getAuthority());
        try (InputStream in = editor.getContentResolver().openInputStream(shared)) {
            // The shared image decodes to 1080 px wide, the full size.
            assertEquals(1080, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void sharesTheFrameLink() {
        TextMainActivity editor = open();
        assertTrue(click(editor.getWindow().getDecorView(), editor.getString(R.string.editor_share)));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text names the frame title in double quotes.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("\"Bingkai merdeka\""));
    }
}
