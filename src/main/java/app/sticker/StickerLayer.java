package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The layer over a collage that holds its stickers and texts. */
public class StickerLayer extends View {

    private final List<StickerBase> stickers = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerLayer(Context context) {
        super(context);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void addSticker(StickerBase sticker) {
        stickers.add(sticker);
        invalidate();
    }

    public void addText(String text) {
        texts.add(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerBase sticker : stickers) {
            sticker.draw(canvas);
        }
        // Texts stack upwards from three quarters of the height, centred.
        for (int i = 0; i < texts.size(); i++) {
            canvas.drawText(texts.get(i), getWidth() / 2f, getHeight() * 3 / 4f - i * textPaint.getTextSize(), textPaint);
        }
    }

    /** The stickers and texts alone, on a transparent bitmap of the layer's size. */
    public Bitmap createStickerBitmap(int index) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        onDraw(new Canvas(bitmap));
        return bitmap;
    }
}
