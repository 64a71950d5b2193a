/*
 * Holds the send-side widgets of one poll row: the container, poll title, time, status icon, row
 * layout and spacer. It is built like PollReceivedViewHolder: the row view goes to
 * SenderNameHolder, then each widget is looked up once by id and returned by its getter.
 */
package com.dravaria.bizz.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravaria.bizz.R;

public class PollSentViewHolder extends SenderNameHolder {

    private View viewSender;
    private TextView txtSendTime;
    private TextView txtSentPollTitle;
    private ImageView imgStatus;
    /**
     * Must be a LinearLayout in the row layout, or the inferred cast in the constructor throws
     * ClassCastException.
     */
    private LinearLayout viewRowItem;
    private View space;

    public PollSentViewHolder(View view) {
        super(view);
        viewSender = view.findViewById(R.id.view_send_poll);
        txtSentPollTitle = view.findViewById(R.id.txt_send_poll_title);
        txtSendTime = view.findViewById(R.id.txt_send_poll_time);
        imgStatus = view.findViewById(R.id.poll_send_status);
        viewRowItem = view.findViewById(R.id.row_chat_sender_poll);
        space = view.findViewById(R.id.space);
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

    public TextView getTxtSentPollTitle() {
        return txtSentPollTitle;
    }

    public ImageView getImgStatus() {
        return imgStatus;
    }

    public View getSpace() {
        return space;
    }
}
