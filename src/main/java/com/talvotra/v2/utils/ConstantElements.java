/*
 * String constants for XML element names, attribute names, attribute values and IQ request
 * keywords, gathered in a class with a private constructor so it cannot be instantiated. The
 * providers compare parsed element names against some of them, with equals or equalsIgnoreCase, so
 * changing a value changes which stanzas they recognise.
 */
package com.talvotra.v2.utils;

/**
 * Used to hold the XMPP packet elements.
 */
@SuppressWarnings("WeakerAccess")
public class ConstantElements {

    /*Elements*/
    public static final String ELEM_SUBSCRIPTIONS = "subscriptions";
    public static final String ELEM_USERS = "users";
    /**
     * RosterProvider and UnblockProvider match this case-insensitively and read each item's jid
     * attribute.
     */
    public static final String ELEMENT_ITEM = "item";
    public static final String ELEM_MESSAGE_CLEAR = "messageclear";
    /**
     * ProviderBroadcasts matches this with case-sensitive equals at both the start and end tag, so
     * its exact case matters.
     */
    public static final String ELEM_BROADCAST = "broadcast";
    public static final String ELEM_EVENT = "event";
    /**
     * ProviderBroadcasts matches this and the next constant case-insensitively to build each
     * broadcast's participant list.
     */
    public static final String ELEM_PARTICIPANTS = "participants";
    public static final String ELEM_PARTICIPANT = "participant";
    public static final String ELEM_JOIN = "join";
    public static final String ELEM_COMPOSING = "composing";
    public static final String ELEM_GONE = "gone";
    public static final String TAG_RECEIVED = "received";
    /**
     * SeenProvider compares the current element name to this exactly.
     */
    public static final String TAG_SEEN = "seen";
    public static final String TAG_ACKNOWLEDGE = "acknowledge";
    /**
     * RosterProvider.parseItem passes elements with this name to parseProfile.
     */
    public static final String PROFILE = "profile";
    public static final String ELEM_USER = "user";
    /**
     * SubscribeProvider reads the node attribute of elements with this name.
     */
    public static final String ELEM_SUBSCRIBE = "subscribe";
    public static final String ELEM_PUBLISH = "publish";
    public static final String ELEM_PUBSUB = "pubsub";
    public static final String USER_PROFILE ="x";
    public static final String ELEMENT_BLOCK = "block";
    public static final String ELEMENT_UNBLOCK = "unblock";
    public static final String ELEMENT_BLOCK_LIST = "blocklist";
    public static final String ELEMENT_MEMBERS = "members";

    /*Attributes*/
    public static final String CHAT_CONTENT = "chatcontent";
    public static final String TO_USER = "to_user";
    public static final String CALL = "call";

    /*Attribute Values*/
    public static final String RECALL = "recall";
    public static final String USER_BLOCKED = "userblocked";

    /*IQ messages */
    public static final String GET_GROUP_REQUEST = "get_group_request";
    public static final String SET_GROUP_REQUEST = "set_group_request";
    public static final String REMOVE_GROUP_REQUEST = "remove_group_request";
    public static final String SET_FAVOURITE_MESSAGE = "set_favourite_message";
    public static final String GET_FAVOURITE_MESSAGE = "get_favourite_message";
    public static final String UPDATE_FAVOURITE_MESSAGE = "update_favourite_message";

    public static final String SET_WEB_PASSWORD = "set_web_password";
    public static final String BLOCK_USER = "block_user";
    public static final String REMOVE_USER = "remove_user";

    /*Attributes*/
    public static final String PASSWORD = "password";
    /**
     * RespondMUCRequestProvider reads this attribute into the extension's status.
     */
    public static final String STATUS = "status";
    public static final String MSGID = "msgid";
    public static final String REQUESTED_BY = "request_by";
    /**
     * The value "group_id" differs from GROUP_ID's "groupid"; RespondMUCRequestProvider reads this
     * one.
     */
    public static final String GROUP_JID = "group_id";
    public static final String GROUP_ID = "groupid";
    /**
     * TimeStampProvider uses this as an element name, although it sits among the attributes.
     */
    public static final String TIME_STAMP = "timestamp";
    public static final String TYPE = "type";
    public static final String SENT = "sent";
    /**
     * SeenProvider reads this attribute into the seen id.
     */
    public static final String ID = "id";
    public static final String MESSAGE_IDS = "message_ids";
    public static final String MESSAGE_ID = "message_id";
    /**
     * RespondMUCRequestProvider matches the same text as a literal, so changing this value does
     * not change that match.
     */
    public static final String REQUEST_STATUS = "requeststatus";
    public static final String DELETE_MESSAGE = "delete_message";
    public static final String CLEAR_MESSAGE = "clear_message";
    public static final String CLEAR_ALL = "clear_all";

    /**
     * Private Constructor to prevent the initialization of the class.
     */
    private ConstantElements() {
    }
}
