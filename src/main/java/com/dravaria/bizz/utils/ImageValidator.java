/*
 * Static checks that take a path from a picker result or a camera uri and accept it only when the
 * file exists, is not empty and BitmapFactory can read image bounds from it.
 */
package com.dravaria.bizz.utils;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.List;

/**
 * Checks that a picked or captured image is a readable image file before it is compressed and
 * uploaded.
 */
public class ImageValidator {

    private ImageValidator() {
    }

    /**
     * @param images images returned by the picker; only the first one is used by the callers
     * @return true when there is a first image and its file decodes as an image
     */
    public static boolean validatePickedImage(List<Image> images) {
        // A null list, an empty list and a null first entry are all rejected before any path is
        // read.
        return images != null && !images.isEmpty() && images.get(0) != null
                && isImageFile(images.get(0).getPath());
    }

    /**
     * @param imageUri file uri of the photo the camera wrote
     * @return true when the file exists and decodes as an image
     */
    public static boolean validateCapturedImage(Uri imageUri) {
        return imageUri != null && isImageFile(imageUri.getPath());
    }

    private static boolean isImageFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        // Directories, missing files and zero-byte files fail here, before any decode.
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        // Reads only the header; a file that is not an image leaves the size unset.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The decode's return value is ignored, since with inJustDecodeBounds it is null even for
        // valid images; both sides must be positive.
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
