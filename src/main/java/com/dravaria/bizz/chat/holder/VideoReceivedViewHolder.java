/*
 * Caches the views of an incoming video row: thumbnail, play icon, file size, time, download and
 * cancel controls, two progress bars and a caption area. Every field is found once in the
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

public class VideoReceivedViewHolder extends SenderNameHolder {

    private RelativeLayout viewReceiver;
    private RelativeLayout viewRevImg;
    private TextView txtRevTime;
    private TextView txtImgSize;
    private ImageView imgRevImage;
    private ImageView imgRevPlay;
    /**
     * progressRev and progressRevRotation are separate views, each found by its own id and
     * returned by its own getter.
     */
    private ProgressBar progressRev, progressRevRotation;
    private View viewDownload;
    private ImageView cancelDownload;
    private View viewRowItem;
    private View viewRevImageCaption;
    private TextView txtRevChatCaption;
    private View space;

    public VideoReceivedViewHolder(View itemView) {
        super(itemView);
        viewReceiver = itemView.findViewById(R.id.view_chat_rev_img);
        viewRevImg = itemView.findViewById(R.id.view_receive_image);
        txtRevTime = itemView.findViewById(R.id.text_recive_time);
        txtImgSize = itemView.findViewById(R.id.text_file_size);
        imgRevImage = itemView.findViewById(R.id.image_recive_item);
        progressRev = itemView.findViewById(R.id.progress_image_receive);
        progressRevRotation = itemView.findViewById(R.id.progress_receive_image_rotate);
        // The download area and the cancel icon are separate lookups, so each can be shown or
        // hidden on its own.
        viewDownload = itemView.findViewById(R.id.view_recive_download);
        imgRevPlay = itemView.findViewById(R.id.image_recive_play);
        viewRowItem = itemView.findViewById(R.id.row_chat_image);
        cancelDownload = itemView.findViewById(R.id.img_download_cancel);
        space = itemView.findViewById(R.id.space);

        viewRevImageCaption = itemView.findViewById(R.id.view_rev_image_caption);
        // The caption text is searched inside the caption container rather than the whole row, so
        // the layout must contain view_rev_image_caption or this lookup throws a
        // NullPointerException.
        txtRevChatCaption=viewRevImageCaption.findViewById(R.id.txt_caption_rev_chat);
    }

    public RelativeLayout getViewReceiver() {
        return viewReceiver;
    }

    public RelativeLayout getViewRevImg() {
        return viewRevImg;
    }

    public TextView getTxtRevTime() {
        return txtRevTime;
    }

    public TextView getTxtImgSize() {
        return txtImgSize;
    }

    public ImageView getImgRevImage() {
        return imgRevImage;
    }

    public ImageView getImgRevPlay() {
        return imgRevPlay;
    }

    public ProgressBar getProgressRev() {
        return progressRev;
    }

    public View getViewDownload() {
        return viewDownload;
    }

    public View getViewRowItem() {
        return viewRowItem;
    }

    public ImageView getCancelDownload() {
        return cancelDownload;
    }

    public View getSpace() {
        return space;
    }

    public TextView getTxtRevChatCaption() {
        return txtRevChatCaption;
    }

    public View getViewRevImageCaption() {
        return viewRevImageCaption;
    }

    /**
     * Swaps only the held reference; the view tree is not changed, and later getSpace calls return
     * the new view.
     */
    public void setSpace(View space) {
        this.space = space;
    }

    public ProgressBar getProgressRevRotation() {
        return progressRevRotation;
    }
}
