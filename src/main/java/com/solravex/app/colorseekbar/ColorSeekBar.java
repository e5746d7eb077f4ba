/*
 * Draws a gradient bar and, when enabled, an alpha bar below it, and turns touches into positions
 * on them. colorBarPosition runs 0..maxPosition and alphaBarPosition runs 0..255. getColor maps
 * the first onto the eight-stop gradient by linear blending and takes alpha as 255 minus the
 * second. The height comes only from thumbHeight, doubled with the alpha bar, plus padding. Both
 * bars are inset by half a thumb on each side so the thumbs fit inside the view.
 */
package com.solravex.app.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours, black through the rainbow to white, with an optional alpha bar under it.
 * Touching a bar moves its thumb there and reports the colour under the colour thumb, with the
 * alpha that the alpha thumb gives (opaque at the left).
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChange(int colorBarPosition, int alphaBarPosition, int color);
    }

    public interface OnInitDoneListener {
        void onInitDone();
    }

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};
    /**
     * Alpha positions span 0..255, so a position converts straight to an alpha value.
     */
    private static final int MAX_ALPHA_POSITION = 255;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Must be positive, because onDraw and getColor divide by it. setMaxPosition does not rescale
     * colorBarPosition, so changing the range moves the picked colour.
     */
    private int maxPosition = 100;
    private int colorBarPosition;
    private int alphaBarPosition;
    private boolean showAlphaBar;
    private float thumbHeight;
    private OnColorChangeListener colorChangeListener;
    private OnInitDoneListener initDoneListener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbHeight = 20 * density;
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        invalidate();
    }

    public void setShowAlphaBar(boolean show) {
        showAlphaBar = show;
        requestLayout();
        invalidate();
    }

    /** The thumb's height in dp; each bar is half as high. */
    public void setThumbHeight(float dp) {
        thumbHeight = dp * density;
        requestLayout();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        colorChangeListener = listener;
    }

    public void setOnInitDoneListener(OnInitDoneListener listener) {
        initDoneListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // heightMeasureSpec is ignored. At 20 dp and density 2 with the alpha bar, the height is
        // 2*40 = 80 px plus the vertical padding.
        int height = (int) (thumbHeight * (showAlphaBar ? 2 : 1)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs on every size change, not only the first one.
        if (initDoneListener != null) {
            initDoneListener.onInitDone();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = barLeft(), right = left + barWidth();
        // The bar starts a quarter thumb below the top and is half a thumb high, so it is centred
        // within one thumb height.
        float top = getPaddingTop() + thumbHeight / 4;
        paint.setShader(new LinearGradient(left, 0, right, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, top + thumbHeight / 2, paint);
        paint.setShader(null);
        paint.setColor(getColor());
        // The thumb centre is left + barWidth * position / maxPosition, computed in float. With
        // maxPosition 100 and position 50, it sits mid-bar.
        canvas.drawCircle(left + barWidth() * colorBarPosition / maxPosition, top + thumbHeight / 4, thumbHeight / 2, paint);
        if (showAlphaBar) {
            top += thumbHeight;
            // Fades the current colour from opaque at the left to transparent at the right,
            // matching alpha = 255 - position.
            int rgb = getColor() & 0xFFFFFF;
            paint.setShader(new LinearGradient(left, 0, right, 0, 0xFF000000 | rgb, rgb, Shader.TileMode.CLAMP));
            canvas.drawRect(left, top, right, top + thumbHeight / 2, paint);
            paint.setShader(null);
            canvas.drawCircle(left + barWidth() * alphaBarPosition / MAX_ALPHA_POSITION, top + thumbHeight / 4, thumbHeight / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch x is clamped to a 0..1 fraction of the bar, so a drag past either end pins the
        // thumb to that end.
        float fraction = Math.max(0, Math.min(1, (event.getX() - barLeft()) / barWidth()));
        // Touches one thumb height or more below the top padding go to the alpha bar; touches
        // above go to the colour bar.
        if (showAlphaBar && event.getY() >= getPaddingTop() + thumbHeight) {
            alphaBarPosition = Math.round(fraction * MAX_ALPHA_POSITION);
        } else {
            colorBarPosition = Math.round(fraction * maxPosition);
        }
        if (colorChangeListener != null) {
            colorChangeListener.onColorChange(colorBarPosition, alphaBarPosition, getColor());
        }
        invalidate();
        return true;
    }

    /** The colour at the colour thumb, blended between the two nearest colours of the bar. */
    private int getColor() {
        // Example: position 50 of 100 gives place 0.5*7 = 3.5, index 3 (green) and part 0.5.
        // Blending green with cyan gives (0,255,128).
        float place = (float) colorBarPosition / maxPosition * (COLORS.length - 1);
        // At the last position, place is 7. The clamp makes that index 6 with part 1, giving white
        // while index + 1 stays in range.
        int index = Math.min((int) place, COLORS.length - 2);
        float part = place - index;
        int from = COLORS[index], to = COLORS[index + 1];
        // Without the alpha bar the colour is always opaque, whatever alphaBarPosition holds.
        int alpha = showAlphaBar ? 255 - alphaBarPosition : 255;
        return Color.argb(alpha, mix(Color.red(from), Color.red(to), part),
                mix(Color.green(from), Color.green(to), part), mix(Color.blue(from), Color.blue(to), part));
    }

    private static int mix(int from, int to, float part) {
        return Math.round(from + (to - from) * part);
    }

    private float barLeft() {
        return getPaddingLeft() + thumbHeight / 2;
    }

    private float barWidth() {
        // At least 1, so the division in onTouchEvent never divides by zero, even before layout or
        // on a very narrow view.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - thumbHeight);
    }
}
