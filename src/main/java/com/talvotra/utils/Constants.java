/*
 * Builds the chat server's domain, group host suffixes and legacy api url from Java system
 * properties. Every getter reads the property on each call, so a property set at runtime is seen
 * by later calls.
 */
package com.talvotra.utils;

/**
 * Server addresses of the chat SDK. The domain and the legacy base url come from Java system properties
 * whose defaults are the production values; the group hosts are "@mix." and "@conference." under the domain.
 */
public class Constants {

    /**
     * Private so the class is used only through its static getters.
     */
    private Constants() {
    }

    /** XMPP domain (service name and host) of the chat server, set by the property bizz.xmpp.domain. */
    public static String getDomain() {
        return System.getProperty("bizz.xmpp.domain", "service.example");
    }

    /** Host suffix of the private (MIX) group jids. */
    public static String getGroupHost() {
        return "@mix." + getDomain();
    }

    /** Host suffix of the secure (MUC) group jids. */
    public static String getSecureGroupHost() {
        return "@conference." + getDomain();
    }

    /** Host suffix of the open (MUC) group jids. */
    public static String getOpenSecureGroupHost() {
        // Open groups share the same "@conference." host as secure groups, so their jids differ
        // only in the local part.
        return "@conference." + getDomain();
    }

    /** Base url (ending with "/") of the legacy HTTP api, set by the property bizz.legacy.base.url. */
    public static String getBaseUrl() {
        return System.getProperty("bizz.legacy.base.url", "https://service.example/api/");
    }
}
