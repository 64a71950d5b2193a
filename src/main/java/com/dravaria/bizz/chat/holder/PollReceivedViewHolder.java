/*
 * Holds the receive-side widgets of one poll row: the container, time, poll title, sender name,
 * row layout and spacer. The row view goes to SenderNameHolder first, then each widget is found
 * once by id and exposed through a getter. This holder has no status icon; PollSentViewHolder
 * covers the sending side.
 */
package com.dravaria.bizz.chat.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravaria.bizz.R;

public class PollReceivedViewHolder extends SenderNameHolder {

    private View viewReceiver;
    private TextView txtRevTime;
    private TextView txtRevPollTitle;
    private TextView txtSenderName;
    private LinearLayout viewRowItem;
    private View space;

    public PollReceivedViewHolder(View view) {
        super(view);
        viewReceiver = view.findViewById(R.id.view_rev_poll);
        txtRevTime = view.findViewById(R.id.txt_rev_poll_time);
        // The title field reads the poll name id, so getTxtRevPollTitle returns that view.
        txtRevPollTitle = view.findViewById(R.id.txt_rev_poll_name);
        txtSenderName = view.findViewById(R.id.txt_rev_poll_contact_name);
        viewRowItem = view.findViewById(R.id.row_chat_receiver_poll);
        space = view.findViewById(R.id.space);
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

    public TextView getTxtRevPollTitle() {
        return txtRevPollTitle;
    }

    public View getSpace() {
        return space;
    }
}
