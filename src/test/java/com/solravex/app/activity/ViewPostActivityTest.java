/*
 * Builds one post end to end. A frame with a transparent middle is uploaded through the test
 * server's API, found by title in MainQuotesFragment's list on MenuActivity, and opened by long
 * press in ViewPostActivity, which loads the frame picture. The test then places a photo under the
 * frame; adds, moves, halves, flips and deletes stickers; adds a coloured text sticker in another
 * font; saves; and checks pixels of the saved PNG. Touches go through drag and tapRow in the frame
 * view's pixel coordinates, so each step relies on where earlier steps left things. NATIVE
 * graphics mode gives real pixels to compare.
 */
package com.solravex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.fragments.FrameListsTest;
import com.solravex.app.fragments.MainQuotesFragment;
import com.solravex.app.util.StickerView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import app.post.PostUtils;
import stubserver.TestServer;

/** The post editor's job, in its 320 x 360 px frame: photo, stickers, text, colour, font, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewPostActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set once the editor is open; drag sends its events here, so drag cannot run before that.
     */
    View frame;

    @Test
    public void makesAPostAndSavesItAsPng() throws Exception {
        // Registers Picasso's provider so that Picasso has a context when the editor loads the
        // frame picture.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        TestServer.start();
        // A 100 x 100 blue square with its 80 x 80 middle cleared to transparent; after saving,
        // blue shows at the edge (5, 180) and the photo shows through the middle.
        Bitmap border = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        border.eraseColor(Color.BLUE);
        Paint clear = new Paint();
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        new Canvas(border).drawRect(10, 10, 90, 90, clear);
        ByteArrayOutputStream borderPng = new ByteArrayOutputStream();
        border.compress(Bitmap.CompressFormat.PNG, 100, borderPng);
        // The frame is stored with title Kopi pagi and its PNG as Base64; both the list and the
        // editor find it by that title.
        FrameListsTest.api().insert("insert", "Rina", "rina@mail.example", "Kopi pagi", 1,
                Base64.encodeToString(borderPng.toByteArray(), Base64.DEFAULT)).execute();
        File photo = Files.createTempFile("photo", ".png").toFile();
        Bitmap green = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        save(green, photo);

        // A long press on the frame in the "Frame Pilihan" list opens the post editor.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Saving writes into this temporary folder, under the title followed by .png.
        MenuActivity.saveDir = Files.createTempDirectory("saved").toFile();
        RecyclerView frames = FrameListsTest.list(menu, MainQuotesFragment.class);
        frames.findViewHolderForAdapterPosition(FrameListsTest.names(frames).indexOf("Kopi pagi"))
                .itemView.findViewById(R.id.row_container).performLongClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals("Kopi pagi", open.getStringExtra(PostUtils.titleKey));
        ViewPostActivity post = Robolectric.buildActivity(ViewPostActivity.class, open).setup().visible().get();
        ImageView frameImage = post.findViewById(R.id.imageView);
        // Waits up to 300 rounds of 10 ms virtual and 10 ms real time for the frame picture to
        // replace its progress drawable.
        for (int i = 0; i < 300 && (frameImage.getDrawable() == null || frameImage.getDrawable() instanceof CircularProgressDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        frame = post.findViewById(R.id.framescreen);
        StickerView stickers = post.findViewById(R.id.sticker_view);
        View lock = post.findViewById(R.id.imgLock);
        // One click tags the lock gray and the second click undoes it before the photo and sticker
        // steps.
        lock.performClick();
        assertEquals("gray", lock.getTag());
        lock.performClick();

        // A gallery that gives no file path: the picked picture's content is shown.
        post.findViewById(R.id.btnPhoto).performClick();
        Uri cloud = Uri.parse("content://cloud.example/images/3");
        // No provider serves this Uri, only this registered stream, so green at (0, 0) shows the
        // content was read.
        shadowOf(app.getContentResolver()).registerInputStream(cloud, new FileInputStream(photo));
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(cloud));
        assertEquals(Color.GREEN, ((BitmapDrawable) ((ImageView) post.findViewById(R.id.imgphoto)).getDrawable()).getBitmap().getPixel(0, 0));

        // The photo, picked from the gallery and dragged under the frame to the lower right.
        post.findViewById(R.id.btnPhoto).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://gallery.example/images/7");
        // This cursor answers only the DATA column, with the photo's file path, so this pick goes
        // through the path-based branch.
        shadowOf(app.getContentResolver()).setCursor(picked, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
            public String getString(int column) { return photo.getPath(); }
            public void close() { }
        });
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Dragging from (50, 50) to (250, 280) moves the photo 200 px right and 230 px down; the
        // saved PNG is green at (290, 320).
        drag(50, 50, 250, 280);

        // A heart sticker (added at 80..240 x 100..260) moved, halved with the zoom icon, flipped.
        post.findViewById(R.id.btnSticker).performClick();
        // Running the main looper lays out the sticker list before its first row is tapped.
        idle();
        tapRow(post.findViewById(R.id.sticker_recyclerview), 0);
        // Dragging the heart's centre from (160, 180) to (100, 120) moves it 60 px left and up, to
        // 20..180 x 40..200.
        drag(160, 180, 100, 120);
        // The corner at (180, 200) holds the zoom icon; dragging it to (140, 160) cuts its
        // distance from the centre (100, 120) from 80 to 40 px, so the sticker is halved to
        // 60..140 x 80..160.
        drag(180, 200, 140, 160);
        // A tap on the top-right corner (140, 80) flips the sticker, shown by the negative x scale
        // in its matrix.
        drag(140, 80, 140, 80);
        float[] values = new float[9];
        stickers.getCurrentSticker().getMatrix().getValues(values);
        assertTrue(values[Matrix.MSCALE_X] < 0);
        // A star sticker, deleted with its delete icon.
        tapRow(post.findViewById(R.id.sticker_recyclerview), 1);
        // The star is added at 80..240 x 100..260, and a tap on its top-left corner (80, 100)
        // deletes it, leaving no current sticker.
        drag(80, 100, 80, 100);
        assertNull(stickers.getCurrentSticker());

        // A text sticker (80..240 x 153..207), typed (in white); closed with the done button, the
        // editor opens again from its edit icon; coloured black from the colour bar, which typing
        // keeps; in another font.
        post.findViewById(R.id.btnText).performClick();
        assertEquals(View.VISIBLE, post.findViewById(R.id.dialog_text1).getVisibility());
        EditText editing = post.findViewById(R.id.editing);
        editing.setText("Halo");
        post.findViewById(R.id.txtimg_done).performClick();
        assertEquals(View.GONE, post.findViewById(R.id.dialog_text1).getVisibility());
        // A tap on the text sticker's bottom-left corner (80, 207), its edit icon, reopens the
        // text panel with the typed text.
        drag(80, 207, 80, 207);
        assertEquals(View.VISIBLE, post.findViewById(R.id.dialog_text1).getVisibility());
        assertEquals("Halo", editing.getText().toString());
        long t = SystemClock.uptimeMillis();
        // A touch at x 0 on the colour slider picks black, and the append below keeps that colour.
        post.findViewById(R.id.colorSlider).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        assertEquals(Color.BLACK, editing.getCurrentTextColor());
        editing.append("!");
        // Drawn before and after choosing font 1, so a changed rendering shows the font was
        // applied.
        Bitmap before = draw(stickers);
        post.findViewById(R.id.btn_font).performClick();
        ListView fonts = post.findViewById(R.id.listview_fontStyles);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        fonts.performItemClick(null, 1, 1);
        assertFalse(before.sameAs(draw(stickers)));

        // Saving writes Kopi pagi.png in saveDir, stores its path in licenseKey, starts
        // SavedActivity and sends a broadcast with the file's Uri.
        post.findViewById(R.id.btnSave).performClick();
        File saved = new File(MenuActivity.saveDir, "Kopi pagi.png");
        assertEquals(saved.getAbsolutePath(), MenuActivity.licenseKey);
        assertEquals(SavedActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Uri.fromFile(saved), shadowOf(app).getBroadcastIntents().get(0).getData());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The PNG is 320 px wide: blue at the left edge, green where the photo was dragged, the
        // heart's red at (100, 120), the centre of the halved heart, and white at (230, 120),
        // where no sticker is left.
        assertEquals(320, png.getWidth());
        assertEquals(Color.BLUE, png.getPixel(5, 180));
        assertEquals(Color.GREEN, png.getPixel(290, 320));
        assertEquals(Color.parseColor("#E53935"), png.getPixel(100, 120));
        assertEquals(Color.WHITE, png.getPixel(230, 120));
        // Scans 90..229 x 160..199 for a pixel with red and green both below 60, which the black
        // text gives. White, green and the heart's red all fail that test.
        boolean dark = false;
        for (int x = 90; x < 230; x++) {
            for (int y = 160; y < 200; y++) {
                dark |= Color.red(png.getPixel(x, y)) < 60 && Color.green(png.getPixel(x, y)) < 60;
            }
        }
        assertTrue(dark);
    }

    /**
     * Sends one down, one move and one up event 20 ms apart, in the frame's coordinates; equal
     * start and end points make a tap.
     */
    void drag(float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * index is a child position, not an adapter position, so only a row on screen can be tapped;
     * the tap lands at the row's centre.
     */
    void tapRow(ViewGroup list, int index) {
        View row = list.getChildAt(index);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Renders the view at its current size; a view not yet laid out has zero size, and
     * createBitmap throws on a zero width.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Compressing as PNG at quality 100 keeps every pixel, so the photo's colour is exact when it
     * is read back.
     */
    static void save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs every task due on the main looper without advancing its clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
