package com.talvotra.lib.contacts;

import android.content.Intent;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.MsgStatus;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.v2.models.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * Public entry point for group operations. Most methods do no work themselves: they build an
 * Intent for ChatService with an action string and extras and hand it to
 * ChatOperationRequestHandler, so results arrive asynchronously elsewhere. The action strings and
 * extra keys must match what ChatService reads exactly.
 */
public class CfGroup {

    /**
     * Create the new group using the specified name
     *
     * @param groupName - name of the group
     */
    public void createGroup(String groupName) {
        // Any exception while building or sending the request is logged and swallowed, so callers
        // get no failure signal from this method.
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            // The group name travels under the "group_id" key, the same key other actions use for
            // the group jid, so the service must read it as a name for this action.
            chatService.putExtra("group_id", groupName);
            chatService.setAction("com.zalderio.create.group");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Create the new secure group using the specified name
     *
     * @param groupName     - name of the group
     * @param isPrivateGroup - secure group or not
     */
    public void createSecureGroup(String groupName, boolean isPrivateGroup) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupName);
            // Only this action carries the secure flag; a plain createGroup sends no
            // "is_secure_group" extra at all.
            chatService.putExtra("is_secure_group", isPrivateGroup);
            chatService.setAction("com.zalderio.create.secure.group");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /** Method to join created Open Secure Group
     *
     * @param groupId - Group jid wanted to join
     */
    public void joinOpenSecureGroup(String groupId){
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            chatService.setAction("com.zalderio.join.group.request");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }
    /**
     * Send join group request to specified secure group
     *
     * @param groupId - group id of the group
     */
    public void getSecuredGroupRequest(String groupId) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            chatService.setAction("com.zalderio.get.group.request");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Revoke membership for the specified group
     *
     * @param groupId  - group id of the group
     * @param userJid - jid of the user
     */
    public void removeSecuredGroupRequest(String groupId, String userJid) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            chatService.putExtra("user_jid", userJid);
            chatService.setAction("com.zalderio.remove.group.request");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Grant membership to the specified secure group
     *
     * @param groupId  - group id of the group
     * @param userJid - jid of the user
     */
    public void grantSecureGroupMembership(String groupId, String userJid) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            chatService.putExtra("user_jid", userJid);
            chatService.setAction("com.zalderio.grant.group.request");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Method to update group profile
     *
     * @param profile - Group profile
     */
    public void updateGroupInfo(Profile profile) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            // Profile is put as a parcelable or serializable extra, so it must be one of those
            // types for this overload to compile.
            chatService.putExtra("group_profile", profile);
            chatService.setAction("com.zalderio.group.info.update");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Method to update secure open group profile
     *
     * @param groupProfile - Update secure open group profile
     */
    public void updateSecureOpenGroupInfo(Profile groupProfile) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            // Same "group_profile" key as updateGroupInfo; only the action string tells the two
            // updates apart.
            chatService.putExtra("group_profile", groupProfile);
            chatService.setAction("com.zalderio.update.secure.open.group.profile");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Method to check whether user is already a member of the group
     *
     * @param groupId - group id of the group
     */
    public void checkGroupMemberExist(String groupId) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            chatService.setAction("com.zalderio.check.group.member.exist");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Method to Add new participants to the specified group
     *
     * @param groupId    - group id of the group
     * @param userJids - jids of the users
     */
    public void addParticipantsToTheGroup(String groupId, List<String> userJids) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            // The jids are copied into an ArrayList, so any List implementation can be passed.
            chatService.putStringArrayListExtra(
                    "user_list", userJids == null ? null : new ArrayList<>(userJids));
            chatService.setAction("com.zalderio.group.add.participants");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Remove the participant from the specified group
     *
     * @param groupId  - group id of the group
     * @param userJid - jid of the user
     */
    public void removeParticipantFromGroup(String groupId, String userJid) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            chatService.putExtra("user_jid", userJid);
            // Shares its action with removeAdminFromGroup; the "admin_remove_action" value is the
            // only thing that selects removing a participant versus removing an admin.
            chatService.putExtra("admin_remove_action", "admin_remove_participant");
            chatService.setAction("com.zalderio.group.remove.participant");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Method to remove the participant from admin
     *
     * @param groupId  - group id of the group
     * @param userJid - jid of the user
     */
    public void removeAdminFromGroup(String groupId, String userJid) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            chatService.putExtra("user_jid", userJid);
            // Same action as removeParticipantFromGroup, distinguished only by this value.
            chatService.putExtra("admin_remove_action", "admin_remove_admin");
            chatService.setAction("com.zalderio.group.remove.participant");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Destroy the specified MUC group
     *
     * @param groupId  - group id of the group
     */
    public void destroyMucGroup(String groupId) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            chatService.setAction("com.zalderio.group.destroy.muc.room");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Remove member from specified MUC group
     *
     * @param groupId  - group id of the group
     * @param userId  - user id of the user
     */
    public void removeMucGroupMember(String groupId, String userId) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            // The value is stored under "user_jid" even though the parameter is named userId, so
            // the service sees it as a jid.
            chatService.putExtra("user_jid", userId);
            chatService.setAction("com.zalderio.group.remove.muc.participant");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Remove admin from the specified Muc group
     *
     * @param groupId  - group id of the group
     * @param userJid - jid of the user
     */
    public void removeMucGroupAdmin(String groupId, String userJid) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            chatService.putExtra("user_jid", userJid);
            chatService.setAction("com.zalderio.group.muc.remove.admin");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * User Exit from the specified MUC Group
     *
     * @param groupId - group id of the group
     */
    public void userExitFromGroup(String groupId) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            // The "admin_exit_group" extra carries the mode for a shared action: "user_exit_group"
            // here, "admin_exit_group" in adminExitFromGroup.
            chatService.putExtra("admin_exit_group", "user_exit_group");
            chatService.setAction("com.zalderio.group.exit.participant");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Admin Exit from the specified MUC Group
     *
     * @param groupId - group id of the group
     */
    public void adminExitFromGroup(String groupId) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            // Same action as userExitFromGroup; this value selects the admin exit path.
            chatService.putExtra("admin_exit_group", "admin_exit_group");
            chatService.setAction("com.zalderio.group.exit.participant");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Make participant an admin
     *
     * @param groupId  - group id of the group
     * @param userJid - jid of the user
     */
    public void makeAdmin(String groupId, String userJid) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            chatService.putExtra("user_jid", userJid);
            chatService.setAction("com.zalderio.group.make.admin");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Method to revoke participant from admin
     *
     * @param groupId  - group id of the group
     * @param userJid - jid of the user
     */
    public void revokeAdmin(String groupId, String userJid) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            chatService.putExtra("user_jid", userJid);
            chatService.setAction("com.zalderio.group.revoke.admin");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Get the group member from the group
     *
     * @param groupId - group id of the group
     */
    public void getGroupParticipants(String groupId) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            chatService.setAction("com.zalderio.group.get.participants");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Get group message delivered status
     *
     * @param jid - group jid
     * @return - message delivered status
     */
    public List<MsgStatus> getGroupMessageDeliveredStatus(String jid) {

        // Delivered minus seen: for example, 5 delivered statuses of which 2 also appear as seen
        // leaves 3. removeAll relies on MsgStatus equality, and it mutates the list returned by
        // the database helper, so that list must be modifiable.
        List<MsgStatus> delivered = CfDatabaseManager.MESSAGE_STATUS.getDeliveredMsgStatuses(jid);
        delivered.removeAll(CfDatabaseManager.MESSAGE_STATUS.getSeenMsgStatuses(jid));

        return delivered;
    }

    /**
     * Exit MUC group
     *
     * @param groupId - group id of the group
     */
    public void exitMucGroup(String groupId) {
        try {

            Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            chatService.putExtra("group_id", groupId);
            chatService.setAction("com.zalderio.group.exit.muc.group");
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Get group message seen status
     *
     * @param jid - user jid
     * @return - message seen status
     */
    public List<MsgStatus> getGroupMessageSeenStatus(String jid) {

        return CfDatabaseManager.MESSAGE_STATUS.getSeenMsgStatuses(jid);
    }

    /**
     * Get the list of groups from the server for the given page
     *
     * @param password - password of the user
     * @param pageNo   - page number
     */
    public void getFriendsGroups(String password, int pageNo) {


        // Unlike the methods above there is no try/catch here, so any exception from building or
        // sending the request reaches the caller.
        Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                ChatService.class).setAction("com.zalderio.groups.get.rosters");
        chatService.putExtra("page_no", pageNo);
        // The password is sent as a plain Intent extra to the service.
        chatService.putExtra("password", password);
        ChatOperationRequestHandler.sendChatServiceRequest(
                ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
    }

    /**
     * Get the common groups from the server
     *
     * @param jid - user jid
     */
    public void getFriendGroups(String jid) {

        // Action "com.zalderio.groups.get.roster" (singular) differs from the paged
        // "com.zalderio.groups.get.rosters" above; keep the two distinct.
        Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                ChatService.class).setAction("com.zalderio.groups.get.roster");
        chatService.putExtra("user_jid", jid);
        ChatOperationRequestHandler.sendChatServiceRequest(
                ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
    }

    /**
     * Get common groups from the server
     *
     * @param jid - user jid
     */
    public void getCommonUserGroups(String jid) {

        Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                ChatService.class).setAction("com.zalderio.user.groups.get.roster");
        chatService.putExtra("user_jid", jid);
        ChatOperationRequestHandler.sendChatServiceRequest(
                ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
    }

    /**
     * Get the suggested groups from the server based on page number, password and group category
     *
     * @param password        - password of the user
     * @param pageNo          - page number
     * @param CFGroupCategory - group category
     */
    public void getSuggestedGroups(String password, int pageNo, String CFGroupCategory) {

        Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                ChatService.class).setAction("com.zalderio.get.suggested.groups");
        // The category key is camelCase "groupCategory" while the others are snake_case; the
        // service must use these exact spellings.
        chatService.putExtra("groupCategory", CFGroupCategory);
        chatService.putExtra("page_no", pageNo);
        chatService.putExtra("password", password);
        ChatOperationRequestHandler.sendChatServiceRequest(
                ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
    }

    /**
     * Get the around groups from the server based on page number, password, group category, latitude and longitude
     *
     * @param password               - password of the user
     * @param pageNo                 - page number
     * @param CFGroupCategory        - group category
     * @param CFSuggestSentLatitude  -  latitude
     * @param CFSuggestSentLongitude -   longitude
     */
    public void getSuggestedAroundGroups(String password, int pageNo, String CFGroupCategory, String CFSuggestSentLatitude, String CFSuggestSentLongitude) {

        Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                ChatService.class).setAction("com.zalderio.get.suggested.around.groups");
        chatService.putExtra("password", password);
        chatService.putExtra("groupCategory", CFGroupCategory);
        chatService.putExtra("page_no", pageNo);
        // Latitude and longitude are passed as strings, unparsed, exactly as the caller gives
        // them.
        chatService.putExtra("groupLatitude", CFSuggestSentLatitude);
        chatService.putExtra("groupLongitude", CFSuggestSentLongitude);
        ChatOperationRequestHandler.sendChatServiceRequest(
                ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), chatService);
    }

    /**
     * Join mucroom using the specified groupId
     *
     * @param groupId - group id of the group
     */
    public void joinMucRoom(String groupId) {

        // Uses the application object itself as the Context rather than getBaseContext() as
        // elsewhere. The action fetches the open group profile; any join behaviour follows from
        // how the service handles it.
        Intent chatService = new Intent(ZalderioFlyApplication.getZalderioFlyApplication(),
                ChatService.class);
        chatService.putExtra("group_id", groupId);
        chatService.setAction("com.zalderio.get.open.group.profile");
        ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication(), chatService);
    }

    /**
     * Delete the group using the specified groupId from the database
     *
     * @param groupId - group id of the group
     */
    public void deleteGroup(String groupId) {
        // Local cleanup only: group users, messages and the recent-chat entry are removed from the
        // database with no server request. The messages are keyed by the group id, the same way as
        // one-to-one chats.
        CfDatabaseManager.GROUP_USER.deleteGroupUsers(groupId);
        CfDatabaseManager.MESSAGE.deleteMessagesOfUser(groupId);
        CfDatabaseManager.RECENT_CHAT.deleteRecentChat(groupId);
    }
}
