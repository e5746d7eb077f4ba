package sticker;

import android.view.MotionEvent;

import com.solravex.app.util.StickerView;

/** The zoom icon: dragging it scales and turns the selected sticker about its centre. */
public class ZoomIconAction implements StickerTouchListener {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.zoomFinished();
    }
}
