package com.talvotra.utils;

import android.content.Context;

import com.talvotra.R;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.v2.models.Contact;

import java.util.List;

/**
 * Helper methods for storing broadcast lists locally.
 */
public class BroadcastUtils {

    /**
     * Not meant to be instantiated; every member is static.
     */
    private BroadcastUtils() {

    }

    /**
     * Stores a newly created broadcast, its members and a creation notification message.
     *
     * @param context used to get the notification text
     * @param broadcastJID jid of the broadcast
     * @param broadcastName name of the broadcast
     * @param broadcastMembers jids of the broadcast members
     */
    public static void insertBroadcast(Context context, String broadcastJID, String broadcastName, List<String> broadcastMembers) {
        // The broadcast is stored as a roster entry typed "broadcast", with the given name as
        // nickname and an empty image.
        Contact contact = getContact(broadcastJID, broadcastName, "");
        CfDatabaseManager.ROSTER.insertOrUpdateRoster(contact, "broadcast");

        // Each member is stored as a group user of the broadcast jid. An empty list stores the
        // broadcast with no members, but the creation notice is still written.
        for (String participantJid : broadcastMembers) {
            CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(broadcastJID, participantJid, "", "", false);
        }

        // The notice is inserted before the recent chat update because that update is keyed by
        // this message's id. Zero is passed as the last argument.
        Message createBroadcastNotification = Utils.getNotificationMessage(broadcastJID, context.getString(R.string.broadcast_created));
        CfDatabaseManager.MESSAGE.insertMessage(createBroadcastNotification);
        CfDatabaseManager.RECENT_CHAT.updateRecentChat(createBroadcastNotification.getMid(), broadcastJID, 0);
    }

    /**
     * Builds an unsaved Contact holding only the jid, nickname and image; nothing else is set.
     */
    public static Contact getContact(String userJid, String name, String image) {
        Contact contact = new Contact();
        contact.setJid(userJid);
        contact.setNickName(name);
        contact.setImage(image);
        return contact;
    }

}
