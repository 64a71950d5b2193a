/*
 * Describes one search result row by its jid, message id, section, chat type and a search flag.
 * Identity covers only jid, mid and searchType, so chatType and the search flag never make two
 * rows differ. equals and hashCode use these same three fields, so hash sets and maps see a re-run
 * row as the row already held.
 */
package com.talvotra.models;

import java.util.Objects;

/**
 * One row of the chat search results: a recent chat, a contact or a message.
 */
public class RecentSearch {
    private String jid;
    /**
     * Message id; null for contact rows.
     */
    private String mid;
    /**
     * Section of the row: "Chats", "Contact" or "Message".
     */
    private String searchType;
    private String chatType;
    private boolean search;

    public RecentSearch(String jid, String mid, String searchType, String chatType, boolean search) {
        this.jid = jid;
        this.mid = mid;
        this.searchType = searchType;
        this.chatType = chatType;
        this.search = search;
    }

    public String getJid() {
        return jid;
    }

    public String getMid() {
        return mid;
    }

    public String getSearchType() {
        return searchType;
    }

    public String getChatType() {
        return chatType;
    }

    public boolean getSearch() {
        return search;
    }

    /**
     * Rows are equal when they show the same section, jid and message, so a selection still matches
     * after the search is run again.
     */
    @Override
    public boolean equals(Object o) {
        // A null argument also fails instanceof, so equals(null) is false.
        if (!(o instanceof RecentSearch)) {
            return false;
        }
        RecentSearch other = (RecentSearch) o;
        // Objects.equals lets null fields match, so two contact rows, both with a null mid, are
        // equal when their jid and section match.
        return Objects.equals(jid, other.jid) && Objects.equals(mid, other.mid)
                && Objects.equals(searchType, other.searchType);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so rows that are equal always hash alike.
        return Objects.hash(jid, mid, searchType);
    }
}
