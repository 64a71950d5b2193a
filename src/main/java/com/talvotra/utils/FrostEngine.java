/*
 * Blurs a bitmap with two separable box blur passes over an int pixel array. frost copies the
 * source pixels out and runs blurRows twice, swapping the input and output arrays and the width
 * and height. Then it builds a new ARGB_8888 bitmap from the result. One shared instance is made
 * by init and returned by getInstance, and it holds no per-call state.
 */
package com.talvotra.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs ("frosts") bitmaps, used for the small preview sent along with a media message. The blur
 * is a two pass box blur done in Java, so it needs no RenderScript support from the device.
 */
public class FrostEngine {

    private static FrostEngine instance;

    private FrostEngine() {
    }

    /**
     * Create the shared engine if it does not exist yet. The Java blur needs nothing from the
     * context.
     *
     * @param context application context
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new FrostEngine();
        }
    }

    /**
     * Get the shared engine; init must have been called.
     *
     * @return the engine
     */
    public static FrostEngine getInstance() {
        return instance;
    }

    /**
     * Returns a blurred copy of the bitmap; the source is not changed.
     *
     * @param source bitmap to blur
     * @param radius blur radius in pixels, e.g. 15
     * @return blurred bitmap of the same size
     */
    public Bitmap frost(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Two full-size arrays are held at once: the pixels and their transposed copy, each width
        // * height ints.
        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass blurs the rows and writes them as columns, so two passes blur both directions.
        blurRows(pixels, transposed, width, height, radius);
        // The second pass reads the transposed array as height rows of width pixels, which are the
        // original columns, and writes them transposed back, so pixels ends in the original
        // layout.
        blurRows(transposed, pixels, height, width, radius);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages every pixel of in (width x height) with its row neighbours within radius and writes
     * the result transposed into out (height x width).
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                // Near an edge the window is clipped instead of padded, so for radius 15 the pixel
                // at x = 3 averages x = 0..18, which is 19 pixels.
                int from = Math.max(0, x - radius);
                int to = Math.min(width - 1, x + radius);
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                for (int i = from; i <= to; i++) {
                    int color = in[row + i];
                    // Unsigned shift keeps alpha in 0..255 even though the top bit makes the int
                    // negative.
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                }
                int count = to - from + 1;
                // Integer division truncates each channel average. The index x * height + y writes
                // pixel (x, y) to row x, column y of the transposed array.
                out[x * height + y] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }
}
