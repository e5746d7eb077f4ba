/*
 * Checks StickerView's touch and drawing rules on a 400 x 400 view that is laid out directly, with
 * no window. Stickers are built from drawables and added. Single- and two-pointer events go
 * straight to onTouchEvent, with an event time the test advances by hand so that the gaps between
 * taps are exact. Results are read from where a sticker maps its drawable's corners, from pixels
 * of the view drawn into a new bitmap, and from listener callbacks, which are recorded in order as
 * words.
 */
package com.solravex.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.aliendroid.twibbonmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sticker.DeleteIconAction;
import sticker.DrawableSticker;
import sticker.FlipIconAction;
import sticker.StickerIcon;
import sticker.ZoomIconAction;
import textsticker.TextSticker;

/** The sticker view's rules, through touches on a 400 x 400 view (a 64 px sticker is added as 200 x 200 at 100..300). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    StickerView view;
    /**
     * Listener callbacks, in the order they arrive.
     */
    final List<String> told = new ArrayList<>();
    /**
     * Event time in ms for every event; only tap and explicit steps advance it.
     */
    long time = 1000;

    @Before
    public void setUp() {
        // Measured and laid out at exactly 400 x 400, so added stickers get their size and place
        // without the view being attached.
        view = new StickerView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            public void onStickerClicked(Sticker sticker) { told.add("clicked"); }
            public void onStickerDeleted(Sticker sticker) { told.add("deleted"); }
            public void onStickerDragFinished(Sticker sticker) { told.add("dragged"); }
            public void onStickerZoomFinished(Sticker sticker) { told.add("zoomed"); }
            public void onStickerFlipped(Sticker sticker) { told.add("flipped"); }
            public void onStickerDoubleTapped(Sticker sticker) { told.add("double"); }
        });
    }

    @Test
    public void touchSelectsTheTopStickerMovesItAndTellsOfTapsAndDrags() {
        Sticker below = add(R.drawable.sticker_heart), top = add(R.drawable.sticker_star);
        // The sticker added last is drawn on top, so the centre pixel has its colour.
        assertEquals(Color.parseColor("#FDD835"), pixel(200, 200));
        tap(200, 200);
        assertSame(top, view.getCurrentSticker());
        // Taps a second apart count as plain clicks. The third tap starts just as the second ends,
        // and the listener's word at index 3 is then a double tap.
        time += 1000;
        tap(200, 200);
        assertEquals(Arrays.asList("clicked", "clicked"), told);
        tap(200, 200);
        assertEquals("double", told.get(3));

        // A touch outside every sticker is not handled and drops the selection.
        assertFalse(view.onTouchEvent(one(MotionEvent.ACTION_DOWN, 20, 20)));
        assertNull(view.getCurrentSticker());

        // Dragging from 150 to 340 moves the top sticker 190 px right, from 100..300 to 290..490,
        // so it covers x = 480 and the lower sticker shows at the centre.
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_MOVE, 340, 150);
        touch(MotionEvent.ACTION_UP, 340, 150);
        assertEquals("dragged", told.get(told.size() - 1));
        assertTrue(top.contains(480, 200));
        assertEquals(Color.parseColor("#E53935"), pixel(200, 200));
        tap(200, 200);
        assertSame(below, view.getCurrentSticker());
    }

    @Test
    public void twoFingersZoomAndTurnTheSticker() {
        Sticker sticker = add(R.drawable.sticker_heart);
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        // Fingers go from 150, 200 and 250, 200 (100 apart, level) to 200, 100 and 200, 300 (200
        // apart, upright), both pairs centred on 200, 200, which gives scale 2 and a 90 degree
        // turn about the sticker's centre. Corner 0, 0 starts at 100, 100, which is -100, -100
        // from the centre; doubled and turned, that offset becomes 200, -200, landing at 400, 0.
        two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200);
        two(MotionEvent.ACTION_MOVE, 200, 100, 200, 300);
        assertPoint(400, 0, sticker.mapPoint(0, 0));
        assertPoint(400, 400, sticker.mapPoint(64, 0));
        // Lifting the second finger ends the gesture, and only a zoom is reported, with no drag or
        // click.
        two(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 100, 200, 300);
        assertEquals(Arrays.asList("zoomed"), told);
    }

    @Test
    public void cornerIconsFlipZoomAndDelete() {
        // Gravities 0, 1 and 3 place delete, flip and zoom, and the taps below find them at the
        // top-left, top-right and bottom-right corners; every icon uses the same drawable.
        view.setIcons(Arrays.asList(icon(0, new DeleteIconAction()), icon(1, new FlipIconAction()), icon(3, new ZoomIconAction())));
        Sticker sticker = add(R.drawable.sticker_heart);
        // The bottom-right corner shows the icon colour over the sticker's own colour.
        assertEquals(Color.parseColor("#1E88E5"), pixel(300, 300));

        tap(300, 100);
        // Flipping mirrors the sticker left to right, so drawable corner 0, 0 now sits at the
        // top-right, 300, 100.
        assertPoint(300, 100, sticker.mapPoint(0, 0));
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        // Dragging the zoom icon from 300, 300 to 400, 400 doubles its distance from the centre
        // 200, 200 with no turn, so the sticker grows to 0..400 and the flipped corners land at
        // 400, 400 and 0, 0.
        touch(MotionEvent.ACTION_MOVE, 400, 400);
        touch(MotionEvent.ACTION_UP, 400, 400);
        assertPoint(400, 400, sticker.mapPoint(0, 64));
        assertPoint(0, 0, sticker.mapPoint(64, 0));
        assertEquals(Arrays.asList("flipped", "zoomed"), told);

        // The delete icon moved with the top-left corner to 0, 0.
        tap(0, 0);
        assertNull(view.getCurrentSticker());
        assertEquals("deleted", told.get(2));
        // After deletion, the centre is fully transparent.
        assertEquals(0, pixel(200, 200));
    }

    @Test
    public void lockedViewShowsNoIconsAndTakesNoTouches() {
        view.setIcons(Arrays.asList(icon(3, new ZoomIconAction())));
        Sticker sticker = add(R.drawable.sticker_heart);
        view.setLocked(true);
        // No icon is drawn at 308, 308, just past the bottom-right corner, and touches are
        // refused; a move after the refused down leaves the sticker at 100, 100.
        assertEquals(0, pixel(308, 308));
        assertFalse(view.onTouchEvent(one(MotionEvent.ACTION_DOWN, 200, 200)));
        touch(MotionEvent.ACTION_MOVE, 300, 300);
        assertPoint(100, 100, sticker.mapPoint(0, 0));
        view.setLocked(false);
        // After unlocking, the same down is handled again.
        assertTrue(view.onTouchEvent(one(MotionEvent.ACTION_DOWN, 200, 200)));
    }

    @Test
    public void replacePutsTheNewStickerInTheSelectedOnesPlace() {
        // With nothing selected, there is nothing to replace.
        assertFalse(view.replace(sticker(R.drawable.sticker_leaf)));
        add(R.drawable.sticker_heart);
        // A 50 px drag selects the sticker and moves it to 150..350 across.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 250, 200);
        touch(MotionEvent.ACTION_UP, 250, 200);
        Sticker leaf = sticker(R.drawable.sticker_leaf);
        // The leaf takes the old sticker's place: its corner 0, 0 is at 150, 100, and its colour
        // shows at 320, 200, inside the moved area.
        assertTrue(view.replace(leaf));
        assertSame(leaf, view.getCurrentSticker());
        assertPoint(150, 100, leaf.mapPoint(0, 0));
        assertEquals(Color.parseColor("#43A047"), pixel(320, 200));
        view.removeCurrentSticker();
        // Removing the current sticker leaves the spot transparent.
        assertEquals(0, pixel(250, 200));
    }

    @Test
    public void textShrinksToFitItsBackground() {
        TextSticker text = new TextSticker(view.getContext(), ContextCompat.getDrawable(view.getContext(), R.drawable.sticker_transparent_background));
        text.setText("Selamat pagi, semoga harimu menyenangkan dan penuh berkah");
        text.setTextColor(Color.BLACK);
        text.resizeText();
        // Locking keeps corner icons out of the drawing, as the locked test shows, so only the
        // text sticker's own pixels are counted.
        view.setLocked(true);
        view.addSticker(text);
        // The 240 x 80 background is shown as 200 x 67 at 100..300 x 167..233.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The background is scaled by 200 / 240, so 80 px of height becomes 80 * 0.833, about 67.
        int inside = 0, outside = 0;
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // Pixels more than half opaque count as inside in rows 166 to 234, the
                // background's rows with a pixel to spare on each side; any such pixel elsewhere
                // means the text overflowed.
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                    if (y > 165 && y < 235) inside++; else outside++;
                }
            }
        }
        assertTrue(inside > 0);
        assertEquals(0, outside);
    }

    Sticker sticker(int id) {
        // Builds a sticker from a drawable resource without adding it to the view.
        return new DrawableSticker(ContextCompat.getDrawable(view.getContext(), id));
    }

    Sticker add(int id) {
        Sticker sticker = sticker(id);
        view.addSticker(sticker);
        return sticker;
    }

    /**
     * Every icon uses the same drawable, is placed by its gravity and runs the given action on
     * touch.
     */
    StickerIcon icon(int gravity, sticker.StickerTouchListener action) {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_baseline_zoom_out_map_24);
        StickerIcon icon = new StickerIcon(drawable, gravity);
        icon.setIconEvent(action);
        return icon;
    }

    int pixel(int x, int y) {
        // Draws the whole view into a new transparent 400 x 400 bitmap, so an uncovered pixel
        // reads 0.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    MotionEvent one(int action, float x, float y) {
        // Single-pointer event with down time 0 and event time taken from the time field.
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    void touch(int action, float x, float y) {
        view.onTouchEvent(one(action, x, y));
    }

    void tap(float x, float y) {
        // Down and up come 50 ms apart; the next tap starts at the up time unless time is advanced
        // first.
        touch(MotionEvent.ACTION_DOWN, x, y);
        time += 50;
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void two(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Pointer ids are 0 and 1. The arguments after coords are meta and button state 0,
        // precision 1, and zero for device, edge flags, source and flags.
        properties[1].id = 1;
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        view.onTouchEvent(MotionEvent.obtain(0, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void assertPoint(float x, float y, PointF point) {
        // Each axis passes within half a pixel.
        assertEquals(x, point.x, 0.5);
        assertEquals(y, point.y, 0.5);
    }
}
