package com.talvotra.utils;

import android.content.Context;

import com.talvotra.R;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Roster;

import org.jivesoftware.smackx.muc.MUCAffiliation;

/**
 * Helper for Group Util Function
 */
public class GroupUtils {


    /**
     * Gets the display name of a group member
     *
     * @param senderJid sender who sent message
     * @return "You" for the current user, otherwise the member's nick name
     */
    public String getNameOfGroup(String senderJid) {
        // A roster entry with no vcard would throw here; the current user is matched by exact
        // string equality.
        String senderName =  SharedPreferenceManager.instance.getStringFromPreference("sender_user_jid").equals(senderJid)
                ? "You" : CfDatabaseManager.ROSTER.getRoster(senderJid).getVcard().getNickName();
        return Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(senderName));
    }

    /**
     * Gets group name for admin
     *
     * @param groupOwnerUserId Admin of group
     * @param context
     * @return
     */
    public String getNameOfGroupForAdmin(String groupOwnerUserId, Context context) {
        String senderName;
        if (SharedPreferenceManager.instance.getStringFromPreference("sender_user_jid").equals(groupOwnerUserId)) {
            // For the current user the whole phrase "You are" is returned, not a formatted string
            // resource.
            senderName = "You are";
        } else {
            Roster roster = CfDatabaseManager.ROSTER.getRoster(groupOwnerUserId);
            // The resource is expected to take one string argument, the owner's nick name.
            senderName = String.format(context.getString(R.string.notify_group_user_is), roster.getVcard().getNickName());
        }
        return senderName;
    }

    /**
     * Gets exit group notification message
     *
     * @param ownerJID      Admin of group
     * @param leaveUserJid  Person who left group
     * @param context
     * @return
     */
    public String getExitGroupNotificationMessage(String ownerJID, String leaveUserJid, Context context) {
        // When the owner is the one leaving, the message is an exit; otherwise the owner is named
        // as the one who removed the member.
        if (ownerJID.equals(leaveUserJid)) {
            return String.format(context.getString(R.string.notify_group_user_exit),
                    getNameOfGroup(leaveUserJid));
        } else return String.format(context.getString(R.string.notify_group_user_removed),
                getNameOfGroup(leaveUserJid), getNameOfGroup(ownerJID));
    }

    public static String getMucUserAffiliation(MUCAffiliation mucAffiliation) {
        // Every affiliation other than owner, including admin, maps to normal.
        return mucAffiliation.equals(MUCAffiliation.owner) ? "o" : "n";
    }
}
