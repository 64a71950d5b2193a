/*
 * Namespace URIs for standard and custom stanza extensions, IQ modules and MIX nodes, kept in a
 * holder with a private constructor.
 */
package com.talvotra.v2.utils;

/**
 * Used to hold the XMPP packet namespace.
 */
@SuppressWarnings("WeakerAccess")
public class ConstantNamespace {

    public static final String NS_RECEIPTS = "urn:xmpp:receipts";

    /*custom namespace*/
    public static final String NS_SECURE_GROUP_REQUEST = "http://jabber.org/protocol/securegroupstatus";
    public static final String NS_CHAT_CONTENT = "urn:xmpp:content";

    /**
     * NS_GROUP and the SUBSCRIPTION_ constants share the urn:xmpp:mix prefix; the node names add
     * nodes: and a node type.
     */
    public static final String NS_GROUP = "urn:xmpp:mix:0";
    public static final String SUBSCRIPTION_MESSAGE = "urn:xmpp:mix:nodes:messages";
    public static final String SUBSCRIPTION_PARTICIPANTS = "urn:xmpp:mix:nodes:participants";
    public static final String SUBSCRIPTION_PRESENCE = "urn:xmpp:mix:nodes:presence";
    public static final String SUBSCRIPTION_SUBJECT = "urn:xmpp:mix:nodes:subject";
    /**
     * Its value is vcard-temp:x:update, although its name groups it with the user constants.
     */
    public static final String USER_VCARD_UPDATE = "vcard-temp:x:update";
    public static final String SUBSCRIPTION_CONFIG = "urn:xmpp:mix:nodes:config";
    public static final String NS_MIX_GROUP_CHAT = "jabber:iq:mixgroupchat";

    public static final String NS_USER_ACTIVITIES = "jabber:iq:user_activities";

    public static final String NS_TIMESTAMP = "urn:xmpp:messagetime";
    public static final String NS_COMPOSING = "http://jabber.org/protocol/chatstates";

    public static final String NS_PUBSUB = "http://jabber.org/protocol/pubsub";
    /**
     * This is NS_PUBSUB plus #event; the two are separate values, so a match on one never matches
     * the other.
     */
    public static final String NS_PUBSUB_EVENT = "http://jabber.org/protocol/pubsub#event";
    public static final String NS_LIVE_STREAM_COUNT_MIX = "http://jabber.org/protocol/liveStreamCount";
    public static final String NS_MUC_GROUP_CHAT = "jabber:iq:groups";
    public static final String NS_LIVE_STREAM_STATUS = "jabber:iq:livestream";

    public static final String NS_CLIENT = "jabber:client";

    public static final String NS_CARBON = "urn:xmpp:carbons:2";
    public static final String NS_MUC_USER = "http://jabber.org/protocol/muc#user";
    public static final String NS_BLOCK_LIST = "urn:xmpp:blocking";

    public static final String NS_CALL = "urn:xmpp:call";
    public static final String FAVOURITE_MESSAGE = "jabber:iq:user_fav";

    /**
     * ProviderBroadcasts stamps this namespace on every ResponseIQ it returns.
     */
    public static final String NS_BROADCAST = "jabber:iq:mod_broadcast";

    /*Openfire Modules*/
    public static final String MODULE_ROSTER = "jabber:iq:roster";
    /**
     * ResultProvider tags every ResponseIQ it builds with this namespace, whatever IQ it parsed.
     */
    public static final String MODULE_CONTACT_SYNC = "jabber:iq:contactsync";

    /**
     * Private Constructor to prevent initialization of this class.
     */
    private ConstantNamespace() {
    }
}
