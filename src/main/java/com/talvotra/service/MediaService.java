package com.talvotra.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.listener.MediaCompletionListener;
import com.talvotra.model.Message;
import com.talvotra.models.MediaDetail;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.MediaOperations;
import com.talvotra.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the service instances and media operations.
 */
public class MediaService extends Service implements MediaCompletionListener, IMediaService {

    public static final String ACTION_UPLOAD_MEDIA = "com.contusfly.service.action.UPLOAD_MEDIA";
    public static final String ACTION_DOWNLOAD_MEDIA =
            "com.contusfly.service.action.ACTION_DOWNLOAD_MEDIA";
    public static final String ACTION_CANCEL_MEDIA = "com.contusfly.service.action.CANCEL_MEDIA";
    public static final String SERVICE_THREAD_NAME = "Zalderio.MediaService";
    /**
     * Static and shared by the service and its handler thread; created lazily by
     * getMediaOperationsMap, so other methods must not read the field directly before it exists.
     */
    private static Map<String, MediaOperations> mediaOperationsMap;
    /**
     * Volatile so the handler set in onCreate is seen by the thread delivering start commands; it
     * stays null if the thread setup threw.
     */
    private volatile MediaServiceHandler sServiceHandler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    /**
     * Starts the upload of the media of a message.
     *
     * @param context Gets the Context of the application.
     * @param message Gets the Message whose media is uploaded.
     */
    public static void startUploadMedia(Context context, Message message) {
        Intent mediaServiceIntent = new Intent(context, MediaService.class);
        mediaServiceIntent.setAction(MediaService.ACTION_UPLOAD_MEDIA);
        mediaServiceIntent.putExtra("message", Utils.getGSONInstance().toJson(message));
        context.startService(mediaServiceIntent);
    }

    /**
     * Cancels the media upload/download of a message.
     *
     * @param context Gets the Context of the application.
     * @param messageId Gets the Message Id that is being cancelled for upload/Download.
     */
    public static void cancelMediaOperation(Context context, String messageId) {
        Intent mediaServiceIntent = new Intent(context, MediaService.class);
        mediaServiceIntent.setAction(MediaService.ACTION_CANCEL_MEDIA);
        mediaServiceIntent.putExtra("message_id", messageId);
        context.startService(mediaServiceIntent);
    }

    /**
     * Starts the download of the media of a message.
     *
     * @param context Gets the Context of the application.
     * @param message Gets the Message whose media is downloaded.
     */
    public static void downloadUploadMedia(Context context, Message message) {
        Intent mediaServiceIntent = new Intent(context, MediaService.class);
        mediaServiceIntent.setAction(MediaService.ACTION_DOWNLOAD_MEDIA);
        mediaServiceIntent.putExtra("message", Utils.getGSONInstance().toJson(message));
        context.startService(mediaServiceIntent);
    }

    /**
     * Gets all the Media Operations such as upload/download.
     *
     * @return @MediaOperations .
     */
    public static Map<String, MediaOperations> getMediaOperationsMap() {
        if (null == mediaOperationsMap) {
            Log.e("map::Service", "mapp::");
            mediaOperationsMap = new HashMap<>();
        }
        return mediaOperationsMap;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // All media work runs in order on this one background thread, so operations are
            // queued, not parallel.
            HandlerThread sMediaOperationsThread = new HandlerThread(SERVICE_THREAD_NAME);
            sMediaOperationsThread.start();
            Looper serviceLooper = sMediaOperationsThread.getLooper();
            sServiceHandler = new MediaServiceHandler(serviceLooper, this);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    @Override
    public void onDestroy() {
        if (sServiceHandler != null) {
            sServiceHandler.getLooper().quitSafely();
        }
        super.onDestroy();
    }

    /**
     * Creates the instances for media upload and download operations.
     *
     * @param intent Intent that includes data like actions, messages and Jids.
     * @param flags  Additional flags of this start request.
     * @param startId Integer has been based on this start request.
     * @return result .
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        sendToServiceHandler(startId, intent);
        // A killed service is restarted with the last intent redelivered, so an unfinished upload
        // or download request is handed back.
        return START_REDELIVER_INTENT;

    }

    /**
     * Enqueues the media operation on the handler thread.
     *
     * @param startId Integer has been based on this start request.
     * @param intent  Intent that includes data like actions, messages and Jids.
     */
    public void sendToServiceHandler(int startId, Intent intent) {
        // If the handler was never created the request is dropped silently.
        if (sServiceHandler != null) {
            android.os.Message msg = sServiceHandler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            sServiceHandler.sendMessage(msg);
        }
    }

    /**
     * Updates the status of completed media operation.
     *
     * @param message         Message whose media operation completed.
     * @param messageDetail   Details of the message.
     * @param status          Status of the process.
     */
    @Override
    public void onMediaOperationCompleted(Message message, MessageDetail messageDetail,
            int status) {
        // Removing the entry first lets stopServiceIfEmptyMedia below stop the service once this
        // was the last operation.
        MediaService.getMediaOperationsMap().remove(message.getMid());
        //Sends status to callback.
        ((ZalderioFlyApplication) getApplication()).updateMediaStatus(message,messageDetail,status);

        // Status 2 marks a finished upload; the message is sent only while ChatService is running.
        if (status == 2
            && Utils.isServiceRunning(this,ChatService.class.getName())) {
            ((ZalderioFlyApplication) getApplication()).sendMessage(message);

        }
        Intent broadCastIntent = new Intent("com.zalderio.media.load");
        broadCastIntent.putExtra("message_id", message.getMid());
        sendBroadcast(broadCastIntent);
        stopServiceIfEmptyMedia();
    }

    /**
     * Update the progress of upload operations.
     *
     * @param message Message that has been uploaded.
     * @param progress Upload progress.
     */ @Override
    public void onMediaUploadProgressChanged(Message message, int progress) {
        try {
            // Progress for an operation no longer in the map, such as a cancelled one, is ignored;
            // this reads the field directly and relies on the map having been created.
            if (mediaOperationsMap.containsKey(message.getMid())) {
                MessageDetail messageDetail =
                        CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
                MediaDetail mediaDetail = messageDetail.getMedia();
                mediaDetail.setProgressStatus(String.valueOf(progress));
                mediaDetail.setIsUploading(1);
                messageDetail.setMedia(mediaDetail);
                message.setMsgBody(Utils.getGSONInstance().toJson(messageDetail));
                CfDatabaseManager.MESSAGE.updateMessage(message);
                Intent broadCastIntent = new Intent("com.zalderio.media.load");
                broadCastIntent.putExtra("message_id", message.getMid());
                sendBroadcast(broadCastIntent);
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Update the progress of download operations.
     *
     * @param message Message that has been downloaded.
     * @param bytesRead Bytes received since the last update.
     * @param fileSize Total size of the file to be downloaded.
     */
    @Override
    public void onMediaDownloadProgressChanged(Message message, int bytesRead, int fileSize) {
        try {
            if (mediaOperationsMap.containsKey(message.getMid())) {
                MessageDetail messageDetail =
                        CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
                MediaDetail mediaDetail = messageDetail.getMedia();
                int len = 0;
                // Bytes are added to the running total stored in the message, so each call passes
                // only new bytes; null means the first chunk.
                if (mediaDetail.getDataTransferred() == null) {
                    len = len + bytesRead;
                } else {
                    len =
                            Integer.parseInt(mediaDetail.getDataTransferred()) + bytesRead;
                }
                int percent = 0;
                // Percent is integer-truncated, e.g. 512 of 2048 bytes gives 25; the zero check
                // avoids division by zero. len * 100 is computed in long, so it does not overflow.
                if (len != 0 && fileSize != 0) {
                    percent = (int) ((long) len * 100 / fileSize);
                }
                mediaDetail.setProgressStatus(String.valueOf(percent));
                // Value 3 marks a download in progress, versus 1 for upload progress.
                mediaDetail.setIsUploading(3);
                mediaDetail.setDataTransferred(String.valueOf(len));
                messageDetail.setMedia(mediaDetail);
                String messageBody = Utils.getGSONInstance().toJson(messageDetail);
                message.setMsgBody(messageBody);
                CfDatabaseManager.MESSAGE.updateMessage(message);
                Intent broadCastIntent = new Intent("com.zalderio.media.load");
                broadCastIntent.putExtra("message_id", message.getMid());
                sendBroadcast(broadCastIntent);
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Stops onGOing service for media.
     */
    @Override
    public void stopServiceIfEmptyMedia() {
        // Stops only when no upload or download remains in the map.
        if (MediaService.getMediaOperationsMap().isEmpty()) {
            stopForeground(true);
            stopSelf();
        }
    }

    @Override
    public MediaService getMediaService() {
        return this;
    }

}
