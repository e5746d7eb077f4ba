/*
 * Draws a drawable as a sticker, transformed by the matrix inherited from Sticker.
 */
package sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.solravex.app.util.Sticker;

/** A picture sticker: the drawable at its own size. */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the sticker's matrix from reaching whatever is drawn after it.
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }
}
