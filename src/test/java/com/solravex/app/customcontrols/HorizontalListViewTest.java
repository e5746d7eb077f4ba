/*
 * HorizontalListView is filled with the palette's swatches and sized to show five 40 dp items. It
 * is checked for a pending scroll offset, for tap and long-press reporting with the scroll taken
 * into account, and for clamping of later offsets.
 */
package com.solravex.app.customcontrols;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.editor.ColorSwatch;
import ui.ColorAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void scrollsToOffsetAndReportsTheTouchedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalListView list = new HorizontalListView(activity, null);
        ColorAdapter adapter = new ColorAdapter(activity, ColorSwatch.getPalette());
        list.setAdapter(adapter);
        // Item width in pixels, 40 dp scaled by density; every size below is a multiple of it.
        int item = (int) (40 * activity.getResources().getDisplayMetrics().density);
        // a pending offset is applied at the first layout
        list.scrollToOffset(2 * item);
        list.measure(View.MeasureSpec.makeMeasureSpec(5 * item, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(item, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 5 * item, item);
        // Each of the 74 palette items is a child after layout, not just the five visible ones.
        assertEquals(74, list.getChildCount());
        assertEquals(2 * item, list.getScrollX());

        ArrayList<Integer> clicks = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> clicks.add(position));
        list.setOnItemLongClickListener((parent, view, position, id) -> clicks.add(-position));
        // Touch x is relative to the view. With the list scrolled two items, x at half an item
        // hits position 2.
        touch(list, MotionEvent.ACTION_DOWN, item / 2f);
        touch(list, MotionEvent.ACTION_UP, item / 2f);
        touch(list, MotionEvent.ACTION_DOWN, item * 1.5f);
        // Holding the press for a second before the up turns it into a long click, reported as -3
        // for position 3.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(list, MotionEvent.ACTION_UP, item * 1.5f);
        assertEquals("[2, -3]", clicks.toString());

        // kept within the row: 74 items, 5 visible
        list.scrollToOffset(100 * item);
        // The largest offset is (74 - 5) items, so 100 items clamps to 69. A negative offset
        // clamps to 0.
        assertEquals(69 * item, list.getScrollX());
        list.scrollToOffset(-item);
        assertEquals(0, list.getScrollX());
    }
}
