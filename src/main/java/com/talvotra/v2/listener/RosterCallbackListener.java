package com.talvotra.v2.listener;

import com.talvotra.v2.models.Contact;
import com.talvotra.v2.models.Profile;

import java.util.List;

import org.jivesoftware.smack.packet.Presence;

/**
 * <p>
 * Listener for roster callbacks.
 *
 */
public interface RosterCallbackListener {

    /**
     * Callback to notify when profile details are updated.
     *
     * @param userId  the user whose profile is updated.
     * @param contact the updated contact.
     */
    void onProfileUpdated(String userId, Contact contact);

    /**
     * Callback to notify when contact is unblocked or not.
     *
     * @param success contact is unblocked or not.
     */
    void onUnBlockContact(boolean success, String userId);

    /**
     * Callback to notify when contact is blocked or not.
     *
     * @param success contact is blocked or not.
     */
    void onBlockContact(boolean success, String userId);

    /**
     * Callback to notify when a user presence is available.
     *
     * @param presence The presence of the user.
     */
    void onRosterPresenceChanged(Presence presence);

    /**
     * Callback to notify when contact profile is available.
     *
     * @param profile The profile text of the user.
     */
    void onProfileCallback(Profile profile);

    /**
     * Reports whether the profile operation succeeded.
     */
    void onProfileListener(boolean response);

    /**
     * Method callback for listening the blocked users list.
     *
     * @param blockedUsers holds blocked users list.
     */
    void onBlockedUsersListCallback(List<String> blockedUsers);

    /**
     * Method callback for listening the blocked users list.
     *
     * @param list holds blocked users list.
     */
    void onBlockedContactListCallback(List<String> list);

    /**
     * Callback to notify when contact list is available.
     *
     * @param contacts           contains the contact list.
     * @param blockedContactList responseCallback
     */
    void onRosterCallback(List<Contact> contacts, boolean blockedContactList);
}
