/*
 * Turns group member-added and member-removed responses into local group-user rows, notification
 * messages in the group chat, broadcasts and follow-up participant requests. handleGroupNewUser
 * runs only while the "group_creating" preference is empty. It fetches the adder's profile when
 * that user is unknown, then either writes one notification per participant or records the first
 * participant as a member, and finally asks the server for the participant list.
 * handleGroupUserRemoveResponse finds the removed member by item id and deletes that row. It
 * stores an exit notification, then either broadcasts or asks for participants again, depending on
 * the local user's affiliation.
 */
package com.talvotra.service;

import android.content.Context;
import android.content.Intent;

import com.talvotra.R;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.GroupUser;
import com.talvotra.model.Message;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.utils.GroupUtils;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.talvotra.v2.XMPPConnectionController;
import com.talvotra.v2.models.Participant;

import java.util.List;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Handles the responses for users added to or removed from a group.
 */
class ChatServiceOperation {

    /**
     * Creates an instance of ChatServiceOperation.
     */
    ChatServiceOperation() {
    }

    /**
     * Handles group-new-user IQ response.
     *
     * @param context         Context of application.
     * @param groupId         Jid of group.
     * @param participants    List of participants.
     * @param messageUserJid  Jid of message
     * @param xmppController  @XMPPConnectionController
     * @param xmppTcpConnection @XMPPTCPConnection
     */
    void handleGroupNewUser(Context context, String groupId, List<Participant> participants, String messageUserJid,XMPPConnectionController xmppController,
            XMPPTCPConnection xmppTcpConnection) {
        String msgUserJID=messageUserJid;
        String groupUserName="";
        // The whole handler, including the final participant request, is skipped unless the
        // "group_creating" preference is an empty string.
        if(SharedPreferenceManager.instance.
                getStringFromPreference("group_creating").isEmpty()){
        // The participants list must hold at least one entry, since get(0) throws
        // IndexOutOfBoundsException on an empty list even when only the roster branch uses the
        // loop below.
        Participant participant = participants.get(0);
        Roster roster = CfDatabaseManager.ROSTER.getRoster(groupId);

        // The profile is requested only for a jid that has no roster row and is not the local
        // user's own jid from the "sender_user_jid" preference.
        if(!CfDatabaseManager.ROSTER.isRosterAvailable(msgUserJID)
                && !SharedPreferenceManager.instance.getStringFromPreference("sender_user_jid")
                .equals(msgUserJID)) {
            xmppController.getProfile(xmppTcpConnection, msgUserJID);

        }
            // This name of the user from the message fills the first placeholder of every "user
            // added" text below; the added participant fills the second.
            groupUserName = new GroupUtils().getNameOfGroup(messageUserJid);
        // With no roster row for the group, each participant gets its own "user added"
        // notification through ChatService.insertGroup, and no group-user row is written in this
        // branch.
        if (roster == null) {
            LogMessage.v("onGroupNewUser::inseter", "::" + groupId);
            for (Participant participants1 : participants) {
                String participantname = new GroupUtils().
                        getNameOfGroup(participants1.getJid());
                ChatService.insertGroup(groupId,String.format(context.getString(R.string.notify_group_user_added),
                                groupUserName,participantname));

            }
        } else if (!CfDatabaseManager.GROUP_USER.isUserOfGroup(groupId, participant.getJid())) {
            LogMessage.v("onGroupNewUser::new user", "::" + groupId);
            CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(groupId, participant.getJid(),
                    participant.getAffiliation(), participant.getId(), false);
            Vcard vcard = roster.getVcard();
            // The member row above is written either way, but the notification, recent-chat update
            // and broadcast happen only when the group's vcard has a nickname.
            if (vcard != null && vcard.getNickName() != null) {
                LogMessage.v("onGroupNewUser::vcard", "::" + groupId);
                String participantname = new GroupUtils().
                        getNameOfGroup(participant.getJid());
                Message message = Utils.getNotificationMessage(groupId,String.format(context.getString(R.string.notify_group_user_added),
                        groupUserName,participantname));
                CfDatabaseManager.MESSAGE.insertMessage(message);
                // The recent-chat entry is pointed at the new notification's mid, so the message
                // must be inserted first.
                CfDatabaseManager.RECENT_CHAT.updateRecentChat(message.getMid(),
                        groupId, 0);
                // The broadcast carries the added user's jid, the group id and the notification
                // serialized to JSON with the shared Gson instance.
                Intent newUser = new Intent("com.zalderio.new.users.add.callback");
                newUser.putExtra("user_jid", participant.getJid());
                newUser.putExtra("group_id", groupId);
                newUser.putExtra("message", Utils.getGSONInstance().toJson(message));
                context.sendBroadcast(newUser);
            }

        }
        // The participant list is requested after any of the branches above, so local member data
        // is refreshed from the server.
        xmppController.getParticipants(xmppTcpConnection, groupId);
        }
    }

    /**
     * Handles group-user-remove IQ response.
     *
     * @param context         Context of application.
     * @param groupId         Jid of group.
     * @param participants    List of participants.
     * @param messageUserJid Jid of message
     * @param xmppController  @XMPPConnectionController
     * @param xmppTcpConnection @XMPPTCPConnection
     */
    void handleGroupUserRemoveResponse(Context context, String groupId,
            List<Participant> participants,  String messageUserJid,XMPPConnectionController xmppController,
            XMPPTCPConnection xmppTcpConnection) {

        // Only the first participant is read, and its item id, not its jid, selects the group-user
        // row to remove.
        Participant participant = participants.get(0);
        GroupUser groupUser = CfDatabaseManager.GROUP_USER.getGroupUserFromItemId(groupId,
                participant.getId());
        // When no row matches that item id, nothing is stored, broadcast or requested.
        if (groupUser != null) {
            // The exit text is built from the stored row's jid before the row is deleted below.
            String notificationMessage = new GroupUtils().
                    getExitGroupNotificationMessage(groupUser.getUserJid(),messageUserJid,context);

            // The local user's own row is read before the deletion, so if the local user is the
            // one removed, its affiliation is still available here.
            GroupUser admin = CfDatabaseManager.GROUP_USER
                    .getGroupUser(groupId, SharedPreferenceManager.instance.
                            getStringFromPreference("sender_user_jid"));
            Message message = Utils.getNotificationMessage(groupId, notificationMessage);
            CfDatabaseManager.GROUP_USER.deleteGroupUserByObject(groupUser);
            CfDatabaseManager.MESSAGE.insertMessage(message);
            CfDatabaseManager.RECENT_CHAT.updateRecentChat(message.getMid(), groupId,
                    0);
            // Owner ("o") and admin ("a") get a broadcast; others refresh the participant list.
            if (admin == null || (!"o"
                    .equals(admin.getAffiliation()) && !"a"
                    .equals(admin.getAffiliation()))) {
                // A null admin, meaning the local user has no row in this group, also takes this
                // path.
                xmppController.getParticipants(xmppTcpConnection, groupId);
            } else {
                // On the broadcast path the participant list is not requested again; receivers get
                // the group id and the notification as JSON.
                Intent removedUser = new Intent("com.zalderio.remove.user.removed.callback");
                removedUser.putExtra("group_id", groupId);
                removedUser.putExtra("message", Utils.getGSONInstance().toJson(message));
                context.sendBroadcast(removedUser);
            }
        }

    }

}
