/*
 * Holds up to three bitmaps for one image layer plus an integer type. getDisplayBitmap picks which
 * bitmap to show, and recycle releases them all. Only type carries @Expose, so a Gson instance set
 * to exclude unannotated fields serializes that value alone.
 */
package app.editor;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;

public class ImageLayers {
    private Bitmap originalBitmap;
    @Expose
    private int type;
    private Bitmap previewBitmap;
    private Bitmap filteredBitmap;

    public Bitmap getDisplayBitmap() {
        // The order is preview, then filtered, then original; the result is null only when all
        // three are unset.
        if (this.previewBitmap != null) {
            return previewBitmap;
        }
        if (filteredBitmap != null) {
            return filteredBitmap;
        }
        if (originalBitmap != null) {
            return originalBitmap;
        }
        return null;
    }

    public int getType() {
        return type;
    }

    /**
     * A recycled bitmap can no longer be drawn, so each field is set to null, after which
     * getDisplayBitmap returns null.
     */
    public void recycle() {
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (filteredBitmap != null) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFilteredBitmap(Bitmap filteredBitmap) {
        this.filteredBitmap = filteredBitmap;
    }
}
