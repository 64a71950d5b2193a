/*
 * Holds the widgets of one image or video chat row, covering the sent side, the received side, the
 * captions and a separate download block. The constructor passes the row view to SenderNameHolder,
 * then looks each widget up once. Two lookups are scoped to a caption container and one to the
 * download block, so those containers must already be resolved and present. Getters hand back the
 * cached references, and four setters let a caller swap in a different view that later getter
 * calls then return.
 */
package com.dravaria.bizz.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravaria.bizz.R;

public class ImageViewHolder extends SenderNameHolder {

    /**
     * The three RelativeLayout fields require those ids to name RelativeLayouts, because the
     * inferred cast in the constructor throws ClassCastException otherwise.
     */
    private RelativeLayout viewSender;
    private RelativeLayout viewReceiver;
    private RelativeLayout viewRevImg;
    private TextView txtSendTime, txtRevTime;
    private TextView txtImgSize;
    private TextView txtRetry;
    private TextView txtRetryinFavourite;
    private ImageView imgRevImage,imageSenderImg,ivGreetingSentMarker,ivGreetingReceivedMarker;
    private ImageView imgSenderStatus;
    /**
     * Holds four bars: a plain bar and a rotate-suffixed bar for each side. Each is resolved from
     * its own id, and nothing in this class links them.
     */
    private ProgressBar progressRev, progressSender,progressSenderRotation,progressReceiverRotation;
    private View viewDownload;
    private ImageView imgRevPlay, imgSendPlay;
    private View viewRowItem;
    private ImageView cancelUpload;
    private ImageView cancelDownload;
    private ImageView imgSendChatType;
    private ImageView imgRevChatType;
    private TextView txtSendDuration;
    private TextView txtRevDuration;
    private View space;
    private View viewSendImageCaption,viewRevImageCaption;
    private TextView txtChatSentCaption,txtRevChatCaption;
    private View viewSentCarbonDownload;
    /**
     * Shares the text_file_size id with txtImgSize, but is looked up inside viewSentCarbonDownload
     * instead of from the row root.
     */
    private TextView txtCarbonImgSize;

    public ImageViewHolder(View view) {
        super(view);

        viewSender = view.findViewById(R.id.view_chat_send_img);
        viewReceiver = view.findViewById(R.id.view_chat_rev_img);
        viewRevImg = view.findViewById(R.id.view_receive_image);
        txtRevTime = view.findViewById(R.id.text_recive_time);
        txtSendTime = view.findViewById(R.id.text_send_image_time);
        // Looked up from the row root. Because the same id is also searched inside the carbon
        // download block below, this root lookup returns whichever text_file_size view the tree
        // search reaches first.
        txtImgSize = view.findViewById(R.id.text_file_size);
        txtRetry = view.findViewById(R.id.text_retry);
        txtRetryinFavourite = view.findViewById(R.id.text_retry_favourite);
        imgRevImage = view.findViewById(R.id.image_recive_item);
        imageSenderImg = view.findViewById(R.id.image_send_item);
        ivGreetingSentMarker = view.findViewById(R.id.iv_image_chat_greeting_sent_marker);
        ivGreetingReceivedMarker = view.findViewById(R.id.iv_image_chat_greeting_received_marker);
        imgSenderStatus = view.findViewById(R.id.image_send_status);
        progressRev = view.findViewById(R.id.progress_image_receive);
        progressSender = view.findViewById(R.id.progress_send_image);
        progressSenderRotation = view.findViewById(R.id.progress_send_image_rotate);
        progressReceiverRotation = view.findViewById(R.id.progress_receive_image_rotate);
        viewDownload = view.findViewById(R.id.view_recive_download);
        imgRevPlay = view.findViewById(R.id.image_recive_play);
        imgSendPlay = view.findViewById(R.id.image_send_play);
        viewRowItem = view.findViewById(R.id.row_chat_image);
        cancelUpload = view.findViewById(R.id.img_upload_cancel);
        cancelDownload = view.findViewById(R.id.img_download_cancel);
        imgSendChatType = view.findViewById(R.id.image_sent_chat_type);
        imgRevChatType = view.findViewById(R.id.image_receive_chat_type);
        txtSendDuration = view.findViewById(R.id.text_video_send_duration);
        txtRevDuration = view.findViewById(R.id.text_video_receive_duration);
        space = view.findViewById(R.id.space);
        viewSendImageCaption = view.findViewById(R.id.view_sent_image_caption);
        viewRevImageCaption = view.findViewById(R.id.view_rev_image_caption);
        // Scoped to the caption container rather than the root, so a missing
        // view_sent_image_caption makes this call throw NullPointerException and aborts
        // construction. The same holds for the received caption and the carbon download block
        // below.
        txtChatSentCaption = viewSendImageCaption.findViewById(R.id.txt_caption_sent_chat);
        txtRevChatCaption = viewRevImageCaption.findViewById(R.id.txt_caption_rev_chat);
        viewSentCarbonDownload = view.findViewById(R.id.view_sent_carbon_download);
        // Searching only inside viewSentCarbonDownload makes this field point at the block's own
        // size label, whatever the root lookup above matched.
        txtCarbonImgSize = viewSentCarbonDownload.findViewById(R.id.text_file_size);
    }



    public RelativeLayout getViewSender() {
        return viewSender;
    }

    public RelativeLayout getViewReceiver() {
        return viewReceiver;
    }

    public RelativeLayout getViewRevImg() {
        return viewRevImg;
    }

    public TextView getTxtSendTime() {
        return txtSendTime;
    }

    public TextView getTxtRevTime() {
        return txtRevTime;
    }

    public TextView getTxtImgSize() {
        return txtImgSize;
    }

    public TextView getTxtRetry() {
        return txtRetry;
    }

    /**
     * Replaces the cached reference only; it does not attach the new view to the row, and
     * getTxtRetry returns the new view afterwards.
     */
    public void setTxtRetry(TextView txtRetry) {
        this.txtRetry = txtRetry;
    }

    /**
     * Looked up from text_retry_favourite, separately from the plain retry text, and unlike
     * txtRetry it has no setter.
     */
    public TextView getTxtRetryInFavourite() {
        return txtRetryinFavourite;
    }

    public ImageView getImgRevImage() {
        return imgRevImage;
    }

    public ImageView getImageSenderImg() {
        return imageSenderImg;
    }

    public ImageView getImgSenderStatus() {
        return imgSenderStatus;
    }

    public ImageView getImgRevPlay() {
        return imgRevPlay;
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

    public View getViewDownload() {
        return viewDownload;
    }

    public View getViewRowItem() {
        return viewRowItem;
    }

    public ImageView getCancelUpload() {
        return cancelUpload;
    }

    public ImageView getCancelDownload() {
        return cancelDownload;
    }

    public ImageView getImgRevChatType() {
        return imgRevChatType;
    }

    public ImageView getImgSendChatType() {
        return imgSendChatType;
    }

    public View getSpace() {
        return space;
    }

    public TextView getTxtSendDuration() {
        return txtSendDuration;
    }

    public TextView getTxtRevDuration() {
        return txtRevDuration;
    }

    public TextView getTxtRevChatCaption() {
        return txtRevChatCaption;
    }

    public TextView getTxtChatSentCaption() {
        return txtChatSentCaption;
    }

    public View getViewRevImageCaption() {
        return viewRevImageCaption;
    }

    public View getViewSendImageCaption() {
        return viewSendImageCaption;
    }

    /**
     * Like setTxtRetry, this swaps only the stored reference that getSpace returns.
     */
    public void setSpace(View space) {
        this.space = space;
    }

    public View getViewSentCarbonDownload() {
        return viewSentCarbonDownload;
    }

    public TextView getTxtCarbonImgSize() {
        return txtCarbonImgSize;
    }

    public ProgressBar getProgressSenderRotation() { return progressSenderRotation; }

    public ProgressBar getProgressReceiverRotation() { return progressReceiverRotation; }

    public ImageView getIvGreetingSentMarker() { return ivGreetingSentMarker; }

    /**
     * Overwrites the sent greeting marker reference. The received marker has its own setter below,
     * and the two are independent.
     */
    public void setIvGreetingSentMarker(ImageView ivGreetingSentMarker) { this.ivGreetingSentMarker = ivGreetingSentMarker; }

    public ImageView getIvGreetingReceivedMarker() { return ivGreetingReceivedMarker; }

    public void setIvGreetingReceivedMarker(ImageView ivGreetingReceivedMarker) { this.ivGreetingReceivedMarker = ivGreetingReceivedMarker; }
}
