/*
 * Base class of the shared media tabs. It declares the selection actions that the pager adapter
 * calls on whichever tab is shown, and it reads the chat jid from the arguments.
 */
package com.dravaria.bizz.sharedmedia.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dravaria.bizz.sharedmedia.SharedMultimediaSelectionListener;

/**
 * A tab of the shared media screen: one kind of media shared in a chat, with bulk selection. The
 * jid of the chat comes in the arguments.
 */
public abstract class SharedMultiMediaFragment extends Fragment {

    /**
     * Package-private key: the pager adapter writes the jid under it and getUserJid reads it back.
     */
    static final String ARG_USER_JID = "user_jid";

    /**
     * Selects everything, or clears the selection when everything is selected.
     */
    public abstract void onToggleBulkSelection();

    public abstract boolean areAllMediaSelected();

    /**
     * Must be set before the view is created.
     */
    public abstract void setSelectionListener(SharedMultimediaSelectionListener mediaSelectionListener);

    public abstract void clearSelected();

    public abstract void forwardSelectedMessages();

    public abstract void deleteSelectedMessages();

    /**
     * @return jid of the chat whose media is shown, or null if none was given
     */
    protected String getUserJid() {
        Bundle arguments = getArguments();
        // Also null when the arguments lack this key.
        return arguments == null ? null : arguments.getString(ARG_USER_JID);
    }
}
