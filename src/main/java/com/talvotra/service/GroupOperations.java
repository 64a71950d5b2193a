/*
 * Reacts to group profile changes and to participant-list responses. handleGroupProfileUpdate
 * compares an incoming contact with the stored vcard and picks at most one notification: name
 * change first, then icon, then status. It stores a changed status separately, and when a
 * notification was picked it saves the roster, message and recent chat, then broadcasts.
 * handleGetGroupParticipantsResponse saves the group vcard and points recent chat at the last
 * message. It then requests unknown participants' profiles and upserts every participant, and it
 * always ends with a broadcast carrying the error flag.
 */
package com.talvotra.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvotra.R;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.utils.GroupUtils;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.talvotra.v2.XMPPConnectionController;
import com.talvotra.v2.models.Contact;
import com.talvotra.v2.models.Participant;

import java.util.List;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Provides the background operations of group action.
 *
 */
public class GroupOperations {

    /**
     * Handles group-profile update.
     *
     * @param messageUserJid MessageUser Jid
     * @param contactJid Jid of contact.
     * @param contact      @contact
     * @param context      @Context
     */
    public void handleGroupProfileUpdate(final String messageUserJid, final String contactJid,
            final Contact contact, Context context) {
        String msgUserJid=messageUserJid;
        String message = "";
        String groupUserName="";
        String groupCreating = SharedPreferenceManager.instance
                .getStringFromPreference("group_creating");

        // Work happens only when a roster row exists for messageUserJid and no group creation is
        // pending in preferences.
        if (CfDatabaseManager.ROSTER.isRosterAvailable(msgUserJid) && groupCreating.isEmpty()) {
            Roster roster = CfDatabaseManager.ROSTER.getRoster(msgUserJid);
            // The name comes from contactJid, while the roster is looked up by messageUserJid.
            groupUserName = new GroupUtils().getNameOfGroup(contactJid);
            // The checks form one else-if chain, so only the first difference found sets the text;
            // if both name and status changed, only the name message is produced.
            if ((roster.getVcard() != null) && !roster.getVcard().getNickName().equals(contact.getNickName())) {
                message = String.format(context.getString(R.string.notify_group_name_change),
                        groupUserName,roster.getVcard().getNickName(), contact.getNickName());
            } else if (roster.getVcard() != null
                    && (isGroupImageUpdated(contact, roster.getVcard()))) {
                message = context.getString(R.string.notify_group_icon_change, groupUserName);
            } else if (roster.getVcard() != null && !roster.getVcard().getUserInfo().getStatus()
                    .equals(contact.getStatus())) {
                message = String.format(context.getString(R.string.notify_group_status_change),
                        groupUserName,roster.getVcard().getUserInfo().getStatus(),
                        contact.getStatus());
            }
            // The status is stored independently of the chain above, so a name-plus-status change
            // still records the new status.
            if(roster.getVcard() != null && ! roster.getVcard().getUserInfo().getStatus().equals(contact.getStatus())){
                CfDatabaseManager.STATUS.insertGroupStatus(contact.getStatus(),contact.getJid());
            }
            // The roster row is overwritten with the new contact only when the chain produced
            // text; otherwise only the status row above may change.
            if (!message.isEmpty()) {
                Message notificationMessage = Utils.getNotificationMessage(msgUserJid, message);
                CfDatabaseManager.ROSTER.insertOrUpdateRoster(contact,
                        "groupchat");
                CfDatabaseManager.MESSAGE.insertMessage(notificationMessage);
                CfDatabaseManager.RECENT_CHAT.updateRecentChat(notificationMessage.getMid(),
                        msgUserJid, 0);
                // Listeners receive the group id and the notification serialized to JSON.
                Intent broadcastIntent = new Intent("com.zalderio.group.profile.updated");
                broadcastIntent.putExtra("group_id", msgUserJid);
                broadcastIntent.putExtra("message",
                        Utils.getGSONInstance().toJson(notificationMessage));
                context.sendBroadcast(broadcastIntent);
            }
        }
    }

    /**
     * To get whether group image is updated..
     *
     * @param contact News contact.
     * @param vcard   Old contact.
     * @return Is group image is updated.
     */
    private boolean isGroupImageUpdated(Contact contact, Vcard vcard) {
        // Both image values pass through Utils.returnEmptyStringIfNull before an exact equals
        // check, and any difference counts as an update.
        String newIconUrl = Utils.returnEmptyStringIfNull(contact.getImage());
        String oldIconUrl = Utils.returnEmptyStringIfNull(vcard.getImage());
        return !newIconUrl.equals(oldIconUrl);
    }

    /**
     * Gets group participants response.
     *
     * @param error             Boolean based on whether the group exist.
     * @param groupId           Jid of group.
     * @param participants      List of group participants.
     * @param contact           Contact of group.
     * @param xmppTcpConnection @XMPPTCPConnection
     * @param xmppController    @XMPPConnectionController
     * @param context           Context of application.
     */
    public void handleGetGroupParticipantsResponse(boolean error, String groupId,
            List<Participant> participants, Contact contact,
            XMPPTCPConnection xmppTcpConnection, XMPPConnectionController xmppController,
            Context context) {
        // Storage and profile requests are skipped on error, on an empty nickname, or when the
        // group has no roster row; the broadcast at the end still runs.
        if (!error && !TextUtils.isEmpty(contact.getNickName())
                && CfDatabaseManager.ROSTER.isRosterAvailable(groupId)) {
            // The contact's jid is overwritten with the group id, so the vcard is stored under the
            // group.
            contact.setJid(groupId);
            CfDatabaseManager.VCARD.insertVCard(contact,
                    "groupchat");
            Message lastMessage =
                    CfDatabaseManager.MESSAGE.getLastMessageWithoutStreamMessage(groupId);
            // Recent chat is refreshed only when a last non-stream message with a mid exists.
            if (lastMessage != null && lastMessage.getMid() != null) {
                CfDatabaseManager.RECENT_CHAT.updateRecentChat(lastMessage.getMid(),
                        groupId, 0);
            }
            // Each participant is upserted as a group user whether or not its profile is
            // requested; the request is skipped for known roster jids and for the local user.
            for (Participant participant : participants) {
                if (!CfDatabaseManager.ROSTER.isRosterAvailable(participant.getJid())
                        && !SharedPreferenceManager.instance
                                .getStringFromPreference("sender_user_jid")
                                .equals(participant.getJid())) {
                    xmppController.getProfile(xmppTcpConnection, participant.getJid());
                }
                CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(groupId,
                        participant.getJid(), participant.getAffiliation(), participant.getId(),
                        false);
            }
        }
        // This broadcast is sent on every call, including errors, so waiting screens always
        // receive the group id and error flag.
        Intent getParticipant = new Intent("com.zalderio.get.participants.callback");
        getParticipant.putExtra("error", error);
        getParticipant.putExtra("group_id", groupId);
        context.sendBroadcast(getParticipant);
    }
}
