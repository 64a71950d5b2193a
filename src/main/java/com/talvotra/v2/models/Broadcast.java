/*
 * Plain holder for a broadcast list, filled by setters and read back through getters with no
 * validation.
 */
package com.talvotra.v2.models;

import java.util.List;

/**
 * A broadcast list: its jid, name and the jids of its participants.
 */
public class Broadcast {

    private String jid;
    private String name;
    private List<String> participants;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getParticipants() {
        return participants;
    }

    /**
     * The list is stored as given, not copied, so later changes the caller makes to it show
     * through getParticipants.
     */
    public void setParticipants(List<String> participants) {
        this.participants = participants;
    }
}
