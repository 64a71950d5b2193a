/*
 * Plain holder for one pending receipt: the message id, the jid to notify and the receipt letter,
 * read and written without checks.
 */
package com.talvotra.model;

/**
 * Receipt still to be sent for a message, one per mid: toJid is the sender to notify and type the
 * receipt letter ("D" delivered, "S" seen).
 */
public class OfflineReceipt {

    private String mid;
    private String toJid;
    /**
     * Kept as a String, so nothing here limits it to the two letters.
     */
    private String type;

    public OfflineReceipt() {
    }

    public OfflineReceipt(String mid, String toJid, String type) {
        this.mid = mid;
        this.toJid = toJid;
        this.type = type;
    }

    public String getMid() {
        return this.mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getToJid() {
        return this.toJid;
    }

    public void setToJid(String toJid) {
        this.toJid = toJid;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
