package com.talvotra.lib.contacts;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.v2.utils.LogMessage;

import java.util.List;

/**
 * Public entry point for contact, profile and block-list operations. Server requests go to
 * ChatService as Intents and return asynchronously; lookups read the local database directly.
 */
public class CfRoster {


    /**
     * Gets the rosters from the server
     */
    public void getRosters() {
        try {
            Intent showDialogIntent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
            // Marks this fetch as a plain roster request and not a contact sync; the service may
            // branch on this flag.
            showDialogIntent.putExtra("is_contact_sync", false);
            showDialogIntent.setAction("com.zalderio.getroster");

            ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), showDialogIntent);

        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }


    /**
     * Get the broadcast list from the server
     */
    public void getBroadcasts() {
        try {
            Intent showDialogIntent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
            showDialogIntent.setAction("com.zalderio.get.broadcasts");

            ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), showDialogIntent);

        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Get the Group list from the server
     */
    public void getGroups() {
        try {
            Intent showDialogIntent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
            showDialogIntent.setAction("com.zalderio.get.groups");

            ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), showDialogIntent);

        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /*
     *    Searches the contact name and jid from the database with the given search key.
     * @param searchKey It is of type String and specifies the letter of the search key.
     */
    public List<Roster> searchContact(String searchKey) {

        // Searches the VCARD table, yet the result is a list of Roster objects.
        return CfDatabaseManager.VCARD.searchContact(searchKey);

    }

    /**
     * Request the profile details of the logged in user
     *
     */
    public void getProfile() {
        try {
            Intent showDialogIntent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
            showDialogIntent.setAction("com.zalderio.getprofile");

            ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), showDialogIntent);

        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Request the vcard of an unknown contact.
     *
     * @param recent - user jid
     */
    public void getUnknownProfile(String recent) {
        try {
            Intent intent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
            // The jid is sent under "roster_jid", not the "user_jid" key the block actions use.
            intent.putExtra("roster_jid", recent);
            intent.setAction("com.zalderio.unknown_vcard");
            ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), intent);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Get the vcard details from the database based on user jid
     *
     * @param jid - user jid
     * @return returns the vcard of the user
     */
    public Vcard getVcard(String jid) {
        return CfDatabaseManager.VCARD.getVcard(jid);
    }


    /**
     * updates mute option of user for receive Muc notification message
     *
     * @param jid Saving the user jid to update
     * @param isMucDisabled Saving whether user disabled is true or false
     */
    public void updateUserMuteStatus(String jid, boolean isMucDisabled) {
        try {
            // Changes only the local roster row; nothing is sent to the server. Failures are
            // logged and ignored.
            CfDatabaseManager.ROSTER.updateUserMuteOption(jid, isMucDisabled);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * To get the required contacts either based on the status or contact number
     *
     * @param status        - type of status we are requesting
     * @param contactNumber - number of the contact to get
     * @return returns the contacts
     */
    @NonNull
    public List<Roster> getContacts(String status, String contactNumber) {
        // Declared @NonNull, so callers need no null check; this relies on the database helper
        // returning a list.
        return CfDatabaseManager.ROSTER.getRequiredContacts(status, contactNumber);
    }

    /**
     * Performs blocking of single contact.
     *
     * @param jid user jid
     */
    public void blockContact(String jid) {
        // No try/catch, unlike the fetch methods above, so exceptions propagate to the caller.
        Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
        chatService.putExtra("user_jid", jid);
        chatService.setAction("com.zalderio.blockuser");
        ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
    }

    /**
     * Performs un-blocking of single contact.
     *
     * @param jid user jid
     */
    public void unBlockContact(String jid) {
        Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
        chatService.putExtra("user_jid", jid);
        chatService.setAction("com.zalderio.unblockuser");
        ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
    }

    /**
     * Requests the blocked contacts list from the server.
     */
    public void getBlockedContactsFromServer() {
        Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
        chatService.setAction("com.zalderio.blocklist");
        ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
    }

}
