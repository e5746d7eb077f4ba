/*
 * Exercises the editor model through hit tests, selection rules, rotation mapping, touch targets,
 * size steps and path building, setting bounds by hand and checking what the state or item reports
 * afterwards. Stickers use plain left/top/right/bottom bounds and texts use the permuted layout of
 * the text helper, so test inputs must follow that mapping.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.aliendroid.twibbonmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.post.PostUtils;
import util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class EditorModelTest {

    private static StickerItem sticker(int left, int top, int right, int bottom) {
        StickerItem item = new StickerItem(7);
        item.setLeft(left);
        item.setTop(top);
        item.setRight(right);
        item.setBottom(bottom);
        return item;
    }

    /** TextItem keeps its x bounds in bottom/top and its y bounds in left/right. */
    private static TextItem text(String content, int x1, int x2, int y1, int y2) {
        TextItem item = new TextItem(TextStyle.defaultStyles().get(0));
        item.setText(content);
        item.setBottom(x1);
        item.setTop(x2);
        item.setLeft(y1);
        item.setRight(y2);
        return item;
    }

    @Test
    public void stickerHitTestPicksTopmostThenKeepsCurrentSelection() {
        EditorState state = new EditorState();
        StickerItem lower = sticker(0, 0, 100, 100);
        StickerItem upper = sticker(50, 50, 150, 150);
        lower.setSelectedAnchor(2);
        state.setStickers(new ArrayList<>(Arrays.asList(lower, upper)));

        // (75,75) lies inside both stickers; the later one in the list, upper, wins, and lower
        // loses its flag while its anchor falls back from 2 to -1.
        assertTrue(state.selectStickerAt(75, 75, 0));
        assertSame(upper, state.getSelectedSticker());
        assertFalse(lower.isSelected());
        assertEquals(-1, lower.getSelectedAnchor());

        // With lower already chosen, the same point keeps it rather than switching to the topmost
        // sticker that also contains it.
        state.setSelectedSticker(0);
        assertTrue(state.selectStickerAt(75, 75, 0));
        assertEquals(0, state.getSelectedStickerIndex());
        assertTrue(lower.isSelected());
        assertFalse(upper.isSelected());

        // The slop widens each sticker's bounds on every side.
        assertTrue(state.selectStickerAt(155, 155, 10));
        // Widened by 10, upper spans 40..160 and contains 155, while lower only reaches 110.
        assertSame(upper, state.getSelectedSticker());

        assertFalse(state.selectStickerAt(400, 400, 10));
        assertEquals(-1, state.getSelectedStickerIndex());
        assertNull(state.getSelectedSticker());
        assertFalse(state.isStickerSelected(-1));
    }

    @Test
    public void textHitTestUsesPermutedBoundsAndSelection() {
        EditorState state = new EditorState();
        // In helper order the first text covers x 0..200, y 0..40 and the second x 0..200, y
        // 100..140.
        TextItem first = text("hello world", 0, 200, 0, 40);
        TextItem second = text("second", 0, 200, 100, 140);
        state.setTexts(new ArrayList<>(Arrays.asList(first, second)));

        // (150,120) falls in the second text's y range 100..140, so index 1 is chosen.
        assertTrue(state.selectTextAt(150, 120, 0));
        assertEquals(1, state.getSelectedTextIndex());
        assertEquals("second", state.getSelectedTextContent());
        // x 300 is past both texts' x bound of 200; the miss also clears the selection, so the
        // content getter gives an empty string.
        assertFalse(state.selectTextAt(300, 20, 0));
        assertEquals("", state.getSelectedTextContent());

        state.selectText(first);
        assertTrue(state.isTextSelected(0));
        assertTrue(first.isSelected());
        state.selectText(null);
        assertEquals(-1, state.getSelectedTextIndex());
        assertEquals("hello world\nsecond\n", state.getAllTextContent());

        // An index beyond the list is reset by the getter.
        state.setSelectedText(5);
        assertNull(state.getSelectedText());
        assertEquals(-1, state.getSelectedTextIndex());
        assertTrue(state.hasText());
    }

    @Test
    public void wordUnderTouchIsToggledAndTextAnchorsHit() {
        EditorState state = new EditorState();
        TextItem item = text("hi there\nyo", 0, 300, 0, 100);
        state.setTexts(new ArrayList<>(Arrays.asList(item)));
        state.selectText(item);

        // The content is split into words (hi, there, yo), and the third carries line index 1
        // because it follows the line break.
        assertEquals(3, item.getLines().size());
        assertEquals(1, item.getLines().get(2).getIndex());
        TextLine there = item.getLines().get(1);
        there.setWidth(60);   // x
        there.setY(50);       // measured width
        there.setHeight(40);  // baseline
        // Touch x 80 lies within the word's span 60..110 (x plus measured width 50); a hit toggles
        // the word's flag, so the second identical call clears it.
        assertSame(there, state.findTextLineAt(80, 35));
        assertTrue(there.isSelected());
        state.findTextLineAt(80, 35);
        assertFalse(there.isSelected());
        assertNull(state.findTextLineAt(10, 35));

        TouchTarget ok = new TouchTarget("btnOk", 1);
        ok.setX(300);
        ok.setY(0);
        item.setAnchors(new ArrayList<>(Arrays.asList(new TouchTarget("btnDelete", 1), ok)));
        // (310,5) is about 11.2 from the ok target at (300,0), inside the radius 20, and its list
        // position 1 becomes the selected line.
        assertTrue(state.hitTexts(310, 5, 20));
        assertEquals(1, item.getSelectedLine());
        assertSame(ok, state.getSelectedTextLine());
        assertTrue(state.hasSelectedText());
    }

    @Test
    public void rotatedStickerAndTextMapTouchesIntoTheirOwnSpace() {
        StickerItem item = sticker(0, 0, 40, 20);
        item.setCenterX(100);
        item.setCenterY(50);
        item.setSourceBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        item.setRotation(90);
        // Pivot (120,60): undoing a 90 degree turn maps (120,80) to (140,60).
        PathPoint p = item.rotatePoint(new android.graphics.Matrix(), 120, 80);
        assertEquals(140, p.getDrawX());
        assertEquals(60, p.getDrawY());
        assertEquals(120, p.getX());

        TouchTarget rotate = new TouchTarget("btnRotate", 1);
        rotate.setX(140);
        rotate.setY(60);
        item.setAnchors(new ArrayList<>(Arrays.asList(rotate)));
        EditorState state = new EditorState();
        state.setStickers(new ArrayList<>(Arrays.asList(item)));
        state.setSelectedSticker(0);
        // The touch at (120,80) is unrotated to (140,60) before the anchor check, so it lands
        // exactly on the rotate target although the raw point is 20 away.
        assertTrue(state.hitStickers(120, 80, 4));
        assertSame(rotate, state.getSelectedStickerAnchor());
        assertTrue(rotate.isRecentlyTapped());

        TextItem text = text("a", 0, 10, 0, 10);
        text.setPivotX(0);
        text.setPivotY(0);
        text.setRotation(180);
        PathPoint q = text.rotatePoint(new android.graphics.Matrix(), 10, 20);
        assertEquals(-10, q.getDrawX());
        assertEquals(-20, q.getDrawY());
    }

    @Test
    public void touchTargetRadiusAndMoveThreshold() {
        TouchTarget target = new TouchTarget("btnResize", 99);
        // With radius argument 40 the boundary lies between x 59 and x 60: 59 still counts as
        // touched, 60 does not, and a touch that misses leaves no recent tap.
        target.updateTouchState(59, 0, 40);
        assertTrue(target.isTouched());
        target.updateTouchState(60, 0, 40);
        assertFalse(target.isTouched());
        assertFalse(target.isRecentlyTapped());

        // 12 and 16 give a length of exactly 20 and do not move the target, while 13 and 16 give
        // about 20.6 and do; (20,20) then fails though it is farther from the origin, so the check
        // depends on the earlier accepted move.
        assertFalse(target.moveIfFar(12, 16));
        assertTrue(target.moveIfFar(13, 16));
        assertFalse(target.moveIfFar(20, 20));
    }

    @Test
    public void textSizeAndSpacingSteps() {
        TextItem item = new TextItem(TextStyle.defaultStyles().get(0));
        assertEquals(24f, item.getSpacing(), 0f);
        item.growSpacing();
        assertEquals(24f + AppConfig.spacingStep, item.getSpacing(), 0f);
        item.decrementSpacing();
        item.decrementSpacing();
        assertEquals(24f - AppConfig.spacingStep, item.getSpacing(), 0f);
        item.growFontSize();
        // One growth step from a scaled size of 0 gives step times scale; the two decrements that
        // follow go below zero, so font size has no floor at this range.
        assertEquals(AppConfig.fontSizeStep * AppConfig.fontScale, item.getScaledFontSize(), 0f);
        item.decrementFontSize();
        item.decrementFontSize();
        assertEquals(-AppConfig.fontSizeStep * AppConfig.fontScale, item.getScaledFontSize(), 0f);

        // Spacing stops shrinking once it is at or below the minimum, and clampSpacing at one step.
        for (int i = 0; i < 100; i++) {
            item.decrementSpacing();
        }
        // Each decrement is allowed while spacing is above the minimum, so the last one can land
        // up to one step below it.
        assertTrue(item.getSpacing() <= AppConfig.minSpacing);
        assertTrue(item.getSpacing() > AppConfig.minSpacing - AppConfig.spacingStep);
        for (int i = 0; i < 100; i++) {
            item.clampSpacing();
        }
        assertTrue(item.getSpacing() > 0 && item.getSpacing() <= AppConfig.spacingStep);

        assertEquals("cellcraft", item.getShortText());
        item.setText("0123456789abc");
        assertEquals("0123456789", item.getShortText());
        item.setLeft(10);
        item.setRight(110);
        assertEquals(110, item.measureWidth(5));
    }

    @Test
    public void pathIsScaledPointByPoint() {
        PathTemplate template = new PathTemplate();
        template.setPoints(new ArrayList<>());
        template.addPoint(new PathPoint(100, 0, true));
        template.addPoint(new PathPoint(100, 200));
        template.addPoint(new PathPoint(0, 200));
        RectF bounds = new RectF();
        // For argument 10 the path's box grows to 109 by 219 with the origin still at 0, while the
        // plain path keeps 100 by 200.
        template.getScaledPath(10f).computeBounds(bounds, true);
        assertEquals(new RectF(0, 0, 109, 219), bounds);
        template.getPath().computeBounds(bounds, true);
        assertEquals(new RectF(0, 0, 100, 200), bounds);

        template.setPoints(new ArrayList<>(Arrays.asList(new PathPoint(5, 5, true), new PathPoint(50, 60))));
        // The path is rebuilt after the list is swapped, and its bounds then follow the new points
        // (5,5) and (50,60).
        template.rebuildPath();
        template.getPath().computeBounds(bounds, true);
        assertEquals(new RectF(5, 5, 50, 60), bounds);
        assertFalse(new EditorState().isDrawingFrame());
    }

    @Test
    public void refreshIndicatorSpinsInTheAppColours() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        CircularProgressDrawable indicator = PostUtils.createRefreshIndicator(context);
        assertTrue(indicator.isRunning());
        // The indicator's colour list holds the primary colour at position 0 and the accent colour
        // at position 2; position 1 is not checked.
        assertEquals(ContextCompat.getColor(context, R.color.colorPrimary), indicator.getColorSchemeColors()[0]);
        assertEquals(ContextCompat.getColor(context, R.color.colorAccent), indicator.getColorSchemeColors()[2]);
    }
}
