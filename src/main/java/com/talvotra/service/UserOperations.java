/*
 * Applies server-delivered profile and contact data to local storage, resends stored receipts, and
 * notifies in-app receivers through broadcasts. A profile for another user or a group is written
 * to the roster as a Contact. The user's own profile is written to shared preferences, and the
 * profile broadcast is sent in both cases. Roster sync marks each received contact as live, takes
 * nicknames from stored vCards, and can reset contact types before and after a local sync. Offline
 * receipts are read from the database and each one is sent again over the given connection.
 */
package com.talvotra.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.OfflineReceipt;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.utils.ChatUtils;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.StatusUtils;
import com.talvotra.utils.Utils;
import com.talvotra.v2.XMPPConnectionController;
import com.talvotra.v2.models.Contact;
import com.talvotra.v2.models.Profile;
import com.talvotra.v2.utils.LogMessage;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Contains methods for user profile handling.
 *
 */

public class UserOperations {

    /**
     * Stores the received profile and broadcasts it.
     *
     * @param context  Context used to send the broadcast.
     * @param profile Instance of profile.
     */
    public void updateUserProfile(Context context, Profile profile) {
        // The profile belongs to someone else when its JID differs from the stored
        // sender_user_jid. The other branch below is the exact opposite, so each call runs exactly
        // one of them.
        if (!SharedPreferenceManager.instance.getStringFromPreference("sender_user_jid").equals(profile.getJid())) {
            Roster record = CfDatabaseManager.ROSTER.getRoster(Utils.returnEmptyStringIfNull(profile.getJid()));
            Contact contact = new Contact();
            contact.setJid(Utils.returnEmptyStringIfNull(profile.getJid()));
            // The display name comes from the decoded nickname, while the nickname field is
            // derived from the JID. Group profiles overwrite the nickname below.
            contact.setName(
                    Utils.getUtfDecodedText(Utils.returnEmptyStringIfNull(profile.getNickName())));
            contact.setNickName(ChatUtils.getUserFromJid(
                    Utils.returnEmptyStringIfNull(profile.getJid())));
            contact.setImage(Utils.returnEmptyStringIfNull(profile.getImage()));
            contact.setMobileNumber(Utils.returnEmptyStringIfNull(profile.getMobileNumber()));
            contact.setStatus(Utils.returnEmptyStringIfNull(profile.getStatus()));
            contact.setEmail(Utils.returnEmptyStringIfNull(profile.getEmail()));
            LogMessage.e("ContactSSYnc", "Changing to unknown place 1");
            // Every other contact starts as unknown_contact. Only the local-contact check below
            // can promote it.
            contact.setIsActiveType("unknown_contact");
            // A contact already stored as local_contact, for a non-group profile, becomes
            // live_contact and keeps its stored vCard nickname instead of the JID-derived one.
            if (record != null && "local_contact".equals(record.getIsActiveType()) && TextUtils.isEmpty(profile.getGroupType())) {
                contact.setIsActiveType("live_contact");
                contact.setNickName(record.getVcard().getNickName());
            }

            // Non-group profiles carry four privacy flags, and null flags are stored as empty
            // strings. The row is written with type "chat".
            if (TextUtils.isEmpty(profile.getGroupType())) {

                contact.setImagePrivacyFlag(
                        Utils.returnEmptyStringIfNull(profile.getImagePrivacyFlag()));
                contact.setStatusPrivacyFlag(
                        Utils.returnEmptyStringIfNull(profile.getStatusPrivacyFlag()));
                contact.setLastSeenPrivacyFlag(
                        Utils.returnEmptyStringIfNull(profile.getLastSeenPrivacyFlag()));
                contact.setMobileNumberPrivacyFlag(
                        Utils.returnEmptyStringIfNull(profile.getMobileNumberPrivacyFlag()));

                CfDatabaseManager.ROSTER.insertOrUpdateRoster(contact, "chat");
            } else if (!TextUtils.isEmpty(profile.getGroupType())) {
                // Group profiles use the decoded nickname, an empty active type and the group
                // fields, and are written as "groupchat".
                contact.setNickName(
                        Utils.getUtfDecodedText(Utils.returnEmptyStringIfNull(profile.getNickName())));
                contact.setIsActiveType("");
                contact.setGroupType(Utils.returnEmptyStringIfNull(profile.getGroupType()));
                contact.setCreated_at(Utils.returnEmptyStringIfNull(profile.getCreated_at()));
                contact.setGroupSponsor(Utils.returnEmptyStringIfNull(profile.getGroupSponsor()));
                contact.setGroupLongitude(Utils.returnEmptyStringIfNull(profile.getGroupLongitude()));
                contact.setGroupLatitude(Utils.returnEmptyStringIfNull(profile.getGroupLatitude()));
                contact.setGroupCategory(Utils.returnEmptyStringIfNull(profile.getGroupCategory()));
                CfDatabaseManager.ROSTER.insertOrUpdateRoster(contact, "groupchat");
            }
        } else if (SharedPreferenceManager.instance.getStringFromPreference("sender_user_jid").equals(profile.getJid())) {
            // The user's own profile goes to preferences, not the roster. Null values are stored
            // as empty strings.
            SharedPreferenceManager.instance.storeStringInPreference("profile_name",
                    Utils.getUtfDecodedText(Utils.returnEmptyStringIfNull(profile.getNickName())));
            SharedPreferenceManager.instance.storeStringInPreference("profile_image",
                    Utils.returnEmptyStringIfNull(profile.getImage()));
            Log.d("Saveddd IMGURL3 : ", SharedPreferenceManager.instance.getStringFromPreference("profile_image"));
            SharedPreferenceManager.instance.storeStringInPreference("profile_mobile_number",
                    Utils.returnEmptyStringIfNull(profile.getMobileNumber()));
            SharedPreferenceManager.instance.storeStringInPreference("user_status",
                    Utils.returnEmptyStringIfNull(profile.getStatus()));
            SharedPreferenceManager.instance.storeStringInPreference("email",
                    Utils.returnEmptyStringIfNull(profile.getEmail()));
            SharedPreferenceManager.instance.storeStringInPreference("image_privacy_flag",
                    Utils.returnEmptyStringIfNull(profile.getImagePrivacyFlag()));
            SharedPreferenceManager.instance.storeStringInPreference("status_privacy_flag",
                    Utils.returnEmptyStringIfNull(profile.getStatusPrivacyFlag()));
            SharedPreferenceManager.instance.storeStringInPreference("last_seen_privacy_flag",
                    Utils.returnEmptyStringIfNull(profile.getLastSeenPrivacyFlag()));
            SharedPreferenceManager.instance.storeStringInPreference("mobile_number_privacy_flag",
                    Utils.returnEmptyStringIfNull(profile.getMobileNumberPrivacyFlag()));
            // The raw status, which may be null, is passed on separately from the stored
            // preference copy.
            new StatusUtils().updateUserStatus(profile.getStatus());
        }

        // Sent after either branch, so listeners hear about both own and other profiles.
        Intent profileIntent = new Intent("com.zalderio.getprofile.callback");
        profileIntent.setPackage(context.getPackageName());
        profileIntent.putExtra("profile", profile);
        context.sendBroadcast(profileIntent);
    }

    /**
     * Method to send the receipts for every stored offline receipt.
     *
     * @param controller Instance of xmpp connection.
     * @param connection Instance of XMPPTCPConnection.
     */
    public void sendOfflineReceipts(XMPPConnectionController controller, XMPPTCPConnection connection) {
        // Every receipt in the table is sent each call. Nothing shown here removes them
        // afterwards.
        List<OfflineReceipt> offrecepts = CfDatabaseManager.OFFLINE_RECEIPTS.getOfflineReceipts();
        int toAllMembersCount = offrecepts.size();
        for (int position = 0; position < toAllMembersCount; position++) {
            OfflineReceipt offlineReceipt = offrecepts.get(position);
            // "D" maps to "received" and any other type to "seen". For example, a stored "S" is
            // sent as "seen". All receipts go out as chat-type stanzas.
            String receiptType = "D".equals(offlineReceipt.getType()) ? "received" : "seen";
            controller.sendMessageReceipt(connection, offlineReceipt.getMid(),
                    offlineReceipt.getToJid(), receiptType,
                    Message.Type.chat);
        }
    }

    /**
     * Broadcast to perform roster callback.
     *
     * @param context  Context used to send the broadcast.
     * @param contacts ContactList
     * @param isLocalSync ContactSync
     */
    public void handleRosterCallback(Context context, List<Contact> contacts, boolean isLocalSync) {
        // Contact processing is skipped for an empty or missing list. The unknown-contact update
        // and the broadcast below still run.
        if (Utils.isListExist(contacts)) {
            if (isLocalSync) {
                // Before a local sync, contact types are changed first, so contacts from the list
                // can then be updated on top.
                CfDatabaseManager.ROSTER.changeContactType();
            }
            LogMessage.e("ContactSSYnc", "Before inserting to db : " + contacts.size());
            int count = 0;
            for (Contact contact : contacts) {
                String currentLoggedInId = com.talvotra.v2.utils.Utils.getIdFromJid(SharedPreferenceManager.instance.
                        getUserJidFromPreference());
                String contactToBeUpdatedId = com.talvotra.v2.utils.Utils.getIdFromJid(contact.getJid());
                // Contacts are compared by id, not full JID, so the logged-in user's own entry is
                // never written to the roster.
                if (!currentLoggedInId.equals(contactToBeUpdatedId)) {

                    Vcard vcard = CfDatabaseManager.VCARD.getVcard(contact.getJid());
                    // Name takes the incoming nickname. If a vCard is stored, nickname is replaced
                    // by the vCard's. For example, nickName "Bob" with vCard nickname "Robert"
                    // ends as name "Bob", nickName "Robert".
                    contact.setName(Utils.returnEmptyStringIfNull(contact.getNickName()));
                    if (vcard != null) {
                        String vCardName = Utils.returnEmptyStringIfNull(vcard.getNickName());
                        contact.setNickName(vCardName);
                    }
                    LogMessage.e("ContactSSYnc", "Changed to active contact " + contact.getNickName());
                    // Every contact written by this loop is marked live_contact. The count covers
                    // only these, not skipped self entries.
                    contact.setIsActiveType("live_contact");
                    count++;
                    CfDatabaseManager.ROSTER.updateRoster(contact, "chat");
                }
            }
            LogMessage.e("ContactSSYnc", "Inserted/updated " + count + " into table");
        }
        // Runs after the loop for local syncs, even when the list was empty.
        if (isLocalSync) {
            CfDatabaseManager.ROSTER.updateUnknownContacts();
        }
        LogMessage.e("ContactSSYnc", "Broadcasting after insertion");
        // Receivers are always notified, even when no contacts were written.
        context.sendBroadcast(new Intent("com.zalderio.roster.callback"));
    }

}
