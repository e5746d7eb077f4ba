/*
 * Draws a text sticker as its background drawable with the text laid out by a StaticLayout inside
 * a padding, all under the sticker's matrix. Setters that change the layout (text, alignment,
 * typeface) drop the cached layout, and draw rebuilds it lazily through resizeText; the colour
 * setter keeps it, since colour does not change the layout. Sizes come from the display's
 * scaledDensity, so the text sizes follow the user's font scale.
 */
package textsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.solravex.app.util.Sticker;

/** A text sticker: the text laid out inside its background drawable, shrunk until it fits. */
public class TextSticker extends Sticker {
    private final Drawable drawable;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private final float minTextSize;
    private final int padding;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Null means the layout must be rebuilt before the next draw.
     */
    private StaticLayout textLayout;

    public TextSticker(Context context, Drawable drawable) {
        this.drawable = drawable;
        // For example, scaledDensity 2 gives a 64px maximum, a 12px minimum and 8px of padding.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        maxTextSize = 32 * density;
        minTextSize = 6 * density;
        padding = (int) (4 * density);
        textPaint.setTextSize(maxTextSize);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        textLayout = null;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        textLayout = null;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        textLayout = null;
    }

    /** Takes the largest text size, from 32sp down to 6sp, at which the text fits the background. */
    public void resizeText() {
        // The layout width never drops below 1 pixel, even when the sticker is narrower than both
        // paddings.
        int width = Math.max(1, getWidth() - 2 * padding);
        float size = maxTextSize;
        // Each pass builds at the current size and then lowers it by 1px; the loop stops once the
        // layout fits the inner height or the next size would fall below the minimum, so the kept
        // layout is the last one built. For example, with an inner height of 100 and a layout 120
        // tall at 40px but 95 tall at 39px, the 39px layout is kept. Text that never fits keeps
        // the smallest layout and overflows.
        do {
            textPaint.setTextSize(size);
            textLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                    .setAlignment(alignment).build();
            size -= 1;
        } while (textLayout.getHeight() > getHeight() - 2 * padding && size >= minTextSize);
    }

    @Override
    public void draw(Canvas canvas) {
        // The layout is rebuilt here after a setter cleared it, or on the first draw, so it always
        // uses the sticker's current size.
        if (textLayout == null) {
            resizeText();
        }
        canvas.save();
        // Concatenating the matrix lets everything below draw in sticker-local coordinates from 0
        // to the width and height.
        canvas.concat(matrix);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        // Centres the text vertically: a height of 200 with a 120 tall layout gives an offset of
        // 40. A taller layout gets a negative offset and overflows equally at top and bottom.
        canvas.translate(padding, (getHeight() - textLayout.getHeight()) / 2f);
        textLayout.draw(canvas);
        canvas.restore();
    }
}
