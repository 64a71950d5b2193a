/*
 * Builds storage paths and timestamped files for chat media, and turns an image into a square
 * thumbnail with its EXIF rotation applied. decodeStream reads the image from a content URI and
 * scales it to the side length ThumbSize returns. It re-encodes the result as JPEG at quality 100,
 * decodes it again, and passes it to rotateImage, which reads the orientation from a separate file
 * path. getFile names a new file after the current time and makes sure its folder exists. Failures
 * are logged, and the bitmap methods then return null.
 */
package com.talvotra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.talvotra.R;
import com.talvotra.v2.utils.LogMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class MediaUtils {
    private static final int ROTATE_270_D = 270;
    private static final int ROTATE_180_D = 180;
    private static final int ROTATE_90_D = 90;

    /**
     * Gets The Chat Media Sent Path.
     *
     * @return String media sent path.
     */
    public String getSentPath(final Context context, final String folderName) {
        // The path is the external storage root, the app name string, the folder and "Sent"; for
        // example, folderName "Images" gives <root>/<app name>/Images/Sent.
        return Environment.getExternalStorageDirectory()
                + "/" + context.getString(R.string.title_app_name) + "/"
                + folderName + "/Sent";
    }

    /**
     * Decode the Input Stream.
     *
     * @param f   file whose EXIF orientation is applied
     * @param uri uri of the image to decode
     * @return bitmap, or null on failure.
     */
    Bitmap decodeStream(final File f, final Uri uri,
                        final Context context) {
        Bitmap b = null;
        try {
            // If any of these steps throws, the catch below logs it and the method returns null.
            b = BitmapFactory.decodeStream(context.getContentResolver()
                    .openInputStream(uri));
            int thbSize = new ThumbSize().getThbSize(b, 1);
            // Width and height are both set to thbSize, so the result is always square whatever
            // the source proportions are; filter false means no smoothing.
            b = Bitmap.createScaledBitmap(b, thbSize, thbSize, false);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 100, buffer);
            // The bitmap passed on is the decoded JPEG copy, not the scaled bitmap itself.
            b = BitmapFactory.decodeStream(new ByteArrayInputStream(buffer
                    .toByteArray()));
            // The orientation is read from f, not from uri, so f must be the file behind uri for
            // the rotation to match the pixels.
            return rotateImage(b, f.getAbsolutePath());

        } catch (Exception e) {
            LogMessage.e("Nimbus Chat", e);
        }
        return null;
    }
    /**
     * Returns null for a null bitmap; otherwise returns the result of Bitmap.createBitmap with a
     * rotation matrix, which is 0 degrees when no rotation tag applies.
     */
    public Bitmap rotateImage(Bitmap bitmap, String absolutePath) {
        int rotateByDegree = 0;
        Bitmap rotatedbitmap = null;

        if (null != bitmap) {
            // Without readable EXIF data the image is left unrotated
            int orientation = 0;
            try {
                ExifInterface exif = new ExifInterface(
                        absolutePath);
                orientation = exif
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException err) {
                LogMessage.e("Nimbus Chat", err);
            }
            // Only the three rotation tags change the angle; normal, mirrored or transposed tags,
            // and 0 from an unreadable file, leave it at 0. For example, ORIENTATION_ROTATE_90
            // turns a 200x100 bitmap into 100x200.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateByDegree = ROTATE_90_D;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateByDegree = ROTATE_180_D;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateByDegree = ROTATE_270_D;
                    break;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Matrix mtx = new Matrix();
            mtx.postRotate(rotateByDegree);

            // The whole source is used, and filter true smooths the rotated pixels.
            rotatedbitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                    height, mtx, true);
        }
        return rotatedbitmap;
    }
    /**
     * Create File on Specified Path.
     *
     * @param folder folder to create the file in
     * @param fileEx file extension
     * @return file
     */
    public File getFile(final String folder, final String fileEx) {
        final Calendar calendar = Calendar.getInstance();
        // The name is day-month-year-hour-minute-second-millisecond with no zero padding. The
        // month gets +1 because Calendar months start at 0, and HOUR is the 12-hour field, so hour
        // 14 is written as 2.
        final StringBuilder builder = new StringBuilder()
                .append(calendar.get(Calendar.DATE)).append("-")
                .append(calendar.get(Calendar.MONTH) + 1).append("-")
                .append(calendar.get(Calendar.YEAR)).append("-")
                .append(calendar.get(Calendar.HOUR)).append("-")
                .append(calendar.get(Calendar.MINUTE)).append("-")
                .append(calendar.get(Calendar.SECOND)).append("-")
                .append(calendar.get(Calendar.MILLISECOND));
        final String strFileName = builder.toString();
        // Only the folder (with any missing parents) is created; the returned File itself is not
        // created on disk.
        createFolderIfNotExist(folder);
        return new File(folder, strFileName + fileEx);
    }

    private void createFolderIfNotExist(final String folder) {
        File myDir = new File(folder);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
    }
}
