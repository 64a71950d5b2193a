/*
 * Gathers the element names, JSON and attribute keys, namespaces and fixed values shared across
 * the library as constants of a class whose private constructor stops it from being created. Utils
 * uses several of them as switch labels and JSON keys when copying v-card children, and it finds
 * the IQ result element by another one. StanzaHandler stamps incoming messages with the chat type
 * values. Each field is a static final String with a literal initializer, so the compiler copies
 * its value into every class that reads it, and changing a value means rebuilding those classes.
 */
package com.talvotra.v2.utils;

/**
 * <p>
 * Class for defining the constants used in library.
 * </p>
 */
public class LibConstants {

    public static final String ACTION_MIX_GROUP_DELETE_MESSAGE = "msg_delete_mix";
    public static final String SENT = "sent";
    public static final String RECEIVED = "received";
    public static final String XMLNS = "xmlns";
    public static final String ID = "id";
    /**
     * This value, like STATUS, SUBSCRIPTION and the other names Utils.parseVcardObj switches on,
     * serves twice: as the v-card child element name that is matched and as the JSON key that is
     * written, so changing it changes both the XML recognised and the field name consumers read.
     */
    public static final String CREATED_AT = "created_at";
    public static final String STATUS = "status";
    public static final String MODULE_V_CARD = "vCard";
    /**
     * Equals the namespace name XMPP uses for v-card stanzas, which differs from the camel-case
     * MODULE_V_CARD value above.
     */
    public static final String MODULE_V_CARD_TEMP = "vcard-temp";
    public static final String MODULE_LIVE_STREAM = "liveStream";
    public static final String SUBSCRIPTION = "subscription";
    /**
     * Equals the namespace of the standard XMPP blocking command.
     */
    public static final String BLOCK_MESSAGE = "urn:xmpp:blocking";
    public static final String SENT_FROM = "sent_from";
    public static final String SENT_TO = "sent_to";
    public static final String MEMBERS = "members";
    public static final String MEMBER_DETAIL = "memberdetails";
    public static final String MESSAGE_IDS = "message_ids";
    public static final String REQUEST_DETAILS = "requestdetails";
    public static final String REQUEST_ID = "request_id";
    public static final String NODE = "node";
    public static final String ITEM = "item";
    public static final String ITEMS = "items";
    public static final String MUC_REQUEST_ACCEPTED = "accepted";
    public static final String MUC_REQUEST_REJECTED = "rejected";
    /**
     * Holds only a fragment of an address, an at sign followed by a subdomain label and a dot, not
     * a whole domain.
     */
    public static final String MUC_IDENTIFIER = "@conference.";
    public static final String IQ = "iq";
    public static final String REGISTER_NOTIFY = "register_notify";
    public static final String INCOMING_CALL = "incoming_call";
    public static final String OUTGOING_CALL = "outgoing_call";
    public static final String CALLEE_SOCKET_ID = "callee_socket";
    public static final String CALLER_SOCKET_ID = "caller_socket";
    public static final String CALLEE = "callee";
    public static final String CALLER = "caller";
    public static final String CALLER_ID = "caller_id";
    public static final String CALL_TYPE = "call_type";
    public static final String JID = "jid";
    /**
     * These camel-case values are compared by a case-sensitive String switch in
     * Utils.parseVcardObj, so a v-card child spelled mobilenumber or NickName is ignored.
     */
    public static final String MOBILE_NUMBER = "mobileNumber";
    public static final String NICK_NAME = "nickName";
    public static final String FIRST_NAME = "firstName";
    /**
     * Shares its value with MSG_TYPE_IMAGE, but only this field is a case label in
     * Utils.parseVcardObj. Adding the other beside it would not compile, since a switch may not
     * hold two labels with the same value.
     */
    public static final String IMAGE = "image";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String TIME = "time";
    public static final String SOCKET_ID = "socket_id";
    public static final String CALL_ID = "call_id";
    public static final String EMAIL = "email";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_NAME = "groupname";
    public static final String GROUP_DETAIL = "groupdetails";
    public static final String NAME = "name";
    public static final String ADMIN_REMOVE_PARTICIPANT = "admin_remove_participant";
    public static final String REMOVE_MESSAGE_USER = "remove_message_user";
    public static final String GET_PARTICIPANTS = "get_participants";
    public static final String MAKE_ADMIN = "make_admin";
    public static final String REMOVE_PARTICIPANT = "remove_participant";
    public static final String ADD_PARTICIPANTS = "add_participants";
    public static final String CATEGORY = "category";
    /**
     * The four privacy flags are copied from the v-card as raw text, and Utils.parseVcardObj does
     * no conversion to boolean or number.
     */
    public static final String STATUS_PRIVACY_FLAG = "statusPrivacyFlag";
    public static final String LAST_SEEN_PRIVACY_FLAG = "lastSeenPrivacyFlag";
    public static final String MOBILE_NUMBER_PRIVACY_FLAG = "mobileNumberPrivacyFlag";
    public static final String IMAGE_PRIVACY_FLAG = "imagePrivacyFlag";
    public static final String HIDE_LAST_SEEN = "hide_lastseen";
    /**
     * Group type, position, category and sponsor are handled by the same v-card switch as the user
     * fields, and latitude and longitude stay strings.
     */
    public static final String GROUP_TYPE = "groupType";
    public static final String GROUP_LATITUDE = "groupLatitude";
    public static final String GROUP_LONGITUDE = "groupLongitude";
    public static final String GROUP_CATEGORY = "groupCategory";
    public static final String SPONSOR_GROUP = "groupSponsor";
    public static final String GROUP_PROFILE_UPDATED = "group_profile_updated";
    public static final String SET_GROUP_INFO = "set_group_info";

    //Call Mode
    public static final String CALL_MODE = "call_mode";
    public static final String CALL_STATUS = "call_status";
    //Participants
    public static final String MESSAGE_TYPE = "message_type";
    public static final String NEW_ADMIN_ADDED = "new_admin_added";
    public static final String AFFILIATION = "affiliation";
    public static final String DONE_BY = "done_by";
    /*ACTIONS*/
    public static final String ACTION_CALL_RTC_SIGNAL = "action_call_signal";
    public static final String ACTION_MUC_GROUP_DELETE_MESSAGE = "msg_delete_muc";
    public static final String BLOCK_CONTACT = "block";
    public static final String UNBLOCK_CONTACT = "unblock";

    public static final String MSG_TYPE_VIDEO = "video";
    public static final String MSG_TYPE_IMAGE = "image";
    public static final String EMPTY_STRING = "";
    public static final String MSG_TYPE_CALL = "call";


    //call type
    public static final String VIDEO_CALL = "video";
    /**
     * VIDEO_CALL above has the same value as MSG_TYPE_VIDEO, so a string comparison cannot tell a
     * video call type from a video message type.
     */
    public static final String VOICE_CALL = "audio";

    //call status
    public static final String CALL_STATUS_BUSY = "BUSY";
    /**
     * The call status values are upper case, unlike most values here, and String.equals
     * comparisons against them are case-sensitive.
     */
    public static final String CALL_STATUS_CALLING = "CALLING";
    public static final String CALL_STATUS_ENDED = "ENDED";
    public static final String CALL_STATUS_ANSWER = "ANSWER";
    public static final String CALL_DETAILS = "call_details";
    public static final String ROSTER_ID = "roster_id";
    public static final String BROADCAST_ID = "broadcast_id";
    public static final String BROADCAST_MSG_ID = "broadcast_msgid";
    public static final String REMOVE_BROADCAST_USERS = "remove_broadcast_users";
    public static final String BROADCAST_NAME_UPDATE = "broadcast_name_update";
    /**
     * StanzaHandler sets TYPE_CHAT on one-to-one messages and TYPE_GROUP_CHAT on group messages.
     * The chat and groupchat values also equal the standard XMPP message type attribute values.
     */
    public static final String TYPE_BROADCAST_CHAT = "broadcast";
    public static final String TYPE_CHAT = "chat";
    public static final String TYPE_GROUP_CHAT = "groupchat";
    public static final String TYPE_LIVE_STREAM = "live_stream";
    public static final String CREATE_BROADCAST = "create_broadcast";
    public static final String DELETE_BROADCAST = "delete_broadcast";
    public static final String GET_MY_BROADCASTS = "get_my_broadcast";
    public static final String RECALL_MSG_IDS = "recall_msg_ids";
    public static final String ACTION_PEER_MSG_RECALL = "msg_recall_peer_to_peer";
    public static final String MESSAGE_ID = "message_id";
    public static final String FORWARDED = "forwarded";
    public static final String IS_ERROR = "is_error";
    public static final String BODY = "body";
    public static final String ELEM_INFO = "info";
    public static final String ELEM_BROADCAST_ID = "broadcastid";
    public static final String ELEM_BROADCAST_NAME = "broadcastname";
    public static final String ELEM_RETRACT = "retract";
    public static final String ITEM_ID = "itemid";
    public static final String PUBLISHER = "publisher";
    /**
     * Utils.parseResult looks up the first element with this tag name anywhere in the parsed
     * stanza and returns its text.
     */
    public static final String RESULT = "result";

    //Page handler
    public static final String PAGE_NUMBER = "pageno";
    public static final String PAGE_LIMIT = "limit";
    public static final String CALLER_DEVICE = "caller_device";
    public static final String CALLER_DEVICE_ANDROID = "android";
    public static final String Mode = "mode";
    /**
     * TAG_MESSAGE and TYPE equal the XMPP message stanza element name and its type attribute name.
     */
    public static final String TAG_MESSAGE = "message";
    public static final String TYPE = "type";


    // Constructor
    private LibConstants() {
    }


}
