package com.dravaria.bizz.helper;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.talvotra.v2.utils.LogMessage;
import com.dravaria.bizz.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales an image down to at most 1280 px per side and writes it as a quality 70 JPEG.
 */
public class ImageProcessor {

    /**
     * Max image height.
     */
    private static final int MAX_IMAGE_HEIGHT = 1280;

    /**
     * Max image width.
     */
    private static final int MAX_IMAGE_WIDTH = 1280;

    /**
     * Function to compress image file.
     *
     * @param imageUri image uri
     * @param fileName file name
     * @return path of the compressed image, or an empty string if it could not be created.
     */
    public String compressImage(String imageUri, String fileName) {
        // First pass reads only the dimensions; no pixel memory is allocated.
        String filePath = getRealPathFromURI(imageUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        //  allow Java to decode an image’s boundaries and return a null Bitmap
        // b/c we are able to return the image’s dimensions
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float imgRatio = actualWidth / (float) actualHeight;

        // Keeps the aspect ratio. For example, 3000x4000 (portrait) gives a height of 1280 and a
        // width of 1280/4000*3000 = 960.
        if ((actualHeight > MAX_IMAGE_HEIGHT) || (actualWidth > MAX_IMAGE_WIDTH)) {
            // aspect ratio less than 1 (portrait photo)
            if (imgRatio < 1) {
                actualWidth = (int) ((MAX_IMAGE_HEIGHT / (float) actualHeight) * actualWidth);
                actualHeight = MAX_IMAGE_HEIGHT;
            }
            //landscape photo
            else if (imgRatio > 1) {
                actualHeight = (int) ((MAX_IMAGE_WIDTH / (float) actualWidth) * actualHeight);
                actualWidth = MAX_IMAGE_WIDTH;
            } else {
                actualHeight = MAX_IMAGE_HEIGHT;
                actualWidth = MAX_IMAGE_WIDTH;
            }

        }

        // Subsampling at decode time keeps the memory use low before the exact scale is applied.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inScaled = false;
        options.inDither = false;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            bmp = BitmapFactory.decodeFile(filePath, options);


        } catch (OutOfMemoryError exception) {
            LogMessage.e(exception);
        }

        Bitmap scaledBitmap = null;
        try {
            //create a canvas where we can draw the bitmap.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.RGB_565);

        } catch (OutOfMemoryError exception) {
            LogMessage.e(exception);
        }

        if (scaledBitmap != null) {

            // The ratios use the subsampled decode size, so the matrix fills the target size. For
            // example, 1500 decoded to 960 gives 0.64.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;

            Matrix scaledBitmapMatrix = new Matrix();
            scaledBitmapMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaledBitmapMatrix);
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2,
                    middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

            //check the rotation of the image and display it properly
            ExifInterface exif;
            try {
                exif = new ExifInterface(filePath);

                // EXIF 6, 3 and 8 mean rotate 90, 180 and 270 degrees. Any other value leaves the
                // image unrotated.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),
                        scaledBitmap.getHeight(), matrix, true);

            } catch (IOException ioException) {
                LogMessage.e(ioException);
            }


            // The output goes next to the source, named fileName plus .jpg. The path is returned
            // even if the write failed.
            String filename = new File(filePath).getParent() + "/" + fileName + ".jpg";
            try (FileOutputStream outputStream = new FileOutputStream(filename)) {
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                //write the compressed bitmap at the destination specified by filename.

            } catch (IOException fileNotFoundException) {
                LogMessage.e(fileNotFoundException);
            }
            return filename;
        }
        Log.w("ImageProcessor", "Image could not be compressed. " +
                "Returning an empty string");
        return "";
    }

    /**
     * get appropriate sample size to reduce the size of the image.
     *
     * @param options   options
     * @param reqWidth  required width
     * @param reqHeight required height
     * @return sample size
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int actualHeight = options.outHeight;
        final int actualWidth = options.outWidth;
        int inSampleSize = 1;

        // Starts from the smaller of the rounded ratios. For example, 4000x3000 to 960x720 gives
        // 4.17 and 4.17, both rounded to 4.
        if (actualHeight > reqHeight || actualWidth > reqWidth) {
            final int heightRatio = Math.round((float) actualHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) actualWidth / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }

        final float totalPixels = (float) actualWidth * actualHeight;
        final float totalReqPixelsCap = (float) reqWidth * reqHeight * 2;

        // Raises the sample size until the decoded pixels are at most twice the target count,
        // which caps memory for odd aspect ratios.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * get the real image path from file uri
     *
     * @param contentUri path
     * @return real path
     */
    private String getRealPathFromURI(String contentUri) {
        Uri filePath = Uri.parse(contentUri);
        final Cursor cursor = AppController.getAppContext().getContentResolver().query(filePath, null, null, null, null);
        // With no provider for the Uri, its path part is used as the file path. Otherwise the
        // MediaStore DATA column of the first row is used.
        if (cursor == null) {
            return filePath.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String realPath = cursor.getString(idx);
            cursor.close();
            return realPath;


        }
    }

}
