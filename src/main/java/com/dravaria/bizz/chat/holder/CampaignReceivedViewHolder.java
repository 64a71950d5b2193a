/*
 * Holds the views of a received campaign message row: time, description, contact name, thumbnail,
 * video-play button and auction indicator. Each view is looked up once at construction. The three
 * image views also have setters, so a caller can swap the looked-up view for another. Every other
 * field can only be read.
 */
package com.dravaria.bizz.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravaria.bizz.R;

public class CampaignReceivedViewHolder extends SenderNameHolder {
    private View viewReceiver;
    private TextView txtRevTime;
    private TextView txtRevCampaignDescription;
    private TextView txtSenderName;
    private LinearLayout viewRowItem;
    private View space;
    private ImageView ivAuctionIcon;
    private ImageView ivCampaignThumb;
    private ImageView ivVideoButton;

    public CampaignReceivedViewHolder(View itemView) {
        // SenderNameHolder is built first on the same row view.
        super(itemView);
        viewReceiver = itemView.findViewById(R.id.view_rev_campaign);
        txtRevTime = itemView.findViewById(R.id.txt_rev_campaign_time);
        // The description text lives under the id txt_rev_campaign_name, even though the field is
        // named for a description.
        txtRevCampaignDescription = itemView.findViewById(R.id.txt_rev_campaign_name);
        txtSenderName = itemView.findViewById(R.id.txt_rev_campaign_contact_name);
        viewRowItem = itemView.findViewById(R.id.row_chat_receiver_campaign);
        space = itemView.findViewById(R.id.space);
        // The auction indicator, video button and thumbnail are looked up here, but the setters
        // below can replace them afterwards.
        ivAuctionIcon = itemView.findViewById(R.id.ic_chat_campaign_auction_indicator);
        ivVideoButton= itemView.findViewById(R.id.iv_chat_campaign_video_play);
        ivCampaignThumb = itemView.findViewById(R.id.img_rev_campaign);

    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public View getViewReceiver() {
        return viewReceiver;
    }

    public TextView getTxtRevTime() {
        return txtRevTime;
    }

    public TextView getTxtSenderName() {
        return txtSenderName;
    }

    public TextView getTxtRevCampaignDescription() {
        return txtRevCampaignDescription;
    }

    public View getSpace() {
        return space;
    }

    public ImageView getIvVideoButton() {
        return ivVideoButton;
    }

    /**
     * Replaces the stored view only. The row's layout is not changed, and the view first found
     * stays inside the row.
     */
    public void setIvVideoButton(ImageView ivVideoButton) {
        this.ivVideoButton = ivVideoButton;
    }

    public ImageView getIvAuctionIcon() {
        return ivAuctionIcon;
    }

    public void setIvAuctionIcon(ImageView ivAuctionIcon) {
        this.ivAuctionIcon = ivAuctionIcon;
    }

    public ImageView getIvCampaignThumb() {
        return ivCampaignThumb;
    }

    public void setIvCampaignThumb(ImageView ivCampaignThumb) {
        this.ivCampaignThumb = ivCampaignThumb;
    }
}
