/*
 * Shows a bitmap centred in a fixed width and height, with an offset and a scale driven by touch.
 * onTouchEvent passes every event to the scale detector, which multiplies the scale, and it adds
 * one-finger move deltas to the offset itself. onDraw then applies the translation and the scale
 * around the centre.
 */
package widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows an image for positioning, centred in the given size: one finger moves it, two fingers
 * scale it. A null image shows nothing.
 */
public class FrameView extends View {
    private final Bitmap bitmap;
    /**
     * These are fixed in the constructor rather than measured, and the centre is taken from them.
     */
    private final int width, height;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float offsetX, offsetY, scale = 1f, lastX, lastY;

    public FrameView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each factor is relative to the previous scale event, so the factors multiply:
                // 1.1 and then 1.2 give 1.32. The scale has no bounds.
                scale *= detector.getScaleFactor();
                invalidate();
                return true;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        // The canvas moves to the centre plus the offset and then scales; drawing the bitmap at
        // minus half its size (-200, -150 for a 400x300 image) makes it scale around its own
        // centre.
        canvas.translate(width / 2f + offsetX, height / 2f + offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        // Only single-pointer moves pan, so a pinch does not also drag the image.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            offsetX += x - lastX;
            offsetY += y - lastY;
            invalidate();
        }
        // The last point updates on every event, including the first touch, so the first move's
        // delta is measured from where the finger went down.
        lastX = x;
        lastY = y;
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
