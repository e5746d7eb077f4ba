package sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A corner icon of the selected sticker. Gravity: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
public class StickerIcon {
    public final Drawable drawable;
    public final int gravity;
    public StickerTouchListener iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerTouchListener iconEvent) {
        this.iconEvent = iconEvent;
    }

    /** Draws the icon centred on (x, y) in a square of twice the radius. */
    public void draw(Canvas canvas, float x, float y, float radius) {
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}
