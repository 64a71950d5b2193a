package com.talvotra.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.talvotra.R;
import com.talvotra.listener.MediaOperationsInterface;
import com.talvotra.models.MediaDetail;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.LogMessage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * <p>
 * The task that is used to perform the downloading of files in background.
 * This being an Asynctask, the background operation execution is taken care and once its complete status is notified via interfaces
 * and broadcast receivers
 * <p>
 */
public class FileDownloadTask extends AsyncTask<String, Void, String> {

    private MessageDetail messageDetail;
    private MediaDetail mediaDetail;
    private MediaOperationsInterface mediaOperationsInterface;
    private SettingsHelper settingsHelper;

    public FileDownloadTask(MessageDetail messageDetail, MediaOperationsInterface mediaOperationsInterface) {
        this.messageDetail = messageDetail;
        this.mediaDetail = messageDetail.getMedia();
        this.mediaOperationsInterface = mediaOperationsInterface;
        settingsHelper = new SettingsHelper();
    }

    /**
     * To perform the download task this overrided method is used
     *
     * @param strings contains the urls of the media that needs to be downloaded
     * @return the local path of the downloaded file, or null on failure or cancellation
     */
    @Override
    protected String doInBackground(String... strings) {
        int count;
        InputStream input = null;
        OutputStream output = null;

        try {
            File mediaFile = null;
            String messageType = messageDetail.getMessageType();
            // The size string may hold a decimal, so it is parsed as a float and truncated; a
            // non-numeric value throws and the task returns null.
            int fileSize = (int) Float.parseFloat(messageDetail.getMedia().getFileSize());
            URL url = new URL(strings[0]);
            // A leading dot hides the file from the gallery when saving to the gallery is turned
            // off; the name is the last path segment of the URL.
            String fileName = (settingsHelper.shouldSaveToGallery() ? "" : ".")
                    + strings[0].substring(strings[0].lastIndexOf('/') + 1);
            URLConnection connection = url.openConnection();
            connection.connect();
            // The stream is opened from the URL again rather than taken from the connection above,
            // so the server is contacted twice.
            input = new BufferedInputStream(url.openStream());
            // The folder is the app name twice: the app name folder, then a per-type subfolder
            // such as the app name followed by " images".
            mediaFile = createFile(getFolderName(messageType,
                    mediaOperationsInterface.getContext().getString(R.string.title_app_name) + File.separator), fileName);
            output = new FileOutputStream(mediaFile);
            byte[] data = new byte[4096];
            // Cancellation is checked once per chunk, so up to 4096 more bytes may be written
            // after cancelling, and a partial file stays on disk.
            while ((count = input.read(data)) != -1 && !mediaOperationsInterface.isTaskCancelled()) {
                output.write(data, 0, count);
                // The listener is given the bytes of this chunk only, not the running total, along
                // with the size from the message.
                mediaOperationsInterface.getMediaCompletionListener().onMediaDownloadProgressChanged(
                        mediaOperationsInterface.getMessage(), count, fileSize);
            }

            output.flush();
            output.close();
            input.close();
            // A cancelled download returns null so onPostExecute reports status 5 instead of
            // storing the path.
            if (!mediaOperationsInterface.isTaskCancelled()) {
                return mediaFile.getAbsolutePath();
            } else {
                return null;
            }
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
            return null;
        } finally {
            // Closing again is harmless after the normal path and releases the streams when an
            // exception skipped the earlier close calls.
            try {
                if (output != null)
                    output.close();
                if ((input != null))
                    input.close();
            } catch (IOException e) {
                LogMessage.e(e);
            }

        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A cancelled task reports the same status 5 as a failed download.
        mediaOperationsInterface.getMediaCompletionListener().onMediaOperationCompleted(
                mediaOperationsInterface.getMessage(), messageDetail, 5);
    }

    @Override
    protected void onPostExecute(String fileName) {
        super.onPostExecute(fileName);
        // A null or empty path means the download failed or was cancelled.
        if (TextUtils.isEmpty(fileName)) {
            mediaOperationsInterface.getMediaCompletionListener().onMediaOperationCompleted(
                    mediaOperationsInterface.getMessage(), messageDetail, 5);
            return;
        } else {
            // set status as downloaded.
            mediaDetail.setLocalPath(fileName);
            // Status 4 marks success; the local path is set first so listeners see it.
            mediaOperationsInterface.getMediaCompletionListener().onMediaOperationCompleted(
                    mediaOperationsInterface.getMessage(), messageDetail, 4);

            // Asks the media scanner to index the new file so it appears in media apps.
            Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScannerIntent.setData(Uri.fromFile(new File(fileName)));
            mediaOperationsInterface.getContext().sendBroadcast(mediaScannerIntent);
            mediaOperationsInterface.setDownloadTask();
        }
        // On success setDownloadTask has already been called above, so it runs twice on that path.
        mediaOperationsInterface.setDownloadTask();
    }

    /**
     * To get foldername based on file type
     *
     * @param messageType type of the message
     * @param folderPath  path prefixed to the folder name
     * @return the folder name, or an empty string for unknown types
     */
    private String getFolderName(String messageType, String folderPath) {
        // Unknown message types leave the folder empty, so the file goes directly under the app
        // name folder.
        String folderName = "";
        // Greeting messages share the images folder.
        if (messageType.equalsIgnoreCase("image")) {
            folderName = folderPath + mediaOperationsInterface.getContext().getString(R.string.title_app_name) + " images";
        } else if (messageType.equalsIgnoreCase("audio")) {
            folderName = folderPath + mediaOperationsInterface.getContext().getString(R.string.title_app_name) + " audio";
        } else if (messageType.equalsIgnoreCase("video")) {
            folderName = folderPath + mediaOperationsInterface.getContext().getString(R.string.title_app_name) + " videos";
        } else if (messageType.equalsIgnoreCase("greeting")) {
            folderName = folderPath + mediaOperationsInterface.getContext().getString(R.string.title_app_name) + " images";
        }
        return folderName;
    }

    /**
     * To create a file in the memory
     *
     * @param folderName is the filder in which the content needs to be created
     * @param fileName   is the file name of the content that needs to be created
     * @return the file inside the external storage directory
     */
    private File createFile(String folderName, String fileName) {
        // The storage root, folder and name are joined with separators; an empty folder name
        // yields a double separator.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + folderName + File.separator + fileName);
        File parentFile = file.getParentFile();
        // mkdirs creates every missing parent; its result is not checked, so a failure shows up
        // later when the output stream is opened.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return file;
    }

}
