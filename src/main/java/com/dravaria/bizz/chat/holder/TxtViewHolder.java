/*
 * Caches the views of a plain text chat row: an outgoing side with body, time and status icon, and
 * an incoming side with body and time. Every lookup happens once in the constructor and is exposed
 * through a getter, so the binding code reads ready references; sender name and bubble arrows come
 * from SenderNameHolder.
 */
package com.dravaria.bizz.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.dashboard.view.CustomTextView;

public class TxtViewHolder extends SenderNameHolder {

    private CustomTextView txtChatSender;
    private CustomTextView txtChatReceiver;
    private TextView txtChatTime;
    private TextView txtChatRevTime;
    private ImageView imgChatStatus;
    private View viewSender;
    private View viewReceiver;
    private LinearLayout viewRowItem;
    private View space;


    public TxtViewHolder(View itemView) {
        super(itemView);
        // viewSender and viewReceiver hold the outgoing and incoming layouts; nothing here changes
        // their visibility, so the caller picks which one shows.
        viewSender = itemView.findViewById(R.id.view_chat_sender_txt);
        viewReceiver = itemView.findViewById(R.id.view_chat_rev_txt);
        txtChatSender = itemView.findViewById(R.id.text_send_chat);
        txtChatReceiver = itemView.findViewById(R.id.text_rev_chat);
        txtChatTime = itemView.findViewById(R.id.text_send_text_time);
        // Only the outgoing side has a status icon; the incoming side has just a time.
        imgChatStatus = itemView.findViewById(R.id.image_text_status);
        txtChatRevTime = itemView.findViewById(R.id.text_rev_text_time);
        viewRowItem = itemView.findViewById(R.id.row_chat_text);
        space = itemView.findViewById(R.id.space);
    }

    public View getViewSender() {
        return viewSender;
    }

    public View getViewReceiver() {
        return viewReceiver;
    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public CustomTextView getTxtChatSender() {
        return txtChatSender;
    }

    public CustomTextView getTxtChatReceiver() {
        return txtChatReceiver;
    }

    public TextView getTxtChatTime() {
        return txtChatTime;
    }

    public TextView getTxtChatRevTime() {
        return txtChatRevTime;
    }

    public ImageView getImgChatStatus() {
        return imgChatStatus;
    }

    public View getSpace() {
        return space;
    }
}
