package sticker;

import android.view.MotionEvent;

import com.solravex.app.util.StickerView;

/** The flip icon: lifting the finger on it mirrors the selected sticker left to right. */
public class FlipIconAction implements StickerTouchListener {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
