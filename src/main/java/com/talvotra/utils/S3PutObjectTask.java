/*
 * Uploads one file to the bucket ImageUploadS3.BUCKET_NAME and reports to an S3UploadListener,
 * which also supplies the file type, the S3 client and the encoded image. doInBackground builds a
 * key from a random UUID, the current epoch seconds and an extension chosen by file type. It
 * uploads with public-read access while progressChanged forwards byte counts. It then gets the
 * object's URL and opens a connection to record the content length on the listener. onPostExecute
 * reports the URL, or nulls on failure, and then calls setUploadTask.
 */
package com.talvotra.utils;

import android.os.AsyncTask;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.talvotra.listener.S3UploadListener;
import com.talvotra.models.S3TaskResult;
import com.talvotra.v2.utils.LogMessage;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

/**
 * <p>
 * This is a implementation class of Async Task which is used to do the file
 * upload in background. From this class need to get the S3 AWS credentials are
 * progression details are shown.
 */
public class S3PutObjectTask extends
        AsyncTask<File, Integer, S3TaskResult> implements ProgressListener {

    /**
     * Member variable which holds the objects used for running for S3 operations.
     */
    private S3UploadListener s3UploadListener;

    /**
     * To pass the file size while uploading the file in to S3 Bucket.
     */
    private long fileSize = 0;

    /**
     * Initiating the listener which used for S3 file upload callback.
     *
     * @param listener
     */
    public S3PutObjectTask(S3UploadListener listener) {
        s3UploadListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected S3TaskResult doInBackground(File... files) {
        try {
            S3TaskResult result = null;
            // Only the first file is uploaded; an empty array throws, and the catch then returns
            // null.
            File file = files[0];

            String fileObjKeyName = null;
            result = new S3TaskResult();
            String uuidString = UUID.randomUUID().toString();

            if ("image".equalsIgnoreCase(s3UploadListener.getFileType())) {
                // The key is "<uuid>_<seconds>.jpg", with the time divided by 1000 to turn
                // milliseconds into seconds.
                fileObjKeyName = uuidString + "_"
                        + (System.currentTimeMillis() / 1000) + ".jpg";
            } else if ("audio".equalsIgnoreCase(s3UploadListener.getFileType())) {
                fileObjKeyName = uuidString + "_"
                        + (System.currentTimeMillis() / 1000) + ".aac";
            } else if ("video".equalsIgnoreCase(s3UploadListener.getFileType())) {
                fileObjKeyName = uuidString + "_"
                        + (System.currentTimeMillis() / 1000) + ".mp4";
            } else if ("file".equalsIgnoreCase(s3UploadListener.getFileType())) {
                // The extension is the text after the last dot of the path, so "/x/report.pdf"
                // gives "pdf". With no dot, lastIndexOf is -1 and the whole path is used.
                String extension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf('.') + 1, file.getAbsolutePath().length());
                fileObjKeyName = uuidString + "_"
                        + (System.currentTimeMillis() / 1000) + "." + extension;
            }
            // This is a separate check, so greeting uploads also get a .jpg key.
            if (MessageType.MSG_TYPE_GREETING.equalsIgnoreCase(s3UploadListener.getFileType())) {
                fileObjKeyName = uuidString + "_"
                        + (System.currentTimeMillis() / 1000) + ".jpg";
            }
            // Set before the upload so each progress callback can report it as the total.
            this.fileSize = file.length();

            LogMessage.v("file size:::",String.valueOf(fileSize));
            PutObjectRequest por = new PutObjectRequest(ImageUploadS3.BUCKET_NAME,
                    fileObjKeyName, file);
            // Registers this task, so progressChanged is called during putObject inside
            // doInBackground.
            por.setGeneralProgressListener(this);
            por.setCannedAcl(CannedAccessControlList.PublicRead);
            s3UploadListener.getAmazonS3Client().putObject(por);
            ResponseHeaderOverrides override = new ResponseHeaderOverrides();

            if (s3UploadListener.getFileType().equalsIgnoreCase("video")) {
                override.setContentType("video/mp4");
            } else if (s3UploadListener.getFileType().equalsIgnoreCase("image")) {
                override.setContentType("image/jpg");
            }

            GeneratePresignedUrlRequest urlRequest = new GeneratePresignedUrlRequest(
                    ImageUploadS3.BUCKET_NAME, fileObjKeyName);
            urlRequest.setResponseHeaders(override);
            URL url = s3UploadListener.getAmazonS3Client().getUrl(
                    ImageUploadS3.BUCKET_NAME, fileObjKeyName);
            if (null != url) {
                result.setUrl(url);
                // This makes a network request to the uploaded object only to read its length;
                // getContentLength gives -1 when the server sends no length.
                URLConnection ucon = url.openConnection();
                ucon.connect();
                s3UploadListener.setLengthOfFile(ucon.getContentLength());
            }
            return isCancelled() ? null : result;
        } catch (Exception e) {
            LogMessage.e(e);
            return null;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(S3TaskResult result) {
        super.onPostExecute(result);
        // Success needs both a result and its URL; the length is the one stored on the listener
        // during doInBackground.
        if (result != null && result.getUrl() != null) {
            s3UploadListener.setOnUploadCompleted(result.getUrl().toString(),
                    s3UploadListener.getFileType(), s3UploadListener.getEncodedImage(),
                    s3UploadListener.getLengthOfFile());
        } else {
            // Failure is reported as a null URL, type and image with length 0.
            s3UploadListener.setOnUploadCompleted(null, null, null, 0);
        }
        // Called after both outcomes, once the completion callback has run.
        s3UploadListener.setUploadTask();
    }

    @Override
    public void progressChanged(ProgressEvent progressEvent) {
        // This runs inside putObject, not through onProgressUpdate, so the listener is called off
        // the main thread.
        s3UploadListener.setOnUploadProgressChanged(progressEvent.getBytesTransferred(),
                s3UploadListener.getFileType(), s3UploadListener.getEncodedImage(), this.fileSize);
    }

}
