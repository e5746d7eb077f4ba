package com.solravex.app.customcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.aliendroid.twibbonmaker.R;

import app.editor.EditorState;
import app.editor.StickerItem;
import app.editor.TextItem;
import app.editor.TextStyle;
import app.editor.TouchTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectViewTest {

    @Test
    public void aTextTooWideIsShrunkUntilItFitsAndTurnsAboutTheMiddleOfItsBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectView view = new ProjectView(activity, null);
        EditorState project = new EditorState();
        project.setTextStyle(TextStyle.defaultStyles().get(0));
        view.applyAction(project, 0);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);

        TextItem text = new TextItem(project.getTextStyle());
        text.setText("Kemerdekaanindonesiaselamanya");
        project.setTexts(new ArrayList<>(Collections.singletonList(text)));
        project.selectText(text);
        project.setSelectedText(0);
        float size = text.getSpacing();
        view.applyAction(project, 1);

        // the one word is wider than the canvas at the style's size: the size steps down until it fits
        assertTrue(text.getSpacing() < size);
        assertTrue(text.getSpacing() > 1);
        assertTrue(text.getTextPaint().measureText(text.getText()) < project.getCanvasHeight());
        // placed in the middle (the style's layout mode 1), and the rotation pivot is the middle of its box
        assertEquals(150, (text.getBottom() + text.getTop()) / 2, 2);
        assertEquals(150, text.getPivotX(), 2);
    }

    private static ProjectView measured(EditorState project, int size) {
        ProjectView view = new ProjectView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        project.setTextStyle(TextStyle.defaultStyles().get(0));
        view.applyAction(project, 0);
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        return view;
    }

    @Test
    public void aNewFrameIsDrawnOnACanvasWithoutText() {
        EditorState project = new EditorState();
        ProjectView view = measured(project, 300);
        shadowOf(view).clearWasInvalidated();
        view.applyAction(project, 28);
        // the view is redrawn, and the new frame's box is tinted
        assertTrue(shadowOf(view).wasInvalidated());
        Bitmap shown = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        assertEquals(0x40, Color.alpha(shown.getPixel(150, 150)));
    }

    /** A touch at the angle (degrees clockwise from up) and distance r from (cx, cy). */
    private static void touch(View view, int action, int cx, int cy, double r, double degrees) {
        double a = Math.toRadians(degrees);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) (cx + r * Math.sin(a)), (float) (cy - r * Math.cos(a)), 0));
    }

    /** A drag around (cx, cy) from the first angle through the others. */
    private static void turn(View view, int cx, int cy, double r, double... degrees) throws InterruptedException {
        touch(view, MotionEvent.ACTION_DOWN, cx, cy, r, degrees[0]);
        for (double a : degrees) {
            touch(view, MotionEvent.ACTION_MOVE, cx, cy, r, a);
        }
        Thread.sleep(150); // held longer than a tap on the handle, which resets the angle
        touch(view, MotionEvent.ACTION_UP, cx, cy, r, degrees[degrees.length - 1]);
    }

    @Test
    public void aSecondTurnOfAStickerStartsFromItsAngle() throws Exception {
        EditorState project = new EditorState();
        StickerItem sticker = new StickerItem(R.drawable.ic_edit_add);
        sticker.setCenterX(100);
        sticker.setCenterY(100);
        sticker.setScaledWidth(100);
        sticker.setScaledHeight(100);
        project.setStickers(new ArrayList<>(Collections.singletonList(sticker)));
        project.setSelectedSticker(0);
        ProjectView view = measured(project, 300);
        TouchTarget handle = sticker.getAnchors().get(2);
        int cx = sticker.getHeight(), cy = sticker.getWidth();
        double r = Math.hypot(handle.getX() - cx, handle.getY() - cy);

        // the rotate handle sits at 45 degrees: a drag from it to 90 degrees turns the sticker 45
        turn(view, cx, cy, r, 45, 90);
        assertEquals(45, sticker.getRotation(), 1);
        // the handle, now at 90 degrees, taken a little off its middle: the sticker keeps its angle
        turn(view, cx, cy, r, 100);
        assertEquals(45, sticker.getRotation(), 1);
    }

    @Test
    public void aTallStickerIsAddedTallAndItsResizeHandleSizesEachSideByItsOwnAxis() {
        EditorState project = new EditorState();
        StickerItem sticker = new StickerItem(R.drawable.ios_14);
        sticker.setCenterX(100);
        sticker.setCenterY(100);
        project.setStickers(new ArrayList<>(Collections.singletonList(sticker)));
        project.setSelectedSticker(0);
        ProjectView view = measured(project, 1000);
        Bitmap art = BitmapFactory.decodeResource(view.getResources(), R.drawable.ios_14);
        assertTrue(art.getWidth() < art.getHeight());
        assertEquals(art.getWidth() * 1000 / 1080, sticker.getThumbnail().getWidth());
        assertEquals(art.getHeight() * 1000 / 1080, sticker.getThumbnail().getHeight());

        // the handle dragged 100 px right and 40 px down: the width grows 60 px more than the height
        TouchTarget handle = sticker.getAnchors().get(3);
        int width = sticker.getThumbnail().getWidth(), height = sticker.getThumbnail().getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, handle.getX(), handle.getY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, handle.getX() + 100, handle.getY() + 40, 0));
        assertEquals(60, sticker.getThumbnail().getWidth() - width - (sticker.getThumbnail().getHeight() - height));
    }
}
