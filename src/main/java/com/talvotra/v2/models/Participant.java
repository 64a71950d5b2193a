/*
 * Holds one group membership as four strings filled through setters, with the affiliation kept as
 * its one-letter code.
 */
package com.talvotra.v2.models;

/**
 * A member of a group, as parsed from the group IQs and events.
 */
public class Participant {

    /**
     * Item id of the membership on the server.
     */
    private String id;
    /**
     * Jid of the member, kept separate from the server item id.
     */
    private String jid;
    /**
     * Affiliation code: "o" owner, "a" admin, "m" member, "n" none.
     */
    private String affiliation;
    /**
     * Subscription state of the membership, written through setSubscription.
     */
    private String subscription;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getAffiliation() {
        return affiliation;
    }

    /**
     * Stores the raw code unchecked, so a caller passes a single letter such as "a", not a word
     * like admin.
     */
    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }
}
