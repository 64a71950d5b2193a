/*
 * Holds the views for a shared contact message. One layout carries both the sent side and the
 * received side, so a single holder type can serve either direction. Each view is looked up once
 * and returned by a getter. The class itself sets no visibility, so the binding code must choose
 * which side is shown and fill in the text, the avatar letters and the status icon.
 */
package com.dravaria.bizz.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravaria.bizz.R;

public class ContactViewHolder extends SenderNameHolder {
    private View viewSender;
    private View viewReceiver;
    private TextView txtRevTime;
    private TextView txtRevContact;
    private TextView txtRevImg;
    private TextView txtSendName;
    private TextView txtSendImg;
    private TextView txtSendTime;
    private ImageView imgSenderStatus;
    private LinearLayout viewRowItem;
    private View space;

    public ContactViewHolder(View itemView) {
        super(itemView);
        // The sent container and the received container are both looked up, whichever of them this
        // message will use.
        viewSender = itemView.findViewById(R.id.view_send_contact);
        viewReceiver = itemView.findViewById(R.id.view_rev_contact);
        txtRevTime = itemView.findViewById(R.id.text_contact_rev_time);
        txtRevContact = itemView.findViewById(R.id.text_contact_name);
        txtSendName = itemView.findViewById(R.id.text_contact_send_name);
        // The avatar views are TextViews, not images, so the avatar shown is text that the binder
        // supplies.
        txtRevImg = itemView.findViewById(R.id.text_avator_rev_image);
        txtSendImg = itemView.findViewById(R.id.text_avator_send_image);
        txtSendTime = itemView.findViewById(R.id.text_contact_send_time);
        imgSenderStatus = itemView.findViewById(R.id.image_contact_status);
        // Must be a LinearLayout in the layout, or the typed assignment throws ClassCastException
        // when the holder is built.
        viewRowItem = itemView.findViewById(R.id.row_chat_contact);
        space = itemView.findViewById(R.id.space);
    }

    public View getViewSender() {
        return viewSender;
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

    public TextView getTxtSendTime() {
        return txtSendTime;
    }

    public TextView getTxtSendName() {
        return txtSendName;
    }

    public TextView getTxtRevContact() {
        return txtRevContact;
    }

    public TextView getTxtRevImg() {
        return txtRevImg;
    }

    public TextView getTxtSendImg() {
        return txtSendImg;
    }

    public ImageView getImgSenderStatus() {
        return imgSenderStatus;
    }

    public View getSpace() {
        return space;
    }
}
