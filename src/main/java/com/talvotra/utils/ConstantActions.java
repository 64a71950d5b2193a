package com.talvotra.utils;

/**
 * This class has all the actions that depicts the purpose of the broadcast
 * result or the request for any task from activity to service. All the
 * string constants used in the application are initialized here.
 */
public class ConstantActions {
    /*
         * Group actions
         */
    /**
     * Broadcast action used to user removed from the group.
     */
    public static final String GROUP_REMOVE_USER_CALLBACK = "com.zalderio.remove.user.removed.callback";

    /**
     * Broadcast action used to user added from the group.
     */
    public static final String GROUP_NEW_USER_CALLBACK = "com.zalderio.new.users.add.callback";

    /**
     * Broadcast action used for callback of Group request accepted.
     */
    public static final String GROUP_REQUEST_ACCEPTED_CALLBACK = "com.zalderio.group.accepted.callback";

    /**
     * Broadcast action used for callback of Group request rejected.
     */
    public static final String GROUP_REQUEST_REJECTED_CALLBACK = "com.zalderio.group.rejected.callback";

    /**
     * Broadcast action used when the group profile is updated.
     */
    public static final String GROUP_PROFILE_UPDATED_CALLBACK = "com.zalderio.group.profile.updated";

    /**
     * Broadcast action used when the group admin is changed.
     */
    public static final String GROUP_ADMIN_CHANGED_CALLBACK = "com.zalderio.group.admin.changed";

    /**
     * Broadcast action used for callback of adding participants.
     */
    public static final String GROUP_ADD_PARTICIPANT_CALLBACK = "com.zalderio.add.participant.callback";

    /**
     * Broadcast action used to join open group profile.
     */
    public static final String RESPONSE_JOIN_GROUP = "com.zalderio.response.join.group";

    /**
     * Broadcast action used to get open group profile.
     */
    public static final String GET_OPEN_GROUP_PROFILE = "com.zalderio.get.open.group.profile";

    /**
     * Holds only constants and is not meant to be instantiated.
     */
    private ConstantActions() {
    }
    /**
     * These strings are matched exactly as intent actions by senders and receivers. Changing a
     * value breaks every sender or receiver still using the old text.
     */
    public static final String CONNECTION_CALLBACK = "com.zalderio.connection.callback";
    public static final String MESSAGE_STATUS_CALLBACK = "com.zalderio.msgstatus";
    public static final String MESSAGE_CALLBACK = "com.zalderio.msgcallback";
    /**
     * Broadcast by ChatOperationRequestHandler when a reconnect does not restore the connection
     * within the delay. The extra "message" holds the text.
     */
    public static final String CONNECTION_FAILED = "com.zalderio.connection.failed.called";
    public static final String CONNECTION_NOT_AUTHORIZED = "com.zalderio.connection.not_authorized.called";
    public static final String GET_ROSTER = "com.zalderio.getroster";
    public static final String GET_ROSTER_CALLBACK = "com.zalderio.roster.callback";

    public static final String GET_PROFILE = "com.zalderio.getprofile";

    public static final String PROFILE_CALLBACK = "com.zalderio.profile.callback";

    public static final String GET_UNKNOWN_PROFILE = "com.zalderio.getunknownprofile";

    public static final String UPDATE_PROFILE = "com.zalderio.profile";

    public static final String UPDATE_PROFILE_CALLBACK = "com.zalderio.updateprofile.callback";

    public static final String REGISTER_CONFIRMATION = "com.zalderio.register.confirmation";

    public static final String GROUP_CREATED_CALLBACK = "com.zalderio.create.group.callback";

    public static final String GROUP_UPDATED_CALLBACK = "com.zalderio.update.group.callback";

    public static final String CREATE_GROUP = "com.zalderio.create.group";

    public static final String GET_GROUPS = "com.zalderio.get.groups";

    public static final String GET_ROSTER_GROUPS = "com.zalderio.groups.get.roster";

    /**
     * Set as the action of the ChatService intent that asks the service to reconnect.
     */
    public static final String RECONNECT = "com.zalderio.reconnect";

    public static final String RESPONSE_FRIEND_COMMON_GROUP = "com.zalderio.response.friend.common.group";

    public static final String LIVE_STREAM_STATUS = "com.zalderio.groups.livestreamstats";

    public static final String UPDATE_LIVE_STREAM_VIEW_STATUS = "com.zalderio.live.streamstatus";

    public static final String CREATE_SECURE_GROUP = "com.zalderio.create.secure.group";

    public static final String SECURE_GROUP_CREATED_CALLBACK = "com.zalderio.secure.group.create.callback";

    public static final String SECURE_GROUP_CREATE_ERROR = "com.zalderio.secure.group.create.error";

    public static final String RESPONSE_GET_GROUP_REQUEST = "com.zalderio.response.get.group.request";

    public static final String GET_GROUP_REQUEST = "com.zalderio.get.group.request";

    public static final String SEND_JOIN_GROUP_REQUEST = "com.zalderio.join.group.request";

    public static final String GRANT_MUC_MEMBERSHIP = "com.zalderio.grant.group.request";

    public static final String JOIN_OPEN_SECURE_GROUP = "com.zalderio.join.open.secure.group";

    public static final String SECURE_GROUP_REQUEST_STATUS = "com.zalderio.secure.request.status";

    public static final String UPDATE_SECURE_OPEN_GROUP_PROFILE = "com.zalderio.update.secure.open.group.profile";

    public static final String SECURE_GROUP_PROFILE_UPDATE_CALLBACK = "com.zalderio.secure.group.profile.update.callback";

    public static final String REMOVE_GROUP_REQUEST = "com.zalderio.remove.group.request";

    public static final String RESPONSE_REMOVE_GROUP_REQUEST = "com.zalderio.response.remove.group.request";

    public static final String GROUP_DESTROY_MUC_ROOM = "com.zalderio.group.destroy.muc.room";

    public static final String GROUP_EXIT_PARTICIPANT = "com.zalderio.group.exit.participant";

    public static final String CHECK_GROUP_MEMBER_EXIST = "com.zalderio.check.group.member.exist";

    public static final String GROUP_MEMBERSHIP_CHECK_CALLBACK = "com.zalderio.group_membership_check.callback";

    public static final String GET_USER_ROSTER_GROUPS = "com.zalderio.user.groups.get.roster";

    /**
     *  Used to Execute login operation.
     */
    public static final String LOGIN_REQ = "com.zalderio.login";

    /**
     *  Used to get login operation.
     */
    public static final String LOGIN_CALLBACK = "com.zalderio.login.callback";
    /**
     *  Used to get logout operation.
     */
    public static final String LOGOUT_REQ= "com.zalderio.logout";

    /**
     * Differs from GET_ROSTER_GROUPS only in the value; the two are distinct actions.
     */
    public static final String GET_ROSTERS_GROUPS = "com.zalderio.groups.get.rosters";

    /**
     * Broadcast after a media operation completes, with the extra "message_id".
     */
    public static final String MEDIA_UPLOAD_DOWNLOAD = "com.zalderio.media.load";

    /**
     * Uses a different prefix from the other actions; receivers must match this exact value.
     */
    public static final String MEDIA_STATUS = "com.contusfly.service.action.mediadownloadcallback";

    public static final String RESPONSE_SUGGESTED_GROUP = "com.zalderio.response.suggested.group";

    public static final String GET_SUGGESTED_GROUPS = "com.zalderio.get.suggested.groups";

    public static final String RESPONSE_SUGGESTED_AROUND_GROUP = "com.zalderio.response.suggested.around.group";

    public static final String GET_SUGGESTED_AROUND_GROUPS = "com.zalderio.get.suggested.around.groups";

    public static final String RESPONSE_FRIENDS_GROUP = "com.zalderio.response.friends.group";

    /**
     * Distinct from RESPONSE_FRIENDS_GROUP; the values differ only by one letter.
     */
    public static final String RESPONSE_FRIEND_GROUP ="com.zalderio.response.friend.group";

    /**
     *  Used for the contact sync callback.
     */
    public static final String SYNC_CALLBACK = "com.zalderio.sync.callback";
    /**
     *  Used to sync mobile numbers.
     */
    public static final String SYNC_MOBILE_NUMBERS = "com.zalderio.contact.sync";
    /**
     *  Used to get the vcard of an unknown user.
     */
    public static final String GET_UNKNOWN_VCARD = "com.zalderio.unknown_vcard";
    /**
     *  Used to send last activity.
     */
    public static final String LAST_ACTIVITY = "com.zalderio.lastactivity";
    /**
     *  Used to send presence broadcast.
     */
    public static final String UPDATE_PRESENCE = "com.zalderio.presence";
    /**
     *  Used to send seen broadcast.
     */
    public static final String SEND_SEEN = "com.zalderio.sendseen";
    /**
     *  Used for the last seen mode.
     */
    public static final String LAST_SEEN_MODE = "com.zalderio.lastseen";

    /**
     * The value has no dot between send and chat, unlike most other action values.
     */
    public static final String SEND_CHAT = "com.zalderio.sendchat";
    /**
     *  Used to change the web chat secret key.
     */
    public static final String CHANGE_WEB_CHAT_SECRET_KEY = "com.zalderio.change_web_chat_key";
    /**
     *  Used for the web chat secret key change callback.
     */
    public static final String CHANGE_WEB_CHAT_SECRET_KEY_CALLBACK = "com.zalderio.change_web_chat_key.callback";
    /**
     *  Used to block user.
     */
    public static final String BLOCK_USER = "com.zalderio.blockuser";
    /**
     *  Used to unblock user.
     */
    public static final String UNBLOCK_USER = "com.zalderio.unblockuser";
    /**
     *  Used to get block list.
     */
    public static final String BLOCK_LIST = "com.zalderio.blocklist";
    /**
     *  Used for getting block list callback. .
     */
    public static final String BLOCKING_CONTACT_LIST_CALLBACK = "com.zalderio.blocking.contact.list.callback";
    /**
     *  Used for getting block contact list callback. .
     */
    public static final String BLOCK_CONTACT_LIST_CALLBACK = "com.zalderio.block.contact.list.callback";
    /**
     *  Used to send compose to update recent chat list. .
     */
    public static final String COMPOSE = "com.zalderio.compose";
    /**
     *  Used when composing has stopped.
     */
    public static final String COMPOSE_GONE = "com.zalderio.compose.gone";
    /**
     *  Used to send result to recent chat list activity. .
     */
    public static final String COMPOSE_RESULT = "com.zalderio.compose.result";
    /**
     *  Used to get group participants.
     */
    public static final String GROUP_GET_PARTICIPANT = "com.zalderio.group.get.participants";
    /**
     *  Used to get MUC groups.
     */
    public static final String GET_MUC_GROUPS = "com.zalderio.get.muc.groups";
    /**
     *  Used for getting participants callback. .
     */
    public static final String GROUP_GET_PARTICIPANTS_CALLBACK = "com.zalderio.get.participants.callback";
    /**
     *  Used to exit participants. .
     */
    public static final String GROUP_EXIT_PARTICIPANT_CALLBACK = "com.zalderio.exit.participant.callback";
    /**
     *  Used to get profile. .
     */
    public static final String GET_PROFILE_RESULT = "com.zalderio.getprofile.callback";

    /**
     *  Used to add participants. .
     */
    public static final String GROUP_ADD_PARTICIPANT = "com.zalderio.group.add.participants";

    /**
     *  Used to update group info.
     */
    public static final String GROUP_INFO_UPDATE = "com.zalderio.group.info.update";

    /**
     *  Used to exit MUC group.
     */
    public static final String EXIT_MUC_GROUP = "com.zalderio.group.exit.muc.group";

    /**
     *  Used to remove MUC participants.
     */
    public static final String GROUP_REMOVE_MUC_PARTICIPANT = "com.zalderio.group.remove.muc.participant";

    /**
     *  Used for getting zalderio chat remove participant call back. .
     */
    public static final String GROUP_REMOVE__MUC_PARTICIPANT_CALLBACK = "com.zalderio.remove.muc.participant.callback";

    /**
     *  Used to make a participant admin.
     */
    public static final String GROUP_MAKE_ADMIN = "com.zalderio.group.make.admin";

    /**
     *  Used for getting zalderio chat make admin call back. .
     */
    public static final String GROUP_MAKE_ADMIN_CALLBACK = "com.zalderio.make.admin.callback";

    /**
     *  Used to remove admin.
     */
    public static final String GROUP_REMOVE_ADMIN = "com.zalderio.group.remove.admin";

    /**
     *  Used for getting zalderio chat remove admin call back.
     */
    public static final String GROUP_REMOVE_ADMIN_CALLBACK = "com.zalderio.remove.admin.callback";

    /**
     *  Used to revoke admin.
     */
    public static final String GROUP_REVOKE_ADMIN = "com.zalderio.group.revoke.admin";

    /**
     *  Used for getting zalderio chat revoke admin call back.
     */
    public static final String GROUP_REVOKE_ADMIN_CALLBACK = "com.zalderio.revoke.admin.callback";

    /**
     *  Used for getting zalderio chat remove admin call back. .
     */
    public static final String GROUP_REMOVE_MUC_ADMIN_CALLBACK = "com.zalderio.muc.remove.admin.callback";

    /**
     *  Used to remove MUC admin.
     */
    public static final String GROUP_REMOVE_MUC_ADMIN = "com.zalderio.group.muc.remove.admin";

    /**
     * Used to get broadcasts created by the mobile number initiating this request. .
     */
    public static final String GET_BROADCASTS = "com.zalderio.get.broadcasts";

    /**
     *  Used to remove participants. .
     */
    public static final String GROUP_REMOVE_PARTICIPANT = "com.zalderio.group.remove.participant";

    /**
     *  Used for getting zalderio chat remove participant call back. .
     */
    public static final String GROUP_REMOVE_PARTICIPANT_CALLBACK = "com.zalderio.remove.participant.callback";

    //broadcast part starts here

    /**
     * Used to create broadcast. .
     */
    public static final String CREATE_BROADCAST = "com.zalderio.create.broadcast";

    /**
     * Used for send callback to broadcast creation. .
     */
    public static final String BROADCAST_CREATED_CALLBACK = "com.zalderio.create.broadcast.callback";

    /**
     * Used to update broadcast name. .
     */
    public static final String UPDATE_BROADCAST_NAME = "com.zalderio.update.broadcast.name";

    /**
     * Used for send callback to broadcast name updation. .
     */
    public static final String UPDATE_BROADCAST_NAME_CALLBACK = "com.zalderio.update.broadcast.name.callback";

    /**
     * Used to delete broadcast . .
     */
    public static final String DELETE_BROADCAST = "com.zalderio.delete.broadcast";

    /**
     * Used for send callback to broadcast deletion. .
     */
    public static final String DELETE_BROADCAST_CALLBACK = "com.zalderio.delete.broadcast.callback";

    /**
     * Used to Add users to broadcast . .
     */
    public static final String BROADCAST_ADD_USERS = "com.zalderio.broadcast.add.users";

    /**
     * Used for send callback to add users to broadcast call. .
     */
    public static final String BROADCAST_ADD_USERS_CALLBACK = "com.zalderio.add.users.callback";

    /**
     * Used to remove users from broadcast . .
     */
    public static final String BROADCAST_REMOVE_USERS = "com.zalderio.broadcast.remove.users";

    /**
     * Used for send callback to remove users from broadcast call. .
     */
    public static final String BROADCAST_REMOVE_USERS_CALLBACK = "com.zalderio.remove.users.callback";

    /**
     * Flag used for execute clear all messages. .
     */
    public static final String CLEAR_ALL_MESSAGES = "com.zalderio.clear.all.messages";

    /**
     * Flag used to send callback for clear all messages operation. .
     */
    public static final String CLEAR_ALL_MESSAGES_CALLBACK = "com.zalderio.clear.all.messages.callback";

    /**
     * Flag used to send callback for delete messages operation. .
     */
    public static final String DELETE_MESSAGES_CALLBACK = "com.zalderio.delete.messages.callback";

    /**
     * Flag used to send callback for clear messages operation. .
     */
    public static final String CLEAR_MESSAGES_CALLBACK = "com.zalderio.clear.messages.callback";


}
