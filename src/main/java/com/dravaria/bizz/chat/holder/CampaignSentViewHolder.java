/*
 * Holds the views of a sent campaign message row: time, title text, send status, thumbnail,
 * video-play button and auction indicator. The lookups run once in the constructor. The three
 * image views have setters that only change which view object the holder returns; the layout
 * itself is not modified. Visibility and content are left to the binding code.
 */
package com.dravaria.bizz.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravaria.bizz.R;

public class CampaignSentViewHolder extends SenderNameHolder {
    private View viewSender;
    private TextView txtSendTime;
    private TextView txtSentCampaignDescription;
    private ImageView imgStatus;
    private LinearLayout viewRowItem;
    private View space;
    private ImageView ivAuctionIcon;
    private ImageView ivCampaignThumb;
    private ImageView ivVideoButton;


    public CampaignSentViewHolder(View itemView) {
        super(itemView);
        viewSender = itemView.findViewById(R.id.view_send_campaign);
        // The getter for this view is named for a description, but it reads the id
        // txt_send_campaign_title.
        txtSentCampaignDescription = itemView.findViewById(R.id.txt_send_campaign_title);
        txtSendTime = itemView.findViewById(R.id.txt_send_campaign_time);
        imgStatus = itemView.findViewById(R.id.campaign_send_status);
        viewRowItem = itemView.findViewById(R.id.row_chat_sender_campaign);
        space = itemView.findViewById(R.id.space);
        // These ids match those in CampaignReceivedViewHolder, so both layouts must use the same
        // names for these three views.
        ivAuctionIcon = itemView.findViewById(R.id.ic_chat_campaign_auction_indicator);
        ivVideoButton= itemView.findViewById(R.id.iv_chat_campaign_video_play);
        ivCampaignThumb=itemView.findViewById(R.id.img_campaign);
    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public View getViewSender() {
        return viewSender;
    }

    public TextView getTxtSendTime() {
        return txtSendTime;
    }

    public TextView getTxtSentCampaignDescription() {
        return txtSentCampaignDescription;
    }

    public ImageView getImgStatus() {
        return imgStatus;
    }

    public View getSpace() {
        return space;
    }

    public ImageView getIvVideoButton() {
        return ivVideoButton;
    }

    /**
     * Only the reference changes. Later getter calls return the new view, and the originally found
     * view is still in the row.
     */
    public void setIvVideoButton(ImageView ivVideoButton) {
        this.ivVideoButton = ivVideoButton;
    }

    public ImageView getIvCampaignThumb() {
        return ivCampaignThumb;
    }

    public void setIvCampaignThumb(ImageView ivCampaignThumb) {
        this.ivCampaignThumb = ivCampaignThumb;
    }

    public ImageView getIvAuctionIcon() {
        return ivAuctionIcon;
    }

    public void setIvAuctionIcon(ImageView ivAuctionIcon) {
        this.ivAuctionIcon = ivAuctionIcon;
    }
}
