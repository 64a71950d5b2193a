/*
 * Fills a video chat message into separate sent and received holders. Each method reads the stored
 * message details, shows its container, loads the thumbnail through MediaUtils and shows or hides
 * the caption. When the status string is not empty, it hides the transfer controls before passing
 * them to the MessageItemListener. A final step uses the stored progress to choose between a
 * determinate bar and a spinning indicator. The sent method uses the upload status. The received
 * method uses the upload or download status, depending on who sent the message.
 */
package com.dravaria.bizz.chat.messageitemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;
import com.dravaria.bizz.chat.holder.VideoReceivedViewHolder;
import com.dravaria.bizz.chat.holder.VideoSentViewHolder;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.helper.MediaUtils;

/**
 * VideoItemView is used to view video with video details.
 */
public class VideoItemView {

    /**
     * Passed to MediaUtils when loading thumbnails.
     */
    private Context context;
    /**
     * One instance for every thumbnail load.
     */
    private MediaUtils mediaUtils;
    /**
     * Callback for the delivery status icon, transfer controls and size label.
     */
    private MessageItemListener messageItemListener;

    /**
     * Constructor for VideoItemView.
     *
     * @param context
     * @param messageItemListener
     */
    public VideoItemView(Context context, MessageItemListener messageItemListener) {
        this.context = context;
        mediaUtils = new MediaUtils();
        this.messageItemListener = messageItemListener;
    }

    /**
     * This method is used to create a view for sender video.
     *
     * @param chatMessage     The object of {@link Message}
     * @param videoSentholder used for holding ui elements for sending video.
     * @param formatTime      Used for video message time.
     */
    public void senderVideoItemView(final Message chatMessage, final VideoSentViewHolder videoSentholder, final String formatTime) {
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(chatMessage.getMsgBody());   //Get the message details.
        // The upload flag as a string; it drives both the listener call and the progress branch
        // below.
        String uploadStatus = Utils.returnEmptyStringIfNull(String.valueOf(messageDetail.getMedia().getIsUploading()));
        videoSentholder.getViewSender().setVisibility(View.VISIBLE);
        //Load the media(Image/Video) thumb images to view
        mediaUtils.loadImageInView(videoSentholder.getImageSenderImg(), messageDetail.getMedia().getLocalPath(), Utils.returnEmptyStringIfNull(messageDetail.getMedia().getThumbImage()), messageDetail.getMessageType(), context);
        //If media caption available then set the caption
        if (!Utils.returnEmptyStringIfNull(messageDetail.getMedia().getCaption()).isEmpty()) {
            videoSentholder.getViewSendImageCaption().setVisibility(View.VISIBLE);
            // Caption text is set as stored, with no UTF decoding step.
            videoSentholder.getTxtChatSentCaption().setText(messageDetail.getMedia().getCaption());
        }else {
            videoSentholder.getViewSendImageCaption().setVisibility(View.GONE);
        }
        videoSentholder.getTxtSendTime().setText(formatTime);
        messageItemListener.setChatStatus(chatMessage, videoSentholder.getImgSenderStatus());
        // The five controls are hidden right before setMediaStatus, so that call starts from
        // hidden controls; the download view argument is null for sent videos.
        if (!uploadStatus.isEmpty()) {
            videoSentholder.getTxtRetry().setVisibility(View.GONE);
            videoSentholder.getProgressSender().setVisibility(View.GONE);
            videoSentholder.getImgSendPlay().setVisibility(View.GONE);
            videoSentholder.getCancelUpload().setVisibility(View.GONE);
            videoSentholder.getProgressSenderRotation().setVisibility(View.GONE);
            messageItemListener.setMediaStatus(videoSentholder.getTxtRetry(), null, videoSentholder.getProgressSender(), Integer.parseInt(uploadStatus), chatMessage, videoSentholder.getImgSendPlay(), videoSentholder.getCancelUpload());
        }
        // Stays 0 when no progress is stored, which leads to the spinner for status 1.
        int progress = 0;
        if (!TextUtils.isEmpty(messageDetail.getMedia().getProgressStatus())) {
            progress = Integer.parseInt(messageDetail.getMedia().getProgressStatus());
        }
        // With status 1 and progress "30" the bar shows 30 of 100; at 0, or at 100 and above, the
        // spinner replaces it. Any other status leaves both as they are.
        if (Integer.parseInt(uploadStatus) == 1 && (progress > 0 && progress < 100)) {
            videoSentholder.getProgressSender().setVisibility(View.VISIBLE);
            videoSentholder.getProgressSenderRotation().setVisibility(View.GONE);
            videoSentholder.getProgressSender().setMax(100);
            videoSentholder.getProgressSender().setProgress(Integer.parseInt(Utils.returnEmptyStringIfNull(messageDetail.getMedia().getProgressStatus())));
        } else if (Integer.parseInt(uploadStatus) == 1 && (progress < 1 || progress >= 100)) {
            videoSentholder.getProgressSender().setVisibility(View.GONE);
            videoSentholder.getProgressSenderRotation().setVisibility(View.VISIBLE);

        }

    }

    /**
     * This method is used to create a view for received video.
     *
     * @param chatMessage        The object of {@link Message}
     * @param videoRevViewHolder used for holding ui elements for received videos.
     * @param thumbImage         Thumb image of the video.
     */
    public void receiverVideoViewItem(final Message chatMessage, final VideoReceivedViewHolder videoRevViewHolder, final String thumbImage) {
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(chatMessage.getMsgBody());   //Get the message details
        String mediaStatus;
        //Get the download status for handling to show download or play button
        if (chatMessage.getIsSender()) {
            mediaStatus = Utils.returnEmptyStringIfNull(String.valueOf(messageDetail.getMedia().getIsUploading()));
        } else {
            mediaStatus = Utils.returnEmptyStringIfNull(String.valueOf(messageDetail.getMedia().getIsDownloaded()));
        }
        videoRevViewHolder.getViewReceiver().setVisibility(View.VISIBLE);
        // Same hide-then-delegate step as the sent side. The retry argument is null, and the
        // download view, receive bar, play icon and cancel-download button are passed in.
        if (!mediaStatus.isEmpty()) {
            videoRevViewHolder.getViewDownload().setVisibility(View.GONE);
            videoRevViewHolder.getProgressRev().setVisibility(View.GONE);
            videoRevViewHolder.getImgRevPlay().setVisibility(View.GONE);
            videoRevViewHolder.getCancelDownload().setVisibility(View.GONE);
            videoRevViewHolder.getProgressRevRotation().setVisibility(View.GONE);
            messageItemListener.setMediaStatus(null, videoRevViewHolder.getViewDownload(), videoRevViewHolder.getProgressRev(), Integer.parseInt(mediaStatus), chatMessage, videoRevViewHolder.getImgRevPlay(), videoRevViewHolder.getCancelDownload());
        }
        //If media caption is available then set the caption
        if (!Utils.returnEmptyStringIfNull(messageDetail.getMedia().getCaption()).isEmpty()) {
            videoRevViewHolder.getViewRevImageCaption().setVisibility(View.VISIBLE);
            videoRevViewHolder.getTxtRevChatCaption().setText(messageDetail.getMedia().getCaption());
        }else {
            videoRevViewHolder.getViewRevImageCaption().setVisibility(View.GONE);
        }
        String fileSize = Utils.returnEmptyStringIfNull(messageDetail.getMedia().getFileSize());
        // The size label is tied to the download view; a missing size becomes an empty string.
        messageItemListener.setImageViewSize(fileSize, videoRevViewHolder.getViewDownload(), videoRevViewHolder.getTxtImgSize());
        // The local path is made non-null, while the thumbnail comes from the caller rather than
        // the message body.
        mediaUtils.loadImageInView(videoRevViewHolder.getImgRevImage(), Utils.returnEmptyStringIfNull(messageDetail.getMedia().getLocalPath()), thumbImage, messageDetail.getMessageType(), context);
        int progress = 0;
        if (!TextUtils.isEmpty(messageDetail.getMedia().getProgressStatus())) {
            progress = Integer.parseInt(messageDetail.getMedia().getProgressStatus());
        }
        // Status 3 with "55" shows 55 of 100. With progress 0 the spinner shows. A value of 100 or
        // more matches neither branch, so the bar and spinner keep the visibility set earlier.
        if (Integer.parseInt(mediaStatus) == 3 && (progress > 0 && progress < 100)) {
            videoRevViewHolder.getProgressRev().setVisibility(View.VISIBLE);
            videoRevViewHolder.getProgressRevRotation().setVisibility(View.GONE);
            videoRevViewHolder.getProgressRev().setMax(100);
            videoRevViewHolder.getProgressRev().setProgress(Integer.parseInt(Utils.returnEmptyStringIfNull(messageDetail.getMedia().getProgressStatus())));
        } else if (Integer.parseInt(mediaStatus) == 3 && progress < 1) {
            videoRevViewHolder.getProgressRev().setVisibility(View.GONE);
            videoRevViewHolder.getProgressRevRotation().setVisibility(View.VISIBLE);
        }

    }


}
