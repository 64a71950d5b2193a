/*
 * Fills a file chat message into the sender or receiver half of a FileViewHolder. Each fill method
 * parses the JSON message body into MessageDetail with the app's Gson instance. It then shows the
 * matching container, time, file name and a file-type icon chosen from the name by ChatUtils. It
 * fills the progress bar when the status and a stored progress string allow it. Neither fill
 * method changes the visibility of progress, cancel, download or retry views, so disableFileView
 * is what hides them.
 */
package com.dravaria.bizz.chat.messageitemview;

import android.text.TextUtils;
import android.view.View;

import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.LogMessage;
import com.dravaria.bizz.chat.holder.FileViewHolder;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.helper.ChatUtils;

/**
 * View for handling with files.
 */
public class FileItemView {

    /**
     * Sets the delivery status icon for sent files.
     */
    private MessageItemListener messageItemListener;
    /**
     * Picks the document icon from a file name; one instance serves every call.
     */
    private ChatUtils chatUtils;

    /**
     * Constructor for FileItemView.
     * @param messageItemListener
     */
    public FileItemView(MessageItemListener messageItemListener){
        this.messageItemListener = messageItemListener;
        chatUtils = new ChatUtils();
    }

    public void fileSenderItemView(final FileViewHolder fileViewHolder, final String formatTime, final Message chatMessage) {
        // The body is parsed straight from its JSON text with Gson.
        MessageDetail messageDetail = Utils.getGSONInstance().fromJson(chatMessage.getMsgBody(), MessageDetail.class);
        fileViewHolder.getViewSender().setVisibility(View.VISIBLE);
        fileViewHolder.getTxtSendTime().setText(formatTime);
        // Used as stored here, while the receiver side first passes the name through
        // returnEmptyStringIfNull.
        final String fileName = messageDetail.getMedia().getFileName();
        fileViewHolder.getTxtSendName().setText(fileName);
        messageItemListener.setStatus(chatMessage, fileViewHolder.getImgStatus());
        String uploadStatus = Utils.returnEmptyStringIfNull(String.valueOf(messageDetail.getMedia().getIsUploading()));
        // Logs the raw upload flag at verbose level before it is parsed below.
        LogMessage.v("Status file:::", String.valueOf(messageDetail.getMedia().getIsUploading()));
        chatUtils.setFileImage(fileViewHolder.getImgSendDoc(), fileName);

        // Only upload status 1 with a stored progress string fills the bar; "60" gives 60 of 100.
        // The bar's own visibility is left as it was.
        if (Integer.parseInt(uploadStatus) == 1 && !TextUtils.isEmpty(messageDetail.getMedia().getProgressStatus())) {
            fileViewHolder.getProgressSend().setMax(100);
            fileViewHolder.getProgressSend().setProgress(Integer.parseInt(Utils.returnEmptyStringIfNull(messageDetail.getMedia().getProgressStatus())));
        }
    }

    public void fileReceiverItemView(final FileViewHolder fileViewHolder, final String formatTime, final Message chatMessage) {
        MessageDetail messageDetail = Utils.getGSONInstance().fromJson(chatMessage.getMsgBody(), MessageDetail.class);
        fileViewHolder.getViewReceiver().setVisibility(View.VISIBLE);
        fileViewHolder.getTxtRevTime().setText(formatTime);
        final String fileName = Utils.returnEmptyStringIfNull(messageDetail.getMedia().getFileName());
        fileViewHolder.getTxtRevFileName().setText(fileName);
        chatUtils.setFileImage(fileViewHolder.getImgRevDoc(), fileName);
        String downloadStatus = Utils.returnEmptyStringIfNull(String.valueOf(messageDetail.getMedia().getIsDownloaded()));
        // Download status 3 is the value that fills the receive bar; for example "20" gives 20 of
        // 100.
        if (Integer.parseInt(downloadStatus) == 3 && !TextUtils.isEmpty(messageDetail.getMedia().getProgressStatus())) {
            fileViewHolder.getProgressRev().setMax(100);
            fileViewHolder.getProgressRev().setProgress(Integer.parseInt(Utils.returnEmptyStringIfNull(messageDetail.getMedia().getProgressStatus())));
        }
    }

    /**
     * Hides every transfer control of both halves, including the sent-carbon download view, so a
     * holder starts with no controls visible before a fill method runs.
     */
    public void disableFileView(final FileViewHolder fileViewHolder) {
        fileViewHolder.getProgressRev().setVisibility(View.GONE);
        fileViewHolder.getProgressSend().setVisibility(View.GONE);
        fileViewHolder.getCancelDownload().setVisibility(View.GONE);
        fileViewHolder.getCancelUpload().setVisibility(View.GONE);
        fileViewHolder.getViewDownload().setVisibility(View.GONE);
        fileViewHolder.getViewRetry().setVisibility(View.GONE);
        fileViewHolder.getSentCarbonFileDownload().setVisibility(View.GONE);
    }
}
