/*
 * Holds one bitmap sticker with its position, scale, angle and selection flag, and paints it onto
 * a canvas. The size it reports and draws is the bitmap's own size times the scale. Until load
 * sets them, the position and angle stay at zero.
 */
package app.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

/** An image sticker: a picture from a file, placed at a point with a scale and an angle. */
public class StickerBase {

    private final BitmapDrawable drawable;
    private double scale = 1;
    private boolean selected;
    private float x, y, angle;

    public StickerBase(Uri uri, Resources resources) {
        // Only the URI's path part is read, as a file path.
        drawable = new BitmapDrawable(resources, BitmapFactory.decodeFile(uri.getPath()));
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Places the sticker's top left corner at (x, y), turned by angle degrees. */
    public void load(Context context, float x, float y, float angle) {
        this.x = x;
        this.y = y;
        this.angle = angle;
    }

    public int getWidth() {
        // The cast truncates. For example, a 101-pixel-wide bitmap at scale 0.5 gives width 50.
        return (int) (drawable.getIntrinsicWidth() * scale);
    }

    public int getHeight() {
        return (int) (drawable.getIntrinsicHeight() * scale);
    }

    public void draw(Canvas canvas) {
        canvas.save();
        // The turn pivots on the sticker's centre. The save and restore around the drawing keep
        // the rotation off anything drawn later on the same canvas.
        canvas.rotate(angle, x + getWidth() / 2f, y + getHeight() / 2f);
        drawable.setBounds((int) x, (int) y, (int) x + getWidth(), (int) y + getHeight());
        drawable.draw(canvas);
        if (selected) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.BLUE);
            canvas.drawRect(drawable.getBounds(), border);
        }
        canvas.restore();
    }
}
