/*
 * Holds process-wide state for the chat app and moves outgoing messages from storage to the chat
 * service. onCreate stores the single instance and opens the greenDAO database, whose sessions are
 * then reached through static getters. An outgoing message is saved with its status rows, then
 * either handed to the chat service or, when it carries media the availability check rejects,
 * routed to the upload service, with videos first re-encoded through FFmpeg. Compression state
 * lives in instance fields that the FFmpeg callbacks read, so one compression is tracked at a
 * time. Media status changes are written back into the message JSON, saved and broadcast,
 * including to broadcast copies.
 */
package com.talvotra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.GroupUser;
import com.talvotra.model.Message;
import com.talvotra.model.MsgStatus;
import com.talvotra.models.MediaDetail;
import com.talvotra.models.MessageDetail;
import com.talvotra.service.ChatService;
import com.talvotra.service.MediaService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.MediaAvailability;
import com.talvotra.utils.MediaUtils;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.gson.Gson;

import de.greenrobot.dao.async.AsyncSession;

import java.io.File;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Base class for maintaining global application state.
 */
public class ZalderioFlyApplication extends MultiDexApplication {

    /**
     * Set in onCreate and null before that, so callers of getDaoSession must run after application
     * start.
     */
    private static DaoSession daoSession;
    /**
     * Comes from a second session on the same database, so it is separate from daoSession.
     */
    private static AsyncSession asyncDaoSession;
    /**
     * Assigned in onCreate; getAppContext dereferences it and throws a NullPointerException if
     * called earlier.
     */
    private static ZalderioFlyApplication zalderioFlyApplication;
    private MediaUtils mediaUtils;

    private FFmpeg fFmpeg;
    private double totalSecs;
    /**
     * Message under compression; compressVideo sets it and the success and failure handlers read
     * it, so starting a second compression replaces it.
     */
    private Message chatMessage;
    /**
     * Path of the compressed file for chatMessage; set by compressVideo and cleared after a
     * successful compression.
     */
    private String outputFile;
    public static String mStrCmd = "-c:v libx264 -preset ultrafast";

    public static ZalderioFlyApplication getZalderioFlyApplication() {
        return zalderioFlyApplication;
    }

    private static void setZalderioFlyApplication(ZalderioFlyApplication zalderioFlyApplication) {
        ZalderioFlyApplication.zalderioFlyApplication = zalderioFlyApplication;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static AsyncSession getAsyncDaoSession() {
        return asyncDaoSession;
    }

    public static void setDaoSession(DaoSession daoSession) {
        ZalderioFlyApplication.daoSession = daoSession;
    }

    public static void setAsyncDaoSession(AsyncSession asyncDaoSession) {
        ZalderioFlyApplication.asyncDaoSession = asyncDaoSession;
    }

    public static Context getAppContext() {
        return getZalderioFlyApplication().getApplicationContext();
    }

    /**
     * True only when an active network exists and reports both available and connected; a missing
     * ConnectivityManager counts as offline.
     */
    public static boolean isNetConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = (mConnectivityManager == null) ? null : mConnectivityManager.getActiveNetworkInfo();

        return info != null && info.isAvailable() && info.isConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getSharedPreferences(
                getString(R.string.title_app_name), Context.MODE_PRIVATE);
        prefs.edit().apply();
        setZalderioFlyApplication(this);
        // Replaces the VM policy with one built with no detections enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        mediaUtils = new MediaUtils();
        fFmpeg = FFmpeg.getInstance(this);
        // The database file takes the app-name string resource, the same name used for the
        // preferences file above.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, getString(R.string.title_app_name), null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        setDaoSession(daoMaster.newSession());
        // A fresh session backs the async session, so it does not share the session stored by
        // setDaoSession.
        setAsyncDaoSession(daoMaster.newSession().startAsyncSession());
    }

    /**
     * Runs before every compression; when the binary cannot be loaded or FFmpeg is unsupported, a
     * toast is shown, and the exception case is also logged.
     */
    private void loadFFMpegBinary() {
        try {
            fFmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            LogMessage.e(e);
            showUnsupportedExceptionDialog();
        }
    }

    private void showUnsupportedExceptionDialog() {
        Toast.makeText(ZalderioFlyApplication.this, "FFMPEG not supported!", Toast.LENGTH_LONG).show();
    }

    public static void downloadMedia(Message message) {
        MediaService.downloadUploadMedia(getAppContext(),message);
    }

    /**
     * Entry point for a newly composed message: messageFrom selects how status rows are written
     * ("chat", "broadcast", or anything else as a group). Messages of type streamMessage skip all
     * storage and go straight to validation. Any exception is caught and only logged, so a failed
     * insert also stops the send.
     */
    public void sendMessage(Message message, String messageFrom) {
        try {
            if (!message.getMsgType().equalsIgnoreCase("streamMessage")) {
                insertMessage(message, messageFrom);
                insertStatuses(message, messageFrom);
                CfDatabaseManager.RECENT_CHAT.updateRecentChat(message.getMid(), message.getChatUser(),
                        0);
            }
            validateAndSendMessage(message);
        } catch (Exception e) {
            LogMessage.e("MessagingCore", e);
        }
    }

    /**
     * Reads the message type from the JSON body. When it is a media type that MediaAvailability
     * reports as not available, non-video media is uploaded and video is compressed only while
     * online; an offline video is neither compressed nor sent here. Every other message goes to
     * sendMessage(Message).
     */
    public void validateAndSendMessage(Message message) {
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        // Group chat ids contain "@conference."; for them the sender's profile name is written
        // into the body of the message object before sending.
        if(message.getChatUser().contains("@conference.")) {
            messageDetail.setChatUserName(SharedPreferenceManager.instance.getStringFromPreference(
                    "profile_name"));
            message.setMsgBody(Utils.getGSONInstance().toJson(messageDetail));
        }
        String messageType = messageDetail.getMessageType();
        MediaAvailability availability = new MediaAvailability();
        if (availability.isMediaType(messageType) && !availability.isMediaAvailable(message)) {
            if (!messageDetail.getMessageType().equals("video")) {
                uploadFileToServer(message);
            } else if (messageDetail.getMessageType().equals("video")) {
                if (isNetConnected(ZalderioFlyApplication.this)) {
                    compressVideo(message);
                }
            }
        } else {
            sendMessage(message);
        }
    }

    /**
     * Marks the message as uploading and broadcasts that before the encode starts, writes the
     * result to a new file in the sent-video directory with the source's extension, and leaves the
     * upload to the FFmpeg callbacks.
     */
    private void compressVideo(Message message) {
        loadFFMpegBinary();
        chatMessage = message;
        String directoryPath = mediaUtils.getSentPath(ZalderioFlyApplication.this, "video");
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        messageDetail.getMedia().setIsUploading(1);
        updateAndSendMediaStatus(message, messageDetail);
        String filePath = messageDetail.getMedia().getLocalPath();

        // The extension keeps its leading dot and is lower-cased, e.g. "/a/b/Clip.MP4" gives
        // ".mp4"; a path without a dot gives none.
        int extensionIndex = filePath.lastIndexOf('.');
        String extension = extensionIndex < 0 ? "" : filePath.substring(extensionIndex);
        extension = extension.toLowerCase();
        File video_file = mediaUtils.getFile(directoryPath, extension);
        outputFile = video_file.getAbsolutePath();
        // Overwrites the output (-y), re-encodes to H.264 with the ultrafast preset and mono 44.1
        // kHz AAC at 72 kbit/s, scales to 640 pixels wide with the height kept proportional, and
        // sets 24 fps and a 1:1 display aspect.
        String mStrCmd1 = "-y -i " + messageDetail.getMedia().getLocalPath() +
                " -strict -2 -vcodec libx264 -preset ultrafast -acodec" +
                " aac -ar 44100 -ac 1 -b:a 72k -vf scale=640:-1 -aspect 1:1 -r 24 " + video_file.getAbsolutePath();
        // Splitting on single spaces turns each option and value into its own element of the
        // argument array that FFmpeg.execute takes.
        String[] cmd = mStrCmd1.split(" ");
        // While another command runs, no second one is started; the message takes the failure
        // path, which uploads the original file.
        if (fFmpeg != null && !fFmpeg.isFFmpegCommandRunning()) {
            executeFfmpegBinary(cmd);
        } else {
            handleVideoCompressionFailure();
        }
    }

    /**
     * The callbacks can fire after a later compressVideo has replaced chatMessage and outputFile,
     * so the values present at start are captured and put back before each handler runs, because
     * the handlers read those fields.
     */
    private void executeFfmpegBinary(String[] cmd) {
        final Message compressMessage = chatMessage;
        final String compressOutput = outputFile;
        try {
            fFmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    chatMessage = compressMessage;
                    outputFile = compressOutput;
                    handleVideoCompressionFailure();
                }

                @Override
                public void onSuccess(String s) {
                    chatMessage = compressMessage;
                    outputFile = compressOutput;
                    handleVideoCompressionSuccess();
                }

                @Override
                public void onProgress(String s) {
                    LogMessage.d("Chatterbox", "Ffmpeg compression in progress : "+s);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

            });
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    private void handleVideoCompressionProgressChange(String str) {
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(chatMessage.getMsgBody());
        Scanner[] sc = new Scanner[1];
        LogMessage.v("FFMPEG::", str);
        sc[0] = new Scanner(str);

        Pattern totalSecPattern = Pattern.compile("(?<=Duration: )[^,]*");
        String matched = sc[0].findWithinHorizon(totalSecPattern, 0);
        if (matched != null) {
            String[] totalParts = matched.split(":");
            totalSecs = Integer.parseInt(totalParts[0]) * 3600 + Integer.parseInt(totalParts[1]) * 60 +
                    Double.parseDouble(totalParts[2]);
        }

        Pattern progressPattern = Pattern.compile("(?<=time=)[\\d:.]*");
        while ((matched = sc[0].findWithinHorizon(progressPattern, 0)) != null) {
            String[] progressPatternParts = matched.split(":");
            double currentSec = Integer.parseInt(progressPatternParts[0]) * 3600 +
                    Integer.parseInt(progressPatternParts[1]) * 60 +
                    Double.parseDouble(progressPatternParts[2]);
            double progress = currentSec / totalSecs;
            messageDetail.getMedia().setProgressStatus(String.valueOf((int) (progress * 100)));
            messageDetail.getMedia().setIsUploading(1);
            chatMessage.setMsgBody(Utils.getGSONInstance().toJson(messageDetail));
            CfDatabaseManager.MESSAGE.updateMessage(chatMessage);
            Intent intent = new Intent("com.zalderio.media.load");
            intent.putExtra("message_id", chatMessage.getMid());
            sendBroadcast(intent);
        }
        sc[0].close();
    }

    /**
     * When the compressed file exists, the body's local path is switched to it so the upload sends
     * that file; a null output path or a missing file keeps the original path. Either way the
     * upload starts and the per-compression fields are reset.
     */
    private void handleVideoCompressionSuccess() {
        LogMessage.v("FFMPEG:::", "Compress success");

        MessageDetail messageDetail = Utils.getGSONInstance().fromJson(chatMessage.getMsgBody(), MessageDetail.class);
        MediaDetail mediaDetail = messageDetail.getMedia();
        if (new File(Utils.returnEmptyStringIfNull(outputFile)).exists()) {
            mediaDetail.setLocalPath(outputFile);
            messageDetail.setMedia(mediaDetail);
            chatMessage.setMsgBody(Utils.getGSONInstance().toJson(messageDetail));

        }
        uploadFileToServer(chatMessage);
        outputFile = null;
        totalSecs = 0;
    }

    /**
     * Resets progress to 0 while keeping the uploading flag at 1, saves and broadcasts that for
     * the message id, then uploads the original file.
     */
    private void handleVideoCompressionFailure() {
        LogMessage.v("FFMPEG:::", "Compress failure");

        MessageDetail messageDetail = Utils.getGSONInstance().fromJson(chatMessage.getMsgBody(), MessageDetail.class);
        messageDetail.getMedia().setProgressStatus("0");
        messageDetail.getMedia().setIsUploading(1);
        chatMessage.setMsgBody(Utils.getGSONInstance().toJson(messageDetail));
        CfDatabaseManager.MESSAGE.updateMessage(chatMessage);
        Intent intent = new Intent("com.zalderio.media.load");
        intent.putExtra("message_id", chatMessage.getMid());
        sendBroadcast(intent);
        // Upload the original file when compression is not possible
        uploadFileToServer(chatMessage);

        totalSecs = 0;
    }

    /**
     * For a video it also stops whatever FFmpeg command is running, not only one for this message,
     * and resets progress, uploading flag and transferred amount in the stored body before the
     * media service cancels the transfer.
     */
    public void cancelMediaUpload(String messageId) {
        Message message = CfDatabaseManager.MESSAGE.getMessage(messageId);
        MessageDetail messageDetail = Utils.getGSONInstance().fromJson(message.getMsgBody(), MessageDetail.class);
        if(messageDetail.getMessageType().equals("video")) {
            if (fFmpeg.isFFmpegCommandRunning()) {
                fFmpeg.killRunningProcesses();
            }
            messageDetail.getMedia().setProgressStatus("0");
            messageDetail.getMedia().setIsUploading(0);
            messageDetail.getMedia().setDataTransferred("0");
            message.setMsgBody(Utils.getGSONInstance().toJson(messageDetail));
            CfDatabaseManager.MESSAGE.updateMessage(message);
            MediaService.cancelMediaOperation(ZalderioFlyApplication.this,messageId);
        } else {
            MediaService.cancelMediaOperation(ZalderioFlyApplication.this,messageId);
        }

    }
    /**
     * Every message row is stored; only a one-to-one ("chat") message gets a status row here,
     * keyed by its id and recipient.
     */
    private void insertMessage(Message message, String messageFrom) {
        CfDatabaseManager.MESSAGE.insertMessage(message);
        if ("chat".equals(messageFrom)) {
            CfDatabaseManager.MESSAGE_STATUS.insertMessageStatus(message.getMid(), message.getChatUser(), messageFrom);
        }
    }

    /**
     * Any origin other than "broadcast", including "chat", takes the group path, which writes one
     * row per member of the group named by the chat user.
     */
    private void insertStatuses(Message message, String messageFrom) {
        if ("broadcast".equals(messageFrom)) {
            insertBroadcastMessageStatus(message, messageFrom);
        } else {
            insertGroupMessageStatus(message, messageFrom);
        }
    }
    /**
     * Re-parses the body so the media status comes from the message's current JSON.
     */
    public void uploadFileToServer(Message messageItem) {
        Gson msgGson = Utils.getGSONInstance();
        String messageBody = messageItem.getMsgBody();
        MessageDetail messageDetail = msgGson.fromJson(messageBody, MessageDetail.class);
        validateMediaStatus(messageItem, messageDetail);
    }
    /**
     * The flag becomes 1 and the upload starts only when online; offline it stays 0, so the stored
     * uploading flag is cleared and no upload starts.
     */
    private void validateMediaStatus(Message message, MessageDetail messageDetail) {
        int isMediaOptionSupported = 0;
        if (isNetConnected(ZalderioFlyApplication.this)) {
            isMediaOptionSupported = 1;
            uploadMedia(message);
        }
        updateMediaStatus(message, messageDetail, isMediaOptionSupported);
    }

    /**
     * A broadcast is sent as its per-recipient copies, found through the status rows linked to the
     * original id; any other chat type is sent as given. While offline nothing is sent (see
     * sendChatMessage).
     */
    public void sendMessage(Message message) {
        if ("broadcast".equals(message.getChatType())){
            List<MsgStatus> msgStatuses = CfDatabaseManager.MESSAGE_STATUS
                                            .getBroadcastMsgStatuses(message.getMid());
            int statusesLength = msgStatuses.size();
            for (int index = 0; index < statusesLength; index++) {
                sendChatMessage(msgStatuses.get(index).getMessage());
            }
        } else {
            sendChatMessage(message);
        }
    }

    /**
     * Each member gets its own copy of the message, made by a JSON round trip so no copy shares
     * objects with the original, with a fresh id, chat type "chat" and the member as recipient.
     * The status row ties the copy's id to the original id, which is how sendMessage and
     * updateBroadcastMediaStatus find the copies later. Example: a list with three members adds
     * three message rows and three status rows.
     */
    private void insertBroadcastMessageStatus(Message message, String messageFrom) {
        Gson gson = Utils.getGSONInstance();
        String jsonString = gson.toJson(message);
        List<GroupUser> groupUsers = CfDatabaseManager
                                            .GROUP_USER.getGroupUsers(message.getChatUser());
        String messageID = message.getMid();
        Message actualMessage;
        int groupUserLength = groupUsers.size();
        for (int index = 0; index < groupUserLength; index++) {
            GroupUser user = groupUsers.get(index);
            actualMessage = gson.fromJson(jsonString, Message.class);
            String id = getMessageId();
            actualMessage.setMid(id);
            actualMessage.setChatType("chat");
            actualMessage.setChatUser(user.getUserJid());
            CfDatabaseManager.MESSAGE.insertMessage(actualMessage);
            CfDatabaseManager.MESSAGE_STATUS.insertMessageStatus(
                    id, user.getUserJid(), messageFrom, messageID);
        }
    }

    /**
     * Insert the message status for each group member except the logged-in user
     *
     * @param message     Message contains parameters
     * @param messageFrom String contains the message origin type
     */
    private void insertGroupMessageStatus(Message message, String messageFrom) {
        // Every row uses the group message's id in both id positions; unlike the broadcast case,
        // no per-member copy of the message is made.
        List<GroupUser> groupUsers = CfDatabaseManager.GROUP_USER
                                            .getGroupUsersExcludeLoginUser(message.getChatUser());
        String messageID = message.getMid();
        int groupUserSize = groupUsers.size();
        for (int index = 0; index < groupUserSize; index++) {
            GroupUser user = groupUsers.get(index);
            CfDatabaseManager.MESSAGE_STATUS.insertMessageStatus(
                    messageID, user.getUserJid(), messageFrom, messageID);
        }
    }

    public void uploadMedia(Message message) {
        MediaService.startUploadMedia(ZalderioFlyApplication.this,message);
    }

    /**
     * Values of 3 or more go to the downloaded flag and lower ones to the uploading flag;
     * validateMediaStatus passes 0 or 1, so from there it always sets uploading. The same detail
     * is then saved on the message and on each broadcast copy.
     */
    public void updateMediaStatus(Message message, MessageDetail messageDetail, int isMediaOptionSupported) {
        MediaDetail mediaDetail = messageDetail.getMedia();
        if (3 <= isMediaOptionSupported) {
            mediaDetail.setIsDownloaded(isMediaOptionSupported);
        } else {
            mediaDetail.setIsUploading(isMediaOptionSupported);
        }
        updateAndSendMediaStatus(message, messageDetail);
        updateBroadcastMediaStatus(message, messageDetail);
    }

    /**
     * Send chat message to user
     *
     * @param message contains chat message params
     */
    public void sendChatMessage(Message message) {
        // While offline the message is not handed to the chat service, and nothing here retries
        // it.
        if (ZalderioFlyApplication.isNetConnected(ZalderioFlyApplication.this)) {
            Intent intent = new Intent(getZalderioFlyApplication().getBaseContext(), ChatService.class);
            intent.putExtra("message", Utils.getGSONInstance().toJson(message));
            intent.setAction("com.zalderio.sendchat");
            ChatOperationRequestHandler.sendChatServiceRequest(getZalderioFlyApplication().getBaseContext(), intent);
        }
    }

    /**
     * Generate unique message id
     *
     * @return String unique message id
     */
    public String getMessageId() {
        // A random UUID without hyphens (32 hex characters) followed by the current time in whole
        // seconds; the second plus is unary, so the long is simply appended as digits.
        return UUID.randomUUID().toString().replace("-", "") +
                +System.currentTimeMillis() / 1000;
    }

    /**
     * Writes the detail into the body, saves the row, then broadcasts the full message JSON so
     * listeners can refresh that message's media state.
     */
    private void updateAndSendMediaStatus(Message message, MessageDetail messageDetail) {
        message.setMsgBody(Utils.getGSONInstance().toJson(messageDetail));
        CfDatabaseManager.MESSAGE.updateMessage(message);
        Intent intent = new Intent("com.contusfly.service.action.mediadownloadcallback");
        intent.putExtra("message", Utils.getGSONInstance().toJson(message));
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Each per-recipient copy found through the status rows gets the same media detail as the
     * original, and each one is saved and broadcast.
     */
    private void updateBroadcastMediaStatus(Message message, MessageDetail messageDetail) {
        List<MsgStatus> msgStatuses = CfDatabaseManager.MESSAGE_STATUS
                .getBroadcastMsgStatuses(message.getMid());
        int length = msgStatuses.size();
        for (int i = 0; i < length; i++) {
            updateAndSendMediaStatus(msgStatuses.get(i).getMessage(), messageDetail);
        }
    }
    /**
     * Send the forward message to the user.
     *
     * @param message  The contains message instance.
     * @param from     The message from which type "CHAT | BROADCAST".
     */
    public void sendForwardMessage(Message message, String from) {
        // Unlike sendMessage(Message, String), a forwarded message is stored whatever its type and
        // sent without media validation, so no upload or compression starts here.
        try {
            insertMessage(message, from);
            insertStatuses(message, from);
            CfDatabaseManager.RECENT_CHAT.updateRecentChat(message.getMid(), message.getChatUser(),
                    0);
            sendMessage(message);
        } catch (Exception e) {
            LogMessage.e("MessagingCore", e);
        }
    }

}
