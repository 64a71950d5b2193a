/*
 * Picks the side of a square thumbnail from a scale factor, limited by the image's shorter side.
 */
package com.talvotra.utils;

import android.graphics.Bitmap;

/**
 * Works out the side of the square thumbnail made from an image.
 */
public class ThumbSize {

    /**
     * Side of the thumbnail for one scale step, in pixels.
     */
    private static final int THUMB_SIDE = 100;

    /**
     * Get the thumbnail side: THUMB_SIDE times the scale, but never larger than the bitmap's
     * shorter side, so a thumbnail is not blown up beyond the image.
     *
     * @param bitmap image the thumbnail is made from
     * @param scale  number of thumbnail steps, 1 for a chat thumbnail
     * @return side length in pixels, at least 1
     */
    public int getThbSize(Bitmap bitmap, int scale) {
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // A 2000x1500 bitmap with scale 2 gives 200, while an 80x60 one with scale 1 gives 60. max
        // keeps a zero-sized bitmap at 1.
        return Math.max(1, Math.min(shortSide, THUMB_SIDE * scale));
    }
}
