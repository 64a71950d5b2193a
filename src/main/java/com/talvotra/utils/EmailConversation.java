/*
 * Loads every stored message of one chat from the database and hands them, as an array, to
 * PrepareEmail, which builds and sends the mail.
 */
package com.talvotra.utils;

import android.app.Activity;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;

import java.util.List;

/**
 * Entry point for mailing a conversation: the stored messages of the chat are exported as text with
 * their media files attached.
 */
public class EmailConversation {

    /**
     * Export the conversation with the user or group and open the e-mail chooser.
     *
     * @param activity calling activity
     * @param jid      jid of the chat
     */
    public void sendEmailConversation(Activity activity, String jid) {
        List<Message> messages = CfDatabaseManager.MESSAGE.getMessagesForUser(jid);
        // toArray(new Message[0]) turns the list into the varargs array that execute takes.
        new PrepareEmail(activity, jid).execute(messages.toArray(new Message[0]));
    }
}
