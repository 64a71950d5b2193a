package com.dravaria.bizz.chat.messageitemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotra.model.Message;

/**
 * Callbacks the media item views use to have the chat adapter fill in the parts of a row that
 * depend on the message state: status ticks, media size, duration and transfer state.
 */
public interface MessageItemListener {

    /**
     * Shows the delivery status of a sent message.
     *
     * @param message     chat message
     * @param imageStatus status icon of the row
     */
    void setStatus(Message message, ImageView imageStatus);

    /**
     * Shows the delivery status of a sent media message.
     *
     * @param message         chat message
     * @param statusImageView status icon of the row
     */
    void setChatStatus(Message message, ImageView statusImageView);

    /**
     * Shows the delivery status for a raw status value.
     *
     * @param imgStatus status icon
     * @param msgStatus status of the message, e.g. "N", "A", "D" or "S"
     */
    void setRecentChatStatus(ImageView imgStatus, String msgStatus);

    /**
     * Shows the media size in KB or MB while the view holding it is visible.
     *
     * @param imageSize size in bytes, as text
     * @param view      layout that holds the size
     * @param viewSize  text view of the size
     */
    void setImageViewSize(String imageSize, View view, TextView viewSize);

    /**
     * Shows the duration of an audio or video message.
     *
     * @param txtMediaDuration duration text view
     * @param isDownloaded     transfer state of the media
     * @param message          chat message
     * @param imgVideo         video play icon
     */
    void setMediaDuration(TextView txtMediaDuration, int isDownloaded, Message message, ImageView imgVideo);

    /**
     * Shows the views that belong to the transfer state of the media.
     *
     * @param txtMediaSize  media size text view
     * @param exceeded      download limit exceeded option
     * @param mediaProgress media progress bar
     * @param isDownloaded  transfer state of the media
     * @param message       chat message
     * @param imgVideo      video play icon
     * @param imgStatus     status icon of the row
     */
    void setMediaStatus(TextView txtMediaSize, View exceeded, ProgressBar mediaProgress, int isDownloaded,
                        Message message, ImageView imgVideo, ImageView imgStatus);
}
