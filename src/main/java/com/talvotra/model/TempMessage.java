/*
 * Single-field holder of a queued outgoing message's mid; the message content itself lives only in
 * the Message row with that mid.
 */
package com.talvotra.model;

/**
 * Queued copy of an outgoing message, keyed by its mid; removed once the message is sent.
 */
public class TempMessage {

    private String mid;

    public TempMessage() {
    }

    public TempMessage(String mid) {
        this.mid = mid;
    }

    public String getMid() {
        return this.mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
