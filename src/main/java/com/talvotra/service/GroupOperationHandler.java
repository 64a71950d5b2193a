/*
 * Records a newly created group locally and then asks ChatService, through an intent, to fetch its
 * participants; a group jid that already has a roster row is left untouched.
 */
package com.talvotra.service;

import android.content.Context;
import android.content.Intent;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.R;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.utils.ChatOperationRequestHandler;

/**
 * Provides the background operations of group action.
 */
public class GroupOperationHandler {

    /**
     * Creates an instance of GroupOperationHandler.
     */
    public GroupOperationHandler() {
    }

    /**
     * Inserts the group-created message in chat.
     *
     * @param context @Context
     * @param groupJid     Group-Jid.
     */
    public void createGroupOnCallback(Context context, String groupJid) {
        // The roster check keeps a repeated callback for the same group from adding a second
        // "group created" notification.
        if(!CfDatabaseManager.ROSTER.isRosterAvailable(groupJid)){
            ChatService.insertGroup(groupJid, context.
                    getString(R.string.group_created));
            // The request is built on the application's base context rather than the passed
            // context, and carries the group id with the get-participants action.
            Intent getParticipants = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().
                    getBaseContext(), ChatService.class);
            getParticipants.putExtra("group_id", groupJid);
            getParticipants.setAction("com.zalderio.group.get.participants");
            ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.
                    getZalderioFlyApplication().getBaseContext(), getParticipants);
        }
    }
}
