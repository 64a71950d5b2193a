package com.talvotra.listener;

/**
 * Callbacks of an S3 upload started through ImageUploadS3.
 */
public interface UploadCallback {

    /**
     * Called when the upload is over; on failure or cancel every argument is null or 0.
     *
     * @param url          url of the uploaded file
     * @param type         file type of the upload, e.g. "image"
     * @param encodedImage base64 preview sent with the upload
     * @param fileLength   length of the file in bytes
     */
    void onS3UploadCompleted(String url, String type, String encodedImage, int fileLength);

    /**
     * Called as the upload goes on.
     *
     * @param progress  bytes sent in this step
     * @param type      file type of the upload, e.g. "image"
     * @param encodedImage base64 preview sent with the upload
     * @param total     total bytes to send
     */
    void onS3UploadProgressChanged(long progress, String type, String encodedImage, long total);
}
