/*
 * Decodes an image file reduced to fit a size box, turns it upright with MediaUtils and can save
 * it as a JPEG. It reads the bounds first, then the EXIF orientation. From these it works out the
 * target size and a power-of-two sample size, then decodes, scales exactly and rotates.
 */
package com.talvotra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.talvotra.v2.utils.LogMessage;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales images down to fit a given size.
 */
public class ImageCompressor {

    private ImageCompressor() {
    }

    /**
     * Decode the image scaled down to fit maxWidth x maxHeight with its aspect ratio kept (never
     * scaled up) and turned upright by its EXIF orientation.
     *
     * @param filePath   path of the image file
     * @param maxHeight  largest height in pixels
     * @param maxWidth   largest width in pixels
     * @param outputPath file the result is written to as JPEG when saveToFile is true
     * @param saveToFile whether to write the result to outputPath
     * @return the scaled bitmap, or null when the file is not a readable image
     */
    public static Bitmap compressImageWithSize(String filePath, float maxHeight, float maxWidth,
                                               String outputPath, boolean saveToFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels; a file
        // that is not an image leaves them at -1.
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        boolean quarterTurn = isQuarterTurn(filePath);
        // The stored width and height are those before the EXIF rotation, so for a 90 or 270
        // degree orientation the box is swapped and the upright result still fits maxWidth x
        // maxHeight.
        float fitWidth = quarterTurn ? maxHeight : maxWidth;
        float fitHeight = quarterTurn ? maxWidth : maxHeight;
        // For a 4000x3000 image in a 1280 wide by 720 high box, the ratio is min(1, 0.32, 0.24) =
        // 0.24, giving 960x720. Capping at 1 keeps smaller images at their own size.
        float ratio = Math.min(1f, Math.min(fitWidth / options.outWidth, fitHeight / options.outHeight));
        int width = Math.max(1, Math.round(options.outWidth * ratio));
        int height = Math.max(1, Math.round(options.outHeight * ratio));
        // Decode at the largest power of two reduction that still leaves at least the target size.
        int sampleSize = 1;
        // For the same image, sampling by 4 gives 1000x750, still at least 960x720, while 8 would
        // give 500x375, so 4 is kept. That saves memory before the exact scale.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(filePath, options);
        if (decoded == null) {
            return null;
        }
        // Scaling is done before rotating, which is why the box was swapped above.
        Bitmap bitmap = new MediaUtils().rotateImage(Bitmap.createScaledBitmap(decoded, width, height, true), filePath);
        if (saveToFile) {
            try (FileOutputStream out = new FileOutputStream(outputPath)) {
                // JPEG at quality 80. A write failure is only logged, and the bitmap is still
                // returned.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException e) {
                LogMessage.e("ImageCompressor", e);
            }
        }
        return bitmap;
    }

    private static boolean isQuarterTurn(String filePath) {
        try {
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            return orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270;
        } catch (IOException e) {
            // An unreadable EXIF block is treated as no rotation.
            return false;
        }
    }
}
