/*
 * ColorSeekBar is measured 330 px wide and touched with single ACTION_DOWN events. Every listener
 * call is flattened into one list that is compared whole, first with the colour bar alone and then
 * with the alpha bar shown.
 */
package com.solravex.app.colorseekbar;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorSeekBarTest {
    /**
     * Holds triples of colour position, alpha position and colour, preceded by -1 for the init
     * callback.
     */
    final List<Integer> reported = new ArrayList<>();

    /** Thumb 30 px, bar 330 px wide: the colour bar runs from x 15 to 315, the alpha bar lies under y 30. */
    @Test
    public void reportsTheColourAndAlphaUnderTheThumb() {
        ColorSeekBar bar = new ColorSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.setMaxPosition(100);
        bar.setThumbHeight(30);
        bar.setOnInitDoneListener(() -> reported.add(-1));
        bar.setOnColorChangeListener((colorPosition, alphaPosition, color) -> reported.addAll(Arrays.asList(colorPosition, alphaPosition, color)));
        layout(bar);
        assertEquals(30, bar.getMeasuredHeight());

        // Worked example: x 0 lies left of the bar's start at 15 and gives position 0, black; x
        // 315 gives 100, white; x 165 gives (165 - 15) / 300 x 100 = 50.
        touch(bar, 0, 10);
        touch(bar, 315, 10);
        touch(bar, 165, 10);
        assertEquals(Arrays.asList(-1, 0, 0, Color.BLACK, 100, 0, Color.WHITE, 50, 0, Color.rgb(0, 255, 128)), reported);

        bar.setShowAlphaBar(true);
        layout(bar);
        // Showing the alpha bar adds a second 30 px row, doubling the height.
        assertEquals(60, bar.getMeasuredHeight());
        reported.clear();
        // y 45 falls in the alpha row. Its right end gives alpha position 255 with a colour of
        // alpha 0, and a later touch in the colour row keeps both values.
        touch(bar, 315, 45);
        touch(bar, 165, 10);
        assertEquals(Arrays.asList(50, 255, Color.argb(0, 0, 255, 128), 50, 255, Color.argb(0, 0, 255, 128)), reported);
    }

    void layout(View bar) {
        // Width is fixed at 330 and height is left unspecified, so the bar chooses its own height.
        bar.measure(View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, 330, bar.getMeasuredHeight());
    }

    void touch(View bar, float x, float y) {
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
