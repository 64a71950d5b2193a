package com.talvotra.listener;

import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;

/**
 * It will be used to inform upload and download completion
 */
public interface MediaCompletionListener {

    /**
     * It will be called when the upload is over. Whether success of failure
     *
     * @param messageObject object of the message.
     * @param messageDetail The object of the message detail.
     * @param resultCode result code of the operation either success/failure.
     */
    void onMediaOperationCompleted(Message messageObject, MessageDetail messageDetail, int resultCode);

    /**
     * To be updated with progress of the upload
     *
     * @param messageObject object of the message.
     * @param progress       The progress of the upload.
     */
    void onMediaUploadProgressChanged(Message messageObject, int progress);

    /**
     * To be updated with progress of the Download
     *
     * @param messageObject object of the message.
     * @param progress The progress of the download.
     * @param lengthOfFile length of the file.
     */
    void onMediaDownloadProgressChanged(Message messageObject, int progress, int lengthOfFile);
}
