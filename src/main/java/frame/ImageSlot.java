package frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.View;

/**
 * One photo place of a template: its bounds as fractions (0..1) of the collage, and the photo put
 * in it.
 */
public class ImageSlot {

    public final RectF bounds;
    public Bitmap image;
    /** The view that shows this slot; redrawn when the photo changes. */
    public View view;

    public ImageSlot(float left, float top, float right, float bottom) {
        bounds = new RectF(left, top, right, bottom);
    }

    public void setImagePath(String path) {
        image = BitmapFactory.decodeFile(path);
        if (view != null) {
            view.invalidate();
        }
    }
}
