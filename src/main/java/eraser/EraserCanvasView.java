package eraser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.solravex.app.activity.EraserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the picked bitmap and edits its transparency by touch: by mode it erases or restores a
 * round brush under the finger, removes or restores the region of like colour around a touched
 * point (within the magic threshold), or moves the picture. Each edit can be undone and redone;
 * the picture can be mirrored, and getImagePath saves the result as a PNG.
 */
public class EraserCanvasView extends View {
    public static final int MODE_ERASE = 0;
    public static final int MODE_UNERASE = 1;
    public static final int MODE_MAGIC_REMOVE = 2;
    public static final int MODE_MAGIC_RESTORE = 3;
    public static final int MODE_POSITION = 4;
    private static final int MAX_UNDO = 20;

    private final EraserActivity activity;
    private final int bitmapWidth, bitmapHeight, viewWidth, viewHeight;
    private final int[] original;
    private int[] pixels;
    private final Bitmap shown;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ArrayList<int[]> undoStack = new ArrayList<>();
    private final ArrayList<int[]> redoStack = new ArrayList<>();
    private int mode = MODE_ERASE;
    private int magicThreshold;
    private int eraseOffset = 60;
    private boolean mirrored;
    private float offsetX, offsetY, lastX, lastY;
    private int lastBrushX, lastBrushY;
    // The point that the last magic touch chose, and the pixels before it, which a new threshold
    // starts again from.
    private int magicX = -1, magicY = -1;
    private int[] beforeMagic;

    public EraserCanvasView(EraserActivity activity, Bitmap source, int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        super(activity);
        this.activity = activity;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        original = new int[bitmapWidth * bitmapHeight];
        Bitmap.createScaledBitmap(source, bitmapWidth, bitmapHeight, true)
                .getPixels(original, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        pixels = original.clone();
        shown = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        refreshCanvas();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMagicThreshold(int threshold) {
        magicThreshold = threshold;
    }

    /** The brush's diameter in bitmap pixels. */
    public void setEraseOffset(int offset) {
        eraseOffset = offset;
    }

    public void applyMagicRemove() {
        applyMagic(false);
    }

    public void applyMagicRestore() {
        applyMagic(true);
    }

    /**
     * From the pixels before the last magic touch, clears (or restores from the picked image)
     * every pixel joined to the touched one whose colour differs from it by at most the threshold
     * (a percentage of the full channel range) in each channel.
     */
    private void applyMagic(boolean restore) {
        if (magicX < 0) {
            return;
        }
        pixels = beforeMagic.clone();
        int seed = original[magicY * bitmapWidth + magicX];
        int limit = magicThreshold * 255 / 100;
        boolean[] seen = new boolean[pixels.length];
        int[] queue = new int[pixels.length];
        int head = 0, tail = 0;
        queue[tail++] = magicY * bitmapWidth + magicX;
        seen[queue[0]] = true;
        while (head < tail) {
            int at = queue[head++];
            pixels[at] = restore ? original[at] : Color.TRANSPARENT;
            int x = at % bitmapWidth, y = at / bitmapWidth;
            int[] next = {x > 0 ? at - 1 : -1, x < bitmapWidth - 1 ? at + 1 : -1,
                    y > 0 ? at - bitmapWidth : -1, y < bitmapHeight - 1 ? at + bitmapWidth : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n] && distance(seed, original[n]) <= limit) {
                    seen[n] = true;
                    queue[tail++] = n;
                }
            }
        }
    }

    private static int distance(int a, int b) {
        return Math.max(Math.abs(Color.red(a) - Color.red(b)),
                Math.max(Math.abs(Color.green(a) - Color.green(b)), Math.abs(Color.blue(a) - Color.blue(b))));
    }

    /** Shows the current pixels. */
    public void refreshCanvas() {
        shown.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        invalidate();
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            redoStack.add(pixels);
            pixels = undoStack.remove(undoStack.size() - 1);
            magicX = -1;
            refreshCanvas();
        }
    }

    public void redo() {
        if (canRedo()) {
            undoStack.add(pixels);
            pixels = redoStack.remove(redoStack.size() - 1);
            magicX = -1;
            refreshCanvas();
        }
    }

    /** Flips the picture left to right, on screen and in the saved image. */
    public void mirror() {
        mirrored = !mirrored;
        invalidate();
    }

    /** Saves the result (transparent where erased) as a PNG in the app's cache and returns its path. */
    public String getImagePath() {
        Matrix flip = new Matrix();
        if (mirrored) {
            flip.setScale(-1, 1, bitmapWidth / 2f, 0);
        }
        Bitmap result = Bitmap.createBitmap(shown, 0, 0, bitmapWidth, bitmapHeight, flip, false);
        File file = new File(getContext().getCacheDir(), "frame_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        if (mirrored) {
            canvas.scale(-1, 1, viewWidth / 2f, 0);
        }
        canvas.drawBitmap(shown, null, new Rect(0, 0, viewWidth, viewHeight), paint);
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (mode == MODE_POSITION) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                offsetX += x - lastX;
                offsetY += y - lastY;
                invalidate();
            }
            lastX = x;
            lastY = y;
            return true;
        }
        // The touched point in the bitmap.
        int bx = (int) ((x - offsetX) * bitmapWidth / viewWidth);
        int by = (int) ((y - offsetY) * bitmapHeight / viewHeight);
        if (mirrored) {
            bx = bitmapWidth - 1 - bx;
        }
        boolean down = event.getActionMasked() == MotionEvent.ACTION_DOWN;
        if (down) {
            undoStack.add(pixels.clone());
            // Each step keeps a whole copy of the picture, so only the last ones are kept.
            if (undoStack.size() > MAX_UNDO) {
                undoStack.remove(0);
            }
            redoStack.clear();
        }
        if (mode == MODE_MAGIC_REMOVE || mode == MODE_MAGIC_RESTORE) {
            if (down && bx >= 0 && by >= 0 && bx < bitmapWidth && by < bitmapHeight) {
                magicX = bx;
                magicY = by;
                beforeMagic = pixels.clone();
                applyMagic(mode == MODE_MAGIC_RESTORE);
            }
        } else if (down) {
            brush(bx, by, mode == MODE_UNERASE);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Brushes along the way from the last point, so a quick stroke leaves no gaps.
            int steps = Math.max(1, (int) Math.hypot(bx - lastBrushX, by - lastBrushY) / Math.max(1, eraseOffset / 4));
            for (int i = 1; i <= steps; i++) {
                brush(lastBrushX + (bx - lastBrushX) * i / steps, lastBrushY + (by - lastBrushY) * i / steps, mode == MODE_UNERASE);
            }
        }
        lastBrushX = bx;
        lastBrushY = by;
        refreshCanvas();
        activity.updateUndoButton();
        return true;
    }

    /** Clears, or restores from the picked image, the round brush around a point. */
    private void brush(int cx, int cy, boolean restore) {
        int radius = eraseOffset / 2;
        for (int y = Math.max(0, cy - radius); y <= Math.min(bitmapHeight - 1, cy + radius); y++) {
            for (int x = Math.max(0, cx - radius); x <= Math.min(bitmapWidth - 1, cx + radius); x++) {
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius) {
                    int at = y * bitmapWidth + x;
                    pixels[at] = restore ? original[at] : Color.TRANSPARENT;
                }
            }
        }
    }
}
