/*
 * Fills an audio chat message into a sent or received holder. Each method first hides the
 * container, progress bar, cancel button, play button and retry or download view. It then reads
 * the stored message details, shows the container and time, and passes the holder's controls with
 * the parsed status to AudioHandler.setAudioStatus and to the shared MessageItemListener. Last,
 * when the status is the one value that draws progress (1 for sending, 3 for receiving) and a
 * progress string is stored, it fills the bar on a 0 to 100 scale.
 */
package com.dravaria.bizz.chat.messageitemview;

import android.text.TextUtils;
import android.view.View;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;
import com.dravaria.bizz.chat.holder.AudioReceivedViewHolder;
import com.dravaria.bizz.chat.holder.AudioSentViewHolder;
import com.dravaria.bizz.chat.utils.AudioHandler;
import com.dravaria.bizz.dashboard.utils.Utils;

/**
 * View for playing with audios.
 */
public class AudioItemView {

    /**
     * Supplied by the owner; it sets the delivery status icon and the duration label for each
     * message filled here.
     */
    private MessageItemListener messageItemListener;
    private AudioHandler audioHandler;

    /**
     * Constructor for AudioItemView.
     *
     * @param messageItemListener
     */
    public AudioItemView(MessageItemListener messageItemListener){
        this.messageItemListener = messageItemListener;
        // One AudioHandler per item view, reused for every message this instance fills.
        audioHandler = new AudioHandler();
    }

    public void audioSenderItemView(final AudioSentViewHolder holder, final String formatTime, final Message chatMessage) {
        // Hiding these first means controls left visible by an earlier message in the same holder
        // do not remain; the later calls start from hidden controls.
        holder.getViewSender().setVisibility(View.GONE);
        holder.getProgressSender().setVisibility(View.GONE);
        holder.getCancelUpload().setVisibility(View.GONE);
        holder.getImgSenderPlay().setVisibility(View.GONE);
        holder.getViewRetry().setVisibility(View.GONE);
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(chatMessage.getMsgBody());
        holder.getViewSender().setVisibility(View.VISIBLE);
        holder.getTxtSendTime().setText(formatTime);
        //Get the upload status for handling retry and cancel upload
        String uploadStatus = Utils.returnEmptyStringIfNull(String.valueOf(messageDetail.getMedia().getIsUploading()));
        messageItemListener.setStatus(chatMessage, holder.getImgSenderStatus());
        // An empty status skips both calls, so play, retry and cancel stay hidden from the reset
        // above.
        if (!uploadStatus.isEmpty()) {
            audioHandler.setAudioStatus(null, holder.getViewRetry(), holder.getProgressSender(), Integer.parseInt(uploadStatus), holder.getImgSenderPlay(), holder.getCancelUpload(), chatMessage.getMid());
            messageItemListener.setMediaDuration(holder.getTxtSendDuration(), Integer.parseInt(uploadStatus), chatMessage, null);
        }
        // Only upload status 1 fills the bar; a stored progress of "40" gives max 100 and progress
        // 40.
        if (Integer.parseInt(uploadStatus) == 1 && !TextUtils.isEmpty(messageDetail.getMedia().getProgressStatus())) {
            holder.getProgressSender().setMax(100);
            holder.getProgressSender().setProgress(Integer.parseInt(Utils.returnEmptyStringIfNull(messageDetail.getMedia().getProgressStatus())));
        }
    }

    public void audioReceiverItemView(final AudioReceivedViewHolder holder, final String formatTime, final Message chatMessage) {
        // Same reset as the sent side, here including the download view instead of a retry view.
        holder.getViewReceiver().setVisibility(View.GONE);
        holder.getProgressRev().setVisibility(View.GONE);
        holder.getCancelDownload().setVisibility(View.GONE);
        holder.getViewDownload().setVisibility(View.GONE);
        holder.getImgRevPlay().setVisibility(View.GONE);
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(chatMessage.getMsgBody());
        holder.getViewReceiver().setVisibility(View.VISIBLE);
        holder.getTxtRevTime().setText(formatTime);
        String downloadStatus;
        //Get the download status for handling to show download or play button
        if (chatMessage.getIsSender()) {
            downloadStatus = Utils.returnEmptyStringIfNull(String.valueOf(messageDetail.getMedia().getIsUploading()));
        } else {
            downloadStatus = Utils.returnEmptyStringIfNull(String.valueOf(messageDetail.getMedia().getIsDownloaded()));
        }
        if (!downloadStatus.isEmpty()) {
            // The retry argument is null here; the download view and cancel-download button are
            // passed instead.
            audioHandler.setAudioStatus(holder.getViewDownload(), null, holder.getProgressRev(), Integer.parseInt(downloadStatus), holder.getImgRevPlay(), holder.getCancelDownload(), chatMessage.getMid());
            messageItemListener.setMediaDuration(holder.getTxtRevDuration(), Integer.parseInt(downloadStatus), chatMessage, null);
        }
        // Download status 3 is the only value that fills the bar; status 3 with stored progress
        // "75" gives 75 out of 100.
        if (Integer.parseInt(downloadStatus) == 3 && !TextUtils.isEmpty(messageDetail.getMedia().getProgressStatus())) {
            holder.getProgressRev().setMax(100);
            holder.getProgressRev().setProgress(Integer.parseInt(Utils.returnEmptyStringIfNull(messageDetail.getMedia().getProgressStatus())));
        }
    }
}
