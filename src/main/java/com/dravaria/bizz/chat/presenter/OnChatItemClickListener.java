/*
 * Callbacks for actions on chat list items: download, cancel of an upload or download, retry, taps
 * and long presses split by sender and receiver items, and joining a group by its chat user.
 */
package com.dravaria.bizz.chat.presenter;

import android.view.View;

import com.talvotra.model.Message;

public interface OnChatItemClickListener {
    void onDownloadClicked(Message message);

    void onCancelUploadClicked(Message message);

    void onCancelDownloadClicked(Message message);

    void onRetryClicked(Message message);

    void onSenderItemClicked(Message message, int position);

    void onReceiverItemClicked(Message message, int position);

    /**
     * Long-press callbacks also get the pressed View along with the message and its list position.
     */
    void onSenderItemLongClick(Message message, int position, View clickedView);

    void onReceiverItemLongClick(Message message, int position, View clickedView);

    void joinGroup(String chatUser);
}
