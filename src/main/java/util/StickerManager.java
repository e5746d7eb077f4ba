/*
 * Holds one shared, mutable list of stickers for the whole process, created on the first
 * getInstance call.
 */
package util;

import java.util.ArrayList;
import java.util.List;

import app.sticker.StickerBase;

/** The stickers added in this run of the app. */
public class StickerManager {

    private static StickerManager instance;
    private final List<StickerBase> stickers = new ArrayList<>();

    public static StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    /**
     * Returns the live list, so callers add and remove stickers on it directly.
     */
    public List<StickerBase> getStickers() {
        return stickers;
    }
}
