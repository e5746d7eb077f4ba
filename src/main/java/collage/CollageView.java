/*
 * Draws a collage whose slot bounds are fractions of the frame, and turns a tap on a slot into a
 * photo request. The background is stretched to frameWidth by frameHeight, which layout sets. Each
 * slot is drawn grey or filled with its photo, centre-cropped. The screen and createCollageBitmap
 * use the same drawing code, so the saved picture matches what is shown. The constructor points
 * every slot's view field at this view.
 */
package collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import frame.ImageSlot;

/** Draws a template's photo slots, with their photos, over its background. */
public class CollageView extends View {

    /** Told which slot the user tapped, then asked to get a photo for it. */
    public interface OnQuickActionClickListener {
        void setPendingSlot(ImageSlot slot);

        void choosePhoto();
    }

    /**
     * The caller's list is kept by reference. Slot order is drawing order and, reversed, tap
     * order.
     */
    private final List<ImageSlot> slots;
    private Bitmap backgroundImage;
    private boolean interactive = true;
    private OnQuickActionClickListener listener;
    /**
     * Both are zero until layout is called. Drawing and hit tests scale the fractional bounds by
     * these.
     */
    private int frameWidth, frameHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CollageView(Context context, List<ImageSlot> slots, Bitmap backgroundImage) {
        super(context);
        this.slots = slots;
        this.backgroundImage = backgroundImage;
        for (ImageSlot slot : slots) {
            slot.view = this;
        }
    }

    public Bitmap getBackgroundImage() {
        return backgroundImage;
    }

    /** A null bitmap keeps the current background. */
    public void setBackgroundImage(Bitmap bitmap) {
        if (bitmap != null) {
            backgroundImage = bitmap;
            invalidate();
        }
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setQuickActionClickListener(OnQuickActionClickListener listener) {
        this.listener = listener;
    }

    /** Sets the collage's size in pixels; index is the template's place in the list. */
    public void layout(int width, int height, int index) {
        frameWidth = width;
        frameHeight = height;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCollage(canvas);
    }

    private void drawCollage(Canvas canvas) {
        // A null source rect draws the whole background bitmap, stretched to fill the frame.
        canvas.drawBitmap(backgroundImage, null, new Rect(0, 0, frameWidth, frameHeight), paint);
        for (ImageSlot slot : slots) {
            // Fractions become pixels. For example, left 0.52 on an 800-pixel-wide frame gives
            // 416.
            RectF r = new RectF(slot.bounds.left * frameWidth, slot.bounds.top * frameHeight,
                    slot.bounds.right * frameWidth, slot.bounds.bottom * frameHeight);
            if (slot.image == null) {
                paint.setColor(Color.LTGRAY);
                canvas.drawRect(r, paint);
                continue;
            }
            // Centre-crop: the largest part of the photo with the slot's aspect ratio.
            Bitmap img = slot.image;
            // Taking the larger ratio makes the scaled photo cover the slot on both axes. For
            // example, a 400x200 slot and a 1000x1000 photo give ratios 0.4 and 0.2, so the scale
            // is 0.4 and the source is 1000x500 starting at y 250.
            float scale = Math.max(r.width() / img.getWidth(), r.height() / img.getHeight());
            int w = Math.round(r.width() / scale), h = Math.round(r.height() / scale);
            int x = (img.getWidth() - w) / 2, y = (img.getHeight() - h) / 2;
            canvas.drawBitmap(img, new Rect(x, y, x + w, y + h), r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to the views beneath.
        if (!interactive || listener == null) {
            return false;
        }
        // Only the finger lifting acts. Returning true for the down event is what keeps the rest
        // of the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Slots drawn later lie on top, so the last slot under the finger wins.
            for (int i = slots.size() - 1; i >= 0; i--) {
                ImageSlot slot = slots.get(i);
                // The touch point is turned into fractions so it can be compared with the slot
                // bounds.
                if (slot.bounds.contains(event.getX() / frameWidth, event.getY() / frameHeight)) {
                    listener.setPendingSlot(slot);
                    listener.choosePhoto();
                    break;
                }
            }
        }
        return true;
    }

    public Bitmap createCollageBitmap() {
        // layout must have set a non-zero size first, since createBitmap throws for a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        drawCollage(new Canvas(bitmap));
        return bitmap;
    }
}
