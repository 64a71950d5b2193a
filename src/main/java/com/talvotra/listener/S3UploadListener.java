package com.talvotra.listener;

import com.amazonaws.services.s3.AmazonS3Client;

/**
 * An interface to get the callbacks
 * for S3 file upload's progress calculation.
 */
public interface S3UploadListener {
    /**
     * A callback method to get the progress of S3 upload.
     *
     * @param bytesTransferred  Bytes transferred for the current
     *                          request.
     * @param url               url of the upload.
     * @param localPath         local path of the file.
     * @param bytesTotal        The total bytes that will be
     *                          transferred.
     */
    void
    setOnUploadProgressChanged(long bytesTransferred, String url, String localPath, long bytesTotal);

    /**
     * A callback method called when the S3 upload is over.
     *
     * @param id                Id of the upload.
     * @param url               url of the upload.
     * @param localPath         local path of the file.
     * @param state             State of the uploading task
     *                          whether upload succeeded or not.
     */
    void
    setOnUploadCompleted(String id, String url, String localPath, int state);

    /**
     * Method to set the upload task of the S3 related operations.
     */
    void setUploadTask();

    /**
     * Method to get the length of the file used to instantiate
     * file upload progress formation and attachment message url parsing.
     *
     * @return length of the file.
     */
    int getLengthOfFile();

    /**
     * Method to set the length of the file.
     */
    void setLengthOfFile(int lengthOfFile);


    /**
     * Method to get an Instance of {@link AmazonS3Client} which is needed
     * to do S3 operations.
     *
     * @return An instance of {@link AmazonS3Client}
     */
    AmazonS3Client getAmazonS3Client();

    /**
     * Returns the encoded image string used with the upload.
     */
    String getEncodedImage();

    /**
     * Returns the type of the file being uploaded.
     */
    String getFileType();
}
