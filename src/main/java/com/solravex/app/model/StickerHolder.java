/*
 * Wraps an int array and returns the same array reference it was given, not a copy.
 */
package com.solravex.app.model;

public class StickerHolder {
    int[] stickerArray;

    public StickerHolder(int[] stickerArray) {
        this.stickerArray = stickerArray;
    }

    public int[] getStickerArray() {
        return stickerArray;
    }
}
