/*
 * Drives the quote editor end to end under Robolectric with native graphics. Each test starts the
 * local test server and stores one quote whose picture is a red square with a transparent middle.
 * It reaches the editor by tapping that quote's picture in a QuoteAdapter row, then checks photo
 * gestures, text styling, saving, sharing and copying. Helpers from TextMainActivityTest pick
 * photos, add text, send touches and idle the main looper until asynchronous work lands. The
 * random email set before each test is the key serverQuote and find use to pick this run's quote
 * out of the server list, so other records there don't matter.
 */
package com.solravex.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.solravex.app.fragments.TextMainActivityTest.addText;
import static com.solravex.app.fragments.TextMainActivityTest.checkSavedAndShared;
import static com.solravex.app.fragments.TextMainActivityTest.idleUntil;
import static com.solravex.app.fragments.TextMainActivityTest.pickPhoto;
import static com.solravex.app.fragments.TextMainActivityTest.pickWithoutPath;
import static com.solravex.app.fragments.TextMainActivityTest.saveInSharedStorage;
import static com.solravex.app.fragments.TextMainActivityTest.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.activity.MenuActivity;
import com.solravex.app.activity.PositionActivity;
import com.solravex.app.activity.SavedActivity;
import com.squareup.picasso.PicassoProvider;

import adapter.QuoteAdapter;
import api.ApiResponse;
import api.QuoteService;
import app.editor.ColorSwatch;
import app.editor.EditorState;
import app.editor.FontItem;
import app.editor.TextItem;
import app.post.PostUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/** The quote editor, opened on a quote of the stand-in server from the quote list's picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuoteMainActivityTest {
    /**
     * Colours checked in the saved capture: QUOTE_RED fills the quote art outside its cleared
     * middle, and PHOTO_BLUE fills every picked photo.
     */
    private static final int QUOTE_RED = 0xFFC62828, PHOTO_BLUE = 0xFF123456;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private QuoteService api;
    /**
     * New for each test; the server list can hold quotes from other tests, so lookups match on
     * this address.
     */
    private String email;

    /**
     * Fetches the whole quote list again on each call and returns the first quote carrying this
     * test's email, or null; callers use it to read the live share count and fields after the
     * editor reports a use.
     */
    private ApiResponse serverQuote() throws Exception {
        for (ApiResponse q : api.getQuotes().execute().body()) {
            if (email.equals(q.getEmail())) return q;
        }
        return null;
    }

    /** A quote on the server (red border, clear middle) and a save folder. */
    @Before
    public void quoteOnServer() throws Exception {
        TestServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        api = QuotesClient.getClient().create(QuoteService.class);
        email = UUID.randomUUID() + "@mail.example";
        // A 100×100 opaque bitmap whose rectangle from (20,20) to (80,80) is set to transparent by
        // the CLEAR transfer mode, so layers under the art can show through that middle.
        Bitmap art = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        art.eraseColor(QUOTE_RED);
        Paint clear = new Paint();
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        new Canvas(art).drawRect(20, 20, 80, 80, clear);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        art.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picture travels as Base64 PNG with category 2; the last test checks that the text
        // and this category survive each share-count update.
        api.insert("insert", "Budi", email, "Hidup itu indah", 2, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).execute();
        // Captures are saved into a fresh temporary folder, so a test can expect exactly one file
        // after one save.
        MenuActivity.saveDir = folder.newFolder("save");
        // Static state carries over between tests in one JVM, so the picked image path is reset
        // here.
        PositionActivity.imagePath = null;
    }

    /** Taps the quote's picture in the quote list, as the profile shows it, and opens what it starts. */
    private QuoteMainActivity open() throws Exception {
        ArrayList<ApiResponse> quotes = (ArrayList<ApiResponse>) api.getQuotes().execute().body();
        // A bare Activity hosts the row, so the intent started by the click can be read back from
        // its shadow instead of launching anything.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        QuoteAdapter adapter = new QuoteAdapter(quotes, list);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(list), 0);
        // The row is bound at this test's quote's index, so the click opens that quote and not
        // another one in the list.
        adapter.onBindViewHolder(row, quotes.indexOf(find(quotes)));
        row.itemView.findViewById(R.id.picture).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The launch intent must carry the quote's id, as a string, under PostUtils.idKey; the
        // editor is then built from exactly this intent.
        assertEquals(String.valueOf(find(quotes).getId()), intent.getStringExtra(PostUtils.idKey));
        return Robolectric.buildActivity(QuoteMainActivity.class, intent).setup().get();
    }

    /**
     * Same email match as serverQuote but over a list already fetched, so open binds and checks
     * one and the same record.
     */
    private ApiResponse find(ArrayList<ApiResponse> quotes) {
        for (ApiResponse q : quotes) if (email.equals(q.getEmail())) return q;
        return null;
    }

    private static void click(Activity activity, int label) {
        // Looks for a view showing the label's text anywhere in the window and clicks it; the
        // assertion fails if nothing matched.
        assertTrue(TextMainActivityTest.click(activity.getWindow().getDecorView(), activity.getString(label)));
    }

    private static TextItem selectedText(QuoteMainActivity editor) throws Exception {
        // The selected TextItem is reached through the private projectState field by reflection,
        // so renaming that field breaks these tests at run time, not at compile time.
        java.lang.reflect.Field field = QuoteMainActivity.class.getDeclaredField("projectState");
        field.setAccessible(true);
        return ((EditorState) field.get(editor)).getSelectedText();
    }

    /**
     * Polls until the server's share count equals the given value; a failed request counts as not
     * yet, so a transient error only lengthens the wait.
     */
    private void idleUntilShares(int shares) throws InterruptedException {
        idleUntil(() -> {
            try {
                return serverQuote().getShareCount() == shares;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void showsTheQuoteAndMovesAndZoomsThePickedPhoto() throws Exception {
        QuoteMainActivity editor = open();
        assertEquals("Hidup itu indah", ((TextView) editor.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Oleh Budi", ((TextView) editor.findViewById(R.id.txtAuthor)).getText().toString());
        ImageView art = editor.findViewById(R.id.imageView);
        // The quote art loads asynchronously, so the looper is idled until a bitmap drawable is in
        // place.
        idleUntil(() -> art.getDrawable() instanceof BitmapDrawable);

        File file = folder.newFile();
        pickPhoto(editor, R.string.quote_photo, file, PHOTO_BLUE);
        ImageView photo = editor.findViewById(R.id.imgphoto);
        assertEquals(300, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // Clearing the drawable first proves that picking without a file path sets the photo
        // again, at the same 300-pixel width.
        photo.setImageDrawable(null);
        pickWithoutPath(editor, R.string.quote_photo, file);
        assertEquals(300, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // A one-finger drag from (10,10) to (50,30) must translate the image matrix by exactly
        // (40,20).
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 50, 30);
        touch(photo, MotionEvent.ACTION_UP, 50, 30);
        float[] v = new float[9];
        photo.getImageMatrix().getValues(v);
        assertEquals(40, v[Matrix.MTRANS_X], 0.01);
        assertEquals(20, v[Matrix.MTRANS_Y], 0.01);
        // Two fingers start at (100,100) and (200,100), a vector of (100,0); moving the second to
        // (100,-100) gives (0,-200). The matrix must therefore scale by 200/100 = 2 and rotate by
        // atan2(-200,0) = -90°, both read back from the scale and skew terms.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 100, -100);
        photo.getImageMatrix().getValues(v);
        assertEquals(2, Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 0.01);
        assertEquals(-90, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.01);
    }

    @Test
    public void addsATextAndChangesItsColoursAndFonts() throws Exception {
        QuoteMainActivity editor = open();
        View panel = addText(editor, "Semangat");
        TextItem text = selectedText(editor);
        assertEquals("Semangat", text.getText());
        // Once the text item exists, the add-text layout is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.layAddText).getVisibility());

        AdapterView<?> colors = panel.findViewById(R.id.listColors);
        AdapterView<?> shadows = panel.findViewById(R.id.listShadowColors);
        AdapterView<?> fonts = panel.findViewById(R.id.listFonts);
        // Item clicks pass a null view, so each style change must come from the position alone.
        colors.performItemClick(null, 22, 22);
        shadows.performItemClick(null, 3, 3);
        fonts.performItemClick(null, 1, 1);
        assertEquals(((ColorSwatch) colors.getAdapter().getItem(22)).getColor(), text.getFillColor());
        assertEquals(((ColorSwatch) colors.getAdapter().getItem(22)).getColor(), text.getTextPaint().getColor());
        assertEquals(((ColorSwatch) shadows.getAdapter().getItem(3)).getColor(), text.getStrokeWidth());
        assertEquals(((FontItem) fonts.getAdapter().getItem(1)).getFileName(), text.getFontName());

        // the highlighted mode sets the highlight's own colour, shadow and font
        panel.findViewById(R.id.radHighligthedText).performClick();
        colors.performItemClick(null, 5, 5);
        shadows.performItemClick(null, 4, 4);
        fonts.performItemClick(null, 2, 2);
        assertEquals(((ColorSwatch) colors.getAdapter().getItem(5)).getColor(), text.getStrokeColor());
        assertEquals(((ColorSwatch) shadows.getAdapter().getItem(4)).getColor(), text.getLetterSpacing());
        assertEquals(((FontItem) fonts.getAdapter().getItem(2)).getFileName(), text.getFontPath());
        // The fill colour set from item 22 before switching modes must survive the highlight-mode
        // changes.
        assertEquals(((ColorSwatch) colors.getAdapter().getItem(22)).getColor(), text.getFillColor());
    }

    @Test
    public void sharePanelSavesTheCaptureAndSharesIt() throws Exception {
        saveInSharedStorage();
        QuoteMainActivity editor = open();
        addText(editor, "Semangat");
        android.os.Bundle share = new android.os.Bundle();
        // The bundle goes to onOperation under the share fragment's tag, as the share panel would
        // send it; checkSavedAndShared then verifies the saved capture and the share intent.
        share.putInt("operation", 631);
        editor.onOperation("FRAGMENT_SHARE", share);
        checkSavedAndShared(editor);
    }

    @Test
    public void savesSharesAndCopiesTheQuoteAndReportsEachUse() throws Exception {
        QuoteMainActivity editor = open();
        ImageView art = editor.findViewById(R.id.imageView);
        idleUntil(() -> art.getDrawable() instanceof BitmapDrawable);
        pickPhoto(editor, R.string.quote_photo, folder.newFile(), PHOTO_BLUE);
        View panel = addText(editor, "Semangat");
        ((AdapterView<?>) panel.findViewById(R.id.listColors)).performItemClick(null, 22, 22);
        // The fill colour chosen at index 22 is read back, so the saved image can be searched for
        // a pixel of exactly that colour.
        int green = selectedText(editor).getFillColor();

        click(editor, R.string.quote_save);
        // The save folder starts empty, so one file means one capture was written; its name is the
        // quote text followed by digits.
        File[] saved = MenuActivity.saveDir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Hidup itu indah\\d+\\.png"));
        // The first broadcast the app sends after saving must carry the saved file's URI.
        assertEquals(Uri.fromFile(saved[0]), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        // These pixel checks show that both the art's border and the picked photo end up in the
        // flattened capture.
        assertEquals(QUOTE_RED, image.getPixel(5, 5));
        assertEquals(PHOTO_BLUE, image.getPixel(90, 90));
        // Scans row by row and stops at the first pixel equal to the chosen fill colour, proving
        // the text was drawn into the capture.
        boolean text = false;
        for (int y = 0; y < image.getHeight() && !text; y++) {
            for (int x = 0; x < image.getWidth() && !text; x++) text = image.getPixel(x, y) == green;
        }
        assertTrue(text);
        // Saving opens SavedActivity and leaves the saved file's absolute path in the static
        // MenuActivity.licenseKey.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), MenuActivity.licenseKey);
        // each use is counted on the quote's record, which keeps its text and picture
        idleUntilShares(1);
        // This toast text confirms the server applied the share-count change; the text and
        // category checked next must be unchanged.
        idleUntil(() -> "Berhasil diperbaharui".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Hidup itu indah", serverQuote().getText());
        assertEquals(2, serverQuote().getCategoryId());

        // Each action adds one to the share count (save 1, share 2, copy 3), so the waits only
        // pass in this order.
        click(editor, R.string.quote_share);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Hidup itu indah", share.getStringExtra(Intent.EXTRA_TEXT));
        idleUntilShares(2);

        // Copy puts the quote's text on the clipboard as the first item of the primary clip.
        click(editor, R.string.quote_copy);
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hidup itu indah", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        idleUntilShares(3);
    }
}
