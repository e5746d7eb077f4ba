package sticker;

import android.view.MotionEvent;

import com.solravex.app.util.StickerView;

/** What a corner icon does while it is touched. */
public interface StickerTouchListener {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
