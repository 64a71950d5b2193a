package com.talvotra.listener;

import android.content.Context;

import com.talvotra.model.Message;

/**
 * What a media download task needs from the operation that started it.
 */
public interface MediaOperationsInterface {

    /**
     * Gets the context used for strings and broadcasts.
     *
     * @return context
     */
    Context getContext();

    /**
     * Whether the user cancelled the transfer.
     *
     * @return true when cancelled
     */
    boolean isTaskCancelled();

    /**
     * Gets the listener told about progress and completion.
     *
     * @return listener
     */
    MediaCompletionListener getMediaCompletionListener();

    /**
     * Gets the message whose media is transferred.
     *
     * @return message
     */
    Message getMessage();

    /**
     * Called when the download task ends, to forget it.
     */
    void setDownloadTask();
}
