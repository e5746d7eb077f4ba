/*
 * An AdapterView that creates a view for every adapter position on each layout and places them
 * side by side from the left padding. Each child is as wide as it measures and as tall as its
 * params ask, or else the full inner height. The horizontal position is the view's own scrollX,
 * kept within 0..maxScroll. Drags call scrollToOffset, and flings drive an OverScroller that
 * computeScroll reads back. Taps and long presses turn the touch x plus scrollX into a child
 * index.
 */
package com.solravex.app.customcontrols;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A row of all of an adapter's views, left to right, scrolled by dragging or flinging. A tap on an
 * item reports an item click and a long press an item long click; scrollToOffset scrolls to a pixel
 * offset, once the row is laid out if it is not yet. Item views are rebuilt (reusing the old ones)
 * whenever the adapter's data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final OverScroller scroller;
    private final GestureDetector gestures;
    private int contentWidth;
    /**
     * -1 means no offset is waiting; applyPendingOffset applies any other value and resets it to
     * -1.
     */
    private int pendingOffset = -1;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A data change requests a full layout, and onLayout then rebuilds every child.
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling when a finger lands. Returning true lets the detector
                // receive the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the distance from the previous event to this one, positive when dragging
                // left, so adding it moves the content with the finger.
                scrollToOffset(getScrollX() + (int) dx);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The velocity is negated because a rightward fling must lower scrollX. The
                // 0..maxScroll bounds stop the fling at either end.
                scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = positionAt(e);
                if (position >= 0) {
                    // The child index equals the adapter position, because onLayout adds one child
                    // per position in order.
                    performItemClick(getChildAt(position), position, adapter.getItemId(position));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = positionAt(e);
                if (position >= 0 && getOnItemLongClickListener() != null) {
                    getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(position), position, adapter.getItemId(position));
                }
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // The old children are dropped so the new adapter gets no views from the previous one, and
        // the scroll returns to the start.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // The adapters mark their selected item themselves (setSelectedPosition).
    }

    /**
     * Scrolls so that the row starts x pixels in, kept within the row's width.
     */
    public void scrollToOffset(int x) {
        pendingOffset = x;
        // While a layout is pending, contentWidth may be out of date, so the offset waits for
        // onLayout to apply it.
        if (!isLayoutRequested()) {
            applyPendingOffset();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The current children are kept so that each can be passed as the convertView for the same
        // position.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        contentWidth = 0;
        int count = adapter == null ? 0 : adapter.getCount();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            addViewInLayout(child, -1, params, true);
            // The width is the params width or unbounded. The height is the params height or
            // exactly the inner height.
            child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int x = getPaddingLeft() + contentWidth;
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            contentWidth += child.getMeasuredWidth();
        }
        // With nothing pending, the current scroll is applied again so that it is clamped to the
        // new content width, for example after items are removed.
        if (pendingOffset < 0) {
            pendingOffset = getScrollX();
        }
        applyPendingOffset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    private void applyPendingOffset() {
        // With 900 px of content in a 600 px inner width, maxScroll is 300, so an offset of 500
        // becomes 300 and -20 becomes 0.
        scrollTo(Math.max(0, Math.min(pendingOffset, maxScroll())), 0);
        pendingOffset = -1;
    }

    private int maxScroll() {
        return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    /** The position of the item under the touch, or -1. */
    private int positionAt(MotionEvent e) {
        // Adding scrollX turns the touch x into the coordinates the children were laid out in.
        int x = (int) e.getX() + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            if (x >= getChildAt(i).getLeft() && x < getChildAt(i).getRight()) {
                return i;
            }
        }
        return -1;
    }
}
