/*
 * Sends a chat message's media to S3 through an ImageUploadS3 helper and downloads it through a
 * FileDownloadTask, reporting back to a MediaCompletionListener. Each upload method builds a small
 * Base64 preview where the media type allows one and hands the file to the helper. The helper
 * reports through onS3UploadProgressChanged and onS3UploadCompleted. The completion handler stores
 * the returned URL, size and preview in the message's JSON body and saves it to the database. One
 * instance serves one message, and cancelUpload stops whichever transfer is active.
 */
package com.talvotra.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.listener.MediaCompletionListener;
import com.talvotra.listener.MediaOperationsInterface;
import com.talvotra.listener.UploadCallback;
import com.talvotra.model.Message;
import com.talvotra.models.MediaDetail;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.LogMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class responsible for upload and download server requests.
 */
public class MediaOperations implements UploadCallback, MediaOperationsInterface {

    private final static String TAG = MediaOperations.class.getSimpleName();
    /**
     * Created in the three-argument constructor, which also registers this object as its callback,
     * so uploads report back here.
     */
    private ImageUploadS3 imageUpload;
    private Context context;
    private Message message;
    private MediaCompletionListener mediaListener;
    /**
     * Set only when cancelUpload cancels a download, and read through isTaskCancelled.
     */
    private boolean isTaskCanceled = false;
    /**
     * Set by downloadFileFromServer and cleared through setDownloadTask; cancelUpload uses it only
     * when no upload is running.
     */
    private FileDownloadTask downloadTask;
    /**
     * Running total of the bytes reported by progress callbacks; the shown code never resets it.
     */
    private long progressValue = 0;

    /**
     * Leaves context, message, listener and imageUpload unset, so the upload, cancel and
     * completion methods need the three-argument constructor.
     */
    public MediaOperations() {

    }

    /**
     * @param context       - application context
     * @param message       - message
     * @param mediaListener - media completion listener
     */
    public MediaOperations(final Context context, final Message message, final MediaCompletionListener mediaListener) {
        this.context = context;
        this.message = message;
        this.mediaListener = mediaListener;
        imageUpload = new ImageUploadS3();
        // This registration also reads the bucket, keys and region from preferences and builds the
        // S3 client before any upload starts.
        imageUpload.setUploadingCallbackListener(this);
    }

    /**
     * This method will use to get the thumb bitmap from video file.
     *
     * @param context - Activity context
     * @param path    - Path of the video file
     * @return - File
     * @throws IOException - Throws when IO operation failed.
     */
    @Nullable
    public static File getThumbImageForVideoFile(final Context context, final String path) throws IOException {
        File thumbFile;
        FileOutputStream fileOutputStream = null;
        try {
            String file = "thumb-" + System.currentTimeMillis() + ".jpg";
            thumbFile = new File(context.getCacheDir(), file);
            // If a file with this name already exists, createNewFile returns false and the method
            // returns null rather than overwrite it.
            boolean isFileCreated = thumbFile.createNewFile();
            if (!isFileCreated) {
                return null;
            }
            Bitmap bitmapThumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmapThumb == null) {
                // Removes the empty file created above, so a failed thumbnail leaves nothing in
                // the cache.
                thumbFile.delete();
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmapThumb.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] bitmapData = bos.toByteArray();
            fileOutputStream = new FileOutputStream(thumbFile);
            fileOutputStream.write(bitmapData);
            fileOutputStream.flush();
            return thumbFile;
        } catch (IOException e) {
            // An IOException from creating or writing the file is logged and the method returns
            // null; only a failing close in finally propagates.
            LogMessage.e(TAG, e.getMessage());
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }

        return null;
    }

    /**
     * This method will create a thumb file from actual image.
     *
     * @param context - Activity context
     * @param path    - Path of the image
     * @return - thumb file
     * @throws IOException in case of file operation is failed
     */
    @Nullable
    public static File getThumbImageForImageFile(final Context context, final String path) throws IOException {
        File thumbFile;
        FileOutputStream fileOutputStream = null;
        try {
            String file = "thumb-" + System.currentTimeMillis() + ".jpg";
            thumbFile = new File(context.getCacheDir(), file);
            boolean isFileCreated = thumbFile.createNewFile();
            if (!isFileCreated) {
                return null;
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions, so no pixels are loaded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            final int srcWidth = options.outWidth;
            final int srcHeight = options.outHeight;
            // The sample size comes from the smaller dimension compared with 96 px; a 1920x1080
            // image gives min(20, 11) = 11.
            final int bitAspectRatio = Math.min(srcWidth / 96, srcHeight / 96);
            options.inJustDecodeBounds = false;
            options.inSampleSize = bitAspectRatio;
            options.inPurgeable = true;

            Bitmap bitmapThumb = BitmapFactory.decodeFile(path, options);
            if (bitmapThumb == null) {
                thumbFile.delete();
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmapThumb.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] bitmapData = bos.toByteArray();
            fileOutputStream = new FileOutputStream(thumbFile);
            fileOutputStream.write(bitmapData);
            fileOutputStream.flush();
            fileOutputStream.close();
            return thumbFile;
        } catch (IOException e) {
            LogMessage.e(TAG, e.getMessage());
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
        return null;
    }

    public void uploadImage(final MessageDetail messageDetail) {

        try {
            MediaDetail media = messageDetail.getMedia();
            // A null path becomes empty, and an empty path skips the upload without calling any
            // listener.
            String strLocalPath = Utils.returnEmptyStringIfNull(media.getLocalPath());
            if (!strLocalPath.isEmpty()) {
                File selectedFile = new File(strLocalPath);
                String encodedImg =
                        getThumbImage(strLocalPath);
                imageUpload.executeUpload(selectedFile,
                        messageDetail.getMessageType(), encodedImg);
            }
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }

    }


    /**
     * Get thumb image
     *
     * @param strLocalPath local path
     * @return string of thumb image
     */
    public String getThumbImage(final String strLocalPath) {
        String encodedImg = "";
        if (!Utils.returnEmptyStringIfNull(strLocalPath).isEmpty()) {
            File file = new File(strLocalPath);
            String imgPath = file.getAbsolutePath();
            Bitmap bitmap;
            MediaUtils mediaUtils = new MediaUtils();
            // Content URIs are decoded through MediaUtils with this instance's context and forced
            // to 20x20. Plain paths are compressed to fit 81.6 by 61.2.
            if (strLocalPath.startsWith(ContentResolver.SCHEME_CONTENT)) {
                bitmap = mediaUtils.decodeStream(file, Uri.parse(strLocalPath), getContext());
                bitmap = Bitmap.createScaledBitmap(bitmap, 20, 20, true);
            } else {
                final float maxHeight = 81.6f;
                final float maxWidth = 61.2f;
                bitmap = ImageCompressor.compressImageWithSize(strLocalPath,
                        maxHeight, maxWidth, "", false);
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // The frost blur with radius 15 runs only on API 17 and above; older devices get the
            // unblurred bitmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                FrostEngine.init(ZalderioFlyApplication.getAppContext());
                int radius = 15;
                bitmap = FrostEngine.getInstance().frost(bitmap, radius);
            }

            int compressQuality = 50;
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bos);
            byte[] byteArray = bos.toByteArray();
            bos.reset();
            // JPEG at quality 50, Base64-encoded; an empty or null path returns "".
            encodedImg = Base64.encodeToString(byteArray, Base64.DEFAULT);

        }
        return encodedImg;
    }

    public void uploadVideo(final Message message, final MessageDetail messageDetail) {

        try {
            MediaDetail media = messageDetail.getMedia();
            File selectedFile = new File(media.getLocalPath());
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(selectedFile.getAbsolutePath(),
                    MediaStore.Video.Thumbnails.MICRO_KIND);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int compressQuality = 2;
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, compressQuality, bos);
            }
            byte[] byteArray = bos.toByteArray();
            String encodedImg = Base64.encodeToString(byteArray, Base64.DEFAULT);
            media.setThumbImage(encodedImg);
            messageDetail.setMedia(media);
            message.setMsgBody(Utils.getGSONInstance().toJson(messageDetail));
            // The preview is saved into the message body in the database before the upload starts,
            // so the stored message carries it during the upload.
            CfDatabaseManager.MESSAGE.updateMessage(message);
            imageUpload.executeUpload(selectedFile, "video", encodedImg);
        } catch (Exception exception) {
            LogMessage.e("Zalderio Fly", exception);
        }

    }

    public void uploadAudio(final MessageDetail messageDetail) {

        try {
            MediaDetail media = messageDetail.getMedia();
            File selectedFile = new File(media.getLocalPath());
            // Audio and other files upload with an empty preview string.
            imageUpload.executeUpload(selectedFile,
                    "audio", "");
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }

    }

    public void uploadFile(final MessageDetail messageDetail) {
        try {
            MediaDetail media = messageDetail.getMedia();
            File selectedFile = new File(media.getLocalPath());
            imageUpload.executeUpload(selectedFile,
                    "file", "");
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    public void cancelUpload() {
        // An active upload takes priority. Its cancel also reports a null result through
        // onS3UploadCompleted, so the listener gets status 0.
        if (imageUpload.isUploading()) {
            imageUpload.cancelUpload();
        } else if (downloadTask != null) {
            isTaskCanceled = true;
            downloadTask.cancel(true);
        }
    }


    /**
     * The URL comes from the media entry of the message's JSON body, and progress and completion
     * go to this object as the task's MediaOperationsInterface.
     */
    public void downloadFileFromServer(final Message message) {
        MessageDetail messageDetail;
        messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        final String downloadURL = messageDetail.getMedia().getFileUrl();
        downloadTask = new FileDownloadTask(messageDetail, this);
        downloadTask.execute(downloadURL);
    }


    /**
     * onS3UploadCompleted
     *
     * @param value    value
     * @param key      key
     * @param thumbImg value
     * @param fileSize size of the file
     */
    @Override
    public void onS3UploadCompleted(final String value, final String key, final String thumbImg, final int fileSize) {
        try {
            MessageDetail messageDetail;
            // The body is read again from the message JSON, so these fields are added to the
            // current message rather than to an older copy.
            messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
            MediaDetail media = messageDetail.getMedia();
            // A null value means no URL was returned, as when cancelUpload reports; the listener
            // then gets status 0 and nothing is saved.
            if (value != null) {
                LogMessage.v("chat service::::", "Task Completed::::" + value);
                media.setFileUrl(value);
                media.setFileSize(String.valueOf(fileSize));
                media.setThumbImage(thumbImg);
                // Status 2 marks the media as uploaded, matching the status passed to the listener
                // below.
                media.setIsUploading(2);
                message.setMsgBody(Utils.getGSONInstance().toJson(messageDetail));
                CfDatabaseManager.MESSAGE.updateMessage(message);
                Utils.getGSONInstance().toJson(message);
                mediaListener.onMediaOperationCompleted(message, messageDetail, 2);
            } else {
                mediaListener.onMediaOperationCompleted(message, messageDetail, 0);
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }

    }

    @Override
    public void onS3UploadProgressChanged(final long bytesTransferred, final String type,
                                          final String messageId, final long totalSize) {
        try {
            // Each callback's bytesTransferred is added to the running total; with a total size of
            // 1024, two reports of 256 give 25 and then 50.
            progressValue = progressValue + bytesTransferred;
            int progress = 0;
            // A zero total or zero progress reports 0 and avoids dividing by zero.
            if (progressValue != 0 && totalSize != 0) {
                progress = (int) (((double) progressValue * 100)
                        / (double) totalSize);
            }
            mediaListener.onMediaUploadProgressChanged(message, progress);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Get context
     *
     * @return - Context
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * task is cancelled
     *
     * @return boolean value to check task is currently cancelled or not
     */
    @Override
    public boolean isTaskCancelled() {
        return isTaskCanceled;
    }

    @Override
    public MediaCompletionListener getMediaCompletionListener() {
        return mediaListener;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public void setDownloadTask() {
        // Clears the task reference, so a later cancelUpload no longer tries to cancel this
        // download.
        downloadTask = null;
    }

}
