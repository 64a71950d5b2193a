/*
 * Holds the views for a deleted message row. Both a sent text area and a received text area are
 * present, each with its own time label. Every view is found once when the holder is constructed
 * and returned through getters. The class sets no text or visibility; which side appears and what
 * it says are left to the binding code.
 */
package com.dravaria.bizz.chat.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.dashboard.view.CustomTextView;

public class DeletedMessageViewHolder  extends SenderNameHolder {
    private View viewSender;
    private TextView txtChatTime;
    private TextView txtChatRevTime;
    private CustomTextView txtChatSender;
    private CustomTextView txtChatReceiver;
    private View viewReceiver;
    private LinearLayout viewRowItem;
    private View space;

    public DeletedMessageViewHolder(View itemView) {
        // SenderNameHolder is constructed first on the same row view.
        super(itemView);
        viewSender = itemView.findViewById(R.id.view_chat_sender_txt);
        txtChatTime = itemView.findViewById(R.id.text_send_text_time);
        txtChatRevTime = itemView.findViewById(R.id.text_rev_text_time);
        viewReceiver = itemView.findViewById(R.id.view_chat_rev_txt);
        // These two are declared as CustomTextView, so the ids text_send_chat and text_rev_chat
        // must be of that type, or construction throws ClassCastException.
        txtChatSender = itemView.findViewById(R.id.text_send_chat);
        txtChatReceiver = itemView.findViewById(R.id.text_rev_chat);
        // It shares the row_chat_text id with another layout; here it must be a LinearLayout.
        viewRowItem = itemView.findViewById(R.id.row_chat_text);
        space = itemView.findViewById(R.id.space);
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

    public View getSpace() {
        return space;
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


}
