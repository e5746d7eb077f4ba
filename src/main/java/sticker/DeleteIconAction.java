package sticker;

import android.view.MotionEvent;

import com.solravex.app.util.StickerView;

/** The delete icon: lifting the finger on it removes the selected sticker. */
public class DeleteIconAction implements StickerTouchListener {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
