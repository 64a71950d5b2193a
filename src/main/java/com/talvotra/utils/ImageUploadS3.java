package com.talvotra.utils;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.talvotra.listener.S3UploadListener;
import com.talvotra.listener.UploadCallback;

import java.io.File;

/**
 * Wraps one S3 client for uploads and forwards the upload task's completion and progress callbacks
 * to a single UploadCallback, so one instance handles one upload at a time.
 */
public class ImageUploadS3 implements S3UploadListener {

    /**
     * Bucket of the app settings, read again with the keys each time a client is set up, so values
     * saved after this class is loaded are picked up.
     */
    public static String BUCKET_NAME;

    private static final String S3_DOMAIN =
            System.getProperty("bizz.s3.endpoint", "s3.amazonaws.com");
    private String type;
    private AmazonS3Client s3Client;
    private S3PutObjectTask uploadTask;
    private UploadCallback taskCompleted;
    private String enCodeImg;
    private int lengthOfFile;

    /**
     * Set uploading call back Listener.
     *
     * @param taskCompletedCallBack - callback
     */
    public void setUploadingCallbackListener(final UploadCallback taskCompletedCallBack) {
        this.taskCompleted = taskCompletedCallBack;
        // The client is built here rather than in a constructor, so no S3 client exists until a
        // callback listener is set.
        initialSetup();
    }

    /**
     * Initialize params and set to Amazon S3 client.
     */
    private void initialSetup() {
        BUCKET_NAME = SharedPreferenceManager.instance.getStringFromPreference("bucket_name");
        s3Client = new AmazonS3Client(new BasicAWSCredentials(
                SharedPreferenceManager.instance.getStringFromPreference("bucket_access_key"),
                SharedPreferenceManager.instance.getStringFromPreference("bucket_secret_key")));
        s3Client.setEndpoint(S3_DOMAIN);
        final String mRegion = SharedPreferenceManager.instance.getStringFromPreference("region");
        // Regions.fromName throws for a region name it does not recognise, so a missing or unknown
        // "region" preference fails this setup.
        s3Client.setRegion(Region.getRegion(Regions.fromName(mRegion)));
        // setRegion replaces the endpoint, so an endpoint set outside AWS is set again after it.
        if (!S3_DOMAIN.endsWith("s3.amazonaws.com")) s3Client.setEndpoint(S3_DOMAIN);
    }

    /**
     * Get type of the file.
     *
     * @return - type
     */
    @Override
    public String getFileType() {
        return type;
    }

    /**
     * Get Encoded image.
     *
     * @return - Base64 encoded String
     */
    @Override
    public String getEncodedImage() {
        return enCodeImg;
    }

    /**
     * Get Amazon S3 client
     *
     * @return s3Client
     */
    @Override
    public AmazonS3Client getAmazonS3Client() {
        return s3Client;
    }

    @Override
    public int getLengthOfFile() {
        return lengthOfFile;
    }

    @Override
    public void setLengthOfFile(final int lengthOfFile) {
        this.lengthOfFile = lengthOfFile;
    }

    @Override
    public void setOnUploadCompleted(String value, String key, String encodedImg, int lenOfFile) {
        taskCompleted.onS3UploadCompleted(value, key, encodedImg, lenOfFile);
    }

    @Override
    public void setOnUploadProgressChanged(final long bytesTransferred, final String type,
                                           final String messageId, final long totalSize) {
        taskCompleted.onS3UploadProgressChanged(bytesTransferred, type, messageId, totalSize);
    }

    @Override
    public void setUploadTask() {
        // The upload task calls this when it finishes, which makes isUploading return false again.
        uploadTask = null;
    }

    /**
     * Execute upload to S3 server.
     *
     * @param selectedFile - file
     * @param messageType  - message type
     * @param encodedImg   - If image, base 64 encoded value of the image,
     *                     for other case pass empty string
     */
    public void executeUpload(final File selectedFile, final String messageType, final String encodedImg) {
        this.type = messageType;
        this.enCodeImg = encodedImg;
        // A new task is started on each call, so a second call before the first finishes replaces
        // the tracked task and isUploading follows only the newest one.
        uploadTask = new S3PutObjectTask(this);
        uploadTask.execute(selectedFile);
    }

    /**
     * Check uploading in progress.
     */
    public boolean isUploading() {
        return uploadTask != null;
    }

    /**
     * Method to cancel the upload task executing.
     */
    public void cancelUpload() {
        // With no task running, uploadTask is null and there is nothing to cancel.
        if (uploadTask != null && !uploadTask.isCancelled()) {
            uploadTask.cancel(true);
        }
        // Listeners get the same null result as a failed upload, so a cancel reports through the
        // failure path.
        taskCompleted.onS3UploadCompleted(null, null, null, 0);
    }


}
