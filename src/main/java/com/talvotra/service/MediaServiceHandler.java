package com.talvotra.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvotra.models.MessageDetail;
import com.talvotra.utils.MediaOperations;
import com.talvotra.utils.Utils;

/**
 * Handles messages of media upload and download process.
 *
 */
class MediaServiceHandler extends Handler {
    private IMediaService mediaService;

    /**
     * Gets media operation that need to process.
     *
     * @param looper       HandlerThread that has a looper.
     * @param mediaService Gets an instance of IMediaService.
     */
    public MediaServiceHandler(Looper looper, IMediaService mediaService) {
        super(looper);
        this.mediaService = mediaService;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each queued intent is processed in order on the service's handler thread.
        onHandleIntent((Intent) msg.obj);
    }

    /**
     * Calls media operations based on actions of the intent.
     *
     * @param intent Gets intent that will be based for action.
     */
    private void onHandleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            com.talvotra.model.Message message;
            String messageId;
            // Cancel carries only an id; every other action is expected to carry a message as
            // JSON.
            if (MediaService.ACTION_CANCEL_MEDIA.equals(action)) {
                messageId = intent.getStringExtra("message_id");
                cancelMediaUpload(messageId);
            } else {
                String messageString = intent.getStringExtra("message");
                message = Utils.getGSONInstance().fromJson(messageString,
                        com.talvotra.model.Message.class);
                if (MediaService.ACTION_UPLOAD_MEDIA.equals(action)) {
                    uploadMedia(message);
                } else if (MediaService.ACTION_DOWNLOAD_MEDIA.equals(action)) {
                    downloadMedia(message);

                }
            }
        }
    }

    /**
     * Cancelling the operation while uploading.
     *
     * @param messageId Gets the message id of the file that has been upload.
     */
    private void cancelMediaUpload(String messageId) {
        MediaOperations mediaOperations = (MediaOperations) MediaService
                .getMediaOperationsMap().get(messageId);
        // The entry is removed and the stop check run even when no operation exists for the id.
        if (mediaOperations != null) {
            mediaOperations.cancelUpload();
        }
        MediaService.getMediaOperationsMap().remove(messageId);
        mediaService.stopServiceIfEmptyMedia();
    }

    /**
     * Create instances for different types of files like Image/Video/audio/file while uploading.
     *
     * @param message Gets the message notified with the operation.
     */
    private void uploadMedia(com.talvotra.model.Message message) {
        final MessageDetail messageDetail = Utils.getGSONInstance()
                .fromJson(message.getMsgBody(), MessageDetail.class);
        MediaOperations mediaOperations = new MediaOperations(mediaService.getMediaService(),
                message, mediaService.getMediaService());
        // Greeting messages upload as images; any unrecognised type goes through the file upload.
        if (messageDetail.getMessageType().equalsIgnoreCase("image") ||
                messageDetail.getMessageType().equalsIgnoreCase("greeting")) {

            mediaOperations.uploadImage(messageDetail);
        } else if (messageDetail.getMessageType().equalsIgnoreCase("video")) {
            mediaOperations.uploadVideo(message, messageDetail);
        } else if (messageDetail.getMessageType().equalsIgnoreCase("audio")) {
            mediaOperations.uploadAudio(messageDetail);
        } else {

            mediaOperations.uploadFile(messageDetail);
        }
        // The operation is put in the map after its upload starts, so progress arriving before
        // this put is ignored by the progress handlers.
        MediaService.getMediaOperationsMap()
                .put(message.getMid(), mediaOperations);
    }

    /**
     * Create instance to download the file.
     *
     * @param message Gets the message notified with the operation.
     */
    private void downloadMedia(com.talvotra.model.Message message) {
        MediaOperations mediaOperations = new MediaOperations(mediaService.getMediaService(),
                message, mediaService.getMediaService());
        mediaOperations.downloadFileFromServer(message);
        MediaService.getMediaOperationsMap()
                .put(message.getMid(), mediaOperations);
    }
}
