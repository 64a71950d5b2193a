package com.talvotra.v2.listener;

import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.MUCRole;
import org.jivesoftware.smackx.muc.packet.MUCItem;

/**
 * <p>
 * Listener for secure group events.
 */
public interface SecureGroupListener {

    /**
     * Delivers the JSON answer on whether a member exists in the room.
     */
    void onGroupMemberExistResponse(String jsonObject, String roomJid);

    /**
     * Callback to notify when group is created.
     *
     * @param roomName  roomName
     * @param error     error
     * @param groupInfo the group info
     */
    void onSecureGroupCreated(String roomName, String error, MUCItem groupInfo);

    /**
     * Callback to notify when group creation error is occurred.
     *
     * @param errorMessage the error message
     */
    void onSecureGroupCreationError(String errorMessage);

    /**
     * Callback to notify when user creates or join the secure group.
     *
     * @param roomId  the room id with respect to group
     * @param roomJid the room jid with respect to group
     * @param item    the group info
     */
    void onSecureGroupCallback(String roomId, String roomJid, MUCAffiliation item, MUCRole mucRole);

    /**
     * Callback to notify when profile or update of group is done.
     *
     * @param groupJid groupJid
     * @param success  success
     */
    void onSecureOpenGroupProfileListener(String groupJid, boolean success);

    /**
     * Callback to notify when some other group request or received by the user.
     *
     * @param groupJid the group jid
     * @param success  success
     */
    void onRemovedGroupRequest(String groupJid, boolean success);

    /**
     * Callback to notify when admin of group join group.
     *
     * @param groupId the group id
     */
    void onJoinGroupResponse(String groupId, boolean success);

    /**
     * Callback to notify when response of all group is received.
     *
     * @param success    the response
     * @param jsonObject the object in json format
     */
    void onSecureOpenGroupResponse(boolean success, String jsonObject);

    /**
     * Callback to notify if suggested group friends.
     *
     * @param groupJson the json of suggested friends group as per location
     * @param success   responce from server
     */
    void onSuggestedAroundGroupsResponse(boolean success, String groupJson);

    /**
     * Callback to notify if group request is sent
     *
     * @param success the response
     * @param groupId the group id with respect to the group
     */
    void onGroupRequestCallback(boolean success, String groupId);

    /**
     *Callback to notify if group is created based on common friends
     * @param commonFriendGroup
     * @param success
     */
    void onCommonFriendGroupResponse(boolean success, String commonFriendGroup, String reason);

    /**
     Callback to notify if group is created based on friends
     * @param friendGroup
     * @param success
     */
    void onFriendGroupResponse(boolean success, String friendGroup, String reason);

    /**
     * Callback to notify if group is created based on friends group
     * @param success
     * @param groupsJson
     */
    void onFriendsGroupResponse(boolean success, String groupsJson);

    /**
     * Reports the suggested groups result; groupsJson carries the payload when success is true.
     */
    void onSuggestedGroupsResponse(boolean success, String groupsJson);
}
