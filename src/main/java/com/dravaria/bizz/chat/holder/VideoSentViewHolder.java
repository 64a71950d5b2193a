/*
 * Caches the views of an outgoing video row: thumbnail, play icon, time, status icon, retry text,
 * upload cancel icon, three progress bars and a caption area. Every field is found once in the
 * constructor and read through getters, so the binding code toggles and fills these views without
 * further lookups. Sender name, bubble arrows and the favourite header come from SenderNameHolder.
 */
package com.dravaria.bizz.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravaria.bizz.R;

public class VideoSentViewHolder extends SenderNameHolder {

    private RelativeLayout viewSender;
    private TextView txtSendTime;
    private TextView txtRetry;
    private ImageView imageSenderImg;
    private ImageView imgSendPlay;
    private ProgressBar progressSender, progressRev, progressSenderRotation;
    private ImageView imgSenderStatus;
    private View viewRowItem;
    private ImageView cancelUpload;
    private View space;
    private View viewSendImageCaption;
    private TextView txtChatSentCaption;


    public VideoSentViewHolder(View itemView) {
        super(itemView);
        viewSender = itemView.findViewById(R.id.view_chat_send_img);
        txtSendTime = itemView.findViewById(R.id.text_send_image_time);
        txtRetry = itemView.findViewById(R.id.text_retry);
        imageSenderImg = itemView.findViewById(R.id.image_send_item);
        imgSenderStatus = itemView.findViewById(R.id.image_send_status);
        // progressRev uses the receive-side id progress_image_receive, so it is non-null only if
        // the sent-video layout also defines that id.
        progressRev = itemView.findViewById(R.id.progress_image_receive);
        // progressSender and progressSenderRotation are separate views, each found by its own id
        // and returned by its own getter.
        progressSender = itemView.findViewById(R.id.progress_send_image);
        progressSenderRotation = itemView.findViewById(R.id.progress_send_image_rotate);
        imgSendPlay = itemView.findViewById(R.id.image_send_play);
        viewRowItem = itemView.findViewById(R.id.row_chat_image);
        cancelUpload = itemView.findViewById(R.id.img_upload_cancel);
        space = itemView.findViewById(R.id.space);
        viewSendImageCaption = itemView.findViewById(R.id.view_sent_image_caption);
        // The caption text is searched inside the caption container rather than the whole row, so
        // the layout must contain view_sent_image_caption or this lookup throws a
        // NullPointerException.
        txtChatSentCaption =viewSendImageCaption.findViewById(R.id.txt_caption_sent_chat);
    }

    public RelativeLayout getViewSender() {
        return viewSender;
    }

    public TextView getTxtSendTime() {
        return txtSendTime;
    }

    public TextView getTxtRetry() {
        return txtRetry;
    }

    /**
     * Replaces only the held reference; the view tree is not changed, and later getTxtRetry calls
     * return the new view.
     */
    public void setTxtRetry(TextView txtRetry) {
        this.txtRetry = txtRetry;
    }

    public ImageView getImageSenderImg() {
        return imageSenderImg;
    }

    public ImageView getImgSenderStatus() {
        return imgSenderStatus;
    }

    public ImageView getImgSendPlay() {
        return imgSendPlay;
    }

    public ProgressBar getProgressRev() {
        return progressRev;
    }

    public ProgressBar getProgressSender() {
        return progressSender;
    }

    public View getViewRowItem() {
        return viewRowItem;
    }

    public ImageView getCancelUpload() {
        return cancelUpload;
    }

    public View getSpace() {
        return space;
    }

    public TextView getTxtChatSentCaption() {
        return txtChatSentCaption;
    }

    public View getViewSendImageCaption() {
        return viewSendImageCaption;
    }

    /**
     * Replaces only the held reference; the layout is not touched, and later getSpace calls return
     * the new view.
     */
    public void setSpace(View space) {
        this.space = space;
    }

    public ProgressBar getProgressSenderRotation() {
        return progressSenderRotation;
    }
}
