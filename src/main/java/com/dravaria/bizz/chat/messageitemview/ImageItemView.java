/*
 * Fills an image chat message into an ImageViewHolder that holds both a sender and a receiver
 * layout. Message details come from the stored body through the message database helper. Each fill
 * method shows the right container and loads the picture from the local path or thumbnail through
 * MediaUtils. It shows or hides the caption and passes the transfer controls with the numeric
 * status to the MessageItemListener. The stored progress then selects a determinate bar for values
 * 1 to 99, or a spinning indicator otherwise. disableImageViews hides both containers and all
 * these controls, since the fill methods only turn on what they use.
 */
package com.dravaria.bizz.chat.messageitemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;
import com.dravaria.bizz.chat.holder.ImageViewHolder;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.helper.MediaUtils;

/**
 * View for handling chat image.
 */
public class ImageItemView {

    /**
     * Loads the local image or its thumbnail into an ImageView.
     */
    private MediaUtils mediaUtils;
    /**
     * Used only when passed to MediaUtils.loadImageInView.
     */
    private Context context;
    /**
     * Callback that sets status icons, transfer controls, durations and size labels.
     */
    private MessageItemListener messageItemListener;

    /**
     * Constructor for ImageItemView.
     *
     * @param context
     * @param messageItemListener
     */
    public ImageItemView(Context context, MessageItemListener messageItemListener) {
        this.context = context;
        this.mediaUtils = new MediaUtils();
        this.messageItemListener = messageItemListener;
    }

    /**
     * Shows the sender layout with image, caption, delivery status and time, then leaves the
     * transfer controls to handleMediaStatus.
     */
    public void senderImageItemView(final Message chatMessage, final ImageViewHolder imageViewHolder, final String localPath, final String formatTime, final String thumbImage) {
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(chatMessage.getMsgBody());
        imageViewHolder.getViewSender().setVisibility(View.VISIBLE);
        mediaUtils.loadImageInView(imageViewHolder.getImageSenderImg(), localPath, thumbImage, messageDetail.getMessageType(), context);
        // A null caption counts as empty and hides the caption strip; otherwise the caption is
        // UTF-decoded before display.
        if (!Utils.returnEmptyStringIfNull(messageDetail.getMedia().getCaption()).isEmpty()) {
            imageViewHolder.getViewSendImageCaption().setVisibility(View.VISIBLE);
            imageViewHolder.getTxtChatSentCaption().setText(com.talvotra.utils.Utils.getUtfDecodedText(messageDetail.getMedia().getCaption()));
        }else {
            imageViewHolder.getViewSendImageCaption().setVisibility(View.GONE);
        }
        messageItemListener.setChatStatus(chatMessage, imageViewHolder.getImgSenderStatus());
        imageViewHolder.getTxtSendTime().setText(formatTime);
        // handleMediaStatus reads the message body again rather than receiving messageDetail.
        handleMediaStatus(chatMessage, imageViewHolder);

    }

    /**
     * Sets the sender-side transfer controls. Non-carbon messages use the upload status and the
     * normal download view. Carbon messages use the download status and the sent-carbon download
     * view, which also gets the file size label. In both cases the progress display below is
     * chosen by the upload status.
     */
    private void handleMediaStatus(Message chatMessage, ImageViewHolder imageViewHolder) {
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(chatMessage.getMsgBody());
        //Get the upload status for handling retry and cancel upload

        String uploadStatus = Utils.returnEmptyStringIfNull(String.valueOf(messageDetail.getMedia().getIsUploading()));
        String media_download_status = Utils.returnEmptyStringIfNull(String.valueOf(messageDetail.getMedia().getIsDownloaded()));
        String fileSize = Utils.returnEmptyStringIfNull(messageDetail.getMedia().getFileSize());

        // An empty upload status skips both listener paths, so the controls keep whatever
        // visibility they had.
        if (!uploadStatus.isEmpty()) {
            if (!chatMessage.getIsCarbon()) {
                messageItemListener.setMediaStatus(imageViewHolder.getTxtRetry(), imageViewHolder.getViewDownload(), imageViewHolder.getProgressSender(), Integer.parseInt(uploadStatus), chatMessage, imageViewHolder.getImgSendPlay(), imageViewHolder.getCancelUpload());
            } else {

                messageItemListener.setMediaStatus(imageViewHolder.getTxtRetry(), imageViewHolder.getViewSentCarbonDownload(), imageViewHolder.getProgressSender(), Integer.parseInt(media_download_status), chatMessage, imageViewHolder.getImgSendPlay(), imageViewHolder.getCancelUpload());
                messageItemListener.setImageViewSize(fileSize, imageViewHolder.getViewSentCarbonDownload(), imageViewHolder.getTxtCarbonImgSize());
            }
        }
        // Progress stays 0 when none is stored, which leads to the spinner for status 1.
        int progress = 0;
        if (!TextUtils.isEmpty(messageDetail.getMedia().getProgressStatus())) {
            progress = Integer.parseInt(messageDetail.getMedia().getProgressStatus());
        }
        // Status 1 with progress "45" shows the bar at 45 of 100 and hides the spinner; progress 0
        // or 100 shows the spinner and hides the bar. Any other status leaves both untouched.
        if (Integer.parseInt(uploadStatus) == 1 && (progress > 0 && progress < 100)) {
            imageViewHolder.getProgressSender().setVisibility(View.VISIBLE);
            imageViewHolder.getProgressSenderRotation().setVisibility(View.GONE);
            imageViewHolder.getProgressSender().setMax(100);
            imageViewHolder.getProgressSender().setProgress(Integer.parseInt(Utils.returnEmptyStringIfNull(messageDetail.getMedia().getProgressStatus())));
        } else if (Integer.parseInt(uploadStatus) == 1 && (progress < 1 || progress >= 100)) {
            imageViewHolder.getProgressSender().setVisibility(View.GONE);
            imageViewHolder.getProgressSenderRotation().setVisibility(View.VISIBLE);

        }
    }

    /**
     * Fills the receiver layout. A message flagged as sent by this user uses its upload state,
     * otherwise its download state. That one status then drives buttons, duration and progress.
     */
    public void receiverImageViewItem(Message chatMessage, ImageViewHolder imageViewHolder, String localPath, String formatTime, String thumbImage) {
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(chatMessage.getMsgBody());
        String mediaStatus;
        //Get the download status for handling to show download or play button
        if (chatMessage.getIsSender()) {
            mediaStatus = Utils.returnEmptyStringIfNull(String.valueOf(messageDetail.getMedia().getIsUploading()));
        } else {
            mediaStatus = Utils.returnEmptyStringIfNull(String.valueOf(messageDetail.getMedia().getIsDownloaded()));
        }
        imageViewHolder.getViewReceiver().setVisibility(View.VISIBLE);
        if (!mediaStatus.isEmpty()) {
            // Receiver controls are the retry text, download view, receive bar, play icon and
            // cancel-download button; the duration call also gets the chat-type icon.
            messageItemListener.setMediaStatus(imageViewHolder.getTxtRetry(), imageViewHolder.getViewDownload(), imageViewHolder.getProgressRev(), Integer.parseInt(mediaStatus), chatMessage, imageViewHolder.getImgRevPlay(), imageViewHolder.getCancelDownload());
            messageItemListener.setMediaDuration(imageViewHolder.getTxtRevDuration(), Integer.parseInt(mediaStatus), chatMessage, imageViewHolder.getImgRevChatType());
        }

        if (!Utils.returnEmptyStringIfNull(messageDetail.getMedia().getCaption()).isEmpty()) {
            imageViewHolder.getViewRevImageCaption().setVisibility(View.VISIBLE);
            imageViewHolder.getTxtRevChatCaption().setText(com.talvotra.utils.Utils.getUtfDecodedText(messageDetail.getMedia().getCaption()));
        }else {
            imageViewHolder.getViewRevImageCaption().setVisibility(View.GONE);
        }
        imageViewHolder.getTxtRevTime().setText(formatTime);
        String fileSize = Utils.returnEmptyStringIfNull(messageDetail.getMedia().getFileSize());
        // The size label belongs to the download view; a null size is passed as an empty string.
        messageItemListener.setImageViewSize(fileSize, imageViewHolder.getViewDownload(), imageViewHolder.getTxtImgSize());
        //  Load the image into the view
        mediaUtils.loadImageInView(imageViewHolder.getImgRevImage(), localPath, thumbImage, messageDetail.getMessageType(), context);
        // Defaults to 0 without a stored value, which selects the spinner for status 3.
        int progress = 0;
        if (!TextUtils.isEmpty(messageDetail.getMedia().getProgressStatus())) {
            progress = Integer.parseInt(messageDetail.getMedia().getProgressStatus());
        }
        // Download status 3 with progress 1 to 99 shows the bar, so "80" gives 80 of 100; at 0, or
        // at 100 and above, the spinner shows instead.
        if (Integer.parseInt(mediaStatus) == 3 && progress > 0 && progress < 100) {
            imageViewHolder.getProgressRev().setVisibility(View.VISIBLE);
            imageViewHolder.getProgressReceiverRotation().setVisibility(View.GONE);
            imageViewHolder.getProgressRev().setMax(100);
            imageViewHolder.getProgressRev().setProgress(Integer.parseInt(Utils.returnEmptyStringIfNull(messageDetail.getMedia().getProgressStatus())));
        } else if (Integer.parseInt(mediaStatus) == 3 && (progress < 1 || progress >= 100)) {
            imageViewHolder.getProgressRev().setVisibility(View.GONE);
            imageViewHolder.getProgressReceiverRotation().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both layouts and every transfer control, play icon, chat-type icon and spinner, so
     * each message starts from nothing and the fill methods only turn on what applies.
     */
    public void disableImageViews(ImageViewHolder imageViewHolder) {

        imageViewHolder.getViewSender().setVisibility(View.GONE);
        imageViewHolder.getViewReceiver().setVisibility(View.GONE);
        imageViewHolder.getProgressRev().setVisibility(View.GONE);
        imageViewHolder.getProgressSender().setVisibility(View.GONE);
        imageViewHolder.getCancelDownload().setVisibility(View.GONE);
        imageViewHolder.getCancelUpload().setVisibility(View.GONE);
        imageViewHolder.getViewDownload().setVisibility(View.GONE);
        imageViewHolder.getTxtRetry().setVisibility(View.GONE);
        imageViewHolder.getImgRevPlay().setVisibility(View.GONE);
        imageViewHolder.getImgSendPlay().setVisibility(View.GONE);
        imageViewHolder.getImgRevChatType().setVisibility(View.GONE);
        imageViewHolder.getImgSendChatType().setVisibility(View.GONE);
        imageViewHolder.getViewSentCarbonDownload().setVisibility(View.GONE);
        imageViewHolder.getProgressSenderRotation().setVisibility(View.GONE);
        imageViewHolder.getProgressReceiverRotation().setVisibility(View.GONE);
    }
}
