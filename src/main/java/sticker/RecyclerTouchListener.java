/*
 * Uses one GestureDetector to turn touches on a row into tap or long-press callbacks.
 * onInterceptTouchEvent feeds it events that land on a row and reports taps itself, while the
 * detector's long-press callback reports long presses.
 */
package sticker;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Reports taps and long presses on a RecyclerView's rows with the row's adapter position. */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private final OnItemClickListener clickListener;
    private final GestureDetector gestureDetector;

    /** Long presses are looked up in recyclerView; taps in the list that this listener is added to. */
    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true on a tap's up
                // event, which is how onInterceptTouchEvent knows that a tap has ended.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    clickListener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Events outside every row are not fed to the detector. The position may be
        // RecyclerView.NO_POSITION if the row has no adapter position yet.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
