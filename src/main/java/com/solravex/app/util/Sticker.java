package com.solravex.app.util;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/** One item on a StickerView: a drawable placed on the view by its own matrix. */
public abstract class Sticker {
    protected final Matrix matrix = new Matrix();
    /** Mirrored by the matrix, so the left corners of the sticker's own box show on the right. */
    boolean flipped;

    public abstract Drawable getDrawable();

    public abstract void draw(Canvas canvas);

    public int getWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    public int getHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    /** The point (x, y) of the sticker's own box, as placed on the view. */
    public PointF mapPoint(float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** Whether the view point (x, y) falls on the sticker, whatever its move, zoom and turn. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
