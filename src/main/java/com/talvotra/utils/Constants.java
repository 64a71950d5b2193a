package com.talvotra.utils;

/**
 * Server addresses of the chat SDK. Each one comes from a Java system property whose default is the
 * production value; the group hosts default to "@mix." and "@conference." under the domain.
 */
public class Constants {

    private Constants() {
    }

    /** XMPP domain (service name and host) of the chat server, set by the property bizz.xmpp.domain. */
    public static String getDomain() {
        return System.getProperty("bizz.xmpp.domain", "service.example");
    }

    /** Host suffix of the private (MIX) group jids, set by the property bizz.xmpp.group.host. */
    public static String getGroupHost() {
        return System.getProperty("bizz.xmpp.group.host", "@mix." + getDomain());
    }

    /** Host suffix of the secure (MUC) group jids, set by the property bizz.xmpp.secure.group.host. */
    public static String getSecureGroupHost() {
        return System.getProperty("bizz.xmpp.secure.group.host", "@conference." + getDomain());
    }

    /** Host suffix of the open (MUC) group jids, set by the property bizz.xmpp.open.group.host. */
    public static String getOpenSecureGroupHost() {
        return System.getProperty("bizz.xmpp.open.group.host", "@conference." + getDomain());
    }

    /** Base url (ending with "/") of the legacy HTTP api, set by the property bizz.legacy.base.url. */
    public static String getBaseUrl() {
        return System.getProperty("bizz.legacy.base.url", "https://service.example/api/");
    }
}
