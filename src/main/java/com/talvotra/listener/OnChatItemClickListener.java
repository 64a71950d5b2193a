package com.talvotra.listener;

import com.talvotra.model.Message;

/**
 * To deliver the clicks on chat items.
 */

public interface OnChatItemClickListener {

    /**
     * Sender Message Item clicked.
     *
     * @param message Query parameter
     * @param position position of the item
     */
    void onSenderItemClicked(final Message message, int position);

    /**
     * Sender Message item Long clicked.
     *
     * @param message Query parameter
     * @param position position of the item
     */
    void onSenderItemLongClick(final Message message, int position);

    /**
     * Receiver Message Item clicked.
     *
     * @param message Query object of the message.
     * @param position position of the item
     */
    void onReceiverItemClicked(final Message message, int position);

    /**
     * Receiver Message Item Long clicked.
     *
     * @param message Query object of the message.
     * @param position position of the item
     */
    void onReceiverItemLongClick(final Message message, int position);

    /**
     * Retry button Clicked
     *
     * @param message Query object of the message.
     */
    void onRetryClicked(final Message message);

    /**
     * Download Button Clicked
     *
     * @param message Query object of the message.
     */
    void onDownloadClicked(final Message message);
}
