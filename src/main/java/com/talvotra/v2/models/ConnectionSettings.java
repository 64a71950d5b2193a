/*
 * Holds the values needed to open an XMPP connection as mutable fields; nothing is checked, so an
 * unset port stays 0 and unset strings stay null.
 */
package com.talvotra.v2.models;

/**
 * Settings used to build the XMPP connection: service domain, host, port, resource and the
 * user's credentials.
 */
public class ConnectionSettings {

    private String userName;
    /**
     * Stored as plain text and returned unchanged by getPassword.
     */
    private String password;
    private String xmppDomain;
    private String xmppHost;
    /**
     * Primitive int, so a settings object that was never given a port reports 0 rather than null.
     */
    private int xmppPort;
    /**
     * Resource part that follows the bare jid in the full session address.
     */
    private String xmppResource;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getXmppDomain() {
        return xmppDomain;
    }

    public void setXmppDomain(String xmppDomain) {
        this.xmppDomain = xmppDomain;
    }

    public String getXmppHost() {
        return xmppHost;
    }

    public void setXmppHost(String xmppHost) {
        this.xmppHost = xmppHost;
    }

    public int getXmppPort() {
        return xmppPort;
    }

    public void setXmppPort(int xmppPort) {
        this.xmppPort = xmppPort;
    }

    public String getXmppResource() {
        return xmppResource;
    }

    public void setXmppResource(String xmppResource) {
        this.xmppResource = xmppResource;
    }
}
