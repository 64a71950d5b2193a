package com.talvotra.v2.listener;

import com.talvotra.v2.models.Contact;
import com.talvotra.v2.models.Participant;

import java.util.List;

/**
 * <p>
 * Listener for group events.
 *
 */
public interface GroupListener {

    /**
     * Reports whether revoking admin rights succeeded; reasonCode and reason describe a failure.
     */
    void onGroupRevokeAdmin(boolean status, String data, String reasonCode, String reason);

    /**
     * Reports whether granting admin rights succeeded; reasonCode and reason describe a failure.
     */
    void onGroupMakeAdmin(boolean status, String data, String reasonCode, String reason);

    /**
     * Callback to notify if any user is removed the exiting group.
     *
     * @param groupId     The group id of the group.
     * @param userId      The user id of the user.
     * @param userList    The {@link Participant} value
     * @param nameInGroup The name in the group.
     */
    void onGroupRemoveUser(String groupId, List<Participant> userList, String userId, String nameInGroup);

    /**
     * Callback to notify if any user is added to the exiting group.
     *
     * @param groupId     The group id of the group.
     * @param userList    The {@link Participant} value
     * @param userId      The user id of the user.
     * @param nameInGroup The name in the group.
     * @param contact     The {@link Contact} value
     */
    void onGroupNewUser(String groupId, List<Participant> userList, String userId, String nameInGroup, Contact contact);

    /**
     * Callback to notify if any group profile is updated.
     *
     * @param grpJid     The group id of the group.
     * @param memberId   The user id of the user.
     * @param grpName    The username.
     * @param grpProfile The group profile.
     */
    void onGroupProfileUpdated(String grpJid, String memberId, String grpName, Contact grpProfile);

    /**
     * Callback to notify if admin assigned to any user.
     *
     * @param grpId       The group id of the group.
     * @param userId      The user id of the user.
     * @param userList    The {@link Participant} value
     * @param nameInGroup The name in the group.
     */
    void onGroupNewAdmin(String grpId, String userId, List<Participant> userList, String nameInGroup);

    /**
     * Callback to notify whether group is updated successfully.
     *
     * @param response The error message if the response is true, otherwise empty string.
     * @param grpId    The group id of the group.
     * @param message  The notification message.
     */
    void onGroupUpdated(boolean response, String grpId, String message);

    /**
     * Callback to notify after the group is created successfully.
     *
     * @param nameInGroup The name in the valid group.
     * @param occupantId  The group id while creating the group.
     */
    void onGroupCreated(String nameInGroup, List<String> occupantId);

    /**
     * Callback to notify if any user is left the exiting group.
     *
     * @param response The error message if the response is true, otherwise empty string.
     * @param grpId    The group id of the group.
     * @param userId   The user id in the group.
     */
    void onGroupUserExit(boolean response, String grpId, String userId);

    /**
     * Callback to notify when participants list available.
     *
     * @param response     The error message if the response is true, otherwise empty string.
     * @param occupantJid  The group id of the group.
     * @param participants The list of group participants.
     * @param admin        The {@link Contact} value
     */
    void onGroupGetParticipants(boolean response, String occupantJid, List<Participant> participants, Contact admin);

    /**
     * Callback to notify when user is added to the group.
     *
     * @param response    The error message if the response is true, otherwise empty string.
     * @param occupantJid The Group id of user to be added.
     * @param userId      The user id to be added.
     */
    void onGroupParticipantAdded(boolean response, String occupantJid, String userId);

    /**
     * Callback to notify when contributors list.
     *
     * @param occupantIdList   The Group id of user to be added.
     * @param responseCallback The error message if the response is true, otherwise empty string.
     */
    void onGroupGetGroupsCallback(boolean responseCallback, List<String> occupantIdList);

    /**
     * Callback to notify when user is removed successfully from group.
     *
     * @param response    The error message if the response is true, otherwise empty string.
     * @param occupantJid The Group id of user to be removed.
     * @param userId      The user id to be removed.
     */
    void onGroupParticipantRemoved(boolean response, String occupantJid, String userId);
}
